/*
 * Talks to the teaching server over HTTP GET: login trades the app token for a teaching token, and
 * search sends that token with a keyword. Both go through get, which builds the URL from
 * AppConfig.TEACHING_ROOT_URL and sends the headers. It hands the body to BaseBiz.parseResponse
 * before Gson maps the result.
 */
package com.talnetec.ixvaren.ui.teaching.biz;

import cn.ixvaren.android.utils.http.HttpUtil;
import cn.ixvaren.exceptions.BizFailure;
import cn.ixvaren.exceptions.ZYException;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.reflect.TypeToken;
import com.talnetec.ixvaren.App;
import com.talnetec.ixvaren.AppConfig;
import com.talnetec.ixvaren.api.biz.BaseBiz;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.HttpUrl;
import okhttp3.Response;

/**
 * 教务系统：用 App 的登录令牌登录教务系统，带教务令牌查询课程
 */
public class TeachingBiz1 extends BaseBiz {

    public static class LoginResult {
        private String token;

        public String getToken() {
            return token;
        }
    }

    public static LoginResult login() throws ZYException, BizFailure {
        HashMap<String, Object> headers = new HashMap<String, Object>();
        headers.put("Auth-Token", App.getToken());
        // Only returns the token; storing it, e.g. with TeachingPreference, is left to the caller.
        return new Gson().fromJson(get("login", headers, null), LoginResult.class);
    }

    /**
     * 按课程名查询，每条结果有 courseName、teacherName
     */
    public static List<Map<String, String>> search(String token, String keyword) throws ZYException, BizFailure {
        HashMap<String, Object> headers = new HashMap<String, Object>();
        headers.put("Teaching-Token", token);
        return new Gson().fromJson(get("course/search", headers, keyword),
                new TypeToken<List<Map<String, String>>>() {
                }.getType());
    }

    private static JsonElement get(String action, HashMap<String, Object> headers, String keyword)
            throws ZYException, BizFailure {
        // The root plus action must form a valid http or https URL, or parse returns null; e.g.
        // "course/search" with keyword "math" adds ?keyword=math, encoded by HttpUrl.
        HttpUrl.Builder url = HttpUrl.parse(AppConfig.TEACHING_ROOT_URL + action).newBuilder();
        if (keyword != null) {
            url.addQueryParameter("keyword", keyword);
        }
        try {
            Response response = HttpUtil.get(null, url.build().toString(), headers);
            return parseResponse(response.body().string());
        } catch (IOException e) {
            // Network and read errors surface as ZYException.
            throw new ZYException(e);
        }
    }
}
