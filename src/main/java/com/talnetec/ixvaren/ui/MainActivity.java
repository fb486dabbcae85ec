/*
 * Home screen of the app: onCreate builds the header and wires four menu entries to this
 * activity's onClick, which opens the cloud disk, face collection or user agreement screens
 * directly and sends the wallet entry through openWallet. The header's right button opens the
 * quick action window anchored to tvHeaderRight. openWallet reads the gesture setting from
 * AppLocalCache and the gesture password of App.getCurrentUser(), so it depends on a signed-in
 * user being present.
 */
package com.talnetec.ixvaren.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import cn.ixvaren.java.utils.StringUtil;

import com.talnetec.ixvaren.App;
import com.talnetec.ixvaren.R;
import com.talnetec.ixvaren.baidu.face.ui.CollectActivity;
import com.talnetec.ixvaren.local.AppLocalCache;
import com.talnetec.ixvaren.ui.home.app.cloud_disk.MyCloudFileActivity;
import com.talnetec.ixvaren.ui.my.setting.UserAgreementActivity;
import com.talnetec.ixvaren.ui.my.wallet.LockSetupActivity;
import com.talnetec.ixvaren.ui.my.wallet.UnlockActivity;
import com.talnetec.ixvaren.ui.my.wallet.WalletActivity;
import com.talnetec.ixvaren.util.ShowQuickActionWindowUtil;

/**
 * The start: lists the screens nothing else opens; the header's right button opens the quick
 * actions. The signed-in user must already be in AppLocalCache.
 */
public class MainActivity extends BaseHeaderActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        setHeaderCenterTextRes(R.string.app_name);
        setHeaderRightTextRes(R.string.main_quick_action);
        // INVISIBLE rather than GONE hides the left header button but keeps its space in the
        // header layout.
        tvHeaderLeft.setVisibility(View.INVISIBLE);

        // Each entry uses this activity as its listener, so every tap lands in onClick below and
        // is dispatched by view id.
        findViewById(R.id.tv_main_wallet).setOnClickListener(this);
        findViewById(R.id.tv_main_cloud_file).setOnClickListener(this);
        findViewById(R.id.tv_main_face_register).setOnClickListener(this);
        findViewById(R.id.tv_main_user_agreement).setOnClickListener(this);
    }

    @Override
    protected void onClickHeaderRight() {
        ShowQuickActionWindowUtil.showQuickActionWindow(this, tvHeaderRight);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Ids not listed here do nothing in this switch once super.onClick has run.
        switch (v.getId()) {
            case R.id.tv_main_wallet:
                openWallet();
                break;
            case R.id.tv_main_cloud_file:
                startActivity(new Intent(this, MyCloudFileActivity.class));
                break;
            case R.id.tv_main_face_register:
                startActivity(new Intent(this, CollectActivity.class));
                break;
            case R.id.tv_main_user_agreement:
                startActivity(new Intent(this, UserAgreementActivity.class));
                break;
        }
    }

    /**
     * With gesture input on, the wallet needs the gesture: unlock when one is set, otherwise set
     * one up first. Without gesture input the wallet opens at once.
     */
    private void openWallet() {
        if (AppLocalCache.isGestureInput()) {
            // An empty stored gesture password means none has been set, so the user goes to set
            // one up first; both branches pass ACTION_FOR_WALLET under the "action" extra.
            if (StringUtil.isEmpty(App.getCurrentUser().getGesturePwd())) {
                Intent intent = new Intent(this, LockSetupActivity.class);
                intent.putExtra("action", UnlockActivity.ACTION_FOR_WALLET);
                startActivity(intent);
            } else {
                Intent intent = new Intent(this, UnlockActivity.class);
                intent.putExtra("action", UnlockActivity.ACTION_FOR_WALLET);
                startActivity(intent);
            }
        } else {
            startActivity(new Intent(this, WalletActivity.class));
        }
    }
}
