/*
 * Robolectric tests for two loading views, checking their visibility, their message text and
 * whether a tap reaches the reload listener. SimpleWithTextLoadingView is walked through show with
 * text, show without text, the error state and hide. LoadingView is walked through loading, error
 * with and without a message, and reload switched off. Both tests share one listener that counts
 * calls in a field. setUp builds a started activity before each test so the views have a real
 * context.
 */
package cn.ixvaren.android.view.loadingview.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import cn.ixvaren.android.view.loadingview.OnReloadListener;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LoadingViewsTest {

    private Activity activity;
    /**
     * JUnit makes a new instance for each test method, so this count starts at zero in both tests.
     */
    private int reloads;
    private final OnReloadListener listener = new OnReloadListener() {
        @Override
        public void onReload() {
            reloads++;
        }
    };

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void simpleWithTextLoadingViewShowsTextErrorAndHidesWithoutReload() {
        SimpleWithTextLoadingView view = new SimpleWithTextLoadingView(activity);
        view.setOnReloadListener(listener);
        // The view starts hidden until one of its show methods is called.
        assertEquals(View.GONE, view.getVisibility());

        view.show("正在提交");
        assertEquals(View.VISIBLE, view.getVisibility());
        assertTrue(view.isLoading());
        assertEquals(View.VISIBLE, view.tvMessage.getVisibility());
        assertEquals("正在提交", view.tvMessage.getText().toString());

        // Showing again without text hides the message line, even though it held "正在提交" just
        // before.
        view.show();
        assertEquals(View.GONE, view.tvMessage.getVisibility());

        // Reload is off by default, so a tap in the error state does nothing.
        view.showForError("失败");
        assertEquals(View.VISIBLE, view.getVisibility());
        assertFalse(view.isLoading());
        view.performClick();
        assertEquals(0, reloads);

        view.hide();
        assertEquals(View.GONE, view.getVisibility());
    }

    @Test
    public void loadingViewShowsSpinnerThenMessageAndReloadsOnTapOnlyAfterError() {
        // The two-argument constructor is given a null AttributeSet, as when the view is built in
        // code.
        LoadingView view = new LoadingView(activity, null);
        view.setOnReloadListener(listener);

        view.showForLoading();
        assertEquals(View.VISIBLE, view.getVisibility());
        // The first child is the part this test treats as the spinner.
        assertEquals(View.VISIBLE, view.getChildAt(0).getVisibility());
        assertEquals(View.INVISIBLE, view.tvError.getVisibility());
        // A tap while loading must not reload, so the count stays at 0.
        view.performClick();
        assertEquals(0, reloads);

        view.showForError("网络错误");
        assertEquals(View.INVISIBLE, view.getChildAt(0).getVisibility());
        assertEquals(View.VISIBLE, view.tvError.getVisibility());
        assertEquals("网络错误", view.tvError.getText().toString());
        view.performClick();
        // Unlike the simple view, this view reloads on a tap in the error state without being
        // switched on first, so the count goes from 0 to 1.
        assertEquals(1, reloads);

        view.showForError();
        // With no argument, showForError falls back to the view's own retry message.
        assertEquals("加载失败，点击重试", view.tvError.getText().toString());

        // After reload is switched off, the tap is ignored and the count stays at 1.
        view.setReloadEnable(false);
        view.performClick();
        assertEquals(1, reloads);

        view.hide();
        assertEquals(View.GONE, view.getVisibility());
    }
}
