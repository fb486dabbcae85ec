/*
 * Shows a web page in a DWebView whose JavaScript bridge is handled by JsApiManager, under a
 * header that offers refresh, copy and open-in-browser actions. The start methods pass the url,
 * the title and an optional flag through the Intent. onCreate clears cookies, configures the view,
 * and then does one of three things: hands a non-web scheme address to another app, loads the page
 * directly, or first fetches a login code to send as a request header. The WebViewClient sends the
 * same kinds of addresses, plus tel, mailto and sms links, out to other apps. The chrome client
 * drives the progress bar, the title and full-screen video. Event-bus events and matching activity
 * results are forwarded to JsApiManager. The back key and the header back button walk web history
 * before closing the screen.
 */
package com.talnetec.ixvaren.dsbridge.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.ClipboardManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;

import cn.ixvaren.exceptions.BizFailure;
import cn.ixvaren.exceptions.ZYException;
import cn.ixvaren.java.utils.StringUtil;

import com.talnetec.ixvaren.App;
import com.talnetec.ixvaren.R;
import com.talnetec.ixvaren.api.biz.task.BizDataAsyncTask;
import com.talnetec.ixvaren.dsbridge.JsApiManager;
import com.talnetec.ixvaren.dsbridge.biz.OpenAuthBiz;
import com.talnetec.ixvaren.dsbridge.event.CloseWebDSBridgeActivityEvent;
import com.talnetec.ixvaren.dsbridge.event.OpenScannerActivityEvent;
import com.talnetec.ixvaren.ui.BaseHeaderActivity;
import com.talnetec.ixvaren.ui.scan.event.HandleScanResultEvent;
import com.talnetec.ixvaren.widget.NumberProgressBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

import wendu.dsbridge.DWebView;

public class WebDSBridgeActivity extends BaseHeaderActivity {
	//是否需要携带免登录校验头
	private boolean needHeader = false;

    private boolean isSelectingImage;

    /**
     * Created only on the needHeader path, and carries the Ixvaren-Auth-Code header into loadUrl.
     */
    protected HashMap<String, String> header;
    private String url;
    protected String title;

    private DWebView dWebView;
    protected ImageView ivClose;

    protected NumberProgressBar npb;

    private JsApiManager jsApiManager;

    /**
     * Leaves out the header flag, so needHeader reads as false and the page loads without the auth
     * header.
     */
    public static void start(Context context, String url, String title) {
        Intent intent = new Intent(context, WebDSBridgeActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("title", title);
        context.startActivity(intent);
    }

    /**
     * 是否带头部
     *
     * @param context
     * @param url
     * @param title
     */
    public static void start(Context context, boolean isNeedHeader, String url, String title) {
        Intent intent = new Intent(context, WebDSBridgeActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("title", title);
        // This flag chooses between loading the page directly and fetching the login code first in
        // onCreate.
        intent.putExtra("web_dsbridge_need_header", isNeedHeader);
        context.startActivity(intent);
    }

    @Override
    protected   void onCreate (Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_ds_js_bridge);
        ivClose = findViewById(R.id.iv_close);
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        setHeaderRightBgRes(R.drawable.icon_show_serving_detail_normal);
        // Cookies are removed before anything loads, so every page opens without cookies left by
        // earlier visits.
        clearWebViewCache();
        Intent intent = getIntent();
        url = intent.getStringExtra("url");

        Log.e("页面地址", url);

        needHeader = intent.getBooleanExtra("web_dsbridge_need_header", false);
        title = intent.getStringExtra("title");
        tvHeaderCenter.setText(title);

        dWebView = findViewById(R.id.webView);
        npb = findViewById(R.id.npb_progress);
        //初始化dWebView配置
        initDWebView();

        // Remote debugging of the page only in a debuggable build.
        DWebView.setWebContentsDebuggingEnabled((getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
        // The bridge manager must exist before any load, because onResume and the event handlers
        // use it without a null check.
        jsApiManager = new JsApiManager(this, dWebView);
        // An address that StringUtil.isUrl rejects but that still contains "://", such as a custom
        // app scheme, goes to any app that can open it. Nothing is loaded in the web view in that
        // case.
        if (!StringUtil.isUrl(url) && url.contains("://")) {//处理其他地址
            try {
                npb.setVisibility(View.GONE);
                Intent otherIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                otherIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(otherIntent);
            } catch (Exception e) {
                // The not-installed message is posted to the view's queue rather than shown
                // directly inside onCreate.
                dWebView.post(new Runnable() {
                    @Override
                    public void run() {
                        App.Logger.t(WebDSBridgeActivity.this, R.string.not_install_the_app);
                    }
                });
            }
        } else {
            // On this path loading waits for getFreeLoginCode, which calls loadUrl itself in both
            // the success and the failure callback.
            if (needHeader) {
                if (header == null) {
                    header = new HashMap<>();
                }
                //获取页面的SSO登录校验码
                getFreeLoginCode();
            } else {
                dWebView.loadUrl(url);
            }
        }
    }


    private void initDWebView() {
        WebSettings webSettings = dWebView.getSettings();
        //允许加载http请求里的图片
        webSettings.setBlockNetworkImage(false);
        //允许所有js弹窗
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        //允许访问文件
        webSettings.setAllowFileAccess(true);

        //添加版本识别码
        String ua = webSettings.getUserAgentString();
        // Appends a marker to the system user agent, which pages can read to detect this
        // container.
        webSettings.setUserAgentString(ua + " Ixvaren/0.1 ");

        //禁止保存密码
        webSettings.setSavePassword(false);

        //支持缩放
        webSettings.setSupportZoom(true);

        //缓存
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setAppCacheEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setAppCachePath(getCacheDir().getAbsolutePath());
        webSettings.setDatabaseEnabled(true);
        webSettings.setDatabasePath(getCacheDir().getAbsolutePath());

        // 缩放操作
        webSettings.setBuiltInZoomControls(true); // 支持缩放
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            webSettings.setDisplayZoomControls(false); // 隐藏原生的缩放控件
        }
        webSettings.setUseWideViewPort(true); // 扩大比例的缩放
        webSettings.setLoadWithOverviewMode(true);// 自适应屏幕
        int density = getResources().getDisplayMetrics().densityDpi;
        WebSettings.ZoomDensity zoomDensity = WebSettings.ZoomDensity.MEDIUM;
        // Low density maps to CLOSE and high density to FAR. Medium and any other density, for
        // example 320 dpi, keep the MEDIUM default.
        switch (density) {
            case DisplayMetrics.DENSITY_LOW:
                zoomDensity = WebSettings.ZoomDensity.CLOSE;
                break;
            case DisplayMetrics.DENSITY_MEDIUM:
                zoomDensity = WebSettings.ZoomDensity.MEDIUM;
                break;
            case DisplayMetrics.DENSITY_HIGH:
                zoomDensity = WebSettings.ZoomDensity.FAR;
                break;
        }
        //设置默认缩放级别
        webSettings.setDefaultZoom(zoomDensity);
        dWebView.requestFocus();
        dWebView.requestFocusFromTouch();

        dWebView.setWebChromeClient(new WebChromeClient() {

            @Override
            public View getVideoLoadingProgressView() {//视频加载时显示的视图
                // Returns an empty full-size frame, so nothing visible shows while a video loads.
                FrameLayout frameLayout = new FrameLayout(WebDSBridgeActivity.this);
                frameLayout.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
                return frameLayout;
            }

            @Override
            public void onShowCustomView(View view, CustomViewCallback callback) {//视频进入全屏时被调用
                showCustomView(view, callback);
            }

            @Override
            public void onHideCustomView() {//视频全屏播放按返回页面被调用
                hideCustomView();
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {//Web页面的标题
                super.onReceivedTitle(view, title);
                // A null title keeps the header text set from the Intent.
                if (title != null) {
                    tvHeaderCenter.setText(title);
                }
            }

            @Override
            public void onProgressChanged(WebView webView, int progress) {
                super.onProgressChanged(webView, progress);
                npb.setVisibility(View.VISIBLE);
                // Progress is raised to at least 20 so the bar never looks empty: a report of 5 is
                // drawn as 20. The bar hides at 90 or more and shows again on the next report.
                if (progress <= 20) {
                    progress = 20;
                }
                npb.setProgress(progress);
                if (progress >= 90) {
                    npb.setVisibility(View.GONE);
                }
            }
        });

        dWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, final String url) {
                App.Logger.e("WebDSBridgeActivity", "shouldOverrideUrl=" + url);
                // Same scheme check as in onCreate. Returning true stops the web view from trying
                // to load an address that an app handles.
                if (!StringUtil.isUrl(url) && url.contains("://")) {//处理其他地址
                    try {
                        Intent otherIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        otherIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        startActivity(otherIntent);
                    } catch (Exception e) {
                        e.printStackTrace();
                        App.Logger.t(WebDSBridgeActivity.this, R.string.not_install_the_app);
                    }
                    return true;
                } else if (url.startsWith("tel:") || url.startsWith("mailto:") || url.startsWith("sms:")) {
                    try {
                        Intent otherIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        otherIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(otherIntent);
                    } catch (Exception e) {
                        e.printStackTrace();
                        App.Logger.t(WebDSBridgeActivity.this, R.string.not_install_the_app);
                    }
                    return true;
                } else {
                    // Every other address, including ordinary web links, loads inside the web
                    // view.
                    return false;
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // The extra close button is shown only when there is history to go back through,
                // because then the back actions would not close the screen.
                if (dWebView.canGoBack()) {
                    ivClose.setVisibility(View.VISIBLE);
                } else {
                    ivClose.setVisibility(View.GONE);
                }
            }

            @Override
            public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
                super.doUpdateVisitedHistory(view, url, isReload);
            }
        });
    }


    /*##################  全 屏 播 放 ##################*/
    private View customView;
    /**
     * Attached to the window's decor view while a video is full screen, and null otherwise.
     */
    private FrameLayout fullscreenContainer;
    private WebChromeClient.CustomViewCallback customViewCallback;
    /**
     * Shared match-parent parameters, used both for the video inside the holder and for the holder
     * inside the decor view.
     */
    protected static final FrameLayout.LayoutParams COVER_SCREEN_PARAMS = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);

    private void showCustomView(View view, WebChromeClient.CustomViewCallback callback) {
        // if a view already exists then immediately terminate the new one
        if (customView != null) {
            // Only one full-screen view is allowed at a time, so a second request is ended at once
            // and the first stays.
            callback.onCustomViewHidden();
            return;
        }

        // The decor view is cast to FrameLayout so the holder can be laid over the whole window,
        // header included.
        FrameLayout decor = (FrameLayout) getWindow().getDecorView();
        fullscreenContainer = new FullscreenHolder(this);
        fullscreenContainer.addView(view, COVER_SCREEN_PARAMS);
        decor.addView(fullscreenContainer, COVER_SCREEN_PARAMS);
        customView = view;
        setStatusBarVisibility(false);
        customViewCallback = callback;
    }

    /**
     * A black overlay that reports every touch as handled, so touches never reach the page
     * underneath.
     */
    class FullscreenHolder extends FrameLayout {

        public FullscreenHolder(Context ctx) {
            super(ctx);
            setBackgroundColor(ctx.getResources().getColor(android.R.color.black));
        }

        @Override
        public boolean onTouchEvent(MotionEvent evt) {
            return true;
        }
    }

    /**
     * Does nothing when no video is full screen, so a stray hide request cannot remove anything.
     */
    private void hideCustomView() {
        if (customView == null) {
            return;
        }

        setStatusBarVisibility(true);
        FrameLayout decor = (FrameLayout) getWindow().getDecorView();
        decor.removeView(fullscreenContainer);
        fullscreenContainer = null;
        customView = null;
        // Tells the web view that full screen has ended, after the overlay has been removed and
        // the status bar restored.
        customViewCallback.onCustomViewHidden();
        dWebView.setVisibility(View.VISIBLE);
    }

    private void setStatusBarVisibility(boolean visible) {
        int flag = visible ? 0 : WindowManager.LayoutParams.FLAG_FULLSCREEN;
        // The mask is always FLAG_FULLSCREEN: a value of 0 clears it and shows the status bar, and
        // the flag itself sets it and hides the bar.
        getWindow().setFlags(flag, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    private void getFreeLoginCode() {
        new BizDataAsyncTask<String>(true, getSimpleLoadingView()) {
            @Override
            protected String doExecute() throws ZYException, BizFailure {
                // Runs on the task's background side with the current user's id and default org
                // id. A reply whose JSON lacks "code" leaves the code empty instead of failing the
                // task.
                String result = OpenAuthBiz.requestAuthCode(App.getCurrentUser().getId(), App.getCurrentUser().getDefaultOrgId());
                String code = "";
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    code = jsonObject.getString("code");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return code;
            }

            @Override
            protected void onPostExecute(Boolean success) {
                super.onPostExecute(success);
                // When the task reports failure, the page still loads, with an empty auth header.
                if (!success) {
                    header.put("Ixvaren-Auth-Code", "");
                    Log.e("页面地址Header", "");
                    dWebView.loadUrl(url, header);
                }
            }

            @Override
            protected void onExecuteSucceeded(String code) {
                header.put("Ixvaren-Auth-Code", code);
                // The log shows only whether a code exists and masks its value.
                Log.e("页面地址Header", StringUtil.isEmpty(code) ? "" : "******");
                dWebView.loadUrl(url, header);
            }
        }.execute();
    }


    protected void close() {
        finish();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // While isSelectingImage is true, the web view keeps running when the activity pauses.
        if (!isSelectingImage) {
            dWebView.onPause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        dWebView.onResume();
        jsApiManager.clearScanRequest();
    }

    @Override
    protected void onClickHeaderRight() {
        showMoreAction();
    }

    /**
     * The order of the actions fixes the indexes 0 to 2 that the switch below checks, so the list
     * and the switch must change together.
     */
    private void showMoreAction() {
        List<String> actions = new ArrayList<>();
        actions.add(getString(R.string.web_action_refresh));
        actions.add(getString(R.string.web_action_copy_url));
        actions.add(getString(R.string.web_action_open_url_by_browser));
        String[] contents = new String[actions.size()];
        for (int i = 0; i < actions.size(); i++) {
            contents[i] = actions.get(i);
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.operation);
        builder.setItems(contents, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case 0: //刷新
                        refresh();
                        break;
                    case 1: //复制链接
                        ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                        // Copies the address the screen was started with, not the page currently
                        // shown after in-page navigation.
                        clipboard.setText(url);
                        App.Logger.t(WebDSBridgeActivity.this, R.string.copy_success);
                        break;
                    case 2: //使用浏览器打开
                        Uri uri = Uri.parse(url);
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        try {
                            // A device with no app for the address shows the no-browser message
                            // instead of crashing.
                            startActivity(intent);
                        } catch (Exception e) {
                            App.Logger.t(WebDSBridgeActivity.this, R.string.no_browser);
                        }
                        break;
                }
            }
        });
        builder.create().show();
    }


    protected void refresh() {
        if (dWebView != null) {
            dWebView.reload();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
        //只有返回键按键事件监听，其他按键默认识别
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            //当可以响应返回操作时，响应返回键
            if (dWebView.canGoBack()) {
                dWebView.goBack();
                return true;
            }
        }
        //不可以响应返回时，返回键默认识别，方法结束
        return super.onKeyDown(keyCode, keyEvent);
    }



    protected void doBack() {
        if (dWebView.canGoBack()) {
            dWebView.goBack();
        } else {
            finish();
        }
    }

    @Override
    protected void onClickHeaderLeft() {
        // Both branches end as doBack does, so the header back button steps through history first
        // and then closes.
        if (dWebView.canGoBack()) {
            doBack();
        } else {
            finish();
        }
    }

    /**
     * 清除WebView的Cookie
     */
    public void clearWebViewCache() {
        //清理Cookie
        CookieSyncManager.createInstance(this);
        // Removes every WebView cookie in the app, not only those for this page. CookieSyncManager
        // is created first, which older platform versions need before CookieManager is used.
        CookieManager.getInstance().removeAllCookie();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a result with request code 998 and result code -998 is passed on. The extras
        // js_type, js_content and js_code (default 0) go to JsApiManager.handlerResult.
        if (requestCode == 998 && resultCode == -998) {
            String jsType = data.getStringExtra("js_type");
            String jsContent = data.getStringExtra("js_content");
            int jsCode = data.getIntExtra("js_code", 0);
            jsApiManager.handlerResult(jsType, jsContent, jsCode);
        }
    }

    /**
     * 启动订阅者接受事件
     *
     * @return
     */
    @Override
    protected boolean needRegisterEventBus() {
        // Returning true registers this activity for the @Subscribe handlers below.
        return true;
    }

    /**
     * 扫码事件，不做处理
     *
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onOpenScannerActivityEvent(OpenScannerActivityEvent event) {
    }

    /**
     * 本页面请求的扫码结果交给页面
     *
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onHandleScanResultEvent(HandleScanResultEvent event) {
        // Scan results go to the bridge manager, which passes them to the page.
        jsApiManager.handleScanResult(event);
    }

    /**
     * 关闭当前页面
     *
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCloseWebDSBridgeActivityEvent(CloseWebDSBridgeActivityEvent event) {
        // Any posted close event ends this screen through close, and subclasses can override
        // close.
        close();
    }

    @Override
    protected int getHeaderViewRes() {
        // Supplies the web-view header layout, which holds tvHeaderCenter and the right-hand
        // button used by onClickHeaderRight.
        return R.layout.base_webview_header;
    }
}
