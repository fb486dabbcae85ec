/*
 * Calls the main API and turns the reply into a JsonElement or a typed failure. request checks
 * connectivity, pairs the varargs into a map, builds the URL with buildQuery and sends it through
 * HttpUtil with the cached token. The body of a 200, 401 or 404 reply goes to parseResponse.
 * Failures surface as NetWorkNotAvailableException, OperationTimeOutException, a plain ZYException
 * or a BizFailure whose message is for the user.
 */
package com.talnetec.ixvaren.api.biz;

import cn.ixvaren.android.utils.NetworkDetector;
import cn.ixvaren.android.utils.http.HttpUtil;
import cn.ixvaren.exceptions.BizFailure;
import cn.ixvaren.exceptions.NetWorkNotAvailableException;
import cn.ixvaren.exceptions.OperationTimeOutException;
import cn.ixvaren.exceptions.ZYException;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.talnetec.ixvaren.App;
import com.talnetec.ixvaren.AppConfig;
import com.talnetec.ixvaren.R;
import com.talnetec.ixvaren.local.AppLocalCache;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.OkHttpClient;
import okhttp3.Response;

import org.apache.http.conn.ConnectTimeoutException;

/**
 * Base of the main API calls: API_ROOT_URL + module + "/" + action, with the session token in
 * the Auth-Token header. The reply envelope (code/message/result) is unwrapped in parseResponse.
 */
public class BaseBiz {
    private static final String RESPONSE_CODE = "code";
    private static final String RESPONSE_MESSAGE = "message";
    private static final String RESPONSE_RESULT = "result";
    private static final String RESPONSE_ERROR = "error";

    /**
     * A GET with params (key, value, key, value...) as the query.
     */
    public static JsonElement request(String moduleName, String actionName, Object... params)
            throws ZYException, BizFailure {
        return request(null, false, moduleName, actionName, null, params);
    }

    /**
     * isPost true posts params as a JSON object, with extraParams in the query; false is a GET
     * with both in the query. Pairs with a null value are left out. client null means the default.
     */
    public static JsonElement request(OkHttpClient client, boolean isPost, String moduleName, String actionName,
            HashMap<String, Object> extraParams, Object... params) throws ZYException, BizFailure {
        if (!NetworkDetector.isNetworkAvailable(App.getAppContext()))
            throw new NetWorkNotAvailableException();
        // This check sits outside the try, so an odd count reaches the caller as an unchecked
        // IllegalArgumentException and not as a ZYException.
        if (params.length % 2 != 0) {
            throw new IllegalArgumentException("Invalid parameters count: " + params.length);
        }
        Map<String, Object> paramMap = new LinkedHashMap<String, Object>();
        for (int i = 0; i < params.length; i += 2) {
            // A pair is dropped when its key or its value is null. For example, ("id", 5, "name",
            // null) leaves only id=5.
            if (params[i] != null && params[i + 1] != null) {
                paramMap.put(String.valueOf(params[i]), params[i + 1]);
            }
        }
        // extraParams go in after the params. A duplicate key takes the extra value but keeps its
        // first position, since LinkedHashMap keeps insertion order.
        Map<String, Object> queryMap = new LinkedHashMap<String, Object>();
        if (!isPost) {
            queryMap.putAll(paramMap);
        }
        if (extraParams != null) {
            queryMap.putAll(extraParams);
        }
        // For a GET of user/info with id 5, this gives API_ROOT_URL + "user/info?id=5". An empty
        // query adds no "?".
        String url = AppConfig.API_ROOT_URL + moduleName + "/" + actionName + buildQuery(queryMap);

        HashMap<String, Object> headers = new HashMap<String, Object>();
        headers.put("Auth-Token", AppLocalCache.getToken());

        App.Logger.d("REQUEST", (isPost ? "POST " : "GET ") + url);
        try {
            Response response = isPost
                    ? HttpUtil.bodyPost(client, url, headers, new Gson().toJson(paramMap))
                    : HttpUtil.get(client, url, headers);
            // The status code must be read before the body, because string() consumes the body.
            int resCode = response.code();
            String result = response.body().string();
            App.Logger.d("RESULT", resCode + " " + result);
            // Replies with 401 and 404 are parsed like 200 so that the server's own code and
            // message reach the caller. Any other status becomes a ZYException with no message.
            if (200 == resCode || 404 == resCode || 401 == resCode) {
                return parseResponse(result);
            } else {
                throw new ZYException();
            }
        } catch (SocketTimeoutException e) {
            App.Logger.e("REQUEST", "request exception", e);
            throw new OperationTimeOutException(e);
        } catch (ConnectTimeoutException e) {
            App.Logger.e("REQUEST", "request exception", e);
            throw new OperationTimeOutException(e);
        } catch (IOException e) {
            App.Logger.e("REQUEST", "request exception", e);
            throw new ZYException(e);
        } catch (ZYException e) {
            throw e;
        } catch (BizFailure e) {
            throw e;
        } catch (Exception e) {
            // Any other exception, such as OkHttp rejecting a malformed URL, becomes a ZYException
            // with the app's generic failure text.
            App.Logger.e("REQUEST", "request exception", e);
            throw new ZYException(App.getAppContext().getString(R.string.opreation_failure));
        }
    }

    private static String buildQuery(Map<String, Object> queryMap) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, Object> entry : queryMap.entrySet()) {
            // Null values are skipped here as well, which covers null entries in extraParams.
            if (entry.getValue() == null) {
                continue;
            }
            // The first kept entry opens with "?" and the rest join with "&". Keys and values are
            // URL-encoded, so {id=5, q="a b"} gives "?id=5&q=a+b".
            sb.append(sb.length() == 0 ? "?" : "&").append(HttpUtil.processParam(entry.getKey())).append("=")
                    .append(HttpUtil.processParam(entry.getValue()));
        }
        return sb.toString();
    }

    /**
     * As EducationBiz: a reply without "code" is returned whole; "00000" returns "result"; codes
     * 10011, 10005 and 10008 with an "error" field give the app's own message; any other code a
     * BizFailure with the server's message. A reply that is no JSON object gives a ZYException.
     */
    protected static JsonElement parseResponse(String json) throws ZYException, BizFailure {
        JsonObject jsonObject;
        try {
            // A body that is not JSON, or a JSON array or primitive, fails here and becomes a
            // ZYException.
            jsonObject = new JsonParser().parse(json).getAsJsonObject();
        } catch (Exception e) {
            throw new ZYException(e);
        }
        if (!jsonObject.has(RESPONSE_CODE)) {
            return jsonObject;
        }
        String code = jsonObject.get(RESPONSE_CODE).getAsString();
        if (code.equals("00000")) {
            return jsonObject.get(RESPONSE_RESULT);
        }
        // A mapped code only uses the app's message when the reply also has an "error" field;
        // otherwise it falls through to the server's message.
        if (jsonObject.has(RESPONSE_ERROR)) {
            Integer resId = AppConfig.CodeMsg.codeMsgMap.get(code);
            if (resId != null) {
                throw new BizFailure(App.getAppContext().getString(resId));
            }
        }
        // With no "message" field, the BizFailure carries a null message.
        String message = jsonObject.has(RESPONSE_MESSAGE) ? jsonObject.get(RESPONSE_MESSAGE).getAsString() : null;
        App.Logger.d("PARSE_RESPONSE", "code: " + code + " message: " + message);
        throw new BizFailure(message);
    }
}
