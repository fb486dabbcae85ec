/*
 * Opens an access gate for a terminal, falling back to fetching an offline password when the
 * server reports the gate offline. start packs the terminal number, place id, description and fix
 * type into the intent, and onCreate reads them back and tries open() at once. open and
 * getOfflinePassword each run one BizDataAsyncTask against WalletBiz1. If either fails, a prompt
 * offers retry or give up, and give up finishes the page. The isGatingOffline flag, set when the
 * open call answers "offline", decides what the tv_open button does from then on.
 */
package com.talnetec.ixvaren.ui.my.wallet;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.ixvaren.android.utils.PromptOkCancel;
import cn.ixvaren.exceptions.BizFailure;
import cn.ixvaren.exceptions.ZYException;

import com.talnetec.ixvaren.App;
import com.talnetec.ixvaren.R;
import com.talnetec.ixvaren.api.biz.pay.WalletBiz1;
import com.talnetec.ixvaren.api.biz.task.BizDataAsyncTask;
import com.talnetec.ixvaren.ui.BaseHeaderActivity;

import java.util.HashMap;

/**
 * 门禁开门（包括离线开门）
 */
public class GatingOpenActivity extends BaseHeaderActivity {
    /**
     * terminalNO goes to both the open call and the offline-password call.
     */
    private String terminalNO;
    private String description;
    private long placeID;
    private String fixType;

    private ImageView iv;
    private TextView tvPlace;
    private TextView tvPassword;
    private TextView tvOpen;
    private TextView tvPromptMessage;
    private TextView tvOfflinePasswordInstructions;

    /**
     * Set to true only on an "offline" answer and never reset, so from then on tv_open fetches a
     * password instead of trying to open.
     */
    private boolean isGatingOffline;

    /**
     * 启动门禁开门页面
     */
    public static void start(Context context, String terminalNo, long placeId, String description, String fixType) {
        Intent intent = new Intent(context, GatingOpenActivity.class);
        intent.putExtra("terminal_no", terminalNo);
        intent.putExtra("description", description);
        intent.putExtra("place_id", placeId);
        intent.putExtra("fix_type", fixType);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gatint_open);

        setHeaderCenterTextRes(R.string.gating_open);

        Intent intent = getIntent();
        terminalNO = intent.getStringExtra("terminal_no");
        description = intent.getStringExtra("description");
        // A missing extra yields -1, which is passed to WalletBiz1.open as it is.
        placeID = intent.getLongExtra("place_id", -1);
        fixType = intent.getStringExtra("fix_type");

        init();
        // Opening starts as soon as the page is created; tv_open repeats the attempt.
        open();
    }

    private void init() {
        tvPlace = findViewById(R.id.tv_place);
        // A null description leaves the layout's own text in place.
        if (description != null)
            tvPlace.setText(description);

        tvPassword = findViewById(R.id.tv_offline_password);
        tvPromptMessage = findViewById(R.id.tv_prompt_message);
        tvOfflinePasswordInstructions = findViewById(R.id.tv_offline_password_instructions);

        tvOpen = findViewById(R.id.tv_open);
        tvOpen.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);

        switch (view.getId()) {
            case R.id.tv_open:
                if (isGatingOffline) {
                    getOfflinePassword();
                } else {
                    open();
                }
                break;
            default:
                break;
        }
    }

    private void open() {
        new BizDataAsyncTask<HashMap<String, String>>(getSimpleLoadingView()) {
            @Override
            protected HashMap<String, String> doExecute() throws ZYException, BizFailure {
                return WalletBiz1.open(terminalNO, placeID, fixType);
            }

            @Override
            protected void onPostExecute(Boolean result) {
                super.onPostExecute(result);
                if (!result) {
                    new PromptOkCancel(GatingOpenActivity.this) {
                        @Override
                        protected void onOk() {
                            open();
                        }

                        @Override
                        protected void onCancel() {
                            finish();
                        }
                    }.show(R.string.prompt, R.string.gating_open_failed_retry_prompt_message, R.string.retry, R.string.give_up);
                }
            }

            @Override
            protected void onExecuteSucceeded(HashMap<String, String> result) {
                // Only "ok" and "offline" are handled. Any other state, or none, changes nothing
                // and leaves the page as it was.
                String state = result.get("state");

                if ("ok".equals(state)) {
                    finish();
                    // The toast is shown after finish() with the activity as context.
                    App.Logger.t(GatingOpenActivity.this, R.string.gating_open_success);
                } else if ("offline".equals(state)) {
                    isGatingOffline = true;

                    tvOpen.setText(R.string.gating_get_offline_password);

                    String message = result.get("message");
                    // The server's message, when present, replaces the prompt text on the page.
                    if (message != null)
                        tvPromptMessage.setText(message);

                    // Offers the offline password right away. Give up closes the page, and the
                    // button already reads "get offline password" for a later tap.
                    new PromptOkCancel(GatingOpenActivity.this) {
                        @Override
                        protected void onOk() {
                            getOfflinePassword();
                        }

                        @Override
                        protected void onCancel() {
                            finish();
                        }
                    }.show(R.string.prompt, R.string.gating_offline_try_get_offline_password_prompt_message, R.string.gating_get_offline_password, R.string.give_up);
                }
            }
        }.execute();
    }

    private void getOfflinePassword() {
        new BizDataAsyncTask<String>(getSimpleLoadingView()) {
            @Override
            protected String doExecute() throws ZYException, BizFailure {
                return WalletBiz1.getOpenOfflinePassword(terminalNO);
            }

            @Override
            protected void onPostExecute(Boolean result) {
                super.onPostExecute(result);
                if (!result) {
                    new PromptOkCancel(GatingOpenActivity.this) {
                        @Override
                        protected void onOk() {
                            getOfflinePassword();
                        }

                        @Override
                        protected void onCancel() {
                            finish();
                        }
                    }.show(R.string.prompt, R.string.gating_get_offline_password_failure_retry_prompt_message, R.string.retry, R.string.give_up);
                }
            }

            @Override
            protected void onExecuteSucceeded(String result) {
                // Each character gets a leading space, so "8342" is shown as " 8 3 4 2"; an empty
                // result shows as empty text.
                String text = "";
                for (int i = 0; i < result.length(); i++) {
                    text += " " + result.charAt(i);
                }

                tvPassword.setText(text);
                // The usage instructions appear only once a password has been shown.
                tvOfflinePasswordInstructions.setVisibility(View.VISIBLE);

                App.Logger.t(GatingOpenActivity.this, R.string.gating_get_offline_password_success);
            }
        }.execute();
    }
}
