/*
 * Shared navigation helper; showUserInfo opens a user's profile page in WebDSBridgeActivity.
 */
package com.talnetec.ixvaren.util;

import android.content.Context;

import com.talnetec.ixvaren.AppConfig;
import com.talnetec.ixvaren.R;
import com.talnetec.ixvaren.dsbridge.ui.WebDSBridgeActivity;

public class CommonOperation {

    /**
     * 在网页中打开用户 code 的个人资料。
     */
    public static void showUserInfo(Context context, String code) {
        // The code is appended to the profile URL as given, with no encoding.
        WebDSBridgeActivity.start(context, AppConfig.USER_PROFILE_URL + code, context.getString(R.string.user_info_title));
    }
}
