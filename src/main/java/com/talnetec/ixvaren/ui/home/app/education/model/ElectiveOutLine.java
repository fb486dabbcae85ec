/*
 * Read-only pairing of a course category with the selection period it belongs to, including the
 * period's start and end times as strings; only getters exist.
 */
package com.talnetec.ixvaren.ui.home.app.education.model;

import com.talnetec.ixvaren.model.BaseModel;

/**
 * 选课大纲：一个选课轮次中的一类课程
 */
public class ElectiveOutLine extends BaseModel {
    private static final long serialVersionUID = 1L;

    private String courseCategoryCode;

    private String courseCategoryName;

    private String periodId;

    private String periodName;

    /**
     * Start and end times are kept as the strings received; any check against the selection window
     * must parse them elsewhere.
     */
    private String startTime;

    private String endTime;

    public String getCourseCategoryCode() {
        return courseCategoryCode;
    }

    public String getCourseCategoryName() {
        return courseCategoryName;
    }

    public String getPeriodId() {
        return periodId;
    }

    public String getPeriodName() {
        return periodName;
    }

    public String getStartTime() {
        return startTime;
    }

    public String getEndTime() {
        return endTime;
    }
}
