/*
 * Builds a loading overlay: a rounded vertical panel holding a spinner above an optional message,
 * and no error child. The panel is centred with side margins of one fifth of the screen width,
 * which is read through the context, so the context must be an Activity. show(text) enters the
 * base loading state and then shows the message only when text is non-empty.
 */
package cn.ixvaren.android.view.loadingview.impl;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.ixvaren.R;
import cn.ixvaren.android.utils.DensityUtil;
import cn.ixvaren.android.utils.DeviceUtil;
import cn.ixvaren.android.view.loadingview.AbsLoadingView;
import cn.ixvaren.java.utils.StringUtil;

public class SimpleWithTextLoadingView extends AbsLoadingView {

    /**
     * Assigned in genLoadingView during the base constructor, so it is ready once construction
     * finishes.
     */
    public TextView tvMessage;

    public SimpleWithTextLoadingView(Context context) {
        super(context);
    }

    public SimpleWithTextLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Runs after init(), replacing the white default; the one-argument constructor keeps
        // white.
        defaultLoadingBgColor = context.getResources().getColor(R.color.zylib_waiting_view_bg_color);
    }

    @Override
    protected View genLoadingView() {
        LinearLayout vLoading = new LinearLayout(context);

        vLoading.setOrientation(LinearLayout.VERTICAL);
        vLoading.setBackgroundResource(R.drawable.zy_white_round_bg);
        vLoading.setGravity(Gravity.CENTER);

        // Reused for the panel padding and the spinner margins.
        int dip12 = DensityUtil.dip2px(context, 12);
        vLoading.setPadding(dip12, dip12, dip12, dip12);
        {
            ProgressBar progressBar = new ProgressBar(context);
            progressBar.setIndeterminateDrawable(context.getResources().getDrawable(R.drawable.waiting_view_black_progressbar));
            LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(DensityUtil.dip2px(context, 30), DensityUtil.dip2px(context, 30));
            llp.setMargins(dip12, dip12, dip12, dip12);
            vLoading.addView(progressBar, llp);

            tvMessage = new TextView(context);
            tvMessage.setTextColor(0xFF333333);
            tvMessage.setTextSize(16.5f);
            tvMessage.setGravity(Gravity.CENTER);
            llp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            vLoading.addView(tvMessage, llp);
        }

        return vLoading;
    }

    @Override
    protected View genErrorView() {
        // With no error child, showForError only shows the overlay with the error background.
        return null;
    }

    @Override
    protected RelativeLayout.LayoutParams genLoadingViewRLP() {
        RelativeLayout.LayoutParams rlp = super.genLoadingViewRLP();
        int[] screenWH = new int[2];
        // The cast fails if the view was created with a non-Activity context; for a 1080 px wide
        // screen each side margin becomes 216 px.
        DeviceUtil.getScreenSize((Activity) context, screenWH);
        rlp.leftMargin = rlp.rightMargin = screenWH[0] / 5;
        return rlp;
    }

    @Override
    protected void showErrorMessage(String msg) {
    }

    public void show() {
        show(null);
    }

    public void show(String text) {
        // The base loading state gets no text; the message is handled by this method instead.
        super.showForLoading();

        setVisibility(View.VISIBLE);

        // An empty text makes the TextView GONE, shrinking the panel to the spinner alone.
        if (StringUtil.isEmpty(text)) {
            tvMessage.setVisibility(View.GONE);
        } else {
            tvMessage.setVisibility(View.VISIBLE);
            tvMessage.setText(text);
        }
    }
}
