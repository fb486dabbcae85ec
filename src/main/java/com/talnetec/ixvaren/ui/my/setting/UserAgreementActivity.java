/*
 * Shows the user agreement either as local text or as a remote web page, chosen by the integer
 * resource user_agreement_type.
 */
package com.talnetec.ixvaren.ui.my.setting;

import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.talnetec.ixvaren.AppConfig;
import com.talnetec.ixvaren.R;
import com.talnetec.ixvaren.ui.BaseHeaderActivity;

public class UserAgreementActivity extends BaseHeaderActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_agreement);

        setHeaderCenterTextStr(getString(R.string.user_agreement_title));

        // 0: local text, 1: remote page
        int type = getResources().getInteger(R.integer.user_agreement_type);
        // Type 0 fills the text view from a string resource; a value other than 0 or 1 makes
        // neither view visible here.
        if(type == 0) {
            TextView tv = findViewById(R.id.tv_user_agreement_msg);
            tv.setVisibility(View.VISIBLE);
            String protocol = getString(R.string.user_agreement_msg);
            // replace swaps every occurrence of each placeholder, so the template can name the app
            // and campus as often as it needs.
            protocol = protocol.replace("APP_NAME", getString(R.string.user_agreement_app_name));
            protocol = protocol.replace("CAMPUS_NAME", getString(R.string.user_agreement_campus_name));
            tv.setText(protocol);
            // ScrollingMovementMethod lets the TextView scroll long text by itself.
            tv.setMovementMethod(ScrollingMovementMethod.getInstance());
        } else if(type == 1) {
            WebView webview = findViewById(R.id.webview);
            webview.setVisibility(View.VISIBLE);
            // The current time in milliseconds is appended as a query string, so each opening
            // requests a distinct URL and a cached copy is not reused.
            webview.loadUrl(AppConfig.USER_AGREEMENT_URL + "?" + System.currentTimeMillis());
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
    }
}
