/*
 * Drives the bridged web screen under Robolectric. Each test launches it from a plain host
 * activity and rebuilds whichever activity the host was asked to start. It then works the shadow
 * WebView's clients, JavaScript interface and history to check loading, scanning, scheme routing,
 * auth headers, back navigation and the header menu. The launch helpers pop the host's newest
 * started intent, so each one must be called straight after the start call it belongs to.
 */
package com.talnetec.ixvaren.dsbridge.ui;

import android.app.Activity;
import android.content.*;
import android.view.*;
import android.webkit.*;
import android.widget.TextView;

import com.huawei.hms.hmsscankit.ScanUtil;
import com.huawei.hms.ml.scan.HmsScan;
import com.talnetec.ixvaren.*;
import com.talnetec.ixvaren.dsbridge.JsApiManager;
import com.talnetec.ixvaren.local.AppLocalCache;
import com.talnetec.ixvaren.ui.scan.ZXingScanActivity;
import com.talnetec.ixvaren.ui.web.SCWebUtil;
import com.talnetec.ixvaren.util.ui.WebWalletActivity;
import com.talnetec.ixvaren.widget.NumberProgressBar;

import org.greenrobot.eventbus.*;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WebDSBridgeActivityTest {
    static final String URL = "http://127.0.0.1:18080/page/faq";
    /**
     * Plain activity used only as a launcher. Its shadow records every intent started from it, and
     * getNextStartedActivity pops the most recent one.
     */
    Activity host = Robolectric.buildActivity(Activity.class).setup().get();

    /**
     * Pops the host's newest started intent and builds a real instance of its target class with
     * that intent, taken through create, start and resume so views and clients exist. If the host
     * started nothing, the intent is null and this throws.
     */
    Activity started() throws Exception {
        Intent in = shadowOf(host).getNextStartedActivity();
        return (Activity) Robolectric.buildActivity((Class) Class.forName(in.getComponent().getClassName()), in).setup().get();
    }

    Activity open(String url) throws Exception {
        WebDSBridgeActivity.start(host, url, "校园");
        return started();
    }

    static WebView web(Activity a) {
        return a.findViewById(R.id.webView);
    }

    @Test
    public void loadsPageWithTitleAndProgress() throws Exception {
        // The helper is expected to route a plain http URL to the bridged activity, which the next
        // assertion checks.
        SCWebUtil.openWeb(host, URL, "常见问题");
        Activity a = started();
        assertEquals(WebDSBridgeActivity.class, a.getClass());
        assertEquals(URL, shadowOf(web(a)).getLastLoadedUrl());
        assertEquals("常见问题", ((TextView) a.findViewById(R.id.header_center)).getText().toString());
        NumberProgressBar npb = a.findViewById(R.id.npb_progress);
        // A reported progress of 5 shows as 20 on the bar, so the raw value is not copied straight
        // through.
        shadowOf(web(a)).getWebChromeClient().onProgressChanged(web(a), 5);
        assertEquals(20, npb.getProgress());
        // At 95 the bar is already hidden, so it hides before progress reaches 100.
        shadowOf(web(a)).getWebChromeClient().onProgressChanged(web(a), 95);
        assertEquals(View.GONE, npb.getVisibility());
    }

    @Test
    public void pageScanReachesOnlyThatPageThenResultsAndClose() throws Exception {
        // Two pages are open. The first one, other, is kept only to prove that the scan result
        // reaches just the page that asked for it.
        Activity other = open(URL), a = open(URL);
        // Fetches the object the activity registered under the bridge namespace and calls it as
        // page script would.
        JsApiManager.JsApi api = (JsApiManager.JsApi) shadowOf(web(a)).getJavascriptInterface(JsApiManager.NAMESPACE);
        // The argument names the JavaScript callback that the result is later evaluated into.
        api.scan("onCampusScan");
        Intent in = shadowOf(a).getNextStartedActivity();
        assertEquals("onCampusScan", in.getStringExtra("action_id"));
        // The scanner starts a further activity of its own. Feeding RESULT_OK with a scan result
        // back to it makes it forward the text to the requesting page.
        Activity scanner = Robolectric.buildActivity(ZXingScanActivity.class, in).setup().get();
        shadowOf(scanner).receiveResult(shadowOf(scanner).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putExtra(ScanUtil.RESULT, new HmsScan("ZY:TCH:BROWSE_PROFILE:T0001")));
        // The result is rendered as callback(code, "text"), with code 0 here.
        assertEquals("onCampusScan(0,\"ZY:TCH:BROWSE_PROFILE:T0001\")", shadowOf(web(a)).getLastEvaluatedJavascript());
        assertNull(shadowOf(web(other)).getLastEvaluatedJavascript());
        ((WebDSBridgeActivity) a).onActivityResult(998, -998, new Intent().putExtra("js_type", "onScan")
                .putExtra("js_content", "ZY:1").putExtra("js_code", 1));
        // The direct result call above, carrying js_type, js_content and js_code extras, is
        // rendered the same way: callback onScan with code 1.
        assertEquals("onScan(1,\"ZY:1\")", shadowOf(web(a)).getLastEvaluatedJavascript());
        api.close("{}");
        // The looper is run so that a close posted to the main thread takes effect before the
        // check.
        shadowOf(getMainLooper()).idle();
        assertTrue(a.isFinishing());
    }

    @Test
    public void walletMenuShowsOnlyWithServingDetail() throws Exception {
        // The four-argument start with true shows the right header button; the three-argument form
        // below leaves it hidden.
        WebWalletActivity.start(host, URL, "钱包", true);
        assertTrue(started().findViewById(R.id.header_right).isShown());
        WebWalletActivity.start(host, URL, "账单");
        Activity a = started();
        assertTrue(a instanceof WebWalletActivity && !a.findViewById(R.id.header_right).isShown());
    }

    @Test
    public void otherSchemesGoToTheSystem() throws Exception {
        // A URL that is not http is handed to the system as a view intent carrying that data
        // instead of being loaded.
        Activity a = open("weixin://dl/scan");
        assertEquals("weixin://dl/scan", shadowOf(a).getNextStartedActivity().getDataString());
        WebViewClient client = shadowOf(web(a)).getWebViewClient();
        // false lets the WebView load http URLs itself, while the tel link is intercepted and
        // started as an intent.
        assertFalse(client.shouldOverrideUrlLoading(web(a), URL));
        assertTrue(client.shouldOverrideUrlLoading(web(a), "tel:10086"));
        assertEquals("tel:10086", shadowOf(a).getNextStartedActivity().getDataString());
        // checkActivities(true) makes unresolved intents throw, so the next scheme has no handler
        // and the screen falls back to a toast.
        shadowOf(a.getApplication()).checkActivities(true);
        assertTrue(client.shouldOverrideUrlLoading(web(a), "alipays://pay"));
        assertEquals(a.getString(R.string.not_install_the_app), ShadowToast.getTextOfLatestToast());
    }

    /**
     * Launches with the auth flag set and polls up to 200 times 50 ms, about 10 s, because the URL
     * is loaded only after asynchronous work. It returns the header sent with that load.
     */
    String authCode() throws Exception {
        WebDSBridgeActivity.start(host, true, URL, "校园");
        WebView w = web(started());
        for (int i = 0; i < 200 && shadowOf(w).getLastLoadedUrl() == null; i++) {
            Thread.sleep(50);
            shadowOf(getMainLooper()).idle();
        }
        return shadowOf(w).getLastAdditionalHttpHeaders().get("Ixvaren-Auth-Code");
    }

    @Test
    public void authHeaderCarriesFreshCodeOrEmpty() throws Exception {
        TestSession.signInStudent();
        String first = authCode();
        // A valid session yields 32 lowercase hex characters, and each launch gets a different
        // value.
        assertTrue(first.matches("[0-9a-f]{32}"));
        assertNotEquals(first, authCode());
        // With a token the backend does not accept, the header is still present but empty.
        AppLocalCache.saveToken("tok-unknown");
        assertEquals("", authCode());
    }

    @Test
    public void backWalksPageHistoryBeforeClosing() throws Exception {
        Activity a = open(URL);
        // Three history entries give two steps back before the WebView can no longer go back.
        for (String page : new String[]{URL, URL + "?2", URL + "?3"}) shadowOf(web(a)).pushEntryToHistory(page);
        // The back key and the header back button each step back once while history remains.
        a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        a.findViewById(R.id.header_left).performClick();
        assertTrue(shadowOf(web(a)).getGoBackInvocations() == 2 && !a.isFinishing());
        // On the first entry, the same button finishes the activity.
        a.findViewById(R.id.header_left).performClick();
        assertTrue(a.isFinishing());
        Activity b = open(URL);
        // The close icon finishes the screen directly.
        b.findViewById(R.id.iv_close).performClick();
        assertTrue(b.isFinishing());
    }

    @Test
    public void menuRefreshesCopiesAndOpensInBrowser() throws Exception {
        Activity a = open(URL);
        // Menu items in order are: 0 reloads, 1 copies the URL, 2 opens it outside the app. The
        // dialog is reopened for each one.
        for (int item = 0; item < 3; item++) {
            a.findViewById(R.id.header_right).performClick();
            shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
        }
        assertEquals(1, shadowOf(web(a)).getReloadInvocations());
        assertEquals(URL, ((ClipboardManager) a.getSystemService(Context.CLIPBOARD_SERVICE)).getText().toString());
        assertEquals(a.getString(R.string.copy_success), ShadowToast.getTextOfLatestToast());
        // Only the browser intent was started, so it is the one popped here.
        assertEquals(URL, shadowOf(a).getNextStartedActivity().getDataString());
    }
}
