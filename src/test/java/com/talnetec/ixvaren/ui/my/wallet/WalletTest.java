/*
 * Robolectric tests of the wallet screens: the app grid, paying with a confirm dialog and timeout
 * polling, opening a gate or fetching an offline password, the QR code screens, and the gesture
 * lock's unlock, setup, reset and setting flows. Before each test, signIn stores a student whose
 * encrypted gesture pattern is "01258", which the unlock tests then draw. The helpers launch
 * activities from intents, read the intent an activity started, and turn digit strings into lock
 * cells. Screens that finish after background work are checked through await, which polls while
 * draining the main looper.
 */
package com.talnetec.ixvaren.ui.my.wallet;

import android.app.*;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.*;
import android.widget.*;

import com.google.zxing.*;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.talnetec.ixvaren.*;
import com.talnetec.ixvaren.local.AppLocalCache;
import com.talnetec.ixvaren.model.User;
import com.talnetec.ixvaren.util.Des3Util;
import com.talnetec.ixvaren.widget.LockPatternView.Cell;

import cn.ixvaren.android.utils.http.HttpUtil;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;

import java.lang.reflect.Field;
import java.net.SocketTimeoutException;
import java.util.*;
import java.util.concurrent.Callable;

import okhttp3.OkHttpClient;
import okhttp3.Response;
import okhttp3.ResponseBody;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WalletTest {

    @Before
    public void signIn() {
        // The pattern is stored encrypted with Des3Util, and the screens compare against it. So
        // the tests draw "01258" to unlock and read Des3Util.decode to check a newly stored
        // pattern.
        User u = TestSession.signInStudent();
        u.setGesturePwd(Des3Util.encode("01258"));
        AppLocalCache.saveCurrentUser(u);
    }

    /**
     * Polls up to 200 times with a 50 ms sleep, about 10 s in all, and idles the main looper after
     * each sleep so callbacks posted by background work run. It returns quietly on timeout, so the
     * assertion that follows is what reports the failure.
     */
    void await(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 200 && !done.call(); i++) {
            Thread.sleep(50);
            shadowOf(getMainLooper()).idle();
        }
    }

    String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    Intent next(Activity a) {
        return shadowOf(a).getNextStartedActivity();
    }

    <T extends Activity> T start(Class<T> c, Intent in) {
        // setClass points the intent at c on the app context, so both a fresh intent and one
        // captured from another activity can be launched; setup() drives it through create, start
        // and resume.
        return Robolectric.buildActivity(c, in.setClass(App.getAppContext(), c)).setup().get();
    }

    List<Cell> cells(String digits) {
        List<Cell> l = new ArrayList<>();
        // Digit d becomes Cell.of(d / 3, d % 3) on the 3x3 grid. For example, "01258" gives (0,0),
        // (0,1), (0,2), (1,2), (2,2).
        for (char c : digits.toCharArray()) l.add(Cell.of((c - '0') / 3, (c - '0') % 3));
        return l;
    }

    @Test
    public void walletListsAndOpensApps() throws Exception {
        GridView grid = Robolectric.setupActivity(WalletActivity.class).findViewById(R.id.gv_app);
        await(() -> grid.getAdapter() != null);
        // The grid loads its two apps asynchronously. Clicking position 1 starts a web screen
        // whose title and url extras are checked together in one string.
        assertEquals(2, grid.getCount());
        grid.performItemClick(null, 1, 1);
        // The grid was inflated in WalletActivity, so its context is that activity and holds the
        // started intent.
        Intent web = next((Activity) grid.getContext());
        assertEquals("电费缴纳 http://127.0.0.1:18080/pages/electricity.html", web.getStringExtra("title") + " " + web.getStringExtra("url"));
    }

    /**
     * Starts PayActivity with a preset amount, payee account and description, taps pay, and checks
     * the confirm dialog. The dialog shows the amount to two decimals, given as prompt. The helper
     * then confirms and idles the looper so the payment request starts.
     */
    PayActivity pay(String amount, String prompt) {
        PayActivity a = start(PayActivity.class, new Intent().putExtra("amount", amount).putExtra("other_account", "90001").putExtra("description", "食堂"));
        a.findViewById(R.id.tv_pay).performClick();
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("确认支付 " + prompt + " 元？", shadowOf(d).getMessage().toString());
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        return a;
    }

    @Test
    public void presetAmountIsPaidAndShown() throws Exception {
        PayActivity a = pay("1.5", "1.50");
        // A preset amount locks the amount field. The success toast appears once the activity
        // finishes, and the success screen is launched from the intent it started.
        assertFalse(a.findViewById(R.id.edt_money).isEnabled());
        await(a::isFinishing);
        assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
        Activity ok = start(PaySuccessPromptActivity.class, next(a));
        // The money and description views are concatenated, so "1.5" must read "￥1.50" followed by
        // "食堂".
        assertEquals("￥1.50食堂", text(ok, R.id.tv_money) + text(ok, R.id.tv_description));
        ok.findViewById(R.id.tv_close).performClick();
        assertTrue(ok.isFinishing());
    }

    @Test
    public void amountInputRules() {
        PayActivity a = Robolectric.setupActivity(PayActivity.class);
        EditText money = a.findViewById(R.id.edt_money);
        a.findViewById(R.id.tv_pay).performClick();
        // Paying with an empty amount gives only a toast and no confirm dialog.
        assertEquals("请输入付款金额", ShadowToast.getTextOfLatestToast());
        // The values are set one after another. The field ends as "12.3" because "12.345" (three
        // decimals) and "1000001" (above the limit) are refused and leave the previous text in
        // place.
        for (String s : new String[]{"12.3", "12.345", "1000001"}) money.setText(s);
        assertEquals("12.3", money.getText().toString());
        // 1000000 is the largest amount the field accepts.
        money.setText("1000000");
        assertEquals("1000000", money.getText().toString());
        money.setText(".");
        // After a lone dot, ".5" is accepted and confirmed as 0.50.
        money.setText(".5");
        a.findViewById(R.id.tv_pay).performClick();
        assertEquals("确认支付 0.50 元？", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    // The reply times out: the pay reached the server (success) or not (suspending for 5 s, then cancel,
    // or a refund at once).
    @Test
    public void timedOutPayIsPolled() throws Exception {
        // Reflection swaps HttpUtil's static defaultClient for an OkHttp client whose interceptor
        // shapes the replies. The finally block sets it back to null whatever the outcome.
        Field f = HttpUtil.class.getDeclaredField("defaultClient");
        f.setAccessible(true);
        // One-element arrays act as flags that the interceptor lambda reads and that the test
        // flips between cases.
        boolean[] reached = {true}, refund = {false};
        f.set(null, new OkHttpClient.Builder().addInterceptor(chain -> {
            // While refund is set, each pay-query reply body has "suspending" replaced by
            // "refund", keeping its content type.
            if (refund[0] && chain.request().url().encodedPath().endsWith("/pay-query")) {
                Response r = chain.proceed(chain.request());
                return r.newBuilder().body(ResponseBody.create(r.body().contentType(), r.body().string().replace("suspending", "refund"))).build();
            }
            // Only paths ending in "/pay" are altered; every other request goes through unchanged.
            if (!chain.request().url().encodedPath().endsWith("/pay")) return chain.proceed(chain.request());
            // When reached is set, the pay request is sent and its response closed unread, so the
            // server records the payment while the client still sees a timeout. Otherwise the
            // request is never sent.
            if (reached[0]) chain.proceed(chain.request()).close();
            throw new SocketTimeoutException();
        }).build());
        try {
            // First case: the payment reached the server, so polling finds it paid and the screen
            // finishes with the success toast.
            PayActivity a = pay("0.10", "0.10");
            await(a::isFinishing);
            assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
            reached[0] = false;
            long t0 = System.currentTimeMillis();
            PayActivity b = pay("0.20", "0.20");
            await(() -> b.getSimpleLoadingView().getVisibility() != View.VISIBLE);
            // Second case: the pay query keeps answering "suspending", so the loading view hides
            // only after more than 5 s, and the screen stays open.
            assertTrue(System.currentTimeMillis() - t0 > 5000);
            assertFalse(b.isFinishing());
            refund[0] = true;
            long t1 = System.currentTimeMillis();
            PayActivity c = pay("0.30", "0.30");
            await(() -> c.getSimpleLoadingView().getVisibility() != View.VISIBLE);
            // Third case: a refund answer ends polling in under 5 s, again leaving the screen
            // open.
            assertTrue(System.currentTimeMillis() - t1 < 5000);
            assertFalse(c.isFinishing());
        } finally {
            f.set(null, null);
        }
    }

    Activity gate(String no, long place, String fix) {
        return start(GatingOpenActivity.class, new Intent().putExtra("terminal_no", no).putExtra("place_id", place).putExtra("fix_type", fix));
    }

    @Test
    public void gateOpensOrGoesOffline() throws Exception {
        // Terminal 0101 opens and the screen finishes with a toast. Terminal 0102 is offline, so
        // the button switches to fetching an offline password and the prompt names the door.
        Activity a = gate("0101", 301, "in");
        await(a::isFinishing);
        assertEquals("开门成功", ShadowToast.getTextOfLatestToast());
        Activity b = gate("0102", 302, "out");
        await(() -> text(b, R.id.tv_open).equals("获取离线密码"));
        assertEquals("实验楼东门门禁离线，可获取离线密码开门", text(b, R.id.tv_prompt_message));
        b.findViewById(R.id.tv_open).performClick();
        await(() -> text(b, R.id.tv_offline_password).length() > 0);
        // The password is shown as six digits, each preceded by a space, for example " 1 2 3 4 5
        // 6".
        assertTrue(text(b, R.id.tv_offline_password).matches("( \\d){6}"));
    }

    @Test
    public void codeScreensDrawAndRefresh() throws Exception {
        // The gate code and book code screens are checked the same way; only the kind letter in
        // the decoded code differs.
        for (Class<? extends Activity> c : new Class[]{GatingCodeActivity.class, BorrowBookCodeActivity.class}) {
            Activity a = Robolectric.setupActivity(c);
            ImageView qr = a.findViewById(R.id.iv_qrcode);
            await(() -> qr.getDrawable() != null && ((BitmapDrawable) qr.getDrawable()).getBitmap() != null);
            Bitmap b = ((BitmapDrawable) qr.getDrawable()).getBitmap();
            // The bitmap is read as a square of its width, so the QR image is taken to be square.
            int w = b.getWidth(), px[] = new int[w * w];
            b.getPixels(px, 0, w, 0, 0, w, w);
            // ZXing reads the QR back from the ARGB pixels. PayUtil.decode then turns its text
            // into "Z:E:<kind>,<digits>,20230001", with kind A for the gate code and L for the
            // book code.
            String code = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(w, w, px)))).getText();
            assertTrue(PayUtil.decode(code).matches("Z:E:" + (c == GatingCodeActivity.class ? "A" : "L") + ",\\d+,20230001"));
            qr.performClick();
            // Tapping the small code shows the enlarged layout; tapping the prompt starts a
            // refresh.
            assertEquals(View.VISIBLE, a.findViewById(R.id.ll_qrcode_big).getVisibility());
            a.findViewById(R.id.tv_prompt).performClick();
            Bitmap shown = ((BitmapDrawable) qr.getDrawable()).getBitmap(); // the old code is recycled by now
            // The image view must never hold a recycled bitmap, though it may briefly hold none.
            assertTrue(shown == null || !shown.isRecycled());
            await(() -> text(a, R.id.tv_prompt).equals("已刷新"));
        }
    }

    @Test
    public void rightPatternOpensWalletAndForgetLeadsToSetup() {
        UnlockActivity a = Robolectric.setupActivity(UnlockActivity.class);
        // The pattern stored in signIn unlocks and opens WalletActivity.
        a.onPatternDetected(cells("01258"));
        assertEquals(WalletActivity.class.getName(), next(a).getComponent().getClassName());
        a = Robolectric.setupActivity(UnlockActivity.class);
        a.findViewById(R.id.tv_forget_password).performClick();
        // "Forget" starts an activity for a result. Feeding back RESULT_OK makes the unlock screen
        // start LockSetupActivity.
        shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
        assertEquals(LockSetupActivity.class.getName(), next(a).getComponent().getClassName());
    }

    @Test
    public void fiveWrongTriesLockForTenMinutes() {
        UnlockActivity a = Robolectric.setupActivity(UnlockActivity.class);
        // A three-cell pattern is refused as too short and is not counted as a wrong try, since
        // four wrong patterns afterwards leave one try.
        a.onPatternDetected(cells("012"));
        assertEquals("至少连接4个点，请重新绘制", text(a, R.id.tv_prompt));
        for (int i = 0; i < 4; i++) a.onPatternDetected(cells("0123"));
        assertEquals("密码错误，还可以再输入1次", text(a, R.id.tv_prompt));
        // The fifth wrong try is made on a new instance, so the failure count is kept outside the
        // activity.
        Robolectric.setupActivity(UnlockActivity.class).onPatternDetected(cells("0123"));
        a = Robolectric.setupActivity(UnlockActivity.class);
        // A new instance shows the time left of the ten-minute lock, e.g. "9分59秒" or "10分". While
        // locked, the pattern view ignores a touch down.
        assertTrue(text(a, R.id.tv_prompt).matches("错误次数过多，请(9分\\d+秒|10分)后再试"));
        assertFalse(a.findViewById(R.id.lock_pattern).onTouchEvent(MotionEvent.obtain(0, 0, 0, 1, 1, 0)));
        // The lock time is moved 600001 ms into the past, 1 ms beyond ten minutes, so the next
        // instance is unlocked and the correct pattern finishes it.
        AppLocalCache.saveGestureLockLockedTime(System.currentTimeMillis() - 600001);
        a = Robolectric.setupActivity(UnlockActivity.class);
        assertEquals("请绘制手势密码", text(a, R.id.tv_prompt));
        a.onPatternDetected(cells("01258"));
        assertTrue(a.isFinishing());
    }

    @Test
    public void setupStoresPatternDrawnTwiceAlike() {
        AppLocalCache.setGestureInput(false);
        LockSetupActivity a = start(LockSetupActivity.class, new Intent().putExtra("next_action", 2));
        // "036" is too short, "0367" is the first draw and "0368" differs from it, so setup asks
        // to start over.
        for (String p : new String[]{"036", "0367", "0368"}) a.onPatternDetected(cells(p));
        assertEquals("两次绘制不一致，请重新绘制", text(a, R.id.tv_prompt));
        a.onPatternDetected(cells("0367"));
        // Two matching draws store the pattern encrypted, turn gesture input on, and, because
        // next_action is 2, start WebWalletActivity.
        a.onPatternDetected(cells("0367"));
        assertEquals("0367", Des3Util.decode(App.getCurrentUser().getGesturePwd()));
        assertTrue(AppLocalCache.isGestureInput());
        assertTrue(next(a).getComponent().getClassName().endsWith("WebWalletActivity"));
    }

    @Test
    public void resetChecksAccountPassword() throws Exception {
        Activity a = Robolectric.setupActivity(ResetGesturePasswordActivity.class);
        EditText pwd = a.findViewById(R.id.edt_password);
        // A wrong account password gives a toast. "pass1234" finishes the screen with RESULT_OK
        // and clears the stored gesture pattern.
        pwd.setText("wrong");
        a.findViewById(R.id.tv_ok).performClick();
        await(() -> ShadowToast.shownToastCount() > 0);
        assertEquals("账号密码错误", ShadowToast.getTextOfLatestToast());
        pwd.setText("pass1234");
        a.findViewById(R.id.tv_ok).performClick();
        await(a::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        assertNull(App.getCurrentUser().getGesturePwd());
    }

    @Test
    public void settingSwitchesGestureInputAndOpensModify() {
        Activity a = Robolectric.setupActivity(WalletSettingActivity.class);
        CompoundButton sw = a.findViewById(R.id.sw_gesture_input);
        // The switch starts checked. Tapping it stores gesture input as off, and "modify" starts a
        // screen with action 12.
        assertTrue(sw.isChecked());
        sw.performClick();
        assertFalse(AppLocalCache.isGestureInput());
        a.findViewById(R.id.tv_modify_gesture_pwd).performClick();
        assertEquals(12, next(a).getIntExtra("action", 0));
    }

    @Test
    public void modifyWithoutGestureSetsOneUpAndSwitchShowsItOnReturn() {
        User u = App.getCurrentUser();
        u.setGesturePwd(null);
        AppLocalCache.saveCurrentUser(u);
        AppLocalCache.setGestureInput(false);
        ActivityController<WalletSettingActivity> setting = Robolectric.buildActivity(WalletSettingActivity.class).setup();
        setting.get().findViewById(R.id.tv_modify_gesture_pwd).performClick();
        Intent in = next(setting.get());
        // With no stored pattern, "modify" goes straight to LockSetupActivity with action 12
        // instead of asking to unlock.
        assertEquals(LockSetupActivity.class.getName() + " 12", in.getComponent().getClassName() + " " + in.getIntExtra("action", 0));
        LockSetupActivity setup = start(LockSetupActivity.class, in);
        setup.onPatternDetected(cells("0367"));
        setup.onPatternDetected(cells("0367"));
        // Pausing and resuming the setting screen after setup finishes makes it show the switch as
        // checked.
        setting.pause().resume();
        assertTrue(setup.isFinishing() && ((CompoundButton) setting.get().findViewById(R.id.sw_gesture_input)).isChecked());
    }
}
