/*
 * One row of the notice list: either a label row made by the int constructor, which carries only a
 * string resource id, or a notice parsed from JSON whose snake_case keys map to the fields through
 * @SerializedName. On a label row every notice field stays at its default, so isLabel is what
 * tells the two kinds apart.
 */
package com.talnetec.ixvaren.ui.model;

import com.google.gson.annotations.SerializedName;
import com.talnetec.ixvaren.model.BaseModel;

/**
 * 通知列表的一行。标签行（isLabel）只显示 labelNameResId 的文字；其他行是一条通知，
 * relType：-1 新生申请，0 用户，9 申请入群，11 邀请入群，12 第三方应用通知。
 */
public class NoticeItem extends BaseModel {
    private static final long serialVersionUID = 1L;

    private int id;

    @SerializedName("rel_type")
    private int relType;

    // 相关对象的 id，入群申请和邀请中为群 id
    private int relevancy;

    @SerializedName("org_id")
    private int orgId;

    // 发送人的学号/工号，打开其个人资料和处理申请都用它
    @SerializedName("sender_id")
    private String senderId;

    @SerializedName("sender_face")
    private String senderFace;

    private String title;

    @SerializedName("web_callback")
    private String webCallBack;

    @SerializedName("android_callback")
    private String androidCallBack;

    @SerializedName("body_type")
    private int bodyType;

    /**
     * transient keeps label and labelNameResId out of both default Gson parsing and Java
     * serialization, so a notice parsed that way has label false and a resource id of 0.
     */
    private transient boolean label;

    private transient int labelNameResId;

    /**
     * The no-argument form leaves label false; it is the constructor Gson can use for parsed
     * notices.
     */
    public NoticeItem() {
    }

    /**
     * 一个标签行，显示 labelNameResId 的文字。
     */
    public NoticeItem(int labelNameResId) {
        this.label = true;
        this.labelNameResId = labelNameResId;
    }

    public boolean isLabel() {
        return label;
    }

    public int getLabelNameResId() {
        return labelNameResId;
    }

    public int getId() {
        return id;
    }

    public int getRelType() {
        return relType;
    }

    public int getRelevancy() {
        return relevancy;
    }

    public int getOrgId() {
        return orgId;
    }

    public String getSenderId() {
        return senderId;
    }

    public String getSenderFace() {
        return senderFace;
    }

    public String getTitle() {
        return title;
    }

    public String getWebCallBack() {
        return webCallBack;
    }

    public String getAndroidCallBack() {
        return androidCallBack;
    }

    public int getBodyType() {
        return bodyType;
    }
}
