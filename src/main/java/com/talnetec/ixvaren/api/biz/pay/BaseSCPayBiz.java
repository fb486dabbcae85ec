/*
 * Shared base for pay-server calls. It builds the URL from the root, module and action plus
 * optional query parameters, and adds fixed headers, the user code and the token. It posts
 * non-empty parameters as a JSON body and appends a SHA-1 signature over the parameters, `app_id`
 * and the app key. The response envelope is unwrapped: msgcode "00000" returns the result element,
 * and any other code throws `BizFailure` with the server message. Offline, timeout, HTTP and parse
 * failures map to `NetWorkNotAvailableException`, `OperationTimeOutException`, `BizFailure` or
 * `ZYException`.
 */
package com.talnetec.ixvaren.api.biz.pay;

import cn.ixvaren.android.utils.LogUtil;
import cn.ixvaren.android.utils.NetworkDetector;
import cn.ixvaren.android.utils.http.HttpUtil;
import cn.ixvaren.android.utils.http.model.FormFile;
import cn.ixvaren.exceptions.BizFailure;
import cn.ixvaren.exceptions.NetWorkNotAvailableException;
import cn.ixvaren.exceptions.OperationTimeOutException;
import cn.ixvaren.exceptions.ZYException;
import cn.ixvaren.java.utils.SHA1Util;
import cn.ixvaren.java.utils.StringUtil;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.talnetec.ixvaren.App;
import com.talnetec.ixvaren.R;
import com.talnetec.ixvaren.local.AppLocalCache;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

import okhttp3.Response;

import org.apache.http.conn.ConnectTimeoutException;

public class BaseSCPayBiz {
    private static final String K_CODE = "msgcode";
    private static final String K_MESSAGE = "msg";
    private static final String K_RESULT = "result";
    /**
     * These constants are read from Android string resources when the class loads, so the app
     * context must exist before this class is first used.
     */
    public static final String PAY_SERVER_ROOT_URL = App.getAppContext().getString(R.string.pay_server_host) + App.getAppContext().getString(R.string.pay_server_path);
    public static final String APP_ID = App.getAppContext().getString(R.string.pay_app_id);
    public static final String APP_KEY = App.getAppContext().getString(R.string.pay_app_key);


    public static final Gson gson = new GsonBuilder().create();

    /**
     * 不带额外url参数和额外请求头的请求
     *
     * @param module 模块名
     * @param action 动作名
     * @param params 参数，使用参数名和参数值对应的方式进行组装
     * @return
     * @throws BizFailure
     * @throws ZYException
     */
    protected static JsonElement request(String module, String action, Object... params) throws BizFailure, ZYException {
        return request(module, action, null, null, params);
    }

    protected static JsonElement request(String module, String action, HashMap<String, Object> extraParams, Object... params) throws BizFailure, ZYException {
        return request(module, action, null, extraParams, params);
    }


    /**
     * Every overload ends here. Extra params go into the URL query, while the varargs pairs go
     * into the body and the signature.
     */
    protected static JsonElement request(String module, String action, HashMap<String, Object> additionalHeaders, HashMap<String, Object> extraParams, Object... params) throws BizFailure, ZYException {
        String requestUrl = buildRequestUrl(module, action, extraParams);
        return doRequest(requestUrl, additionalHeaders, params);
    }


    /**
     * 已经准备好请求url，直接执行请求
     *
     * @param requestUrl
     * @param additionalHeaders
     * @param params
     * @return
     * @throws ZYException
     * @throws BizFailure
     */
    protected static JsonElement doRequest(String requestUrl, HashMap<String, Object> additionalHeaders, Object... params) throws ZYException, BizFailure {
        // The check runs first, so an offline device fails before any header or body work is done.
        if (!NetworkDetector.isNetworkAvailable(App.getAppContext())) {
            throw new NetWorkNotAvailableException();
        }

        // `params` must alternate name and value; for example ("code", qr) is two elements, and an
        // odd count is rejected.
        if (params.length % 2 != 0) {
            throw new IllegalArgumentException("Invalid parameters count: " + params.length);
        }

        HashMap<String, Object> headers;
        if (additionalHeaders != null) {
            // A caller-supplied header map is used directly, so the fixed headers below are
            // written into the caller's map.
            headers = additionalHeaders;
        } else {
            headers = new HashMap<>();
        }

        headers.put("res-version", "pay-api");
        headers.put("Auth-Client-Type", "android");
        headers.put("auth-platform", "talnetec");
        headers.put("auth-platform-appid", "customer");
        // `getCurrentUser` must return a user here, because its code is read without a null check.
        headers.put("Auth-Client-Id", App.getCurrentUser().getCode());
        if (!StringUtil.isEmpty(APP_ID)) {
            headers.put("app_id", APP_ID);
        }
        String token = AppLocalCache.getToken();
        if (!StringUtil.isEmpty(token)) {
            headers.put("auth-platform-prop-code", token);
        }
        // 请求体参数，跳过空值
        LinkedHashMap<Object, Object> paramsMap = new LinkedHashMap<>();
        for (int i = 0; i < params.length; i += 2) {
            // Null or empty values are left out of the body. `genSignString` skips only nulls, so
            // an empty-string value still enters the signature.
            if (params[i + 1] == null || StringUtil.isEmpty(params[i + 1].toString())) {
                continue;
            }
            paramsMap.put(params[i], params[i + 1]);
        }
        // The `LinkedHashMap` keeps the caller's parameter order in the JSON body.
        String postBody = gson.toJson(paramsMap);

        // The signature is joined with "&" when extra query parameters already added a "?", and
        // with "?" otherwise. Query parameters from `extraParams` are not part of the signature.
        requestUrl = requestUrl + (requestUrl.contains("?") ? "&sign=" : "?sign=") + genSignString(params);
        long current = System.currentTimeMillis();
        String reqTag = "REQ_" + current;
        LogUtil.e(reqTag, "URL=>" + requestUrl);
        // 发送请求
        String resultJson;
        try {
            Response response = HttpUtil.bodyPost(null, requestUrl, headers, postBody);
            int responseCode = response.code();
            LogUtil.e("RES_" + current, "RESPONSE_CODE=" + responseCode);
            // A 401 becomes an auth `BizFailure`. Both 200 and 400 bodies are parsed as envelopes,
            // and any other code closes the response and throws `ZYException`.
            if (responseCode == 401) {
                response.close();
                throw new BizFailure(App.getAppContext().getString(R.string.auth_failure));
            } else if (responseCode == 200 || responseCode == 400) {
                resultJson = response.body().string();
            } else {
                response.close();
                throw new ZYException();
            }
            LogUtil.e("RES_" + current, resultJson);

            return parseResponse(resultJson);
        } catch (SocketTimeoutException e) {
            LogUtil.e("RES_" + current, "request exception", e);
            throw new OperationTimeOutException(e);
        } catch (ConnectTimeoutException e) {
            LogUtil.e("RES_" + current, "request exception", e);
            throw new OperationTimeOutException(e);
        } catch (IOException e) {
            LogUtil.e("RES_" + current, "request exception", e);
            throw new ZYException(e);
        }

    }

    /**
     * Collects the non-null pairs and adds `app_id`, which overwrites a parameter of the same
     * name. It sorts the keys, which must be mutually `Comparable`, and joins them as "k=v&". It
     * then appends "key=" plus `APP_KEY`, hashes with SHA-1 and uppercases in the default locale.
     * For example, ("code","X") signs "app_id=A&code=X&key=K".
     */
    protected static String genSignString(Object... params) {
        HashMap<Object, Object> objectHashMap = new HashMap<>();
        for (int i = 0; i < params.length; i += 2) {
            if (params[i] == null || params[i + 1] == null) {
                continue;
            }
            objectHashMap.put(params[i], params[i + 1]);
        }
        objectHashMap.put("app_id", APP_ID);
        Object[] keys = objectHashMap.keySet().toArray();
        Arrays.sort(keys);
        String stringA = "";
        for (Object key : keys) {
            stringA += (key + "=" + objectHashMap.get(key) + "&");
        }
        String stringSignTemp = stringA + "key=" + APP_KEY;
        LogUtil.e("PayDebug", "stringA = " + stringA);
        String signString = SHA1Util.getSha1(stringSignTemp).toUpperCase(Locale.getDefault());
        LogUtil.e("PayDebug", "signString = " + signString);
        return signString;
    }


    /**
     * 把某个文件上传到服务器
     *
     * @param module    模块名
     * @param formFiles 要上传的文件
     * @param params    参数，使用参数名和参数值对应的方式进行组装
     * @return
     * @throws BizFailure
     * @throws ZYException
     */
    protected static JsonElement upload(String module, FormFile formFiles, Object... params) throws BizFailure, ZYException {
        return upload(module, formFiles, null, params);
    }

    protected static String buildRequestUrl(String module, String action) {
        // Produces root + "module/" + action, or root + action when the module is null. For
        // example, "api/x" with "list" gives root + "api/x/list".
        return String.format(PAY_SERVER_ROOT_URL + "%s%s", module == null ? "" : module + "/", action);
    }

    /**
     * 构建请求url
     *
     * @param module - 业务模块
     * @param action - 动作
     * @param params - 额外的url参数（使用参数名和参数值对应的方式进行组装）
     * @return 请求url
     */
    protected static String buildRequestUrl(String module, String action, HashMap<String, Object> params) {
        // Joins the entries as "&k=v" and drops the leading "&". Values are not URL-encoded, and
        // `HashMap` iteration order is unspecified. For example, page=1 and size=20 gives
        // "?page=1&size=20" in either order.
        String paramStr = "";
        String requestUrl = buildRequestUrl(module, action);
        if (params != null && params.size() != 0) {
            Iterator iter = params.entrySet().iterator();
            while (iter.hasNext()) {
                Map.Entry entry = (Map.Entry) iter.next();
                paramStr = paramStr + "&" + entry.getKey();
                paramStr += ("=" + entry.getValue());
            }
            paramStr = paramStr.substring(1);
            requestUrl += ("?" + paramStr);
        }
        return requestUrl;
    }

    /**
     * @param page page
     * @param size size
     * @return 含 page 和 size 的额外参数
     */
    protected static HashMap<String, Object> genPageAndSizeExtraParam(int page, int size) {
        HashMap<String, Object> extras = new HashMap<>();
        extras.put("page", page);
        extras.put("size", size);
        return extras;
    }

    /**
     * Builds headers from name/value pairs, skipping pairs with a null name or value and passing
     * each name through `HttpUtil.processParam`.
     */
    protected static HashMap<String, Object> buildHeader(Object... params) {
        if (params.length % 2 != 0) {
            throw new IllegalArgumentException("Invalid parameters count: " + params.length);
        }

        HashMap<String, Object> headers = new HashMap<>();
        for (int i = 0; i < params.length; i += 2) {
            if (params[i] == null || params[i + 1] == null) {
                continue;
            }

            headers.put(HttpUtil.processParam(params[i]), params[i + 1]);
        }

        return headers;
    }

    /**
     * Text that is not a JSON object, or a missing msgcode, is wrapped as `ZYException`. A
     * `BizFailure` raised inside the try is rethrown unchanged, because `catch (Exception)` would
     * otherwise wrap it too. The result is null when the "result" key is absent.
     */
    protected static JsonElement parseResponse(String response) throws ZYException, BizFailure {
        try {
            JsonObject jsonObject = new JsonParser().parse(response).getAsJsonObject();
            if (!jsonObject.get(K_CODE).getAsString().equals("00000")) {
                String errorMsg = jsonObject.get(K_MESSAGE).getAsString();
                LogUtil.e("PayDebug", "msgcode: " + jsonObject.get(K_CODE).getAsString() + " msg: " + errorMsg);
                throw new BizFailure(errorMsg);
            }
            return jsonObject.get(K_RESULT);
        } catch (Exception e) {
            LogUtil.e("parseResponse", "parseResponse exception", e);
            if (e instanceof BizFailure) {
                throw (BizFailure) e;
            } else {
                throw new ZYException(e);
            }
        }
    }
}
