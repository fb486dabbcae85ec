/*
 * Robolectric test that starts the course search screen with a course name and checks the result
 * list. One name gives two rows, with the teacher in the second text line, and another gives only
 * the empty view.
 */
package com.talnetec.ixvaren.ui.teaching;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.*;

import com.talnetec.ixvaren.*;
import com.talnetec.ixvaren.ui.teaching.biz.TeachingBiz1;
import com.talnetec.ixvaren.ui.teaching.pref.TeachingPreference;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SearchTeachingActivityTest {

    @Test
    public void listsTheCoursesFoundOrSaysNoneWere() throws Exception {
        TestSession.signInStudent();
        // The search screen needs a teaching token, so one obtained from TeachingBiz1.login is
        // saved before searching.
        TeachingPreference.saveToken(TeachingBiz1.login().getToken());
        ListView lv = search("高等数学");
        View row = lv.getAdapter().getView(0, null, lv);
        assertEquals(2, lv.getCount());
        assertEquals("李老师", ((TextView) row.findViewById(android.R.id.text2)).getText().toString());
        assertEquals(View.GONE, lv.getEmptyView().getVisibility());
        assertEquals(View.VISIBLE, search("程序设计基础").getEmptyView().getVisibility());
    }

    private static ListView search(String courseName) throws InterruptedException {
        Intent intent = new Intent().putExtra("key_string", courseName);
        ListView lv = (ListView) Robolectric.buildActivity(SearchTeachingActivity.class, intent).setup().get()
                .findViewById(R.id.lv_teaching);
        // Drains the main looper every 50 ms until the list has an adapter or 20 s pass, and
        // returns the list either way.
        for (long end = System.currentTimeMillis() + 20000; lv.getAdapter() == null
                && System.currentTimeMillis() < end; Thread.sleep(50)) shadowOf(Looper.getMainLooper()).idle();
        return lv;
    }
}
