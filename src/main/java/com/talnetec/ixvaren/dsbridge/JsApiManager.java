package com.talnetec.ixvaren.dsbridge;

import android.app.Activity;
import android.webkit.JavascriptInterface;

import com.talnetec.ixvaren.dsbridge.event.CloseWebDSBridgeActivityEvent;
import com.talnetec.ixvaren.dsbridge.event.OpenScannerActivityEvent;

import org.greenrobot.eventbus.EventBus;

import wendu.dsbridge.DWebView;

/**
 * 页面可调用的原生接口，注册在 DWebView 的 NAMESPACE 命名空间下。
 */
public class JsApiManager {

    public static final String NAMESPACE = "ixvaren";

    private Activity activity;
    private DWebView dWebView;

    public JsApiManager(Activity activity, DWebView dWebView) {
        this.activity = activity;
        this.dWebView = dWebView;
        dWebView.addJavascriptObject(new JsApi(), NAMESPACE);
    }

    /**
     * 把结果交给页面中名为 type 的处理函数：type(code, content)。
     */
    public void handlerResult(String type, String content, int code) {
        dWebView.callHandler(type, new Object[]{code, content});
    }

    public class JsApi {

        /** 关闭页面 */
        @JavascriptInterface
        public void close(String msg) {
            EventBus.getDefault().post(new CloseWebDSBridgeActivityEvent());
        }

        /** 打开扫一扫 */
        @JavascriptInterface
        public void scan(String msg) {
            EventBus.getDefault().post(new OpenScannerActivityEvent());
        }
    }
}
