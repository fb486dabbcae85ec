/*
 * Takes a payment to another account. The amount is either fixed by the caller or typed by the
 * user and limited as it is typed. start passes the payee account, amount, description and
 * terminal number. pay formats the amount to two decimals and asks for confirmation, then doPay
 * sends it with a fresh request id. If the call times out for a reason other than a failed
 * connection, doPay polls the payment state by that id until it settles. On success a result page
 * opens and this one closes.
 */
package com.talnetec.ixvaren.ui.my.wallet;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.ixvaren.android.utils.PromptOkCancel;
import cn.ixvaren.android.utils.SoftInputUtil;
import cn.ixvaren.exceptions.BizFailure;
import cn.ixvaren.exceptions.OperationTimeOutException;
import cn.ixvaren.exceptions.ZYException;
import cn.ixvaren.java.utils.StringUtil;

import com.talnetec.ixvaren.App;
import com.talnetec.ixvaren.R;
import com.talnetec.ixvaren.api.biz.pay.WalletBiz1;
import com.talnetec.ixvaren.api.biz.task.BizDataAsyncTask;
import com.talnetec.ixvaren.ui.BaseHeaderActivity;

import java.net.ConnectException;
import java.util.UUID;

/**
 * 支付页面
 */
public class PayActivity extends BaseHeaderActivity {
    /**
     * States compared with the result of WalletBiz1.queryPayState while polling.
     */
    private static final String SUCCESS = "success";
    private static final String CANCEL = "cancel";
    private static final String SUSPENDING = "suspending";
    private static final String REFUND = "refund";
    private String amount;
    private String otherAccount;
    private String description;
    private String terminalNo;

    /**
     * Upper limit the text watcher enforces on typed amounts; a value equal to it is still
     * accepted.
     */
    private double MAX_PAY_MONEY = 1000000;

    private TextView tvDescription;
    private EditText edtAmount;

    public static void start(Context context, String otherAccount, String money, String description, String terminalNo) {
        Intent intent = new Intent(context, PayActivity.class);
        intent.putExtra("other_account", otherAccount);
        intent.putExtra("amount", money);
        intent.putExtra("description", description);
        intent.putExtra("terminal_no", terminalNo);

        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay);
        setHeaderCenterTextRes(R.string.pay);

        Intent intent = getIntent();
        amount = intent.getStringExtra("amount");
        // A missing amount becomes "0.00", which parses to 0 and so leaves the field editable.
        if (amount == null) {
            amount = "0.00";
        }
        otherAccount = intent.getStringExtra("other_account");
        description = intent.getStringExtra("description");
        terminalNo = intent.getStringExtra("terminal_no");

        init();
    }

    private void init() {
        tvDescription = findViewById(R.id.tv_description);

        if (description != null)
            tvDescription.setText(description);

        edtAmount = findViewById(R.id.edt_money);

        double money;
        try {
            // An amount that fails to parse counts as 0, the same as a missing one.
            money = Double.valueOf(amount);
        } catch (Exception e) {
            money = 0;
        }

        // A nonzero preset amount locks the field. The text is set before the watcher is attached,
        // so it is not checked and lastContent stays "".
        if (money != 0) {
            edtAmount.setEnabled(false);
            edtAmount.setText(amount);
        }

        findViewById(R.id.tv_pay).setOnClickListener(this);

        edtAmount.addTextChangedListener(new TextWatcher() {

            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // Resetting the text to lastContent fires this method again, and this equality
                // check ends that second call.
                if (lastContent.equals(s.toString())) {
                    return;
                }
                String trim = s.toString().trim();
                // An empty field or a lone leading point is checked as "0", and "0" is then stored
                // as lastContent.
                if (trim.equals("") || trim.equals(".")) {
                    trim = "0";
                }

                // If lastContent is "100000", typing 0 gives "1000000", which is kept because the
                // check is strictly greater; one more 0 gives "10000000", which is reverted with
                // the caret at the end.
                if (Double.valueOf(trim) > MAX_PAY_MONEY) {
                    edtAmount.setText(lastContent);
                    edtAmount.setSelection(lastContent.length());
                    return;
                }

                // Limits input to two decimals. "12.345" splits into "12" and "345", and the third
                // digit is undone, back to "12.34".
                String[] split = trim.split("\\.");

                if (split.length == 2 && split[1].length() > 2) {
                    edtAmount.setText(lastContent);
                    edtAmount.setSelection(lastContent.length());
                    return;
                }

                lastContent = trim;

            }

            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            public void afterTextChanged(Editable s) {
            }
        });
    }

    /**
     * Last text the watcher accepted, the value it restores when a change is rejected; it starts
     * empty.
     */
    private String lastContent = "";

    @Override
    public void onClick(View view) {
        super.onClick(view);

        switch (view.getId()) {
            case R.id.tv_pay:
                // The keyboard is hidden before the confirmation prompt appears.
                SoftInputUtil.hideSoftKeyboard(edtAmount);
                pay();
                break;
            default:
                break;
        }
    }

    private void pay() {
        String input = edtAmount.getText().toString();
        // Only an empty field or a lone point is rejected here; other input has already passed the
        // watcher.
        if (StringUtil.isEmpty(input) || input.equals(".")) {
            App.Logger.t(this, R.string.pay_money_hint);
            return;
        }

        // The amount is formatted to two decimals ("12.5" becomes "12.50", "3" becomes "3.00"),
        // and that same string is shown for confirmation and sent.
        final String money = String.format("%.2f", Double.valueOf(input));
        new PromptOkCancel(PayActivity.this) {
            @Override
            protected void onOk() {
                doPay(money);
            }
        }.show(R.string.prompt, getString(R.string.confirm_pay_prompt, money));
    }

    private void doPay(final String money) {
        new BizDataAsyncTask<Void>(getSimpleLoadingView()) {
            @Override
            protected Void doExecute() throws ZYException, BizFailure {
                // The id is a random UUID plus "_android" with its hyphens removed, made once per
                // payment, so the state queries below ask about this same request.
                String requestId = UUID.randomUUID() + "_android";
                requestId = requestId.replace("-", "");

                try {
                    WalletBiz1.pay(money, otherAccount, terminalNo, requestId);
                } catch (OperationTimeOutException e) {
                    // A timeout caused by a failed connection fails at once without polling; any
                    // other timeout falls through to polling.
                    boolean isConnectException = e.getCause() instanceof ConnectException;
                    if (isConnectException)
                        throw new ZYException(e);

                    // 请求超时，轮询支付状态
                    String state;

                    // The loop ends on "success" (normal return), or with ZYException on "cancel",
                    // "refund", any other state or an interrupt. Only "suspending" queries again,
                    // 1 second later.
                    do {
                        state = WalletBiz1.queryPayState(requestId);
                        if (SUCCESS.equals(state))
                            break;
                        if (CANCEL.equals(state))
                            throw new ZYException();
                        if (SUSPENDING.equals(state)) {
                            try {
                                Thread.sleep(1000);
                            } catch (InterruptedException e1) {
                                throw new ZYException();
                            }
                        } else {
                            throw new ZYException();
                        }
                    } while (true);
                }

                return null;
            }

            @Override
            protected void onExecuteSucceeded(Void data) {
                App.Logger.t(PayActivity.this, R.string.pay_success);
                PaySuccessPromptActivity.startAct(PayActivity.this, money, description);
                finish();
            }
        }.execute();
    }

}
