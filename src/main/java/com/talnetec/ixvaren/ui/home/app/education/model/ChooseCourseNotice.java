/*
 * Read-only course selection notice: only getters exist, so the fields are set from outside the
 * class, for example by reflection-based parsing.
 */
package com.talnetec.ixvaren.ui.home.app.education.model;

import com.talnetec.ixvaren.model.BaseModel;

/**
 * 选课通知
 */
public class ChooseCourseNotice extends BaseModel {
    private static final long serialVersionUID = 1L;

    private long id;

    private String title;

    private String content;

    private String publisher;

    /**
     * The publish time stays a String and is shown or compared as received, with no parsing here.
     */
    private String publishTime;

    public long getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getPublisher() {
        return publisher;
    }

    public String getPublishTime() {
        return publishTime;
    }
}
