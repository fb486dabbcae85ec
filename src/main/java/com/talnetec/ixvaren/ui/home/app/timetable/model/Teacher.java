/*
 * Read-only course teacher with a display name and a code, filled from outside because only
 * getters exist.
 */
package com.talnetec.ixvaren.ui.home.app.timetable.model;

import com.talnetec.ixvaren.model.BaseModel;

/**
 * 课程的任课教师
 */
public class Teacher extends BaseModel {
    private static final long serialVersionUID = 1L;

    private String name;

    private String code;

    public String getName() {
        return name;
    }

    public String getCode() {
        return code;
    }
}
