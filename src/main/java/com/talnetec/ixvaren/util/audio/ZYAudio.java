/*
 * Voice message model built from a JSON object holding a url and a length.
 */
package com.talnetec.ixvaren.util.audio;

import com.google.gson.annotations.Expose;
import com.talnetec.ixvaren.model.BaseModel;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 语音消息：地址和时长（秒），取自 type_data 中 type 为 voice 的一项的 value。
 */
public class ZYAudio extends BaseModel {
    private static final long serialVersionUID = 1L;

    @Expose
    private String url;

    @Expose
    private int length;

    public ZYAudio(JSONObject value) throws JSONException {
        // url is required, and a missing one throws JSONException; length falls back to 0.
        url = value.getString("url");
        length = value.optInt("length");
    }

    public String getUrl() {
        return url;
    }

    public int getLength() {
        return length;
    }
}
