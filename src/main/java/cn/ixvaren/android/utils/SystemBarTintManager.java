/*
 * Sets the status bar colour of one Activity's window. The tint must be enabled before
 * setTintColor has any effect, because enabling switches the window flags that let it draw its own
 * bar background.
 */
package cn.ixvaren.android.utils;

import android.app.Activity;
import android.view.Window;
import android.view.WindowManager;

/**
 * Colours the status bar of one Activity's window.
 */
public class SystemBarTintManager {

    private final Window window;
    /**
     * Only gates setTintColor; setting it to false leaves the window flags as they are.
     */
    private boolean statusBarTintEnabled;

    public SystemBarTintManager(Activity activity) {
        window = activity.getWindow();
    }

    public void setStatusBarTintEnabled(boolean enabled) {
        statusBarTintEnabled = enabled;
        if (enabled) {
            // A translucent status bar and the draws-system-bar-backgrounds flag are exclusive.
            // Clearing the first and adding the second is what makes setStatusBarColor visible.
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        }
    }

    /**
     * Takes effect only while the tint is enabled.
     */
    public void setTintColor(int color) {
        // A colour set while the tint is disabled is dropped and is not applied later.
        if (statusBarTintEnabled) {
            window.setStatusBarColor(color);
        }
    }
}
