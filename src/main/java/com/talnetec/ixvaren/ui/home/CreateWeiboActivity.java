/*
 * Screen for posting one entry to an organization: onCreate reads the organization id from the
 * launching intent, and tapping the send button runs send, which checks the text and posts it on a
 * background task. The screen closes only after the post succeeds.
 */
package com.talnetec.ixvaren.ui.home;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import cn.ixvaren.exceptions.BizFailure;
import cn.ixvaren.exceptions.ZYException;
import cn.ixvaren.java.utils.StringUtil;

import com.talnetec.ixvaren.App;
import com.talnetec.ixvaren.R;
import com.talnetec.ixvaren.api.biz.WeiboBiz;
import com.talnetec.ixvaren.api.biz.task.BizDataAsyncTask;
import com.talnetec.ixvaren.ui.BaseHeaderActivity;

/**
 * 在组织 organization_id 中发一条动态。
 */
public class CreateWeiboActivity extends BaseHeaderActivity {

    private EditText etContent;

    private int organizationId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_weibo);
        setHeaderCenterTextRes(R.string.create_weibo_title);

        // A missing organization_id extra yields 0, which is then sent as the organization id
        // unchanged.
        organizationId = getIntent().getIntExtra("organization_id", 0);
        etContent = findViewById(R.id.et_weibo_content);
        findViewById(R.id.btn_weibo_send).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.btn_weibo_send) {
            send();
        }
    }

    private void send() {
        // The text is trimmed first, so text made only of spaces or line breaks counts as empty
        // and is refused.
        final String content = etContent.getText().toString().trim();
        if (StringUtil.isEmpty(content)) {
            App.Logger.t(this, R.string.quickmsg_content_empty);
            return;
        }
        new BizDataAsyncTask<Void>(true, getSimpleLoadingView()) {
            @Override
            protected Void doExecute() throws ZYException, BizFailure {
                // organizationId and the final content were fixed before the task started, so
                // later edits to the field don't change what is sent.
                WeiboBiz.createWeibo(organizationId, content);
                return null;
            }

            @Override
            protected void onExecuteSucceeded(Void result) {
                App.Logger.t(CreateWeiboActivity.this, R.string.quickmsg_send_success);
                finish();
            }
        }.execute();
    }
}
