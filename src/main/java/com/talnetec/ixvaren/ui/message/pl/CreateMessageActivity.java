/*
 * Screen for sending one private message: tapping the send button runs send, which trims both
 * fields, refuses an empty receiver or empty content, and then sends on a background task. The
 * screen closes only when sending succeeds.
 */
package com.talnetec.ixvaren.ui.message.pl;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import cn.ixvaren.exceptions.BizFailure;
import cn.ixvaren.exceptions.ZYException;
import cn.ixvaren.java.utils.StringUtil;

import com.talnetec.ixvaren.App;
import com.talnetec.ixvaren.R;
import com.talnetec.ixvaren.api.biz.MessageBiz;
import com.talnetec.ixvaren.api.biz.task.BizDataAsyncTask;
import com.talnetec.ixvaren.ui.BaseHeaderActivity;

/**
 * 写一条私信：接收人的学号/工号和内容。
 */
public class CreateMessageActivity extends BaseHeaderActivity {

    private EditText etReceiver;

    private EditText etContent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_message);
        setHeaderCenterTextRes(R.string.create_message_title);

        etReceiver = findViewById(R.id.et_message_receiver);
        etContent = findViewById(R.id.et_message_content);
        findViewById(R.id.btn_message_send).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.btn_message_send) {
            send();
        }
    }

    private void send() {
        // Both values are trimmed into finals before the task runs, so whitespace-only input
        // counts as empty and the values sent can't change mid-request.
        final String receiverCode = etReceiver.getText().toString().trim();
        final String content = etContent.getText().toString().trim();
        // The receiver is checked first, so when both fields are empty only the receiver message
        // is reported.
        if (StringUtil.isEmpty(receiverCode)) {
            App.Logger.t(this, R.string.create_message_receiver_empty);
            return;
        }
        if (StringUtil.isEmpty(content)) {
            App.Logger.t(this, R.string.quickmsg_content_empty);
            return;
        }
        new BizDataAsyncTask<Void>(true, getSimpleLoadingView()) {
            @Override
            protected Void doExecute() throws ZYException, BizFailure {
                // The receiver is passed as the typed code, without any lookup here.
                MessageBiz.sendMessage(receiverCode, content);
                return null;
            }

            @Override
            protected void onExecuteSucceeded(Void result) {
                App.Logger.t(CreateMessageActivity.this, R.string.quickmsg_send_success);
                finish();
            }
        }.execute();
    }
}
