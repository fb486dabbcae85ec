package cn.ixvaren.android.view.loadingview.impl;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.ixvaren.R;
import cn.ixvaren.android.view.loadingview.AbsLoadingView;
import cn.ixvaren.java.utils.StringUtil;

/**
 * A spinner while loading and a text while in error. Reload on tap is on from the start, so a tap
 * on the error text calls the OnReloadListener.
 */
public class LoadingView extends AbsLoadingView {

    /**
     * Assigned in genErrorView during the super constructor, so it has no initializer.
     */
    protected TextView tvError;

    public LoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);

        setReloadEnable(true);
    }

    @Override
    protected View genLoadingView() {
        return new ProgressBar(context);
    }

    @Override
    protected View genErrorView() {
        tvError = new TextView(context);
        tvError.setTextColor(0xFF666666);
        tvError.setTextSize(15f);
        tvError.setGravity(Gravity.CENTER);
        return tvError;
    }

    /**
     * Without a message, the default "load failed, tap to retry" text shows.
     */
    @Override
    protected void showErrorMessage(String msg) {
        if (StringUtil.isEmpty(msg)) {
            tvError.setText(R.string.zylib_loading_view_error_default);
        } else {
            tvError.setText(msg);
        }
    }
}
