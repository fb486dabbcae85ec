/*
 * Exercises the cloud file browser against the test backend: the user's own root, a teacher's
 * shared files, folder drill-down, search, and recovery after a failed sign-in. Each folder or
 * search is pushed as a fragment into one container, and back presses pop them one at a time
 * before the activity finishes. Data loads asynchronously, so the helpers sleep and drain the main
 * looper until a list holds the expected number of rows.
 */
package com.talnetec.ixvaren.ui.home.app.cloud_disk;

import android.content.Intent;
import android.os.Looper;
import android.view.*;
import android.view.inputmethod.EditorInfo;
import android.widget.*;

import com.talnetec.ixvaren.*;
import com.talnetec.ixvaren.local.AppLocalCache;
import com.talnetec.ixvaren.ui.home.app.cloud_disk.model.CloudNode;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;

import java.util.*;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MyCloudFileActivityTest {

    @Before
    public void signIn() {
        TestSession.signInStudent();
    }

    @Test
    public void myRootThenAFolderAndASearchPoppedOneAtATime() throws Exception {
        // An id of 0 in the extra opens the signed-in user's own files.
        MyCloudFileActivity a = open(0);
        TextView left = (TextView) a.findViewById(R.id.header_left);
        assertEquals("我的文件", ((TextView) a.findViewById(R.id.header_center)).getText().toString());
        ListView lv = (ListView) a.findViewById(R.id.lv);
        assertEquals("[课程资料, 照片.jpg]", names(lv, 2));
        // Clicking the first row, a folder, pushes a fragment listing its children.
        lv.performItemClick(null, 0, 0);
        CloudNodeFragment folder = top(a);
        assertEquals("[高等数学笔记.pdf, 实验报告]", names(folder.lv, 2));
        // While a fragment is stacked, the left header button shows a text label.
        assertEquals("返回", left.getText().toString());

        a.findViewById(R.id.ll_search).performClick();
        CloudNodeFragment search = top(a);
        EditText et = (EditText) search.getView().findViewById(R.id.et_keyword);
        et.setText("实验");
        // The search runs from the keyboard's search action, not from text changes.
        et.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals("[实验报告, 实验一.docx]", names(search.lv, 2));

        // Back pops only the search, leaving the folder on top.
        a.onBackPressed();
        assertSame(folder, top(a));
        // The header button pops the folder. With no fragment left, it reverts to an icon with
        // empty text.
        left.performClick();
        assertNull(top(a));
        assertEquals("", left.getText().toString());
        assertEquals(R.drawable.btn_return_white_1_selector, shadowOf(left.getBackground()).getCreatedFromResId());
        // Back with no fragment left finishes the activity.
        a.onBackPressed();
        assertTrue(a.isFinishing());
    }

    @Test
    public void aTeachersSharedFilesOnly() throws Exception {
        // A non-zero id opens that teacher's files under a different title.
        MyCloudFileActivity a = open(2001);
        assertEquals("TA的文件", ((TextView) a.findViewById(R.id.header_center)).getText().toString());
        ListView lv = (ListView) a.findViewById(R.id.lv);
        assertEquals("[教学课件, 课程大纲.pdf]", names(lv, 2));
        lv.performItemClick(null, 0, 0);
        assertEquals("[第一章.ppt, 第二章.ppt]", names(top(a).lv, 2));
        // On this screen, the right header button closes the activity.
        a.findViewById(R.id.header_right).performClick();
        assertTrue(a.isFinishing());
    }

    @Test
    public void aTapOnTheErrorAfterAFailedSignInSignsInAgain() throws Exception {
        // A token the backend rejects makes the first load fail until the prompt's second child is
        // shown.
        AppLocalCache.saveToken("tok-unknown");
        MyCloudFileActivity a = open(0);
        ViewGroup prompt = (ViewGroup) a.findViewById(R.id.prompt_view);
        await(() -> prompt.getChildAt(1).getVisibility() == View.VISIBLE);
        AppLocalCache.saveToken("tok-student");
        // After a good token is restored, tapping the prompt retries. Its first child shows, and
        // once the list loads the whole prompt hides.
        prompt.performClick();
        assertEquals(View.VISIBLE, prompt.getChildAt(0).getVisibility());
        assertEquals("[课程资料, 照片.jpg]", names((ListView) a.findViewById(R.id.lv), 2));
        assertEquals(View.GONE, prompt.getVisibility());
    }

    /**
     * Builds and resumes the activity with the teacher id in key_int.
     */
    private static MyCloudFileActivity open(int teacherId) {
        Intent intent = new Intent().putExtra("key_int", teacherId);
        return Robolectric.buildActivity(MyCloudFileActivity.class, intent).setup().get();
    }

    /**
     * Drains pending work first, so fragment transactions started by clicks have landed. The
     * result is null when only the root list is showing.
     */
    private static CloudNodeFragment top(MyCloudFileActivity a) throws InterruptedException {
        idle();
        return (CloudNodeFragment) a.getSupportFragmentManager().findFragmentById(R.id.fl_fragemnt_container);
    }

    /**
     * Waits until the adapter holds exactly count rows, then returns their names in list text
     * form. After a timeout it reads whatever is there.
     */
    private static String names(ListView lv, int count) throws InterruptedException {
        await(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == count);
        List<String> names = new ArrayList<String>();
        for (int i = 0; i < count; i++) names.add(((CloudNode) lv.getAdapter().getItem(i)).getName());
        return names.toString();
    }

    /**
     * Polls for up to 20 s. On timeout it returns quietly, and the caller's assertion then reports
     * the failure.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 20000; !done.getAsBoolean() && System.currentTimeMillis() < end; ) idle();
    }

    /**
     * The sleep gives background threads time to post their results before the looper runs them.
     */
    private static void idle() throws InterruptedException {
        Thread.sleep(50);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
