package com.talnetec.ixvaren.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 私信中的图片附件，取自 type_data 中 type 为 image 的一项的 value；字段与文件附件相同。
 */
public class AttachPic extends AttachFile {
    private static final long serialVersionUID = 1L;

    public AttachPic(JSONObject entry) throws JSONException {
        super(entry);
    }
}
