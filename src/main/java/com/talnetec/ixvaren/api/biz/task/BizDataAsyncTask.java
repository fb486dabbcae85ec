package com.talnetec.ixvaren.api.biz.task;

import android.os.AsyncTask;

import cn.ixvaren.android.view.loadingview.impl.SimpleWithTextLoadingView;
import cn.ixvaren.exceptions.BizFailure;
import cn.ixvaren.exceptions.ZYException;

import com.talnetec.ixvaren.App;

/**
 * Runs doExecute off the main thread. The result Boolean tells success; then onExecuteSucceeded
 * gets the data, or onExecuteFailure the failure, which is also kept in mFailure (a ZYException
 * is kept as a BizFailure with its message). A loading view given shows before and hides after;
 * showFailureMessage also toasts the failure's message.
 */
public abstract class BizDataAsyncTask<T> extends AsyncTask<Void, Void, Boolean> {

    protected BizFailure mFailure;

    private T data;

    private final boolean showFailureMessage;

    private final SimpleWithTextLoadingView loadingView;

    public BizDataAsyncTask() {
        this(false, null);
    }

    public BizDataAsyncTask(boolean showFailureMessage) {
        this(showFailureMessage, null);
    }

    public BizDataAsyncTask(SimpleWithTextLoadingView loadingView) {
        this(false, loadingView);
    }

    public BizDataAsyncTask(boolean showFailureMessage, SimpleWithTextLoadingView loadingView) {
        this.showFailureMessage = showFailureMessage;
        this.loadingView = loadingView;
    }

    /**
     * Starts the task and returns it, so a caller can keep it (AsyncTask.execute is final).
     */
    public BizDataAsyncTask<T> execute() {
        super.execute();
        return this;
    }

    protected abstract T doExecute() throws ZYException, BizFailure;

    protected abstract void onExecuteSucceeded(T data);

    protected void onExecuteFailure(BizFailure failure) {
    }

    @Override
    protected void onPreExecute() {
        if (loadingView != null) {
            loadingView.show();
        }
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        try {
            data = doExecute();
            return true;
        } catch (BizFailure e) {
            mFailure = e;
        } catch (ZYException e) {
            mFailure = new BizFailure(e.getMessage());
        }
        return false;
    }

    @Override
    protected void onPostExecute(Boolean succeeded) {
        if (loadingView != null) {
            loadingView.hide();
        }
        if (succeeded) {
            onExecuteSucceeded(data);
        } else {
            if (showFailureMessage) {
                App.Logger.t(App.getAppContext(), mFailure.getMessage());
            }
            onExecuteFailure(mFailure);
        }
    }
}
