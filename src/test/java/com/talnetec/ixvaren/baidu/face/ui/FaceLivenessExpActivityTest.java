/*
 * Tests FaceLivenessExpActivity by calling onLivenessCompletion directly with prepared image maps
 * instead of running detection. Each test instance builds its own activity, whose output path
 * extra points at best.jpg in the app's files folder. png() encodes a blank square PNG of a given
 * size as Base64, so the width of the written file shows which crop was chosen. The tests cover a
 * successful completion, a completion without crops, and the timeout dialog's two buttons.
 */
package com.talnetec.ixvaren.baidu.face.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.Intent;
import android.util.Base64;

import com.baidu.idl.face.platform.FaceStatusNewEnum;
import com.baidu.idl.face.platform.model.ImageInfo;
import com.talnetec.ixvaren.R;
import com.talnetec.ixvaren.baidu.face.widget.TimeoutDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.*;
import java.util.HashMap;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class FaceLivenessExpActivityTest {

    /**
     * Field initialisers run again for each test, because JUnit makes a new instance per test
     * method.
     */
    private final File out = new File(RuntimeEnvironment.getApplication().getFilesDir(), "best.jpg");
    private final FaceLivenessExpActivity a = Robolectric.buildActivity(FaceLivenessExpActivity.class,
            new Intent().putExtra("key_output_file_path", out.getPath())).setup().get();

    private static ImageInfo png(int size) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(size, size, BufferedImage.TYPE_INT_RGB), "png", bytes);
        // NO_WRAP keeps the Base64 text on a single line.
        return new ImageInfo(Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP));
    }

    @Test
    public void completionWritesTheHighestScoredCropAsJpegAndReturnsOk() throws Exception {
        HashMap<String, ImageInfo> crops = new HashMap<>();
        // The key ends in a score; 0.93 is the highest of 0.81, 0.93 and 0.5, so the 6-pixel crop
        // is the one expected to be saved.
        crops.put("crop_1_0.81", png(4));
        crops.put("crop_2_0.93", png(6));
        crops.put("crop_3_0.5", png(8));
        // A copy of the crops serves as the full image map, and the crops themselves as the crop
        // map.
        a.onLivenessCompletion(FaceStatusNewEnum.OK, "", new HashMap<>(crops), crops, 0);
        // Waits up to 250 × 20 ms, five seconds, for the file to be written and the activity to
        // finish.
        for (int i = 0; i < 250 && !a.isFinishing(); i++) Thread.sleep(20);

        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        assertEquals(6, ImageIO.read(out).getWidth());
        // The format is read from the file's bytes, so the PNG input has to have been encoded
        // again as JPEG.
        assertEquals("JPEG", ImageIO.getImageReaders(ImageIO.createImageInputStream(out)).next().getFormatName());
    }

    @Test
    public void noCropFinishesWithoutOk() throws Exception {
        HashMap<String, ImageInfo> images = new HashMap<>();
        images.put("image_1_0.81", png(4));
        // The image map has an entry but the crop map is empty, and that alone leads to finishing
        // without a result.
        a.onLivenessCompletion(FaceStatusNewEnum.OK, "", images, new HashMap<>(), 0);
        for (int i = 0; i < 250 && !a.isFinishing(); i++) Thread.sleep(20);
        assertTrue(a.isFinishing());
        // RESULT_CANCELED is the result an activity has when nothing else was set.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(a).getResultCode());
    }

    @Test
    public void timeoutDialogRecollectsOrReturns() {
        // A timeout status opens a TimeoutDialog instead of finishing.
        a.onLivenessCompletion(FaceStatusNewEnum.DetectRemindCodeTimeout, "", null, null, 0);
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d instanceof TimeoutDialog && d.isShowing());
        d.findViewById(R.id.btn_face_timeout_recollect).performClick();
        // Recollect closes the dialog and keeps the activity open.
        assertFalse(d.isShowing() || a.isFinishing());

        a.onLivenessCompletion(FaceStatusNewEnum.DetectRemindCodeTimeout, "", null, null, 0);
        // A second timeout opens a new dialog, and its return button finishes the activity.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_face_timeout_return).performClick();
        assertTrue(a.isFinishing());
    }
}
