/*
 * Launches the main screen as a signed-in student and checks its header texts, the screens its
 * entries open and the rules for reaching the wallet. Each entry is clicked, and the activity's
 * newest started intent is popped and kept in a field so the tests can read its extras.
 */
package com.talnetec.ixvaren.ui;

import android.content.ComponentName;
import android.content.Intent;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.talnetec.ixvaren.App;
import com.talnetec.ixvaren.R;
import com.talnetec.ixvaren.TestSession;
import com.talnetec.ixvaren.baidu.face.ui.CollectActivity;
import com.talnetec.ixvaren.local.AppLocalCache;
import com.talnetec.ixvaren.model.User;
import com.talnetec.ixvaren.ui.home.app.cloud_disk.MyCloudFileActivity;
import com.talnetec.ixvaren.ui.my.setting.UserAgreementActivity;
import com.talnetec.ixvaren.ui.my.wallet.LockSetupActivity;
import com.talnetec.ixvaren.ui.my.wallet.UnlockActivity;
import com.talnetec.ixvaren.ui.my.wallet.WalletActivity;
import com.talnetec.ixvaren.util.Des3Util;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private MainActivity activity;
    /**
     * Intent popped by the latest started() call. Tests read its extras after the call.
     */
    private Intent last;

    @Before
    public void setUp() {
        TestSession.signInStudent();
        // setupActivity takes the activity to resumed, so views and click listeners exist before
        // any click.
        activity = Robolectric.setupActivity(MainActivity.class);
    }

    @Test
    public void launchesWithItsEntriesAndEachOpensItsScreen() {
        assertEquals("爱校园", text(R.id.header_center));
        assertEquals("钱包", text(R.id.tv_main_wallet));
        assertEquals(MyCloudFileActivity.class.getName(), started(R.id.tv_main_cloud_file).getClassName());
        assertEquals(CollectActivity.class.getName(), started(R.id.tv_main_face_register).getClassName());
        assertEquals(UserAgreementActivity.class.getName(), started(R.id.tv_main_user_agreement).getClassName());
    }

    @Test
    public void walletFollowsTheGestureRules() {
        // gesture input on (the default) without a gesture: set one up for the wallet
        assertEquals(LockSetupActivity.class.getName(), started(R.id.tv_main_wallet).getClassName());
        // The action extra tells the lock screen that the wallet is the destination after it.
        assertEquals(UnlockActivity.ACTION_FOR_WALLET, last.getIntExtra("action", 0));

        User user = App.getCurrentUser();
        // The gesture is stored encoded with Des3Util and saved to the local cache. The next click
        // sees it and asks to unlock instead of setting one up.
        user.setGesturePwd(Des3Util.encode("01258"));
        AppLocalCache.saveCurrentUser(user);
        assertEquals(UnlockActivity.class.getName(), started(R.id.tv_main_wallet).getClassName());
        assertEquals(UnlockActivity.ACTION_FOR_WALLET, last.getIntExtra("action", 0));

        // With gesture input off, the wallet opens directly even though a gesture exists.
        AppLocalCache.setGestureInput(false);
        assertEquals(WalletActivity.class.getName(), started(R.id.tv_main_wallet).getClassName());
    }

    @Test
    public void headerRightButtonOpensTheQuickActions() {
        activity.findViewById(R.id.header_right).performClick();
        // Robolectric tracks the latest shown popup on the application shadow.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        // The quick-action list is part of the popup's content view.
        assertTrue(popup.getContentView().findViewById(R.id.lv_quick) != null);
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Clicks the view, pops the newest started intent into last and returns its target. If nothing
     * was started, this throws.
     */
    private ComponentName started(int id) {
        activity.findViewById(id).performClick();
        last = shadowOf(activity).getNextStartedActivity();
        return last.getComponent();
    }
}
