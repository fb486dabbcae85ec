/*
 * Wraps each layout set through setContentView(int) in a vertical LinearLayout with the header on
 * top. The header's three text views go into fields, and the left and right views send clicks to
 * onClick. onClick sends them on to onClickHeaderLeft or onClickHeaderRight. The header setters
 * work only after setContentView(int) has run.
 */
package com.talnetec.ixvaren.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talnetec.ixvaren.R;

/**
 * A screen with a header (left button, title, right button) above its content. The header
 * layout comes from getHeaderViewRes() and holds header_left, header_center and header_right.
 */
public class BaseHeaderActivity extends BaseActivity {

    protected TextView tvHeaderLeft;
    protected TextView tvHeaderCenter;
    protected TextView tvHeaderRight;

    /**
     * Only this int overload adds the header; the inherited setContentView(View) does not.
     */
    @Override
    public void setContentView(int layoutResID) {
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        // The inflate call with attachToRoot false gives the header layout params from root, and
        // addView then adds it exactly once.
        root.addView(getLayoutInflater().inflate(getHeaderViewRes(), root, false));
        View content = getLayoutInflater().inflate(layoutResID, root, false);
        // Height 0 with weight 1 makes the content fill whatever height the header leaves.
        root.addView(content, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        // Replacing the content also removes BaseActivity's loading view, which
        // getSimpleLoadingView adds back on its next call.
        super.setContentView(root);

        // Looked up after the root is set; a header layout lacking any of the three ids leaves
        // that field null, and the listener calls below then throw.
        tvHeaderLeft = findViewById(R.id.header_left);
        tvHeaderCenter = findViewById(R.id.header_center);
        tvHeaderRight = findViewById(R.id.header_right);
        // The center view gets no listener, so taps on the title do nothing.
        tvHeaderLeft.setOnClickListener(this);
        tvHeaderRight.setOnClickListener(this);
    }

    protected int getHeaderViewRes() {
        return R.layout.base_header;
    }

    /**
     * Valid only after setContentView(int); before that the header fields are null.
     */
    public void setHeaderCenterTextStr(String text) {
        tvHeaderCenter.setText(text);
    }

    public void setHeaderCenterTextRes(int resId) {
        tvHeaderCenter.setText(resId);
    }

    public void setHeaderRightBgRes(int resId) {
        tvHeaderRight.setBackgroundResource(resId);
    }

    public void setHeaderRightTextRes(int resId) {
        tvHeaderRight.setText(resId);
    }

    @Override
    public void onClick(View v) {
        // BaseActivity.onClick runs first; a subclass that overrides onClick must call super to
        // keep the header buttons working.
        super.onClick(v);
        if (v.getId() == R.id.header_left) {
            onClickHeaderLeft();
        } else if (v.getId() == R.id.header_right) {
            onClickHeaderRight();
        }
    }

    /**
     * By default the left button closes the screen, and finish runs onPreFinish first.
     */
    protected void onClickHeaderLeft() {
        finish();
    }

    protected void onClickHeaderRight() {
    }
}
