/*
 * Covers the timetable helpers: parsing a course's week text, its look in and out of taught weeks,
 * priority and conflict within a cell, and the current week when some weeks are suspended. Courses
 * and calendars are built from short Gson JSON strings. The calendar start is set relative to
 * today, so the week arithmetic does not depend on the run date.
 */
package com.talnetec.ixvaren.ui.home.app.timetable.util;

import com.google.gson.Gson;
import com.talnetec.ixvaren.R;
import com.talnetec.ixvaren.ui.home.app.timetable.model.*;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;

import java.time.*;
import java.time.temporal.TemporalAdjusters;

import static com.talnetec.ixvaren.ui.home.app.timetable.util.TimeTableUtil.*;
import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class TimeTableUtilTest {

    @Test
    public void theWeeksTextPicksTheWeeksAndTheLook() {
        // Ranges and single weeks are separated by commas, and range bounds are inclusive.
        Course c = course("{weeks:'1-8,10,12-16',colorIndex:16}");
        for (int w : new int[]{1, 8, 10, 12, 16}) assertTrue(c.isNeedLearnAtSelectedWeek(w));
        for (int w : new int[]{0, 9, 11, 17}) assertFalse(c.isNeedLearnAtSelectedWeek(w));
        // This colour index gives background 2, and its collapse variant in a week off the list,
        // with a different text colour.
        assertEquals(R.drawable.ic_course_bg_2, c.getCourseBgRes(1));
        assertEquals(R.drawable.ic_course_bg_2_collapse, c.getCourseBgRes(9));
        assertNotEquals(c.getTextColor(1), c.getTextColor(9));
    }

    @Test
    public void priorityAndConflictOfTheFirstTwoCourses() {
        Course a = course("{weeks:'1-8',startLesson:3,subType:1}"), b = course("{weeks:'10',startLesson:1}");
        // At week 2, the course taught that week scores positive and the one not taught that week
        // scores negative.
        assertEquals(69, calculateCoursePriorityValue(a, 2));
        assertEquals(-110, calculateCoursePriorityValue(b, 2));
        CourseCell cell = new CourseCell();
        cell.getCourseList().add(a);
        // A cell conflicts only when its first two courses are both taught in the week. b at
        // position 1 is off in week 3, but the inserted 2-4 course is on.
        assertFalse(isConflictInCell(cell, 3));
        cell.getCourseList().add(b);
        assertFalse(isConflictInCell(cell, 3));
        cell.getCourseList().add(1, course("{weeks:'2-4'}"));
        assertTrue(isConflictInCell(cell, 3));
    }

    @Test
    public void suspendedWeeksArePlacedAndSkippedByTheCurrentWeek() {
        // Classes start on the Monday five weeks before this week's Monday, so today falls in
        // calendar week 6.
        LocalDate start = LocalDate.now().with(TemporalAdjusters.previousOrSame(DayOfWeek.MONDAY)).minusWeeks(5);
        // One note falls on the Monday of week 3, the other on the Wednesday of week 2.
        SchoolCalendar cal = calendar(start, ",dayNotes:[{startDate:'" + start.plusWeeks(2) + "'},{startDate:'" + start.plusDays(9) + "'}]");
        // The second week is removed, so only the week-3 suspension affects the current week.
        SchoolCalendar.SuspendingWeek week = cal.getSuspendingWeekList().get(0), off = cal.getSuspendingWeekList().remove(1);
        week.genRealWeekInTerm(cal.getClassStartDate());
        off.genRealWeekInTerm(cal.getClassStartDate());
        assertEquals(3, week.getRealWeekInTerm());
        // The mid-week note gets real week 0.
        assertEquals(0, off.getRealWeekInTerm());
        assertEquals(5, calculateCurrentWeek(cal)); // sixth calendar week, one suspended before it
        // Displayed week 5 maps back to calendar week 6 because one suspended week comes before
        // it.
        assertEquals(6, cal.getDateIndicatorWeek(5));
        assertEquals(6, calculateCurrentWeek(calendar(start, "")));
        // A start nine weeks in the future still yields week 1.
        assertEquals(1, calculateCurrentWeek(calendar(start.plusWeeks(9), "")));
    }

    private static Course course(String json) {
        return new Gson().fromJson(json, Course.class);
    }

    private static SchoolCalendar calendar(LocalDate classStart, String more) {
        return new Gson().fromJson("{weeks:20,classStartDate:'" + classStart + "'" + more + "}", SchoolCalendar.class);
    }
}
