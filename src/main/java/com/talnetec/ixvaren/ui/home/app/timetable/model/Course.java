/*
 * Timetable course model: besides holding the parsed fields, it decides from the weeks string
 * whether a given week is a teaching week. getCourseBgRes and getTextColor pick normal or
 * collapsed styling from that answer, with colorIndex choosing the colour set through
 * TimeTableUtil.
 */
package com.talnetec.ixvaren.ui.home.app.timetable.model;

import com.talnetec.ixvaren.App;
import com.talnetec.ixvaren.R;
import com.talnetec.ixvaren.model.BaseModel;
import com.talnetec.ixvaren.ui.home.app.timetable.util.TimeTableUtil;

import java.util.List;

/**
 * 课表中的一门课程
 */
public class Course extends BaseModel {
    private static final long serialVersionUID = 1L;

    private String name;

    private String roomName;

    private List<Teacher> teacherList;

    /** 上课周，如 "1-8,10,12-16" */
    private String weeks;

    /** 上课节次，如 "1-2" */
    private String classNums;

    private String clazzNames;

    private int startLesson;

    private int subType;

    private int colorIndex;

    public String getName() {
        return name;
    }

    public String getRoomName() {
        return roomName;
    }

    public List<Teacher> getTeacherList() {
        return teacherList;
    }

    public String getWeeks() {
        return weeks;
    }

    public String getClassNums() {
        return classNums;
    }

    public String getClazzNames() {
        return clazzNames;
    }

    public int getStartLesson() {
        return startLesson;
    }

    public int getSubType() {
        return subType;
    }

    /**
     * 选中的周是否需要上这门课：weeks 由逗号分开，每段是一周或 "起-止" 的一段周
     */
    public boolean isNeedLearnAtSelectedWeek(int week) {
        // No weeks string means the course is treated as never taught, so it renders collapsed in
        // every week.
        if (weeks == null) {
            return false;
        }
        // Worked example with "1-8,10,12-16": week 10 matches the single-week part 10–10 and
        // returns true, while week 11 fails all three parts and returns false.
        for (String part : weeks.split(",")) {
            String[] range = part.trim().split("-");
            // Each part must be numeric; an empty part, such as one from an empty weeks string,
            // makes parseInt throw NumberFormatException.
            int start = Integer.parseInt(range[0].trim());
            int end = range.length > 1 ? Integer.parseInt(range[1].trim()) : start;
            if (week >= start && week <= end) {
                return true;
            }
        }
        return false;
    }

    public int getCourseBgRes(int week) {
        if (isNeedLearnAtSelectedWeek(week)) {
            return TimeTableUtil.getCourseCellNormalBgRes(colorIndex);
        }
        return TimeTableUtil.getCourseCellCollapseBgRes(colorIndex);
    }

    public int getTextColor(int week) {
        return App.getAppContext().getResources().getColor(isNeedLearnAtSelectedWeek(week)
                ? R.color.course_text_normal : R.color.course_text_collapse);
    }
}
