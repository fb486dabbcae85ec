/*
 * Holds the application context in a static field for code without a Context of its own, and reads
 * the user, the token and the screen size from it. The Logger helpers wrap Log and short Toasts.
 * The static getters depend on onCreate having run first.
 */
package com.talnetec.ixvaren;

import android.app.Application;
import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.talnetec.ixvaren.local.AppLocalCache;
import com.talnetec.ixvaren.model.User;

/**
 * The application. The signed-in user and the token are read from AppLocalCache, where the
 * sign-in (outside this program) leaves them.
 */
public class App extends Application {

    /**
     * Stays null until onCreate runs, so getAppContext returns null and the screen-size getters
     * throw if called earlier.
     */
    private static Context appContext;

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = getApplicationContext();
    }

    public static Context getAppContext() {
        return appContext;
    }

    /**
     * null when no user is signed in.
     */
    public static User getCurrentUser() {
        // Delegates to AppLocalCache on each call, so the user is never cached here.
        return AppLocalCache.getCurrentUser();
    }

    public static String getToken() {
        return AppLocalCache.getToken();
    }

    /**
     * Reads the application's display metrics in pixels, not an Activity's window.
     */
    public static int getScreenWidth() {
        return appContext.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight() {
        return appContext.getResources().getDisplayMetrics().heightPixels;
    }

    public static class Logger {

        public static void e(String tag, String msg) {
            Log.e(tag, msg);
        }

        public static void e(String tag, String msg, Throwable tr) {
            Log.e(tag, msg, tr);
        }

        public static void d(String tag, String msg) {
            Log.d(tag, msg);
        }

        /**
         * Toast.makeText is given a string resource id here and a plain string in the overload
         * below.
         */
        public static void t(Context context, int resId) {
            Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
        }

        public static void t(Context context, String msg) {
            Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
        }
    }
}
