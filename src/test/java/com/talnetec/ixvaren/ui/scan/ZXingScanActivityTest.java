/*
 * Robolectric tests of ZXingScanActivity. The activity launches the HMS scan kit for a result with
 * request code 1 and routes the scanned text to a gate, pay, wallet, join, profile or web screen,
 * or to a dialog. scan() launches it from a host activity, feeds the code back as the scan result,
 * and polls until the activity finishes, shows a dialog or starts a screen. opened() and prompt()
 * then check which of these happened.
 */
package com.talnetec.ixvaren.ui.scan;

import android.app.*;
import android.content.Intent;

import com.huawei.hms.hmsscankit.ScanUtil;
import com.huawei.hms.ml.scan.HmsScan;
import com.talnetec.ixvaren.*;
import com.talnetec.ixvaren.api.biz.OrganizationBiz;
import com.talnetec.ixvaren.dsbridge.ui.WebDSBridgeActivity;
import com.talnetec.ixvaren.ui.my.wallet.*;
import com.talnetec.ixvaren.util.Des3Util;
import com.talnetec.ixvaren.util.ui.*;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ZXingScanActivityTest {
    Activity a;

    @Before
    public void signIn() {
        TestSession.signInStudent();
    }

    /**
     * The scan kit intent is taken from both the for-result queue and the started queue, which
     * removes it from both. A later call therefore sees only a new launch, such as a rescan.
     */
    Intent scanner() {
        ShadowActivity.IntentForResult r = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(1, r.requestCode);
        assertEquals(r.intent, shadowOf(a).getNextStartedActivity());
        assertEquals("com.huawei.hms.hmsscankit.ScanKitActivity", r.intent.getComponent().getClassName());
        return r.intent;
    }

    /**
     * True only when a dialog has been created and is still showing.
     */
    static boolean showing() {
        return ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing();
    }

    void scan(String code) throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ZXingScanActivity.start(host);
        // The launch intent comes from ZXingScanActivity.start, so the activity is built exactly
        // as callers start it.
        a = Robolectric.buildActivity(ZXingScanActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        shadowOf(a).receiveResult(scanner(), Activity.RESULT_OK, new Intent().putExtra(ScanUtil.RESULT, new HmsScan(code)));
        // Peeking leaves the started intent queued, so opened() can still read it. The loop gives
        // up after about 10 s.
        for (int i = 0; i < 200 && !a.isFinishing() && !showing() && shadowOf(a).peekNextStartedActivity() == null; i++) {
            Thread.sleep(50);
            shadowOf(getMainLooper()).idle();
        }
    }

    String opened(Class<?> c, String extra) {
        Intent in = shadowOf(a).getNextStartedActivity();
        assertEquals(c.getName(), in.getComponent().getClassName());
        assertTrue(a.isFinishing());
        return in.getStringExtra(extra);
    }

    /**
     * The activity stays open while the dialog shows and finishes only after the positive button
     * is pressed. The method returns the dialog's message.
     */
    String prompt() {
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        assertFalse(a.isFinishing());
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        assertTrue(a.isFinishing());
        return shadowOf(d).getMessage().toString();
    }

    @Test
    public void cancelledScanOrBackCloses() {
        a = Robolectric.buildActivity(ZXingScanActivity.class).setup().get();
        // A cancelled scan closes the activity, and so does the back button.
        shadowOf(a).receiveResult(scanner(), Activity.RESULT_CANCELED, null);
        assertTrue(a.isFinishing());
        a = Robolectric.buildActivity(ZXingScanActivity.class).setup().get();
        a.findViewById(R.id.btn_back).performClick();
        assertTrue(a.isFinishing());
    }

    @Test
    public void gateCodeOpensGateOrShowsRefusal() throws Exception {
        // "ZEG0101" opens the gate with terminal number "0101", whereas "ZEG0201" is refused with
        // a dialog.
        scan("ZEG0101");
        assertEquals("0101", opened(GatingOpenActivity.class, "terminal_no"));
        scan("ZEG0201");
        assertEquals("您没有进入教师公寓的权限", prompt());
    }

    @Test
    public void payCodeOpensPayOrRescans() throws Exception {
        // Pay codes are Des3-encrypted. "IT0001" opens the pay screen with amount "12.50". The
        // unknown "IT9999" launches the scanner again and keeps the activity open.
        scan(Des3Util.encode("Z:E:IT,IT0001"));
        assertEquals("12.50", opened(PayActivity.class, "amount"));
        scan(Des3Util.encode("Z:E:IT,IT9999"));
        scanner();
        assertFalse(a.isFinishing());
    }

    @Test
    public void payeeCodeOpensWalletPage() throws Exception {
        scan("PAYEE 1");
        // An unrecognised text opens the wallet page with the text form-encoded (a space becomes
        // "+") followed by the user's token.
        assertTrue(opened(WebWalletActivity.class, "url").endsWith("code=PAYEE+1&token=tok-student"));
    }

    @Test
    public void freshmanCodeAppliesToJoin() throws Exception {
        // The first scan files a join request. After a teacher approves student 20230001 for
        // organization 20, the same scan reports membership.
        scan("ZY:FRESHMAN:20");
        assertEquals("已提交加入申请，请等待审核", prompt());
        TestSession.signInTeacher();
        OrganizationBiz.agreeFreshman(20, "20230001");
        TestSession.signInStudent();
        scan("ZY:FRESHMAN:20");
        assertEquals("你已是该组织的成员", prompt());
    }

    @Test
    public void handlersMatchByPrefixElseUrlOrText() throws Exception {
        // The profile tag followed by an id opens the profile URL. A URL that merely contains the
        // tag opens as a web page. The bare tag with no id is shown as text in a dialog.
        scan("ZY:TCH:BROWSE_PROFILE:T0001");
        assertEquals(AppConfig.USER_PROFILE_URL + "T0001", opened(WebDSBridgeActivity.class, "url"));
        scan("https://example.com/ZY:TCH:BROWSE_PROFILE:T0001");
        assertEquals("https://example.com/ZY:TCH:BROWSE_PROFILE:T0001", opened(WebActivity.class, "url"));
        scan("ZY:TCH:BROWSE_PROFILE");
        assertEquals("ZY:TCH:BROWSE_PROFILE", prompt());
    }
}
