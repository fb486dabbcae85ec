/*
 * Wallet and gate-access calls to the pay server. Each call prefixes `MODULE_NAME` to a fixed API
 * path and passes name/value pairs to the inherited `request`, so it goes through the base
 * signing, headers and envelope unwrapping. Results are read as JSON primitives or mapped with
 * Gson.
 */
package com.talnetec.ixvaren.api.biz.pay;

import cn.ixvaren.exceptions.BizFailure;
import cn.ixvaren.exceptions.ZYException;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.talnetec.ixvaren.model.Wallet;
import com.talnetec.ixvaren.ui.my.wallet.model.PayQrCodeProcessResult;

import java.util.HashMap;
import java.util.List;

public class WalletBiz1 extends BaseSCPayBiz {
    /**
     * Because the prefix is empty, the URLs are root + path + "/" + action; for example,
     * `getBalance` hits root + "api/customer/generic2_0/account/balance".
     */
    public static final String MODULE_NAME = "";

    /**
     * 查询余额
     *
     * @return
     * @throws BizFailure
     * @throws ZYException
     */
    public static String getBalance() throws BizFailure, ZYException {
        String moduleName = MODULE_NAME + "api/customer/generic2_0/account";
        JsonElement jsonElement = request(moduleName, "balance");
        // The balance is returned as the primitive's string form, and `getAsString` throws if the
        // result is an object or array.
        return jsonElement.getAsString();
    }

    /**
     * 查询应用列表
     *
     * @return
     * @throws BizFailure
     * @throws ZYException
     */
    public static List<Wallet.WalletApp> getWalletAppList() throws BizFailure, ZYException {
        String moduleName = MODULE_NAME + "api/customer/generic2_0/app";
        JsonElement jsonElement = request(moduleName, "list");
        Gson gson = new GsonBuilder().create();
        // The `TypeToken` supplies the generic list type to Gson.
        return gson.fromJson(jsonElement, new TypeToken<List<Wallet.WalletApp>>() {
        }.getType());
    }


    /**
     * 获取支付二维码
     *
     * @return
     * @throws BizFailure
     * @throws ZYException
     */
    public static String getPayQrCode() throws BizFailure, ZYException {
        String moduleName = MODULE_NAME + "api/customer/generic2_0/payment/qrcode";
        JsonElement jsonElement = request(moduleName, "raw");
        return jsonElement.getAsString();
    }


    public static PayQrCodeProcessResult processQrCode(String qrCode) throws BizFailure, ZYException {
        String moduleName = MODULE_NAME + "api/customer/generic2_0/qrcode";
        // The scanned code travels in the JSON body and is also part of the signature.
        JsonElement jsonElement = request(moduleName, "decode-by-post", "code", qrCode);
        Gson gson = new GsonBuilder().create();
        return gson.fromJson(jsonElement, PayQrCodeProcessResult.class);
    }

    /**
     * 支付
     *
     * @param amount       amount
     * @param otherAccount otherAccount
     * @param terminalNo   终端编号
     * @param requestCode  requestCode
     * @throws BizFailure
     * @throws ZYException
     */
    public static void pay(String amount, String otherAccount, String terminalNo, String requestCode) throws BizFailure, ZYException {
        String moduleName = MODULE_NAME + "api/customer/generic2_0";
        // Null or empty arguments are left out of the body. The result is discarded, so success
        // means the envelope code was "00000".
        request(moduleName, "pay", "amount", amount, "other_account", otherAccount, "terminal_no", terminalNo, "request_code", requestCode);
    }

    /**
     * 校验门禁二维码
     *
     * @param qrCode
     * @return
     * @throws BizFailure
     * @throws ZYException
     */
    public static GatingQRCodeVerifyResult gatingQRCodeVerify(String qrCode) throws BizFailure, ZYException {
        String moduleName = MODULE_NAME + "api/gating/generic1_0";
        JsonElement jsonElement = request(moduleName, "verify", "code", qrCode);
        Gson gson = new GsonBuilder().create();
        return gson.fromJson(jsonElement, GatingQRCodeVerifyResult.class);
    }

    /**
     * 开门
     *
     * @param terminalNo 终端编码
     * @param placeId    场所ID
     * @param fixType    固定方式
     * @return
     * @throws BizFailure
     * @throws ZYException
     */
    public static HashMap<String, String> open(String terminalNo, long placeId, String fixType) throws BizFailure, ZYException {
        String moduleName = MODULE_NAME + "api/gating/generic1_0";
        // `placeId` goes into the JSON body as a number and into the signature through its string
        // form.
        JsonElement jsonElement = request(moduleName, "open", "terminal_no", terminalNo, "place_id", placeId, "fix_type", fixType);
        Gson gson = new GsonBuilder().create();
        // The raw `HashMap.class` is used, so values are not checked against `String`; Gson gives
        // non-string JSON values their default types, such as `Double` for numbers.
        return gson.fromJson(jsonElement, HashMap.class);
    }

    /**
     * 获取开门离线密码
     *
     * @param terminalNo 终端编码
     * @return
     * @throws BizFailure
     * @throws ZYException
     */
    public static String getOpenOfflinePassword(String terminalNo) throws BizFailure, ZYException {
        String moduleName = MODULE_NAME + "api/gating/generic1_0";
        JsonElement jsonElement = request(moduleName, "password", "terminal_no", terminalNo);
        return jsonElement.getAsString();
    }

    /**
     * 查询支付状态
     *
     * @param requestCode requestCode
     * @return
     * @throws BizFailure
     * @throws ZYException
     */
    public static String queryPayState(String requestCode) throws BizFailure, ZYException {
        String moduleName = MODULE_NAME + "api/customer/generic2_0";
        JsonElement jsonElement = request(moduleName, "pay-query", "request_code", requestCode);
        JsonObject jsonObject = jsonElement.getAsJsonObject();
        // The result must be an object with a "state" field; otherwise `get` returns null and the
        // call throws.
        return jsonObject.get("state").getAsString();
    }

    public static int getPaySystemUid() throws BizFailure, ZYException {
        String moduleName = MODULE_NAME + "api/customer/generic2_0/account";
        JsonElement jsonElement = request(moduleName, "id");
        // The result must be a JSON primitive that converts to an int.
        return jsonElement.getAsInt();
    }


    /**
     * Gson fills these fields by their Java names, so the verdict is read from the "isAllowed"
     * key. Boxed types leave absent fields null instead of false or 0.
     */
    public static class GatingQRCodeVerifyResult {
        private Boolean isAllowed;
        private String message;
        private String fixType; // 固定方式
        private Long placeId; // 场所ID
        private String placeName; // 场所名
        private String terminalNo; //终端编码

        public String getTerminalNo() {
            return terminalNo;
        }

        public String getPlaceName() {
            return placeName;
        }

        public Long getPlaceId() {
            return placeId;
        }

        public Boolean getAllowed() {
            return isAllowed;
        }

        public String getMessage() {
            return message;
        }

        public String getFixType() {
            return fixType;
        }
    }

}
