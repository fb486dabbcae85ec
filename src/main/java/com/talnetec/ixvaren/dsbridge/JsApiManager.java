/*
 * Exposes native calls to the web page in a DWebView under the ixvaren namespace and sends results
 * back to named page handlers. A scan request stores the handler name in scanActionId before the
 * scanner starts. handleScanResult later delivers only events carrying that same name, and
 * clearScanRequest drops a pending request. Close and scan requests are also posted as EventBus
 * events for subscribers.
 */
package com.talnetec.ixvaren.dsbridge;

import android.app.Activity;
import android.webkit.JavascriptInterface;

import com.talnetec.ixvaren.dsbridge.event.CloseWebDSBridgeActivityEvent;
import com.talnetec.ixvaren.dsbridge.event.OpenScannerActivityEvent;
import com.talnetec.ixvaren.ui.scan.ZXingScanActivity;
import com.talnetec.ixvaren.ui.scan.event.HandleScanResultEvent;

import org.greenrobot.eventbus.EventBus;

import wendu.dsbridge.DWebView;

/**
 * 页面可调用的原生接口，注册在 DWebView 的 NAMESPACE 命名空间下。
 */
public class JsApiManager {

    /**
     * Page scripts reach the JsApi methods under this namespace name.
     */
    public static final String NAMESPACE = "ixvaren";

    private Activity activity;
    private DWebView dWebView;
    /** 本页面请求扫码时的处理函数名，即扫码的 action id */
    private String scanActionId;

    public JsApiManager(Activity activity, DWebView dWebView) {
        this.activity = activity;
        this.dWebView = dWebView;
        // Registered in the constructor, so the page can call the methods as soon as this object
        // exists.
        dWebView.addJavascriptObject(new JsApi(), NAMESPACE);
    }

    /**
     * 把结果交给页面中名为 type 的处理函数：type(code, content)。
     */
    public void handlerResult(String type, String content, int code) {
        // The handler receives code first and content second.
        dWebView.callHandler(type, new Object[]{code, content});
    }

    /**
     * 本页面请求的扫码结果交给页面的处理函数；其他页面的请求不处理。
     */
    public void handleScanResult(HandleScanResultEvent event) {
        // When no scan is pending, scanActionId is null and no event matches.
        if (event.getActionId().equals(scanActionId)) {
            // Cleared before the callback, so a repeated event with the same id is not delivered
            // twice.
            scanActionId = null;
            // The action id doubles as the handler name; a scan of text T calls handler(0, T).
            handlerResult(event.getActionId(), event.getValue(), 0);
        }
    }

    /** 页面回到前台时，未返回结果的扫码请求作废 */
    public void clearScanRequest() {
        // After this call, a late scan result finds no match and is dropped.
        scanActionId = null;
    }

    public class JsApi {

        /** 关闭页面 */
        @JavascriptInterface
        public void close(String msg) {
            // msg is ignored; closing is left to whoever subscribes to the event.
            EventBus.getDefault().post(new CloseWebDSBridgeActivityEvent());
        }

        /** 打开扫一扫，msg 为接收结果的处理函数名 */
        @JavascriptInterface
        public void scan(String msg) {
            EventBus.getDefault().post(new OpenScannerActivityEvent());
            // Stored before the scanner starts so the result can be matched; a second scan call
            // replaces the pending handler name.
            scanActionId = msg;
            ZXingScanActivity.start(activity, msg);
        }
    }
}
