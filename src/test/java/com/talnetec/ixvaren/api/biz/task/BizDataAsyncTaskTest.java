/*
 * Checks that a BizDataAsyncTask whose doExecute throws hands the failure to onExecuteFailure and
 * never to onExecuteSucceeded. It also checks that a given loading view is shown while the task
 * runs and hidden afterwards, and that a toast appears only when the first constructor argument is
 * true. failing() builds throwing tasks that record each message in the shared failures list.
 * finish() waits for the background work and then drains the main looper, so the completion
 * callbacks have run before anything is asserted.
 */
package com.talnetec.ixvaren.api.biz.task;

import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;

import com.talnetec.ixvaren.TestSession;
import com.talnetec.ixvaren.ui.MainActivity;

import cn.ixvaren.android.view.loadingview.impl.SimpleWithTextLoadingView;
import cn.ixvaren.exceptions.BizFailure;
import cn.ixvaren.exceptions.ZYException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BizDataAsyncTaskTest {
    private final List<String> failures = new ArrayList<String>();

    @Test
    public void failuresReachOnExecuteFailureAndTheLoadingViewHides() throws Exception {
        TestSession.signInStudent();
        SimpleWithTextLoadingView loadingView = Robolectric.setupActivity(MainActivity.class).getSimpleLoadingView();

        BizDataAsyncTask<String> task = failing(true, loadingView, new BizFailure("余额不足"));
        task.execute();
        // The loading view is already visible right after execute, before the background work is
        // waited for.
        assertEquals(View.VISIBLE, loadingView.getVisibility());
        finish(task);
        assertEquals(View.GONE, loadingView.getVisibility());
        assertEquals("余额不足", ShadowToast.getTextOfLatestToast());

        // The second task has the toast off and no loading view. A ZYException still reaches
        // onExecuteFailure as a BizFailure carrying the same message.
        finish(failing(false, null, new ZYException("网络超时")).execute());
        // The count is still 1, so the second failure showed no toast.
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals("[余额不足, 网络超时]", failures.toString());
    }

    private void finish(AsyncTask<?, ?, ?> task) throws Exception {
        // Blocks for up to five seconds for the background work; the idle that follows then runs
        // the callbacks posted to the main thread.
        task.get(5, TimeUnit.SECONDS);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Fails with e; records mFailure's message when onExecuteFailure gets it. */
    private BizDataAsyncTask<String> failing(boolean toast, SimpleWithTextLoadingView view, final Exception e) {
        return new BizDataAsyncTask<String>(toast, view) {
            @Override
            protected String doExecute() throws ZYException, BizFailure {
                // A BizFailure is rethrown as it is. Anything else is cast to ZYException, so
                // another exception type would surface as a ClassCastException.
                if (e instanceof BizFailure) throw (BizFailure) e;
                throw (ZYException) e;
            }

            @Override
            protected void onExecuteSucceeded(String data) {
                failures.add("succeeded");
            }

            @Override
            protected void onExecuteFailure(BizFailure failure) {
                // The message is recorded only when the argument is the same object as the task's
                // mFailure field, so the list also shows that the two match.
                if (failure == mFailure) failures.add(failure.getMessage());
            }
        };
    }
}
