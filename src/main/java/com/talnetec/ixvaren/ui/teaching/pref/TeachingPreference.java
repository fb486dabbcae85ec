/*
 * Keeps the teaching token in the private "teaching" preferences file; getToken returns null until
 * saveToken has run.
 */
package com.talnetec.ixvaren.ui.teaching.pref;

import android.content.Context;
import android.content.SharedPreferences;

import com.talnetec.ixvaren.App;

/**
 * 保存教务系统的登录令牌
 */
public class TeachingPreference {
    private static final String PREF_NAME = "teaching";
    private static final String KEY_TOKEN = "token";

    private static SharedPreferences getPreferences() {
        return App.getAppContext().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public static String getToken() {
        return getPreferences().getString(KEY_TOKEN, null);
    }

    public static void saveToken(String token) {
        // commit writes synchronously on the calling thread before returning.
        getPreferences().edit().putString(KEY_TOKEN, token).commit();
    }
}
