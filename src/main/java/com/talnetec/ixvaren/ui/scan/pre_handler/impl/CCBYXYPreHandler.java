/*
 * Claims codes beginning with "PAYEE" and opens a wallet web page for them. The page URL comes
 * from a string resource filled with the URL-encoded code and the app token.
 */
package com.talnetec.ixvaren.ui.scan.pre_handler.impl;

import android.app.Activity;

import cn.ixvaren.java.utils.StringUtil;

import com.talnetec.ixvaren.App;
import com.talnetec.ixvaren.R;
import com.talnetec.ixvaren.ui.scan.pre_handler.IQRCodePreHandler;
import com.talnetec.ixvaren.util.ui.WebWalletActivity;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * 建行APP-YXY生成的二维码的预处理
 */
public class CCBYXYPreHandler implements IQRCodePreHandler {

    @Override
    public boolean handleQRCode(Activity activity, String qrCode) {
        // A null or empty code is passed on to the next handler.
        if (StringUtil.isEmpty(qrCode))
            return false;

        // 必须是用YXY生成的二维码才交给钱包处理，其它的不管
        if (!qrCode.startsWith("PAYEE"))
            return false;

        try {
            // Encoding as UTF-8 keeps characters such as '&' or '=' in the code from altering the
            // URL's query.
            WebWalletActivity.start(activity, activity.getString(R.string.ccbyxy_pay_url, URLEncoder.encode(qrCode, "utf-8"), App.getToken()), "向商户付款");
            activity.finish();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        // The code is claimed once its prefix matches, so no later handler sees it.
        return true;
    }

}
