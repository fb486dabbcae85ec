/*
 * Holds the data of a light app card that Gson fills from JSON keys title, content, icon and url.
 * With no constructor or setters, its fields are set only by parsing.
 */
package com.talnetec.ixvaren.model;

import com.google.gson.annotations.Expose;

/**
 * 轻应用卡片消息（type_data 中的 light_app_card），由 Gson 读取。
 */
public class LightAppCard extends BaseModel {
    private static final long serialVersionUID = 1L;

    /**
     * Keys missing from the JSON leave the field null.
     */
    @Expose
    private String title;

    @Expose
    private String content;

    @Expose
    private String icon;

    @Expose
    private String url;

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getIcon() {
        return icon;
    }

    public String getUrl() {
        return url;
    }
}
