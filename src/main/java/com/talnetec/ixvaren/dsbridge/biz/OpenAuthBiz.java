/*
 * Requests a one-time web login code for a user in an organization from the OpenAuthApi module.
 */
package com.talnetec.ixvaren.dsbridge.biz;

import cn.ixvaren.exceptions.BizFailure;
import cn.ixvaren.exceptions.ZYException;

import com.talnetec.ixvaren.api.biz.BaseBiz;

/**
 * 开放平台授权：网页免登录校验码。
 */
public class OpenAuthBiz extends BaseBiz {
    private static final String MODULE_NAME = "OpenAuthApi";

    /**
     * 为用户 userId 在组织 orgId 下申请一次性校验码，返回结果 JSON 文本（{"code":"..."}）。
     */
    public static String requestAuthCode(int userId, int orgId) throws ZYException, BizFailure {
        // toString on the JSON element gives its JSON text, so an object reply comes back as
        // serialized JSON, not as a bare value.
        return request(MODULE_NAME, "requestAuthCode", "user_id", userId, "org_id", orgId).toString();
    }
}
