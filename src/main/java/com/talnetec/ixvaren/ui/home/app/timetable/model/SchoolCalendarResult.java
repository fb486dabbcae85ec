/*
 * Result holder for the calendar request; it is Serializable rather than a BaseModel, and after
 * parsing only the current calendar can be changed through its setter, while the full list has
 * only a getter.
 */
package com.talnetec.ixvaren.ui.home.app.timetable.model;

import java.io.Serializable;
import java.util.List;

/**
 * 校历接口的返回：全部校历和当前校历
 */
public class SchoolCalendarResult implements Serializable {
    private static final long serialVersionUID = 1L;

    private List<SchoolCalendar> schoolCalendarlist;

    private SchoolCalendar currentSchoolCalendar;

    public List<SchoolCalendar> getSchoolCalendarlist() {
        return schoolCalendarlist;
    }

    public SchoolCalendar getCurrentSchoolCalendar() {
        return currentSchoolCalendar;
    }

    public void setCurrentSchoolCalendar(SchoolCalendar currentSchoolCalendar) {
        this.currentSchoolCalendar = currentSchoolCalendar;
    }
}
