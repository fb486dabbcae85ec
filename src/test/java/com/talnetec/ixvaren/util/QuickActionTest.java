/*
 * Robolectric tests of the quick-action popups. Each test signs in a student and builds a bare
 * BaseActivity, and click() opens the grid or wallet popup through ShowQuickActionWindowUtil, taps
 * an item by name and returns the intent it started. Several tests then launch that screen with
 * open() and drive its form through send(), reading the resulting toast. Other tests cover how
 * mass-send codes filter the item list, the pay code route through the gesture lock, and
 * ShakeHelper's shake detection and vibration.
 */
package com.talnetec.ixvaren.util;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.*;
import android.hardware.*;
import android.os.Vibrator;
import android.view.View;
import android.widget.*;
import backend.MessageApi;
import com.talnetec.ixvaren.*;
import com.talnetec.ixvaren.local.AppLocalCache;
import com.talnetec.ixvaren.model.User;
import com.talnetec.ixvaren.ui.BaseActivity;
import java.time.Duration;
import java.util.*;
import java.util.function.BooleanSupplier;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

/** Quick actions, the screens they open (against the backend stand-in), and ShakeHelper. */
@RunWith(RobolectricTestRunner.class)
public class QuickActionTest {
    private BaseActivity act;
    private User user;
    /**
     * Holds the popup opened by the last click() call, so tests can check whether tapping an item
     * dismissed it.
     */
    private PopupWindow popup;

    @Before
    public void setUp() {
        user = TestSession.signInStudent();
        act = Robolectric.buildActivity(BaseActivity.class).setup().get();
    }

    /** Clicks item name in a new popup (grid, or the wallet list); returns the started intent. */
    private Intent click(String name, boolean wallet, String cls) {
        View anchor = act.getWindow().getDecorView();
        if (wallet) ShowQuickActionWindowUtil.showWalletOptionWindow(act, anchor);
        else ShowQuickActionWindowUtil.showQuickActionWindowGridStyle(act, anchor);
        // The application shadow reports the most recently shown popup, which is the one just
        // opened.
        popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        AbsListView lv = popup.getContentView().findViewById(wallet ? R.id.lv_quick : R.id.gv_quick);
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            View row = lv.getAdapter().getView(i, null, lv);
            // Rows are built from the adapter. Every row whose name matches is tapped, and a
            // missing name leaves the started intent null.
            if (((TextView) row.findViewById(R.id.tv_name)).getText().toString().equals(name)) row.performClick();
        }
        Intent it = shadowOf(act).getNextStartedActivity();
        // Only the class name's ending is compared; for example, the suffix "y" matches any class
        // name ending in y.
        assertTrue(it.getComponent().getClassName().endsWith(cls));
        return it;
    }

    private Activity open(Intent it) throws Exception {
        // The class named in the intent is loaded reflectively and launched with that intent.
        return Robolectric.buildActivity(Class.forName(it.getComponent().getClassName()).asSubclass(Activity.class), it).setup().get();
    }

    private static void waitFor(BooleanSupplier done) throws Exception {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
    }

    /** Fills the fields ids[0..], clicks the last id, returns the toast. */
    private static String send(Activity a, int[] ids, String... texts) throws Exception {
        // Clearing toasts first keeps an earlier toast from ending the wait.
        ShadowToast.reset();
        for (int i = 0; i < texts.length; i++) ((EditText) a.findViewById(ids[i])).setText(texts[i]);
        // ids must hold one more entry than texts, because the id after the last filled field is
        // the button that is clicked.
        a.findViewById(ids[texts.length]).performClick();
        waitFor(() -> ShadowToast.getLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void shareOpensWeiboScreenThatPostsOrRefusesEmptyText() throws Exception {
        Intent it = click("分享", false, ".CreateWeiboActivity");
        // Sharing opens the post screen for organization 10 and closes the popup. Whitespace-only
        // content is refused.
        assertEquals(10, it.getIntExtra("organization_id", 0));
        assertFalse(popup.isShowing());
        Activity a = open(it);
        int[] ids = {R.id.et_weibo_content, R.id.btn_weibo_send};
        assertEquals("内容不能为空", send(a, ids, " "));
        assertEquals("发送成功", send(a, ids, "今天图书馆人不多"));
        assertTrue(a.isFinishing());
    }

    @Test
    public void sendMessageScreenSendsToReceiverOrRefuses() throws Exception {
        Intent it = click("发私信", false, ".CreateMessageActivity");
        assertEquals(57, it.getIntExtra(AppConfig.ActionCode.ACTION_KEY, 0));
        Activity a = open(it);
        int[] ids = {R.id.et_message_receiver, R.id.et_message_content, R.id.btn_message_send};
        // Checks run in order: receiver, then content, then whether the receiver exists. The sent
        // letter is then the last one received by user 2001.
        assertEquals("请输入接收人", send(a, ids, "", "老师好"));
        assertEquals("内容不能为空", send(a, ids, "T0001", ""));
        assertEquals("接收人不存在", send(a, ids, "T9999", "老师好"));
        assertEquals("发送成功", send(a, ids, "T0001", "作业已交"));
        assertTrue(a.isFinishing());
        List<com.google.gson.JsonObject> got = MessageApi.receivedLetters(2001);
        assertEquals("作业已交", got.get(got.size() - 1).get("content").getAsString());
    }

    @Test
    public void massSendHistoryListsOwnNewestFirstOrSaysNone() throws Exception {
        // Even with "all" codes, the student sees only the empty view. The teacher sees two own
        // entries, newest first.
        AppLocalCache.saveMassSendUserCodes("all");
        View empty = open(click("群发消息", false, ".MassSendHistoryActivity")).findViewById(R.id.tv_mass_send_empty);
        waitFor(() -> empty.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, empty.getVisibility());
        TestSession.signInTeacher();
        ListView lv = open(click("群发消息", false, "y")).findViewById(R.id.lv_mass_send_history);
        waitFor(() -> lv.getAdapter() != null);
        assertEquals(2, lv.getAdapter().getCount());
        // The first entry has no title, so its content is shown as the title, and its time text
        // begins with the expected date.
        View row = lv.getAdapter().getView(0, null, lv); // no title: the content shows
        assertEquals("明天下午三点班会，请准时参加。", ((TextView) row.findViewById(R.id.tv_mass_send_title)).getText().toString());
        assertTrue(((TextView) row.findViewById(R.id.tv_mass_send_time)).getText().toString().startsWith("2026-01-0"));
    }

    @Test
    public void itemListFiltersMassSendByCodesFirstKeywordDeciding() {
        String[] codes = {null, "20230001,", "T0001,", "all", "teacher,student", "student"};
        // Each digit says whether the mass-send item appears for the code at the same index. For
        // example, "all" keeps it, while "teacher,student" drops it because its first keyword
        // decides.
        String kept = "010101";
        for (int i = 0; i < codes.length; i++) {
            AppLocalCache.saveMassSendUserCodes(codes[i]);
            List<String> l = new ArrayList<>();
            for (ShowQuickActionWindowUtil.QuickItem q : ShowQuickActionWindowUtil.QuickItem.genItemList()) l.add(q.getName());
            if (kept.charAt(i) == '1') assertEquals("群发消息", l.remove(3));
            // Whether or not mass send was removed at index 3, the other items must remain in this
            // order. The code string is the failure message.
            assertEquals(codes[i], Arrays.asList("扫一扫", "分享", "发私信", "付款码", "借书码", "门禁码", "常见问题"), l);
        }
    }

    @Test
    public void payGoesToSetupThenUnlockThenPayCode() {
        // Without a pattern, "付款码" goes to setup. A pattern whose timeout stamp is 301 s old goes
        // to unlock, and both carry next_action 2.
        assertEquals(2, click("付款码", false, ".LockSetupActivity").getIntExtra("next_action", 0));
        user.setGesturePwd(Des3Util.encode("0124"));
        AppLocalCache.saveCurrentUser(user);
        AppLocalCache.saveGesturePasswordTimeOut(System.currentTimeMillis() - 301000);
        assertEquals(2, click("付款码", false, ".UnlockActivity").getIntExtra("next_action", 0));
        assertFalse(popup.isShowing());
        AppLocalCache.saveGesturePasswordTimeOut(System.currentTimeMillis());
        // With a fresh timeout stamp, the pay code page opens directly with the token appended,
        // and the popup stays open.
        assertEquals(act.getString(R.string.pay_code_url) + "tok-student",
                click("付款码", false, ".WebWalletActivity").getStringExtra("url"));
        assertTrue(popup.isShowing());
        assertEquals(12, click("修改手势密码", true, ".UnlockActivity").getIntExtra("action", 0));
    }

    @Test
    public void shakeFiresOncePerRegisterAtThreshold() throws Exception {
        SensorManager sm = (SensorManager) act.getSystemService(Context.SENSOR_SERVICE);
        Sensor acc = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        shadowOf(sm).addSensor(acc);
        ShakeHelper helper = new ShakeHelper(act);
        int[] shakes = {0};
        helper.setOnShakeListener(() -> shakes[0]++);
        helper.register();
        float[] xs = {0, 1, 1000, -1000, -1000, 1000};
        // The digits are the shake count expected after each reading. The first 1000 fires and the
        // next swing does not. After unregistering and registering again, the first reading does
        // not fire and the following one does.
        String expected = "001112";
        for (int i = 0; i < xs.length; i++) {
            if (i == 4) {
                helper.unregister();
                assertTrue(shadowOf(sm).getListeners().isEmpty());
                helper.register();
            }
            // Both the real time and the shadow clock move 60 ms between readings.
            Thread.sleep(60);
            ShadowSystemClock.advanceBy(Duration.ofMillis(60));
            shadowOf(sm).sendSensorEventToListeners(SensorEventBuilder.newBuilder(acc, new float[]{xs[i], 0, 9.8f}).build(), acc);
            assertEquals(expected.charAt(i) - '0', shakes[0]);
        }
        // Shaking vibrates for 150 ms.
        assertEquals(150, shadowOf((Vibrator) act.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
    }
}
