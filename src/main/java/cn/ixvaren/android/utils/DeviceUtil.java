package cn.ixvaren.android.utils;

import android.app.Activity;
import android.util.DisplayMetrics;

public class DeviceUtil {

    /**
     * Writes the screen width into wh[0] and the height into wh[1], in pixels.
     */
    public static void getScreenSize(Activity activity, int[] wh) {
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        wh[0] = dm.widthPixels;
        wh[1] = dm.heightPixels;
    }
}
