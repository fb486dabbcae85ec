/*
 * Sends group membership decisions to the server's GroupApi module through the inherited request
 * method. Each method passes the module name, an action name, and then its arguments as
 * alternating key and value pairs. The class keeps no state, and failures reach the caller as the
 * declared BizFailure or ZYException.
 */
package com.talnetec.ixvaren.api.biz;

import cn.ixvaren.exceptions.BizFailure;
import cn.ixvaren.exceptions.ZYException;

/**
 * 群组：处理入群申请和入群邀请。
 */
public class GroupBiz extends BaseBiz {
    /**
     * Passed first to every request in this class.
     */
    private static final String MODULE_NAME = "GroupApi";

    /** 同意 userCode（学号/工号）加入群 groupId 的申请。 */
    public static void agreeApplication(int groupId, String userCode) throws BizFailure, ZYException {
        request(MODULE_NAME, "agreeApplication", "group_id", groupId, "user_id", userCode);
    }

    /** 拒绝 userCode（学号/工号）加入群 groupId 的申请。 */
    public static void disagreeApplication(int groupId, String userCode, int orgId) throws BizFailure, ZYException {
        // Unlike agreeApplication, a refusal also sends org_id, so the caller must supply the
        // organization as well as the group and user.
        request(MODULE_NAME, "disagreeApplication", "group_id", groupId, "user_id", userCode, "org_id", orgId);
    }

    /** 接受邀请 invitationId，加入群 groupId。 */
    public static void agreeInvitation(int invitationId, int groupId) throws BizFailure, ZYException {
        // Both ids are sent: the invitation being accepted and the group it leads into.
        request(MODULE_NAME, "agreeInvitation", "invitation_id", invitationId, "group_id", groupId);
    }

    /** 拒绝邀请 invitationId。 */
    public static void disagreeInvitation(int invitationId) throws BizFailure, ZYException {
        // Only the invitation id is sent; refusing needs no group id.
        request(MODULE_NAME, "disagreeInvitation", "invitation_id", invitationId);
    }
}
