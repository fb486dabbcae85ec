/*
 * Cloud disk HTTP access: get builds a GET URL from the cloud root address, the action and the
 * key–value pairs, adds the Cloud-Token header when a token is given, and returns what
 * parseResponse extracts from the body. login calls it without a token and reads the result as a
 * string.
 */
package com.talnetec.ixvaren.ui.home.app.cloud_disk.biz;

import cn.ixvaren.android.utils.http.HttpUtil;
import cn.ixvaren.exceptions.BizFailure;
import cn.ixvaren.exceptions.ZYException;

import com.google.gson.JsonElement;
import com.talnetec.ixvaren.AppConfig;
import com.talnetec.ixvaren.api.biz.BaseBiz;

import java.io.IOException;
import java.util.HashMap;

import okhttp3.HttpUrl;
import okhttp3.Response;

/**
 * 云盘的用户接口：用 App 的登录令牌换取云盘令牌。其他云盘接口带着云盘令牌（请求头 Cloud-Token）调用。
 */
public class UserBiz extends BaseBiz {

    public static String login(String appToken) throws ZYException, BizFailure {
        // A null token means no Cloud-Token header is sent.
        return get(null, "user/login", "appToken", appToken).getAsString();
    }

    /**
     * GET 云盘根地址 + action，params 是成对的键和值（值为 null 的对不发送），返回应答的 result。
     */
    protected static JsonElement get(String token, String action, Object... params) throws ZYException, BizFailure {
        HttpUrl.Builder url = HttpUrl.parse(AppConfig.CLOUD_DISK_ROOT_URL + action).newBuilder();
        // params is read in steps of two, so it needs an even length; an odd count reads past the
        // end of the array.
        for (int i = 0; i < params.length; i += 2) {
            if (params[i + 1] != null) {
                url.addQueryParameter(String.valueOf(params[i]), String.valueOf(params[i + 1]));
            }
        }
        HashMap<String, Object> headers = new HashMap<String, Object>();
        if (token != null) {
            headers.put("Cloud-Token", token);
        }
        try {
            Response response = HttpUtil.get(null, url.build().toString(), headers);
            return parseResponse(response.body().string());
        } catch (IOException e) {
            // Network and body-reading IOExceptions reach callers wrapped in ZYException.
            throw new ZYException(e);
        }
    }
}
