/*
 * Starts the wallet web page with a URL, a title and a flag that decides whether the header's
 * right button stays visible.
 */
package com.talnetec.ixvaren.util.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.talnetec.ixvaren.R;
import com.talnetec.ixvaren.dsbridge.ui.WebDSBridgeActivity;

/**
 * 钱包网页（与 WebDSBridgeActivity 同一页面），头部的更多按钮只在 show_serving_detail 为 true 时显示。
 */
public class WebWalletActivity extends WebDSBridgeActivity {

    public static void start(Context context, String url, String title) {
        // Defaults the flag to false, so the right button is hidden.
        start(context, url, title, false);
    }

    public static void start(Context context, String url, String title, boolean showServingDetail) {
        Intent intent = new Intent(context, WebWalletActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("title", title);
        intent.putExtra("show_serving_detail", showServingDetail);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after super.onCreate has built the page, so header_right can be found; a missing
        // extra also hides it.
        if (!getIntent().getBooleanExtra("show_serving_detail", false)) {
            findViewById(R.id.header_right).setVisibility(View.GONE);
        }
    }
}
