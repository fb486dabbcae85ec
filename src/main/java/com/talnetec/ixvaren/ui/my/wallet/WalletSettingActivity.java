/*
 * Settings screen with a switch that writes the gesture input flag to AppLocalCache, and an entry
 * for changing the gesture. The switch is resynced from the cache on every resume. The change
 * entry goes to the setup screen or the unlock screen depending on whether a gesture is stored,
 * and passes ACTION_FOR_SET either way.
 */
package com.talnetec.ixvaren.ui.my.wallet;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;

import cn.ixvaren.java.utils.StringUtil;

import com.talnetec.ixvaren.App;
import com.talnetec.ixvaren.R;
import com.talnetec.ixvaren.local.AppLocalCache;
import com.talnetec.ixvaren.ui.BaseHeaderActivity;

/**
 * 钱包设置：手势密码开关、修改手势密码
 */
public class WalletSettingActivity extends BaseHeaderActivity {

    private CompoundButton swGestureInput;
    /**
     * Kept in a field so onResume can detach it and attach it again around the sync.
     */
    private CompoundButton.OnCheckedChangeListener onGestureInputChanged;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wallet_setting);
        setHeaderCenterTextRes(R.string.wallet_setting);

        swGestureInput = findViewById(R.id.sw_gesture_input);
        onGestureInputChanged = new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                AppLocalCache.setGestureInput(isChecked);
            }
        };
        findViewById(R.id.tv_modify_gesture_pwd).setOnClickListener(this);
    }

    /**
     * 设置手势后回到本页时，开关显示保存的状态（不触发开关的监听）
     */
    @Override
    protected void onResume() {
        super.onResume();
        // Without detaching first, setChecked would call the listener and write the same value
        // back to the cache.
        swGestureInput.setOnCheckedChangeListener(null);
        swGestureInput.setChecked(AppLocalCache.isGestureInput());
        swGestureInput.setOnCheckedChangeListener(onGestureInputChanged);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.tv_modify_gesture_pwd) {
            // 没有手势密码时直接设置新的
            Intent intent = new Intent(this, StringUtil.isEmpty(App.getCurrentUser().getGesturePwd())
                    ? LockSetupActivity.class : UnlockActivity.class);
            intent.putExtra("action", UnlockActivity.ACTION_FOR_SET);
            startActivity(intent);
        }
    }
}
