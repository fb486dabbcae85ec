/*
 * Checks the pager that shows one page per course in a timetable cell, using two courses fetched
 * from the test backend. With no stored teaching token, tapping a course signs in to the teaching
 * service and then opens the teaching search with the course name; later taps reuse the stored
 * token. setOther(true) turns the tap off.
 */
package com.talnetec.ixvaren.ui.home.app.timetable.view;

import android.os.Looper;
import android.view.View;
import android.widget.*;

import com.talnetec.ixvaren.*;
import com.talnetec.ixvaren.api.biz.TimeTableBiz;
import com.talnetec.ixvaren.ui.MainActivity;
import com.talnetec.ixvaren.ui.home.app.timetable.model.CourseCell;
import com.talnetec.ixvaren.ui.teaching.SearchTeachingActivity;
import com.talnetec.ixvaren.ui.teaching.pref.TeachingPreference;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CourseCellPagerAdapterTest {

    @Test
    public void onePagePerCourseAndATapSignsInToTeachingThenSearches() throws Exception {
        TestSession.signInStudent();
        CourseCell cell = new CourseCell();
        cell.getCourseList().addAll(TimeTableBiz.getCourseList("2026-2027", "1", "20230001", null));
        MainActivity a = Robolectric.setupActivity(MainActivity.class);
        CourseCellPagerAdapter adapter = new CourseCellPagerAdapter(a, cell, 9);
        assertEquals(2, adapter.getCount());
        View math = (View) adapter.instantiateItem(new FrameLayout(a), 0);
        View english = (View) adapter.instantiateItem(new FrameLayout(a), 1);
        // With the argument 9, only the first page's course name is selected.
        assertTrue(math.findViewById(R.id.tv_cell_name).isSelected());
        assertFalse(english.findViewById(R.id.tv_cell_name).isSelected());
        // The text joins the week list and the lesson range.
        assertEquals("1-8,10,12-16周 3-4节", ((TextView) english.findViewById(R.id.tv_course_cell_weeks_classNums)).getText().toString());

        ShadowActivity shadow = shadowOf(a);
        adapter.setOther(true);
        math.findViewById(R.id.ll_course).performClick();
        // Nothing starts while setOther is true.
        assertNull(shadow.getNextStartedActivity());
        adapter.setOther(false);
        math.findViewById(R.id.ll_course).performClick();
        // Polls for up to 20 s with peek, so the intent stays queued for the checks below.
        for (long end = System.currentTimeMillis() + 20000; shadow.peekNextStartedActivity() == null
                && System.currentTimeMillis() < end; Thread.sleep(50)) shadowOf(Looper.getMainLooper()).idle();
        // The sign-in stored a teaching token before the search opened.
        assertNotNull(TeachingPreference.getToken());
        assertEquals(SearchTeachingActivity.class.getName(), shadow.peekNextStartedActivity().getComponent().getClassName());
        // The course name is passed in key_string.
        assertEquals("高等数学", shadow.getNextStartedActivity().getStringExtra("key_string"));
        english.findViewById(R.id.ll_course).performClick(); // a saved token goes straight to the search
        assertEquals("大学英语", shadow.getNextStartedActivity().getStringExtra("key_string"));
    }
}
