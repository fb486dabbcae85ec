/*
 * Server calls for the account, here only the password check.
 */
package com.talnetec.ixvaren.ui.my.wallet.biz;

import cn.ixvaren.exceptions.BizFailure;
import cn.ixvaren.exceptions.ZYException;

import com.talnetec.ixvaren.api.biz.BaseBiz;

public class AccountBiz extends BaseBiz {

    /**
     * 校验当前用户的账号密码，密码错误时服务器返回失败（BizFailure 带错误信息）
     */
    public static void checkPassword(String password) throws BizFailure, ZYException {
        // Sends the password as the "password" parameter of UserApi.checkPassword; nothing comes
        // back.
        request(null, true, "UserApi", "checkPassword", null, "password", password);
    }
}
