/*
 * Shows an agreement page in a dialog and reports the user's choice: showDisclaimerDialog loads
 * the URL into a new WebView used as the dialog body, and the two buttons call onUserAgree or
 * onUserDisagree on the given Callback. The activity passed to the constructor hosts both the
 * WebView and the dialog.
 */
package com.talnetec.ixvaren.ui.intercept.checker;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.talnetec.ixvaren.R;

/**
 * 免责声明/授权协议：显示协议页面，由用户选择同意或不同意
 */
public class DisclaimerChecker {

    public interface Callback {
        void onUserAgree();

        void onUserDisagree();
    }

    private final Activity activity;

    public DisclaimerChecker(Activity activity) {
        this.activity = activity;
    }

    /**
     * @param cancelable 是否可以不做选择直接关闭
     * @param url        协议页面地址
     */
    public void showDisclaimerDialog(String title, boolean cancelable, String url, final Callback callback) {
        WebView webView = new WebView(activity);
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // another app.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(url);

        // When cancelable is true and the user closes the dialog without choosing, neither
        // callback runs; callback must be non-null for the buttons.
        new AlertDialog.Builder(activity)
                .setTitle(title)
                .setView(webView)
                .setCancelable(cancelable)
                .setPositiveButton(R.string.disclaimer_agree, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callback.onUserAgree();
                    }
                })
                .setNegativeButton(R.string.disclaimer_disagree, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callback.onUserDisagree();
                    }
                })
                .show();
    }
}
