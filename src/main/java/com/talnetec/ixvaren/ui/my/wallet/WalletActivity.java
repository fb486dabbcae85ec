/*
 * Shows the wallet home: four shortcut tiles and a grid of wallet apps that is loaded once when
 * the screen is created. The tiles open web pages whose URL is a string resource followed by the
 * session token, or they open the QR scanner. The app list lives in walletApps, which the fetch
 * callback fills and which the grid click listener reads. The same list object is passed to
 * WalletAppAdapter.
 */
package com.talnetec.ixvaren.ui.my.wallet;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import cn.ixvaren.exceptions.BizFailure;
import cn.ixvaren.exceptions.ZYException;

import com.talnetec.ixvaren.App;
import com.talnetec.ixvaren.R;
import com.talnetec.ixvaren.api.biz.pay.WalletBiz1;
import com.talnetec.ixvaren.api.biz.task.BizDataAsyncTask;
import com.talnetec.ixvaren.model.Wallet;
import com.talnetec.ixvaren.ui.BaseHeaderActivity;
import com.talnetec.ixvaren.ui.scan.ZXingScanActivity;
import com.talnetec.ixvaren.util.ui.WebWalletActivity;

import java.util.ArrayList;
import java.util.List;

public class WalletActivity extends BaseHeaderActivity {

    private TextView tvBalance;

    /**
     * The list instance is kept for the screen's whole life and refilled in place, so the click
     * listener and the adapter see the same data.
     */
    private List<Wallet.WalletApp> walletApps = new ArrayList<Wallet.WalletApp>();

    private WalletAppAdapter adapter;

    private String balance;

    private GridView gvApp;

    private View emptyView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wallet);
        setHeaderCenterTextRes(R.string.wallet);

        setHeaderRightBgRes(R.drawable.btn_show_more_selector);

        findViewById(R.id.ll_pay).setOnClickListener(this);
        findViewById(R.id.ll_collect).setOnClickListener(this);
        findViewById(R.id.ll_lingqian).setOnClickListener(this);
        findViewById(R.id.ll_scan).setOnClickListener(this);

        emptyView = findViewById(R.id.ll_empty_view);

        gvApp = findViewById(R.id.gv_app);
        gvApp.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Guards against a click position past the end of the loaded list.
                if (position < walletApps.size()) {
                    Wallet.WalletApp walletApp = walletApps.get(position);
                    Intent appIntent = new Intent(WalletActivity.this, WebWalletActivity.class);
                    appIntent.putExtra("title", walletApp.getTitle());
                    // The item page receives app_type 2 and show_serving_detail set to true, along
                    // with the app's title and URL.
                    appIntent.putExtra("app_type", 2);
                    appIntent.putExtra("url", walletApp.getUrl());
                    appIntent.putExtra("show_serving_detail", true);
                    startActivity(appIntent);
                }
            }
        });

        tvBalance = findViewById(R.id.tv_lingqian);

        getWalletApps();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.ll_pay:

                // Each web tile appends App.getToken() directly to its base URL resource, so the
                // page receives the session token in the URL.
                WebWalletActivity.start(this, getString(R.string.wallet_url) + App.getToken(), "钱包", true);
                break;

            case R.id.ll_collect:
                WebWalletActivity.start(this, getString(R.string.pay_code_url) + App.getToken(), "付款码", true);
                break;

            case R.id.ll_lingqian:
                WebWalletActivity.start(this, getString(R.string.bill_url) + App.getToken(), "账单");
                break;
            case R.id.ll_scan:
                ZXingScanActivity.start(this);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onClickHeaderRight() {
        startActivity(new Intent(this, WalletSettingActivity.class));
    }

    /**
     * Fetches the app list through WalletBiz1.getWalletAppList and updates the grid only in
     * onExecuteSucceeded.
     */
    private void getWalletApps() {
        new BizDataAsyncTask<List<Wallet.WalletApp>>(true) {
            @Override
            protected List<Wallet.WalletApp> doExecute() throws ZYException, BizFailure {
                return WalletBiz1.getWalletAppList();
            }

            @Override
            protected void onExecuteSucceeded(List<Wallet.WalletApp> list) {
                // A null or empty result shows the empty view and leaves the grid and walletApps
                // as they were.
                if (list == null || list.size() == 0) {
                    emptyView.setVisibility(View.VISIBLE);

                } else {
                    emptyView.setVisibility(View.GONE);

                    // The list is replaced in place instead of reassigned, so the item click
                    // listener keeps reading the current data, and a new adapter is attached on
                    // each successful load.
                    walletApps.clear();
                    walletApps.addAll(list);
                    adapter = new WalletAppAdapter(WalletActivity.this, walletApps);
                    gvApp.setAdapter(adapter);

                }
            }
        }.execute();
    }
}
