package com.talnetec.ixvaren.ui;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;

import cn.ixvaren.android.view.loadingview.impl.SimpleWithTextLoadingView;

import org.greenrobot.eventbus.EventBus;

/**
 * Base of the screens: clicks come to onClick, one loading view lies over the content, and an
 * activity may take EventBus events for its life.
 */
public class BaseActivity extends FragmentActivity implements View.OnClickListener {

    private SimpleWithTextLoadingView simpleLoadingView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (needRegisterEventBus()) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onDestroy() {
        if (needRegisterEventBus()) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }

    /**
     * true registers this activity with EventBus from onCreate to onDestroy.
     */
    protected boolean needRegisterEventBus() {
        return false;
    }

    @Override
    public void onClick(View v) {
    }

    /**
     * The loading view over the whole content, hidden until shown. It is added to the content on
     * first use and again after a later setContentView has removed it.
     */
    public SimpleWithTextLoadingView getSimpleLoadingView() {
        if (simpleLoadingView == null) {
            simpleLoadingView = new SimpleWithTextLoadingView(this, null);
        }
        if (simpleLoadingView.getParent() == null) {
            ((ViewGroup) findViewById(android.R.id.content)).addView(simpleLoadingView,
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
        return simpleLoadingView;
    }

    @Override
    public void finish() {
        onPreFinish();
        super.finish();
    }

    /**
     * Runs before the activity finishes.
     */
    protected void onPreFinish() {
    }
}
