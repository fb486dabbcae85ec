/*
 * Claims codes that start with PREFIX and sends the rest as an organization id to
 * OrganizationBiz.applyFreshman in a background task. The server's answer or failure message then
 * shows in a prompt whose OK finishes the activity.
 */
package com.talnetec.ixvaren.ui.scan.pre_handler.impl;

import android.app.Activity;

import cn.ixvaren.android.utils.PromptOk;
import cn.ixvaren.exceptions.BizFailure;
import cn.ixvaren.exceptions.ZYException;

import com.talnetec.ixvaren.R;
import com.talnetec.ixvaren.api.biz.OrganizationBiz;
import com.talnetec.ixvaren.api.biz.task.BizDataAsyncTask;
import com.talnetec.ixvaren.ui.BaseActivity;
import com.talnetec.ixvaren.ui.scan.pre_handler.IQRCodePreHandler;

/**
 * 新生加入组织的二维码："ZY:FRESHMAN:" 后面是组织 id。扫码即申请加入该组织。
 */
public class FreshmanPreHandler implements IQRCodePreHandler {

    public static final String PREFIX = "ZY:FRESHMAN:";

    @Override
    public boolean handleQRCode(final Activity activity, String qrCode) {
        if (!qrCode.startsWith(PREFIX))
            return false;

        final String orgId = qrCode.substring(PREFIX.length());
        // The activity must be a BaseActivity, since its loading view is taken through a cast;
        // e.g. "ZY:FRESHMAN:42" gives orgId "42".
        new BizDataAsyncTask<String>(((BaseActivity) activity).getSimpleLoadingView()) {
            @Override
            protected String doExecute() throws ZYException, BizFailure {
                return OrganizationBiz.applyFreshman(orgId);
            }

            @Override
            protected void onExecuteSucceeded(String answer) {
                showAnswer(activity, answer);
            }

            @Override
            protected void onExecuteFailure(BizFailure failure) {
                // A business failure is shown the same way as a success answer.
                showAnswer(activity, failure.getMessage());
            }
        }.execute();
        // Returns true right after starting the task, before the server answers.
        return true;
    }

    private void showAnswer(final Activity activity, String answer) {
        new PromptOk(activity) {
            @Override
            protected void onOk() {
                super.onOk();
                activity.finish();
            }
        }.show(R.string.prompt, answer);
    }
}
