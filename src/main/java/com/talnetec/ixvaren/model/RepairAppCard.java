/*
 * Builds a repair light-app card from an org.json value object, keeping its title, content and
 * url.
 */
package com.talnetec.ixvaren.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 轻应用（报修）卡片消息，取自 type_data 中 type 为 light_app 的一项的 value。
 */
public class RepairAppCard extends BaseModel {
    private static final long serialVersionUID = 1L;

    private String title;

    private String content;

    private String url;

    /**
     * Takes the value object itself, not the whole type_data entry that AttachFile takes.
     */
    public RepairAppCard(JSONObject value) throws JSONException {
        // title is required and throws when absent; content and url become "" when missing.
        title = value.getString("title");
        content = value.optString("content");
        url = value.optString("url");
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getUrl() {
        return url;
    }
}
