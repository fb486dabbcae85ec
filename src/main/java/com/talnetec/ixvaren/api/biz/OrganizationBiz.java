/*
 * Sends freshman membership decisions and applications to the OrganizationApi module through the
 * inherited request method, one call per method and no stored state.
 */
package com.talnetec.ixvaren.api.biz;

import cn.ixvaren.exceptions.BizFailure;
import cn.ixvaren.exceptions.ZYException;

/**
 * 组织（学校）：处理新生加入的申请。
 */
public class OrganizationBiz extends BaseBiz {
    private static final String MODULE_NAME = "OrganizationApi";

    /** 同意新生（学号 userCode）加入组织 orgId。 */
    public static void agreeFreshman(int orgId, String userCode) throws BizFailure, ZYException {
        request(MODULE_NAME, "agreeFreshman", "org_id", orgId, "user_id", userCode);
    }

    /** 拒绝新生（学号 userCode）加入组织 orgId。 */
    public static void disagreeFreshman(int orgId, String userCode) throws BizFailure, ZYException {
        request(MODULE_NAME, "disagreeFreshman", "org_id", orgId, "user_id", userCode);
    }

    /** 新生扫码申请加入组织 orgId，返回服务器的答复。 */
    public static String applyFreshman(String orgId) throws BizFailure, ZYException {
        // Here orgId is a String, and the reply element is returned through getAsString, so a JSON
        // object reply makes that call throw.
        return request(MODULE_NAME, "applyFreshman", "org_id", orgId).getAsString();
    }
}
