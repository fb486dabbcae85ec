/*
 * Clears a forgotten gesture after the server verifies the account password. Tapping OK sends the
 * typed text, empty or not, to AccountBiz.checkPassword in a background task. Only a successful
 * check removes the gesture from the current user, saves the user and returns RESULT_OK to the
 * caller.
 */
package com.talnetec.ixvaren.ui.my.wallet;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import cn.ixvaren.exceptions.BizFailure;
import cn.ixvaren.exceptions.ZYException;

import com.talnetec.ixvaren.App;
import com.talnetec.ixvaren.R;
import com.talnetec.ixvaren.api.biz.task.BizDataAsyncTask;
import com.talnetec.ixvaren.local.AppLocalCache;
import com.talnetec.ixvaren.model.User;
import com.talnetec.ixvaren.ui.BaseHeaderActivity;
import com.talnetec.ixvaren.ui.my.wallet.biz.AccountBiz;

/**
 * 忘记手势密码：校验账号密码后清除手势密码，返回 RESULT_OK
 */
public class ResetGesturePasswordActivity extends BaseHeaderActivity {

    private EditText edtPassword;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reset_gesture_password);
        setHeaderCenterTextRes(R.string.reset_gesture_pwd);

        edtPassword = findViewById(R.id.edt_password);
        findViewById(R.id.tv_ok).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.tv_ok) {
            checkPassword(edtPassword.getText().toString());
        }
    }

    private void checkPassword(final String password) {
        // 密码错误时提示服务器返回的信息，留在本页
        new BizDataAsyncTask<Void>(true, getSimpleLoadingView()) {
            @Override
            protected Void doExecute() throws ZYException, BizFailure {
                // Returns nothing; success means only that no exception was thrown.
                AccountBiz.checkPassword(password);
                return null;
            }

            @Override
            protected void onExecuteSucceeded(Void data) {
                User user = App.getCurrentUser();
                // Only the stored gesture is removed; the gesture input flag in AppLocalCache is
                // left as it was.
                user.setGesturePwd(null);
                AppLocalCache.saveCurrentUser(user);
                setResult(RESULT_OK);
                finish();
            }
        }.execute();
    }
}
