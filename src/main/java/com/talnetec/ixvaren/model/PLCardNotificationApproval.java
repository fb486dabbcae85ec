/*
 * Builds an approval notice from an org.json object and turns it into a one-line summary for the
 * message list. The action is set separately from parsing. It chooses the verb shown in the line.
 */
package com.talnetec.ixvaren.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 私信中的审批通知卡片（workflow，TYPE_TIP 的私信）。approvalAction 为 approval_status：
 * 1 同意，2 拒绝，其他为提交。
 */
public class PLCardNotificationApproval extends BaseModel {
    private static final long serialVersionUID = 1L;

    /**
     * Values compared against approvalAction in genDisplayOnMsgGroupContent.
     */
    public static final int ACTION_AGREE = 1;

    public static final int ACTION_REFUSE = 2;

    private int id;

    private String templateName;

    private int approvalAction;

    /**
     * approvalAction is not read from data; it stays 0, shown as submitted, until
     * setApprovalAction is called.
     */
    public PLCardNotificationApproval(JSONObject data) throws JSONException {
        id = data.getInt("id");
        templateName = data.getString("template_name");
    }

    public void setApprovalAction(int approvalAction) {
        this.approvalAction = approvalAction;
    }

    /**
     * 在消息列表中显示的一行：发送人和他做了什么。
     */
    public String genDisplayOnMsgGroupContent(String fromUname) {
        String action;
        // Any value other than 1 or 2, including 0 and negatives, falls through to 提交了.
        if (approvalAction == ACTION_AGREE) {
            action = "同意了";
        } else if (approvalAction == ACTION_REFUSE) {
            action = "拒绝了";
        } else {
            action = "提交了";
        }
        // Sender A with action 1 and template Leave gives A同意了审批：Leave.
        return fromUname + action + "审批：" + templateName;
    }

    public int getId() {
        return id;
    }
}
