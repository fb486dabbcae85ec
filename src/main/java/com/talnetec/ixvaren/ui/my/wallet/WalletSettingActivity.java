package com.talnetec.ixvaren.ui.my.wallet;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;

import com.talnetec.ixvaren.R;
import com.talnetec.ixvaren.local.AppLocalCache;
import com.talnetec.ixvaren.ui.BaseHeaderActivity;

/**
 * 钱包设置：手势密码开关、修改手势密码
 */
public class WalletSettingActivity extends BaseHeaderActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wallet_setting);
        setHeaderCenterTextRes(R.string.wallet_setting);

        CompoundButton swGestureInput = (CompoundButton) findViewById(R.id.sw_gesture_input);
        swGestureInput.setChecked(AppLocalCache.isGestureInput());
        swGestureInput.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                AppLocalCache.setGestureInput(isChecked);
            }
        });
        findViewById(R.id.tv_modify_gesture_pwd).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.tv_modify_gesture_pwd) {
            Intent intent = new Intent(this, UnlockActivity.class);
            intent.putExtra("action", UnlockActivity.ACTION_FOR_SET);
            startActivity(intent);
        }
    }
}
