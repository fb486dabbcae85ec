/*
 * Runs under Robolectric with native graphics and a fixed 411×891 dp xxhdpi screen, so the window
 * is laid out at a real size and can be drawn to pixels. The session is signed in before the
 * activity is created so MainActivity starts as that user. The main looper is drained before
 * anything is read. The text is then collected from views, and the decor view is drawn into a
 * bitmap.
 */
package com.talnetec.ixvaren;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talnetec.ixvaren.ui.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Properties;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start: signs in the student, launches MainActivity, prints what it shows and writes it to
 * start.png in the build directory. Run: mvn -q test -Dtest=StartExample
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
public class StartExample {

    @Test
    public void start() throws Exception {
        TestSession.signInStudent();
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        // Drains work posted to the main thread, so views show their loaded state before they are
        // read.
        shadowOf(Looper.getMainLooper()).idle();

        System.out.println("Signed in: " + App.getCurrentUser().getName() + " (" + App.getCurrentUser().getCode() + ")");
        System.out.println("Header: " + text(activity, R.id.header_center) + "    [" + text(activity, R.id.header_right) + "]");
        // The entries are the siblings of tv_main_wallet. Each child is cast to TextView, so a
        // child of another type would stop the run with a ClassCastException.
        ViewGroup entries = (ViewGroup) activity.findViewById(R.id.tv_main_wallet).getParent();
        for (int i = 0; i < entries.getChildCount(); i++) {
            System.out.println("  - " + ((TextView) entries.getChildAt(i)).getText());
        }

        View decor = activity.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size, and createBitmap throws if either side
        // is zero.
        Bitmap bmp = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bmp));
        // the build directory, as Robolectric's test config names it
        Properties config = new Properties();
        // If the properties resource is not on the classpath, getResourceAsStream returns null and
        // load throws.
        config.load(StartExample.class.getClassLoader().getResourceAsStream("com/android/tools/test_config.properties"));
        // The image goes into the folder that holds the resource APK, not into the working
        // directory.
        File png = new File(new File(config.getProperty("android_resource_apk")).getParentFile(), "start.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality value has no effect on the output.
            bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen written to " + png);
    }

    private static CharSequence text(MainActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText();
    }
}
