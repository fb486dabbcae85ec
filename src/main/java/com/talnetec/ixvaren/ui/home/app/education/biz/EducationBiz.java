/*
 * Static helpers that the education biz classes use to call the education server. Each URL is the
 * server root plus a module and action path, and it carries a sign: an MD5 of a salted, key-sorted
 * key=value string. For POST the sign covers the JSON body; for GET it covers the query pairs plus
 * an empty postBody. Both request paths check the network, add standard auth headers and send
 * through HttpUtil. They pass bodies with status 200, 404 or 401 to parseResponse, which unwraps
 * the JSON envelope or turns its error into a BizFailure.
 */
package com.talnetec.ixvaren.ui.home.app.education.biz;

import android.net.Uri;

import cn.ixvaren.android.utils.Installation;
import cn.ixvaren.android.utils.NetworkDetector;
import cn.ixvaren.android.utils.http.HttpUtil;
import cn.ixvaren.centerplatform.utils.OPCacheUtil;
import cn.ixvaren.exceptions.BizFailure;
import cn.ixvaren.exceptions.NetWorkNotAvailableException;
import cn.ixvaren.exceptions.OperationTimeOutException;
import cn.ixvaren.exceptions.ZYException;
import cn.ixvaren.java.utils.MD5Util;
import cn.ixvaren.java.utils.StringUtil;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.talnetec.ixvaren.App;
import com.talnetec.ixvaren.AppConfig;
import com.talnetec.ixvaren.R;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import okhttp3.OkHttpClient;
import okhttp3.Response;

import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONObject;

public class EducationBiz {
	/**
	 * Envelope keys read by parseResponse.
	 */
	private static final String RESPONSE_CODE = "code";
	private static final String RESPONSE_MESSAGE = "message";
	private static final String RESPONSE_RESULT = "result";
	private static final String RESPONSE_ERROR = "error";

	/**
	 * Default client and no extra headers; params alternate key, value.
	 */
	protected static JsonElement post(String moduleName, String actionName,
			Object... params) throws ZYException, BizFailure {

		return post(null, moduleName, actionName, null, params);

	}

	/***
	 * POST请求，返回json对象
	 * 服务器POST接受json数据包，json需提交的参数进行MD5加密，上传MD5字符串，服务器验证通过后执行操作，截取返回数据，
	 * 转化为json对象
	 */
	protected static JsonElement post(OkHttpClient okHttpClient,
			String moduleName, String actionName,
			HashMap<String, Object> headers, Object... params)
			throws ZYException, BizFailure {
		if (!NetworkDetector.isNetworkAvailable(App.getAppContext()))
			throw new NetWorkNotAvailableException();
		// An odd count fails here, before any request is sent.
		if (params.length % 2 != 0) {
			throw new IllegalArgumentException("Invalid parameters count: "
					+ params.length);
		}
		// A map the caller passes in is filled in place, so it gains the standard headers.
		if (headers == null) {
			headers = new HashMap<String, Object>();
		}
		fillRequestHeader(headers);
		// Builds a flat JSON object in argument order, with every value quoted and escaped as text.
		// ("page",1,"limit",10) gives {"page":"1","limit":"10"}; no params gives {}.
		String body = "{";
		for (int i = 0; i < params.length; i += 2) {
			body += "\"" + params[i] + "\":" + JSONObject.quote(String.valueOf(params[i + 1])) + ",";
		}
		if (params.length > 0) {
			body = body.substring(0, body.length() - 1);
		}
		body += "}";
		// The sign is made from this exact body text, which is also what gets posted.
		String url = buildPostUrl(moduleName, actionName, body);

		App.Logger.e("REQUEST_BODYPOST", "URL=>" + url);
		Response response;
		try {
			response = HttpUtil.bodyPost(okHttpClient, url, headers, body);
			int resCode = response.code();
			App.Logger.e("RESULT_BODYPOST", "RESPONSE_CODE=" + resCode);
			String result = response.body().string();
			App.Logger.e("RESULT_BODYPOST", result);
			// For 404 and 401, the envelope's code and message still decide the outcome; any other
			// status becomes a bare ZYException.
			if (200 == resCode || 404 == resCode || 401 == resCode) {
				return parseResponse(result);
			} else {
				throw new ZYException();
			}
		} catch (SocketTimeoutException e) {
			App.Logger.e("RESULT_BODYPOST", "request exception", e);
			throw new OperationTimeOutException(e);
		} catch (ConnectTimeoutException e) {
			App.Logger.e("RESULT_BODYPOST", "request exception", e);
			throw new OperationTimeOutException(e);
		} catch (IOException e) {
			App.Logger.e("RESULT_BODYPOST", "request exception", e);
			throw new ZYException(e);
		} catch (Exception e) {
			// The ZYException for other statuses and any BizFailure from parseResponse land here
			// and are rethrown unchanged. Anything else becomes a ZYException with the generic
			// failure text.
			App.Logger.e("RESULT_BODYPOST", "request exception", e);
			if (e instanceof ZYException) {
				throw (ZYException) e;
			}
			if (e instanceof BizFailure) {
				throw (BizFailure) e;
			} else {
				throw new ZYException(App.getAppContext().getString(
						R.string.opreation_failure));
			}
		}
	}

	/**
	 * Expects a full URL, normally from buildGetUrl so the sign is already in it.
	 */
	protected static JsonElement get(String url) throws BizFailure, ZYException {
		return get(null, url, null);
	}

	protected static JsonElement get(OkHttpClient okHttpClient, String url,
			HashMap<String, Object> headers) throws ZYException, BizFailure {

		if (!NetworkDetector.isNetworkAvailable(App.getAppContext()))
			throw new NetWorkNotAvailableException();

		App.Logger.e("REQUEST_GET", "URL=>" + url);

		if (headers == null) {
			headers = new HashMap<String, Object>();
		}
		fillRequestHeader(headers);
		try {
			Response response = HttpUtil.get(okHttpClient, url, headers);
			int resCode = response.code();
			App.Logger.e("REQUET_GET", "RESPONSE_CODE=" + resCode);
			String result = response.body().string();
			App.Logger.e("RESULT_GET", result);
			if (200 == resCode || 404 == resCode || 401 == resCode) {
				return parseResponse(result);
			} else {
				throw new ZYException();
			}
		} catch (SocketTimeoutException e) {
			App.Logger.e("REQUET_GET", "request exception", e);
			throw new OperationTimeOutException(e);
		} catch (ConnectTimeoutException e) {
			App.Logger.e("REQUET_GET", "request exception", e);
			throw new OperationTimeOutException(e);
		} catch (IOException e) {
			App.Logger.e("REQUET_GET", "request exception", e);
			throw new ZYException(e);
		} catch (Exception e) {
			App.Logger.e("REQUET_GET", "request exception", e);
			if (e instanceof ZYException) {
				throw (ZYException) e;
			}
			if (e instanceof BizFailure) {
				throw (BizFailure) e;
			} else {
				throw new ZYException(App.getAppContext().getString(
						R.string.opreation_failure));
			}
		}
	}

	/**
	 * Plain concatenation, so module names carry their trailing slash:
	 * "elective/student/cache/classe/" + "add".
	 */
	protected static String buildUrl(String moduleName, String actionName) {
		return AppConfig.EDUCATION_SERVER_ROOT_URL + moduleName + actionName;
	}

	/**
	 * The sign is the MD5 of "salt=...&postBody=" plus the body, so body "{}" signs
	 * "salt=...&postBody={}".
	 */
	protected static String buildPostUrl(String moduleName, String actionName,
			String bodyContent) {
		return buildUrl(moduleName, actionName) + "?sign="
				+ genSignMD5String("postBody", bodyContent);
	}

	/**
	 * Pairs with a null key or value are left out of both the query and the sign. The sign also
	 * includes postBody={}, as if an empty body had been posted. ("id",5) gives "?sign=" + md5 of
	 * "salt=...&id=5&postBody={}", then "&id=5". Query values are percent-encoded; the sign takes
	 * them as given.
	 */
	protected static String buildGetUrl(String moduleName, String actionName,
			Object... params) {
		String baseUrl = buildUrl(moduleName, actionName);
		if (params.length % 2 != 0) {
			throw new IllegalArgumentException("Invalid parameters count: "
					+ params.length);
		}
		String queryParams = "";
		if (params.length > 0) {

			for (int i = 0; i < params.length; i += 2) {
				if (params[i] == null || params[i + 1] == null) {
					continue;
				}
				queryParams += "&" + params[i] + "=" + Uri.encode(String.valueOf(params[i + 1]));
			}
		}

		Object[] newParams = Arrays.copyOf(params, params.length + 2);
		newParams[params.length] = "postBody";
		newParams[params.length + 1] = "{}";
		return baseUrl + "?sign=" + genSignMD5String(newParams) + queryParams;
	}

	/**
	 * Null pairs are skipped. Pairs go into a HashMap, so a repeated key keeps its last value.
	 * Keys are sorted in natural order and must all be comparable, as strings are, and values are
	 * appended unencoded. ("b",2,"a",1) signs "salt=...&a=1&b=2".
	 */
	protected static String genSignMD5String(Object... params) {

		if (params.length % 2 != 0) {
			throw new IllegalArgumentException("Invalid parameters count: "
					+ params.length);
		}
		String signSource = "salt=YOUR_SIGN_SALT";
		if (params.length >= 0) {
			Map<Object, Object> paramsMap = new HashMap<Object, Object>();
			for (int i = 0; i < params.length; i += 2) {
				if (params[i] == null || params[i + 1] == null) {
					continue;
				}
				paramsMap.put(params[i], params[i + 1]);
			}

			Object[] keys = paramsMap.keySet().toArray();
			Arrays.sort(keys);
			for (Object singleKey : keys) {
				signSource += "&" + singleKey + "=" + paramsMap.get(singleKey);
			}
		}
		return MD5Util.md5(signSource);
	}

	/**
	 * put overwrites same-named entries the caller supplied. The client id is the user code and
	 * the installation id joined with no separator.
	 */
	private static void fillRequestHeader(HashMap<String, Object> headers) {
		headers.put("Auth-Tenant", AppConfig.CAMPUS_NAME);
		headers.put("Auth-Client-Type", "android");
		headers.put("Auth-Client-Id",
				App.getCurrentUser().getCode()
						+ Installation.id(App.getAppContext()));
		headers.put("res-version", "cmr-modern");
		// Open-platform headers are added only when a non-empty access token is cached; any
		// exception while reading it just leaves them out.
		try {
			String accessToken = OPCacheUtil.getAuthInfo().getAccessToken();
			if (!StringUtil.isEmpty(accessToken)) {
				headers.put("auth-platform", "open_platform");
				headers.put("auth-platform-appid", "YOUR_APP_ID");
				headers.put("auth-platform-prop-access_token", accessToken);
			}
		} catch (Exception ex) {

		}

	}

	/**
	 * A JSON object without "code" is returned whole, and "00000" returns the "result" member.
	 * Codes 10011, 10005 and 10008 with an "error" member use a localized text when codeMsgMap has
	 * one; otherwise the "message" text becomes a BizFailure. Non-object JSON ends in ZYException.
	 */
	private static JsonElement parseResponse(String json) throws ZYException,
			BizFailure {
		try {
			JsonObject jsonObject = new JsonParser().parse(json)
					.getAsJsonObject();

			if (!jsonObject.has(RESPONSE_CODE)) {
				return jsonObject;
			}

			String code = jsonObject.get(RESPONSE_CODE).getAsString();
			// 请求成功
			if (code.equals("00000")) {
				return jsonObject.get(RESPONSE_RESULT);

			}
			if (jsonObject.has(RESPONSE_ERROR)) {
				code = jsonObject.get(RESPONSE_CODE).getAsString();
				if (code.equals("10011") || code.equals("10005")
						|| code.equals("10008")) {

					Integer resId = AppConfig.CodeMsg.codeMsgMap.get(code);
					if (resId != null) {
						throw new BizFailure(App.getAppContext()
								.getString(resId));
					}

				}
			}
			// 请求失败
			String message = jsonObject.get(RESPONSE_MESSAGE).getAsString();
			App.Logger.d("PARSE_RESPONSE", "code: " + code + " message: " + message);
			throw new BizFailure(message);
		} catch (Exception e) {
			App.Logger.e("PARSE_RESPONSE", "", e);
			// BizFailure passes through. A null-pointer failure, such as a missing "message", is
			// wrapped in RuntimeException, and anything else in ZYException.
			if (e instanceof NullPointerException) {
				throw new RuntimeException(e);
			}
			if (e instanceof BizFailure) {
				throw (BizFailure) e;
			}
			throw new ZYException(e);
		}

	}

}
