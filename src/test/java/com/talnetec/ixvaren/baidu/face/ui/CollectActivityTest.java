/*
 * Drives CollectActivity against the backend through the registration flow: a failed query with
 * retry, an already registered user, ID card capture, face photo confirmation, and the agreement
 * dialog followed by the refusing licence checks. setUp signs in the student and grants camera and
 * storage permissions before each test. open builds the activity and settles it. settle polls
 * until the loading view is gone. capture starts a private collect method by reflection, writes
 * the image the camera would have produced, and returns RESULT_OK. press clicks a button on the
 * latest dialog.
 */
package com.talnetec.ixvaren.baidu.face.ui;

import static android.Manifest.permission.*;
import static android.app.AlertDialog.*;
import static android.view.View.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.talnetec.ixvaren.*;
import com.talnetec.ixvaren.baidu.face.BDFManager;
import com.talnetec.ixvaren.baidu.ocr.BDOCRManager;
import com.talnetec.ixvaren.local.AppLocalCache;
import com.talnetec.ixvaren.util.ui.WebActivity;

import org.junit.*;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.*;
import org.robolectric.shadows.*;

import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Method;

import javax.imageio.ImageIO;

/** The student's face state on the backend stand-in goes through the steps in name order. */
@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class CollectActivityTest {

    private CollectActivity a;

    @Before
    public void setUp() {
        TestSession.signInStudent();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(CAMERA, READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE);
    }

    private void open() throws Exception {
        a = Robolectric.setupActivity(CollectActivity.class);
        settle();
    }

    private void settle() throws Exception {
        // At most 500 rounds of 20 ms, about ten seconds, then it gives up silently and the
        // assertions that follow decide. The real sleep lets work on other threads finish, and
        // idle runs what it posts back.
        for (int i = 0; i < 500 && shown(R.id.loading_view) != GONE; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private int shown(int id) {
        return a.findViewById(id).getVisibility();
    }

    private String prompt() {
        // Appending "" turns the CharSequence into a String for equals and endsWith.
        return ((TextView) a.findViewById(R.id.tv_prompt_msg)).getText() + "";
    }

    private static void press(int button) {
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        // Runs the work the button's click posts to the main thread.
        shadowOf(Looper.getMainLooper()).idle();
    }

    // a capture past the refusing licence check; the "camera" writes an image to the file named
    private void capture(Object manager, String start, String pathExtra, String format) throws Exception {
        // Every declared method with this name is invoked, private ones included. One with a
        // single parameter gets the activity; any other gets the activity and null.
        for (Method m : manager.getClass().getDeclaredMethods()) {
            if (m.getName().equals(start)) {
                m.setAccessible(true);
                m.invoke(manager, m.getParameterCount() == 1 ? new Object[]{a} : new Object[]{a, null});
            }
        }
        // The start method has to have launched an activity, otherwise the next line fails on a
        // null intent.
        Intent started = shadowOf(a).getNextStartedActivity();
        // Writes an 8×8 image in the chosen format to the path the launched activity was told to
        // write to.
        ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), format, new File(started.getStringExtra(pathExtra)));
        // Delivers the result back to the activity with no data intent, as the capture screen
        // would when it finishes.
        shadowOf(a).receiveResult(started, Activity.RESULT_OK, null);
        settle();
    }

    @Test
    public void t1_failedQueryOffersRetryAndTapQueriesAgain() throws Exception {
        // The unknown token makes the first state query fail, which leaves the retry prompt on
        // screen.
        AppLocalCache.saveToken("tok-unknown");
        open();
        assertTrue(prompt().endsWith("\n点击重试"));
        // The student token is restored before the tap, so the repeated query succeeds.
        TestSession.signInStudent();
        a.findViewById(R.id.tv_prompt_msg).performClick();
        settle();
        // Visibility values are VISIBLE 0, INVISIBLE 4 and GONE 8, so the AND gives 8 only when
        // both views are GONE; 8 & 4 is 0.
        assertEquals(GONE, shown(R.id.tv_prompt_msg) & shown(R.id.module_face));
        assertEquals(VISIBLE, shown(R.id.module_id_card));
    }

    @Test
    public void t2_finishedUserSeesTheTipAndQuestionOpensFaq() throws Exception {
        TestSession.signInTeacher();
        open();
        // The teacher's state on the backend is already complete, so the finished tip is shown and
        // neither capture module is.
        assertEquals("李老师，您已完成人脸注册", prompt());
        assertEquals(GONE, shown(R.id.module_id_card) & shown(R.id.module_face));
        a.findViewById(R.id.header_right).performClick();
        Intent web = shadowOf(a).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        assertTrue(web.getStringExtra("url").startsWith(AppConfig.FACE_REG_FAQ_URL + "?"));
        // Opens a real HTTP connection to the FAQ address, so the backend has to be serving that
        // page.
        assertEquals(200, ((java.net.HttpURLConnection) new java.net.URL(web.getStringExtra("url")).openConnection()).getResponseCode());
    }

    @Test
    public void t3_idCardImageGoesToVerifyIDCard() throws Exception {
        open();
        capture(BDOCRManager.getInstance(), "gotoIDCardCollect", "outputFilePath", "gif");
        // The GIF is refused with a format message, and the ID card step stays on screen.
        assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().contains("格式不正确"));
        assertEquals(VISIBLE, shown(R.id.module_id_card));

        // A JPEG passes the check and the flow moves on to the face step.
        capture(BDOCRManager.getInstance(), "gotoIDCardCollect", "outputFilePath", "jpg");
        assertEquals(VISIBLE, shown(R.id.module_face));
        assertEquals(GONE, shown(R.id.module_id_card));
    }

    @Test
    public void t4_confirmedFacePhotoShowsTheReturnedTip() throws Exception {
        open();
        capture(BDFManager.getInstance(), "gotoFaceLivenessDetect", "key_output_file_path", "jpg");
        assertEquals(VISIBLE, shown(R.id.btn_confirm_user_face_image));
        // Leaving before confirming asks first, and the negative button keeps the activity open.
        a.findViewById(R.id.header_left).performClick();
        assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().startsWith("尚未完成人脸注册"));
        press(BUTTON_NEGATIVE);
        assertFalse(a.isFinishing());

        a.findViewById(R.id.btn_confirm_user_face_image).performClick();
        // The positive button submits the photo, and settle waits for the upload to finish.
        press(BUTTON_POSITIVE);
        settle();
        assertEquals("张三，您的人脸照片已提交，审核通过后即可刷脸通行", prompt());
        assertEquals(GONE, shown(R.id.module_face));
    }

    @Test
    public void t5_agreementFirstThenTheLicenceChecksRefuse() throws Exception {
        open();
        a.findViewById(R.id.iv_idcard).performClick();
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        // The dialog's content is a WebView, and the last URL it loaded is the agreement address
        // with a query string.
        String url = shadowOf((WebView) shadowOf(d).getView()).getLastLoadedUrl();
        assertTrue(url.startsWith(AppConfig.FACE_REG_USER_AGREEMENT_URL + "?"));
        press(BUTTON_NEGATIVE);
        // Declining closes the dialog without marking the agreement read.
        assertFalse(d.isShowing() || AppLocalCache.isFaceRegisterUserAgreementRead());
        a.findViewById(R.id.iv_idcard).performClick();
        press(BUTTON_POSITIVE);
        assertTrue(AppLocalCache.isFaceRegisterUserAgreementRead());

        // Once the agreement is read, the tap goes on to the text recognition licence check, which
        // refuses with a toast and leaves the loading view hidden.
        a.findViewById(R.id.iv_idcard).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("文字识别授权失败", ShadowToast.getTextOfLatestToast());
        assertEquals(GONE, shown(R.id.loading_view));
        a.findViewById(R.id.iv_face).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The face capture is refused as well, so no activity is started.
        assertNull(shadowOf(a).getNextStartedActivity());
    }
}
