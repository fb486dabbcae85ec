/*
 * Holds the courses sharing one timetable slot; the list starts empty and the getter returns that
 * same list, so callers add to it directly.
 */
package com.talnetec.ixvaren.ui.home.app.timetable.model;

import com.talnetec.ixvaren.model.BaseModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 课表中的一个时间段，放着这个时间段的全部课程
 */
public class CourseCell extends BaseModel {
    private static final long serialVersionUID = 1L;

    private List<Course> courseList = new ArrayList<Course>();

    public List<Course> getCourseList() {
        return courseList;
    }
}
