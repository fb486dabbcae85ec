/*
 * Read-only teaching class offered for selection, with its schedule, credit and enrolment figures;
 * values come in from outside because only getters exist.
 */
package com.talnetec.ixvaren.ui.home.app.education.model;

import com.talnetec.ixvaren.model.BaseModel;

/**
 * 可选的教学班。选上后 resultId 是选课结果的 id（退选用它）
 */
public class ElectiveCourse extends BaseModel {
    private static final long serialVersionUID = 1L;

    private String id;

    private String courseName;

    private String teacherName;

    private String classTime;

    private String roomName;

    /**
     * credit is a double, so fractional credits such as 1.5 keep their value.
     */
    private double credit;

    private int capacity;

    private int chosenCount;

    private String resultId;

    public String getId() {
        return id;
    }

    public String getCourseName() {
        return courseName;
    }

    public String getTeacherName() {
        return teacherName;
    }

    public String getClassTime() {
        return classTime;
    }

    public String getRoomName() {
        return roomName;
    }

    public double getCredit() {
        return credit;
    }

    public int getCapacity() {
        return capacity;
    }

    public int getChosenCount() {
        return chosenCount;
    }

    public String getResultId() {
        return resultId;
    }
}
