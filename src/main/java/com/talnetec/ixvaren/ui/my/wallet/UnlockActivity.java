/*
 * Shows the gesture-pattern lock screen and, on a correct pattern, sends the user on to the
 * wallet, the pay-code page or the lock setup screen. init reads the intent extras and the stored
 * pattern, then restores the attempt counter and lock timestamp from AppLocalCache. If a lockout
 * started less than ten minutes ago, input stays disabled. onPatternDetected checks each finished
 * pattern, spends one attempt per mismatch and records a lockout when none are left. The
 * forgot-password link goes through ResetGesturePasswordActivity and returns here through
 * onActivityResult.
 */
package com.talnetec.ixvaren.ui.my.wallet;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import cn.ixvaren.android.utils.PromptOk;

import com.talnetec.ixvaren.App;
import com.talnetec.ixvaren.R;
import com.talnetec.ixvaren.local.AppLocalCache;
import com.talnetec.ixvaren.ui.BaseHeaderActivity;
import com.talnetec.ixvaren.util.Des3Util;
import com.talnetec.ixvaren.util.ui.WebWalletActivity;
import com.talnetec.ixvaren.widget.LockPatternView;

import java.util.List;

/**
 * 手势锁解锁界面
 */
public class UnlockActivity extends BaseHeaderActivity implements LockPatternView.OnPatternListener {

    private LockPatternView lockPatternView;

    private TextView tvPrompt;

    /**
     * Decoded stored pattern, compared against LockPatternView.patternToString of each drawn
     * pattern.
     */
    private String gesturePwd;

    // 剩余可输入次数, 每次错误都减1, 减为0, 再提示更长时间再试
    private int canInputTimes = 5;

    private Animation shakeXAnim;

    /**
     * Values for the "action" extra: ACTION_FOR_WALLET opens wallet content after unlocking, and
     * ACTION_FOR_SET opens LockSetupActivity to change the pattern.
     */
    public static final int ACTION_FOR_WALLET = 11;
    public static final int ACTION_FOR_SET = 12;

    private int action;

    /**
     * From the "next_action" extra: 1 (the default) opens WalletActivity, and any other value
     * opens the pay-code web page.
     */
    private int nextAction;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_unlock);
        init();
    }

    private void init() {
        action = getIntent().getIntExtra("action", ACTION_FOR_WALLET);
        nextAction = getIntent().getIntExtra("next_action", 1);

        setHeaderCenterTextRes(R.string.gesture_pwd);

        lockPatternView = findViewById(R.id.lock_pattern);
        lockPatternView.setOnPatternListener(this);

        tvPrompt = findViewById(R.id.tv_prompt);
        // The prompt asks for the current pattern in wallet mode and for the old pattern in any
        // other mode.
        tvPrompt.setText(action == ACTION_FOR_WALLET ? R.string.please_input_gesture_pwd : R.string.please_input_old_gesture_pwd);

        shakeXAnim = AnimationUtils.loadAnimation(this, R.anim.shake_x1);

        // The stored pattern is held in encoded form and decoded once here for every later
        // comparison.
        gesturePwd = Des3Util.decode(App.getCurrentUser().getGesturePwd());

        lockPatternView.clearPattern();
        lockPatternView.enableInput();

        canInputTimes = AppLocalCache.getGestureCanInputTimes();
        long lockedTime = AppLocalCache.getGestureLockLockedTime();
        // A lockTime of 0 means no lockout was recorded. For example, a lock set 3 min 20 s ago
        // leaves 6 min 40 s, which getRestTime shows as "6分40秒" while input stays disabled.
        if (lockedTime != 0 && (System.currentTimeMillis() - lockedTime) < (10 * 60 * 1000)) {
            //锁定十分钟
            String restTime = getRestTime(lockedTime + (10 * 60 * 1000) - System.currentTimeMillis());
            lockPatternView.disableInput();
            tvPrompt.setTextColor(getResources().getColor(R.color.gesture_lock_red_color));
            tvPrompt.setText(getString(R.string.many_times_error_please_try_again_later, restTime));
        }
        findViewById(R.id.tv_forget_password).setOnClickListener(this);
    }


    private final int WHAT_CLEAR_PATTERN = 1;
    
    /**
     * Clears the drawn pattern after a delay, so a wrong pattern stays visible for 700 ms before
     * it is wiped.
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
        // Patterns shorter than four cells are rejected without spending an attempt or touching
        // the stored counter.
        if (pattern.size() < 4) {
            lockPatternView.setDisplayMode(LockPatternView.DisplayMode.Wrong);

            tvPrompt.setText(R.string.gesture_too_sort);
            tvPrompt.setTextColor(getResources().getColor(R.color.gesture_lock_red_color));
            tvPrompt.startAnimation(shakeXAnim);

            handler.sendEmptyMessageDelayed(WHAT_CLEAR_PATTERN, 700);
        } else {

                if (gesturePwd.equals(LockPatternView.patternToString(pattern))) {
                    // Stores the unlock moment through saveGesturePasswordTimeOut.
                    AppLocalCache.saveGesturePasswordTimeOut(System.currentTimeMillis());

                    if (action == ACTION_FOR_WALLET) {
                        if (nextAction == 1) {
                            startActivity(new Intent(UnlockActivity.this, WalletActivity.class));
                        } else {
                            WebWalletActivity.start(UnlockActivity.this, getString(R.string.pay_code_url) + App.getToken(), "付款码", true);
                        }
                    } else if (action == ACTION_FOR_SET) {
                        Intent setupIntent = new Intent(UnlockActivity.this, LockSetupActivity.class);
                        setupIntent.putExtra("action", ACTION_FOR_SET);
                        startActivity(setupIntent);
                    }

                    // A successful unlock restores the full five attempts before the screen
                    // closes.
                    AppLocalCache.saveGestureCanInputTimes(5);
                    finish();
                } else {
                    lockPatternView.setDisplayMode(LockPatternView.DisplayMode.Wrong);

                    // Each mismatch uses one attempt. The prompt shows what is left, and the new
                    // count is persisted unless it reached zero.
                    canInputTimes--;

                    tvPrompt.setText(getString(R.string.pwd_error_can_input_time_prompt, canInputTimes));
                    tvPrompt.setTextColor(getResources().getColor(R.color.gesture_lock_red_color));
                    tvPrompt.startAnimation(shakeXAnim);

                    handler.sendEmptyMessageDelayed(WHAT_CLEAR_PATTERN, 700);
                    // When attempts run out, the stored count goes back to 5 and the lock time is
                    // recorded. init then blocks input for ten minutes on the next opening, and
                    // the dialog's OK button closes this screen.
                    if (canInputTimes == 0) {
                        AppLocalCache.saveGestureCanInputTimes(5);

                        AppLocalCache.saveGestureLockLockedTime(System.currentTimeMillis());
                        new PromptOk(UnlockActivity.this) {
                            @Override
                            protected void onOk() {
                                UnlockActivity.this.finish();
                            }
                        }.show(R.string.prompt, R.string.many_times_error_please_tray_again_later);

                    } else {
                        AppLocalCache.saveGestureCanInputTimes(canInputTimes);
                    }
                }
            

        }
    }

    /**
     * Formats milliseconds as minutes and seconds and leaves out zero parts. For example, 125000
     * gives minute 2 and second 5, so "2分5秒".
     */
    private String getRestTime(long restTime) {
        StringBuffer sb = new StringBuffer();
        long minute = restTime / 60000;
        if (minute > 0) {
            sb.append(minute + "分");
        }
        long second = (restTime / 1000) % 60;
        if (second > 0) {
            sb.append(second + "秒");
        }
        return sb.toString();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.tv_forget_password) {
            Intent resetIntent = new Intent(this, ResetGesturePasswordActivity.class);
            // Request code 36 pairs this launch with the check in onActivityResult.
            startActivityForResult(resetIntent, 36);
        }
    }

    @Override
    protected void onPreFinish() {
        super.onPreFinish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // After a successful reset, the user goes straight to LockSetupActivity in wallet mode to
        // draw a new pattern, and this screen closes.
        if (requestCode == 36 && resultCode == RESULT_OK) {
            Intent setupIntent = new Intent(UnlockActivity.this, LockSetupActivity.class);
            setupIntent.putExtra("action", ACTION_FOR_WALLET);
            startActivity(setupIntent);
            finish();
        }
    }
}
