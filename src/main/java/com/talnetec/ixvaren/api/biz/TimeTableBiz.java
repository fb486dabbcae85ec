/*
 * Loads school calendars and course timetables from the education module and maps them with Gson.
 * `getSchoolCalendarData` computes each suspending week's real week from its own calendar's class
 * start date. It then replaces the current calendar with the equal instance from the list, so both
 * references share one processed object.
 */
package com.talnetec.ixvaren.api.biz;

import cn.ixvaren.exceptions.BizFailure;
import cn.ixvaren.exceptions.ZYException;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.reflect.TypeToken;
import com.talnetec.ixvaren.ui.home.app.timetable.model.Course;
import com.talnetec.ixvaren.ui.home.app.timetable.model.SchoolCalendar;
import com.talnetec.ixvaren.ui.home.app.timetable.model.SchoolCalendarResult;

import java.util.List;

public class TimeTableBiz extends BaseBiz {
    private static final String MODULE_NAME = "EducationApi";

    public static SchoolCalendarResult getSchoolCalendarData(String studentCode, String staffCode) throws BizFailure, ZYException {
        JsonElement jsonElement = request(MODULE_NAME, "calendar", "studentCode", studentCode, "staffCode", staffCode);
        Gson gson = new GsonBuilder().create();
        SchoolCalendarResult result = gson.fromJson(jsonElement, SchoolCalendarResult.class);
        // Each calendar list and suspending-week list is iterated directly, so a null list here
        // throws `NullPointerException`.
        for (SchoolCalendar schoolCalendar : result.getSchoolCalendarlist()) {
            List<SchoolCalendar.SuspendingWeek> suspendingWeekList = schoolCalendar.getSuspendingWeekList();
            for (SchoolCalendar.SuspendingWeek suspendingWeek : suspendingWeekList) {
                suspendingWeek.genRealWeekInTerm(schoolCalendar.getClassStartDate());
            }
        }
        // `indexOf` compares with `equals`. When it finds a match, the separately deserialized
        // current calendar, whose weeks were not processed, is swapped for the processed list
        // entry. At -1 the original object stays.
        int currCalendarIndex = result.getSchoolCalendarlist().indexOf(result.getCurrentSchoolCalendar());
        if (currCalendarIndex != -1) {
            result.setCurrentSchoolCalendar(result.getSchoolCalendarlist().get(currCalendarIndex));
        }
        return result;
    }

    public static List<Course> getCourseList(String year, String term, String studentCodes, String staffCodes) throws BizFailure, ZYException {
        // Arguments go as name/value pairs. The `TypeToken` keeps the generic `List<Course>` type
        // that erasure would otherwise lose.
        JsonElement jsonElement = request(MODULE_NAME, "timetable", "year", year, "term", term, "studentCode", studentCodes, "staffCode", staffCodes);
        Gson gson = new GsonBuilder().create();
        return gson.fromJson(jsonElement, new TypeToken<List<Course>>() {
        }.getType());
    }


}
