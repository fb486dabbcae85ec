/*
 * Shows a payment success screen for the amount and description passed in through startAct, and
 * closes when the close button is tapped.
 */
package com.talnetec.ixvaren.ui.my.wallet;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.talnetec.ixvaren.R;
import com.talnetec.ixvaren.ui.BaseHeaderActivity;

/**
 * 支付成功提示页面：显示金额和说明，点击完成关闭
 */
public class PaySuccessPromptActivity extends BaseHeaderActivity {

    /**
     * Both values travel as string extras; money is put into the pay_success_money text as given,
     * not formatted here.
     */
    public static void startAct(Context context, String money, String description) {
        Intent intent = new Intent(context, PaySuccessPromptActivity.class);
        intent.putExtra("money", money);
        intent.putExtra("description", description);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_success_prompt);
        setHeaderCenterTextRes(R.string.pay_success);

        ((TextView) findViewById(R.id.tv_money)).setText(getString(R.string.pay_success_money, getIntent().getStringExtra("money")));
        ((TextView) findViewById(R.id.tv_description)).setText(getIntent().getStringExtra("description"));
        findViewById(R.id.tv_close).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The base class handles its own clicks first; only tv_close finishes this screen.
        super.onClick(v);
        if (v.getId() == R.id.tv_close) {
            finish();
        }
    }
}
