/*
 * Reads the signed-in student's school calendars and one term's courses from the backend, and
 * checks how the results are put together.
 */
package com.talnetec.ixvaren.api.biz;

import com.talnetec.ixvaren.TestSession;
import com.talnetec.ixvaren.ui.home.app.timetable.model.*;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;

import java.util.List;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class TimeTableBizTest {

    @Test
    public void calendarsWithSuspendedWeeksPlacedThenTheCourses() throws Exception {
        TestSession.signInStudent();
        SchoolCalendarResult result = TimeTableBiz.getSchoolCalendarData("20230001", null);
        List<SchoolCalendar> calendars = result.getSchoolCalendarlist();
        // The comparison is by identity, so the current calendar has to be one of the objects in
        // the list, not an equal copy.
        assertTrue(calendars.stream().anyMatch(c -> c == result.getCurrentSchoolCalendar()));
        // The first calendar's first suspended week is week 7 and the second calendar's is week 5,
        // as the backend data gives them.
        assertEquals(7, calendars.get(0).getSuspendingWeekList().get(0).getRealWeekInTerm());
        assertEquals(5, calendars.get(1).getSuspendingWeekList().get(0).getRealWeekInTerm());

        List<Course> courses = TimeTableBiz.getCourseList("2026-2027", "1", "20230001", null);
        // Index 1 is read before the size is checked, so a list with fewer than two courses ends
        // in IndexOutOfBoundsException rather than the size assertion.
        Course c = courses.get(1);
        assertEquals(2, courses.size());
        assertEquals("大学英语 教二-204 王老师 1-8,10,12-16 3-4", c.getName() + " " + c.getRoomName() + " "
                + c.getTeacherList().get(0).getName() + " " + c.getWeeks() + " " + c.getClassNums());
    }
}
