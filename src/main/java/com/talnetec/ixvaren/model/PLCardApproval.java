/*
 * Builds an approval card from an org.json object, keeping its id, template name and approval
 * state. The state and id can be changed afterwards.
 */
package com.talnetec.ixvaren.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 私信中的审批卡片（workflow，TYPE_COMMON 的私信）。
 */
public class PLCardApproval extends BaseModel {
    private static final long serialVersionUID = 1L;

    private int id;

    private String templateName;

    private int approveState;

    public PLCardApproval(JSONObject data) throws JSONException {
        id = data.getInt("id");
        templateName = data.getString("template_name");
        // Optional: 0 when approve_state is absent, while a missing id or template_name throws
        // JSONException.
        approveState = data.optInt("approve_state");
    }

    /**
     * 卡片在消息中显示的文字。
     */
    public String getDisplayTemplateName() {
        // The prefix is added on every call, not stored: template Leave gives [审批]Leave.
        return "[审批]" + templateName;
    }

    public int getId() {
        return id;
    }

    /**
     * The setters change this object only; nothing here saves it.
     */
    public void setId(int id) {
        this.id = id;
    }

    public int getApproveState() {
        return approveState;
    }

    public void setApproveState(int approveState) {
        this.approveState = approveState;
    }
}
