// Stand-in for DSBridge's DWebView (wendu.dsbridge): a WebView with a JavaScript bridge. An object's
// @JavascriptInterface methods are exposed to the page under a namespace, and a handler of the page is
// called with its arguments as JSON.
package wendu.dsbridge;

import android.content.Context;
import android.os.Looper;
import android.util.AttributeSet;
import android.webkit.WebView;

import org.json.JSONArray;

import java.util.Arrays;

public class DWebView extends WebView {

    public DWebView(Context context) {
        super(context);
    }

    public DWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void addJavascriptObject(Object object, String namespace) {
        addJavascriptInterface(object, namespace);
    }

    /**
     * Calls the page's function method(args...), each argument written as JSON.
     */
    public void callHandler(String method, Object[] args) {
        String json = new JSONArray(args == null ? Arrays.asList() : Arrays.asList(args)).toString();
        final String script = method + "(" + json.substring(1, json.length() - 1) + ")";
        Runnable call = new Runnable() {
            @Override
            public void run() {
                evaluateJavascript(script, null);
            }
        };
        if (Looper.myLooper() == Looper.getMainLooper()) {
            call.run();
        } else {
            post(call);
        }
    }
}
