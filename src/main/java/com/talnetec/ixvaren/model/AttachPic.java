package com.talnetec.ixvaren.model;

import com.google.gson.annotations.Expose;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 私信中的图片附件，取自 type_data 中 type 为 image 的一项的 value。
 */
public class AttachPic extends BaseModel {
    private static final long serialVersionUID = 1L;

    @Expose
    private String name;

    @Expose
    private String url;

    @Expose
    private long size;

    public AttachPic(JSONObject entry) throws JSONException {
        JSONObject value = entry.getJSONObject("value");
        name = value.optString("name");
        url = value.getString("url");
        size = value.optLong("size");
    }

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }

    public long getSize() {
        return size;
    }
}
