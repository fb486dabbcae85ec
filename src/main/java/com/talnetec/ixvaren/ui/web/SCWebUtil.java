/*
 * One-line helper that opens a URL with a title in WebDSBridgeActivity.
 */
package com.talnetec.ixvaren.ui.web;

import android.content.Context;

import com.talnetec.ixvaren.dsbridge.ui.WebDSBridgeActivity;

public class SCWebUtil {

    public static void openWeb(Context context, String url, String title) {
        WebDSBridgeActivity.start(context, url, title);
    }
}
