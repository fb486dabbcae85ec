/*
 * Shows a RelativeLayout overlay that switches between a loading child and an error child, both
 * built by subclasses. The constructor hides the overlay, installs its click handler and calls
 * init(), which adds each non-null child centred. showForLoading and showForError make the overlay
 * visible, set the matching background and swap which child is shown, while hide() removes it from
 * layout. The shared isLoading flag lets a tap call the reload listener only when not loading,
 * reloading is enabled and a listener is set.
 */
package cn.ixvaren.android.view.loadingview;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

/**
 * 用于请求数据时显示 正在加载中 与 请求失败 的视图
 * 可以设置事件监听器用来点击请求失败的视图时进行逻辑操作
 */
public abstract class AbsLoadingView extends RelativeLayout {

    protected View loadingView;
    protected View errorView;
    protected Context context;
    protected OnReloadListener onReloadListener;
    /**
     * Set true only by showForLoading and cleared by showForError and hide; it blocks reload
     * clicks while set.
     */
    protected boolean isLoading;
    /**
     * Starts false, so taps do nothing until setReloadEnable(true) is called.
     */
    protected boolean reloadEnable;
    protected int defaultLoadingBgColor;
    protected int defaultErrorBgColor;

    public AbsLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.context = context;

        // Setting a click listener makes the overlay clickable, so while visible it takes taps
        // meant for the views beneath it.
        setOnClickListener(clickListener);
        // Hidden until one of the show methods is called.
        setVisibility(View.GONE);

        defaultLoadingBgColor = Color.WHITE;
        defaultErrorBgColor = Color.WHITE;

        // This runs inside the superclass constructor, so subclass overrides of the gen methods
        // execute before the subclass constructor body and may only rely on context.
        init();
    }

    public AbsLoadingView(Context context) {
        this(context, null);
    }

    protected void init() {
        loadingView = genLoadingView();
        // A subclass may return null for either child; the show methods null-check before touching
        // them.
        if (loadingView != null) {
            addView(loadingView, genLoadingViewRLP());
        }

        errorView = genErrorView();
        if (errorView != null) {
            addView(errorView, genErrorViewRLP());
        }
    }

    protected abstract View genLoadingView();

    protected abstract View genErrorView();

    protected RelativeLayout.LayoutParams genLoadingViewRLP() {
        RelativeLayout.LayoutParams rlp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        rlp.addRule(CENTER_IN_PARENT);
        return rlp;
    }

    protected RelativeLayout.LayoutParams genErrorViewRLP() {
        RelativeLayout.LayoutParams rlp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        rlp.addRule(CENTER_IN_PARENT);
        return rlp;
    }

    public void showForLoading() {
        // The cast selects the String overload instead of the int resource overload.
        showForLoading((String) null);
    }

    public void showForLoading(int msgRes) {
        showForLoading(context.getString(msgRes));
    }

    public void showForLoading(String msg) {
        isLoading = true;

        setVisibility(View.VISIBLE);
        setBackgroundColor(defaultLoadingBgColor);

        if (loadingView != null) {
            loadingView.setVisibility(View.VISIBLE);
        }

        if (errorView != null) {
            // INVISIBLE keeps the error child's space, and since both children are centred they
            // overlap in the same spot.
            errorView.setVisibility(View.INVISIBLE);
        }
    }

    public void showForError() {
        showForError((String) null);
    }

    public void showForError(int msgRes) {
        showForError(context.getString(msgRes));
    }

    public void showForError(String msg) {
        setVisibility(View.VISIBLE);
        setBackgroundColor(defaultErrorBgColor);

        isLoading = false;

        if (loadingView != null) {
            loadingView.setVisibility(View.INVISIBLE);
        }

        if (errorView != null) {
            errorView.setVisibility(View.VISIBLE);
        }

        // msg may be null when reached through showForError().
        showErrorMessage(msg);
    }

    protected abstract void showErrorMessage(String msg);

    public void hide() {
        isLoading = false;
        // GONE removes the overlay from layout, so it no longer intercepts taps.
        setVisibility(View.GONE);
    }

    protected OnClickListener clickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if (isLoading) {
                return;
            }

            if (reloadEnable && onReloadListener != null) {
                onReloadListener.onReload();
            }
        }
    };

    /**
     * 设置重新加载数据的监听器，如果为空则不可点击加载状态view；启用 reloadEnable 后可以点击view重新加载数据
     */
    public void setOnReloadListener(OnReloadListener onReloadListener) {
        this.onReloadListener = onReloadListener;
    }

    public void setReloadEnable(boolean isEnable) {
        this.reloadEnable = isEnable;
    }

    public boolean isLoading() {
        return isLoading;
    }

    /**
     * Returns this so colour setters can be chained; call before a show method, since the colour
     * is only applied there.
     */
    public AbsLoadingView setDefaultLoadingBgColor(int color) {
        this.defaultLoadingBgColor = color;

        return this;
    }

    public AbsLoadingView setDefaultErrorBgColor(int color) {
        this.defaultErrorBgColor = color;

        return this;
    }
}
