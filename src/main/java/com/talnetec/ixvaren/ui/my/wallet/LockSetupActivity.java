/*
 * Collects a gesture twice and saves it once both drawings match. LockPatternView reports each
 * finished drawing to onPatternDetected, which rejects short ones, keeps the first in firstPattern
 * and compares the second with it; a mismatch drops the first, so drawing starts over. A match
 * stores the encoded pattern on the current user and turns gesture input on. It may then open the
 * pay code page or the wallet before closing.
 */
package com.talnetec.ixvaren.ui.my.wallet;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.talnetec.ixvaren.App;
import com.talnetec.ixvaren.R;
import com.talnetec.ixvaren.local.AppLocalCache;
import com.talnetec.ixvaren.model.User;
import com.talnetec.ixvaren.ui.BaseHeaderActivity;
import com.talnetec.ixvaren.util.Des3Util;
import com.talnetec.ixvaren.util.ui.WebWalletActivity;
import com.talnetec.ixvaren.widget.LockPatternView;

import java.util.List;

/**
 * 设置手势密码：两次绘制一致（至少4个点）后保存，next_action 2 打开付款码，action 11 打开钱包
 */
public class LockSetupActivity extends BaseHeaderActivity implements LockPatternView.OnPatternListener {

    private static final int WHAT_CLEAR_PATTERN = 1;

    private LockPatternView lockPatternView;

    private TextView tvPrompt;

    private Animation shakeXAnim;

    // 第一次绘制的手势，null 表示还未绘制
    private String firstPattern;

    /**
     * This and nextAction default to 0 when the starting intent lacks the extra.
     */
    private int action;

    private int nextAction;

    /**
     * Created on the main thread together with the activity, so the delayed clear runs there and
     * may touch the view.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == WHAT_CLEAR_PATTERN) {
                lockPatternView.clearPattern();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lock_setup);
        setHeaderCenterTextRes(R.string.gesture_pwd);

        action = getIntent().getIntExtra("action", 0);
        nextAction = getIntent().getIntExtra("next_action", 0);

        lockPatternView = findViewById(R.id.lock_pattern);
        lockPatternView.setOnPatternListener(this);
        tvPrompt = findViewById(R.id.tv_prompt);
        shakeXAnim = AnimationUtils.loadAnimation(this, R.anim.shake_x1);
    }

    @Override
    public void onPatternStart() {
    }

    @Override
    public void onPatternCleared() {
    }

    @Override
    public void onPatternCellAdded(List<LockPatternView.Cell> pattern) {
    }

    @Override
    public void onPatternDetected(List<LockPatternView.Cell> pattern) {
        // A too-short drawing leaves firstPattern as it was; e.g. cells 0, 1, 2 give "012" and are
        // refused.
        if (pattern.size() < 4) {
            showError(R.string.gesture_too_sort);
            return;
        }
        String pwd = LockPatternView.patternToString(pattern);
        // Clears at once, unlike the delayed clear after errors, so the confirmation starts on an
        // empty grid.
        if (firstPattern == null) {
            firstPattern = pwd;
            tvPrompt.setText(R.string.please_input_gesture_pwd_again);
            tvPrompt.setTextColor(getResources().getColor(R.color.text_gray));
            lockPatternView.clearPattern();
            return;
        }
        if (!firstPattern.equals(pwd)) {
            // 两次不一致，从第一次重新绘制
            firstPattern = null;
            showError(R.string.gesture_pwd_not_same);
            return;
        }

        User user = App.getCurrentUser();
        user.setGesturePwd(Des3Util.encode(pwd));
        AppLocalCache.saveCurrentUser(user);
        AppLocalCache.setGestureInput(true);
        App.Logger.t(this, R.string.gesture_pwd_set_success);

        // next_action 2 is checked before action; the pay code URL gets the current token
        // appended.
        if (nextAction == 2) {
            WebWalletActivity.start(this, getString(R.string.pay_code_url) + App.getToken(), "付款码", true);
        } else if (action == UnlockActivity.ACTION_FOR_WALLET) {
            startActivity(new Intent(this, WalletActivity.class));
        }
        finish();
    }

    /**
     * Red display and a shaking prompt; the clear 700 ms later also resets the display mode to
     * Correct.
     */
    private void showError(int resId) {
        lockPatternView.setDisplayMode(LockPatternView.DisplayMode.Wrong);
        tvPrompt.setText(resId);
        tvPrompt.setTextColor(getResources().getColor(R.color.gesture_lock_red_color));
        tvPrompt.startAnimation(shakeXAnim);
        handler.sendEmptyMessageDelayed(WHAT_CLEAR_PATTERN, 700);
    }
}
