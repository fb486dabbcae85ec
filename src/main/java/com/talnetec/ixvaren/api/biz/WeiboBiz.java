/*
 * Posts a status update to an organization through the WeiboApi module of the inherited request
 * method.
 */
package com.talnetec.ixvaren.api.biz;

import cn.ixvaren.exceptions.BizFailure;
import cn.ixvaren.exceptions.ZYException;

/**
 * 动态（微博）。
 */
public class WeiboBiz extends BaseBiz {
    private static final String MODULE_NAME = "WeiboApi";

    /** 在组织 orgId 中发一条动态。 */
    public static void createWeibo(int orgId, String content) throws BizFailure, ZYException {
        // Uses the longer request form, as MessageBiz.sendMessage does, and ignores the reply.
        request(null, true, MODULE_NAME, "create", null, "org_id", orgId, "content", content);
    }
}
