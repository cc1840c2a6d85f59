/*
 * Hosts one WebView screen opened through the "modweb/app_web" route. onCreate reads the target
 * URL and display flags from the intent and normalises the URL. It then builds a WebView in code
 * and wires it to a PageWebViewClient that calls back into this activity and to a ChromeClient.
 * onPageStarted and onPageFinished keep curUrl in step with the page on screen, and onResume and
 * doRefresh load it. If the first URL fails, the view switches to a 404 page and in-page back is
 * turned off. finish may send the user to the main or guide screen instead of simply closing.
 */
package com.dalterex.web.ui;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebBackForwardList;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalterex.app.core.fw.db.PreferenceStore;
import com.dalterex.app.core.modules.base.DalterexSDK;
import com.dalterex.app.core.modules.base.service.ConfigMgr;
import com.dalterex.base.fw.web.jsbridge.WebViewJsDispatcher;
import com.dalterex.base.ui.activity.InternetActivity;
import com.dalterex.web.R;
import com.xiaojinzi.component.anno.RouterAnno;

import app.ui.WebExtraKeys;

import util.Logger;

import navigation.ExitHelper;

import webview.ChromeClient;

import utils.BrandUtils;
import util.StringUtils;

/**
 * 显示一个WebView的Activity
 */
@RouterAnno(
        host = "modweb",
        path = "app_web"
)
public class WebActivity extends InternetActivity implements PageWebViewClient.PageCallback {
    private final static String TAG = "WebActivity";

    /** 启动来源 */
    public final static String EXTRA_FROM_WHERE = "extra_from_where";
    /** 是否跳转到主界面  */
    public final static String EXTRA_IS_JUMP_INTO_MAIN_ACTIVITY = "extra_jumpInto_main";

    /**
     * Values of EXTRA_FROM_WHERE: onCreate reacts to FROM_PUSH_MSG, and finish reacts to
     * FROM_SPLASH_AD by moving on to another screen.
     */
    public final static int FROM_SPLASH_AD = 1;
    public final static int FROM_PUSH_MSG  = 2;

    /**
     * Stays -1 when the intent has no EXTRA_FROM_WHERE, which matches neither constant, so finish
     * falls through to a normal close.
     */
    public int fromWhere = -1;

    /**
     * It is compared ignoring case in onReceivedError, and doRefresh reloads it once canGoBack is
     * false.
     */
    public String originalUrl = ""; // activity第一次启动的url

    /**
     * Holds the normalised intent URL first, then the URL from each page callback; every
     * assignment turns null into "", so it is never null.
     */
    public String curUrl = "";
    public FrameLayout parentLayout;
    public WebView webView;
    public ProgressBar progressBar;
    public RelativeLayout rootLayout;
    public ChromeClient chromeClient;
    public WebViewJsDispatcher jsBridge;

    public RelativeLayout dialogLayout; // 用于显示webview中显示的dialog
    /**
     * Besides showing the refresh button, false here makes onResume load only on the first resume.
     */
    public boolean hasRefreshButton = true;
    /**
     * Cleared after the switch to the 404 page, so back then closes the activity and refresh
     * reloads originalUrl.
     */
    public boolean canGoBack = true;
    public boolean resumed = false;
    public boolean isLocal = false;
    public boolean jumpIntoMain;

    public static PageListener pageListener;

    @Override
    public void onPageStarted(WebView webView, String url, Bitmap bitmap) {
        Logger.debug(TAG, "onPageStarted curUrl:" + curUrl);
        curUrl = (url == null) ? "" : url;
    }

    @Override
    public void onPageFinished(WebView webView, String url) {
        Logger.debug(TAG, "onPageFinished curUrl:" + curUrl);
        curUrl = (url == null) ? "" : url;
        // Hides the loading indicator once a page finishes; nothing in this class shows it again.
        progressBar.setVisibility(View.GONE);
    }

    /***
     * 错误处理，只增加404错误提示
     */
    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        if (null == request) {
            return;
        }
        String url = request.getUrl().toString();
        // Errors from subresources or later pages are ignored; only a failure of the start URL,
        // matched ignoring case, leads to the 404 page.
        if (!url.equalsIgnoreCase(originalUrl)) {
            return;
        }

        // Stops the failing load before replacing it with the 404 page from resources, and turns
        // off back navigation so the failed page cannot be reached again.
        webView.stopLoading();
        webView.loadUrl(getString(R.string.link_404));
        canGoBack = false;
        if (null != error) {
            Logger.warn(TAG, error.getErrorCode() + ":" + error.getDescription());
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The second flag is true when the status_bar_black string resource is non-empty.
        setStatusBarStyle(0, !StringUtils.isEmpty(getString(R.string.status_bar_black)));
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        setContentView(R.layout.activity_webview_layout);

        // 初始化基本变量
        curUrl = getIntent().getStringExtra(WebExtraKeys.WEB_URL);
        if (null == curUrl) {
            curUrl = "";
        }
        Logger.info(TAG, "curUrl=" + curUrl);
        isLocal = getIntent().getBooleanExtra(WebExtraKeys.IS_LOCAL, false) || this.curUrl.startsWith("file://");

        if (!isLocal && !curUrl.startsWith("http")) {
            curUrl = "http://" + curUrl.trim();
        }
        // Captured after normalisation, so the comparison in onReceivedError uses the same text
        // the WebView loads.
        originalUrl = curUrl;
        String title = getIntent().getStringExtra(WebExtraKeys.TITLE);
        // The default is true unless the page is local; an explicit extra overrides both.
        hasRefreshButton = getIntent().getBooleanExtra(WebExtraKeys.HAS_REFRESH_BTN,
                        hasRefreshButton && !isLocal);
        canGoBack = getIntent().getBooleanExtra(WebExtraKeys.IS_CAN_GO_BACK, canGoBack);
        jumpIntoMain = getIntent().getBooleanExtra(WebActivity.EXTRA_IS_JUMP_INTO_MAIN_ACTIVITY, false);

        fromWhere = getIntent().getIntExtra(
                WebActivity.EXTRA_FROM_WHERE, -1);
        if (FROM_PUSH_MSG == fromWhere) {
            handleIntentData();
        }

        // INVISIBLE keeps the button's space in the title bar.
        findViewById(R.id.refresh_btn).setVisibility(
                hasRefreshButton ? View.VISIBLE : View.INVISIBLE);
        TextView titleText = (TextView) findViewById(R.id.title_text);
        titleText.setText(title != null ? title : "");


        // 动态创建WebView
        webView = new WebView(getApplicationContext());

        parentLayout = (FrameLayout)findViewById(R.id.parentLayout);
        FrameLayout.LayoutParams lcl = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // The WebView fills parentLayout and is detached from it again in onDestroy.
        parentLayout.addView(webView, lcl);

        rootLayout = (RelativeLayout) findViewById(R.id.rlyt_root);
        progressBar = (ProgressBar) findViewById(R.id.wait_progress);

        // The activity is passed as the PageCallback it implements, which is how the onPage* and
        // onReceivedError methods above are reached.
        webView.setWebViewClient(new PageWebViewClient(this, this));
        chromeClient = new ChromeClient(this);
        webView.setWebChromeClient(chromeClient);

        WebSettings webSettings = webView.getSettings();
        // webView和js的交互需要开启javascript功能
        webSettings.setJavaScriptEnabled(true);
        // webView能够对于文件Io的操作管理
        webSettings.setAllowFileAccess(true);
        // 自动加载图片
        webSettings.setLoadsImagesAutomatically(true);
        // 启用DOM存储，不使用缓存
        webSettings.setDomStorageEnabled(true);
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        // 自适应屏幕
        webSettings.setLoadWithOverviewMode(true);
        // 设置缩放大小
        webSettings.setBuiltInZoomControls(false);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setGeolocationEnabled(true);
        webSettings.setDatabaseEnabled(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setSupportZoom(true);
        webSettings.setPluginState(WebSettings.PluginState.ON);
        // https页面中只加载http图片和音视频，不加载http脚本
        webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);

        // Together with LOAD_NO_CACHE above, each screen starts with no history, form data or
        // cache, so index 0 in onBackPressed is the first page loaded here.
        webView.clearHistory();
        webView.clearFormData();
        webView.clearCache(true);

        //添加dialog对话框显示的层
        dialogLayout = (RelativeLayout)findViewById(R.id.dlg_layout);
        
        // The bridge gets the normalised start URL and is released in onDestroy.
        jsBridge = new WebViewJsDispatcher(this, webView, curUrl);
        
        // The locale from ConfigMgr is applied to the SDK context and to this activity's
        // configuration.
        BrandUtils.setAppLocale(
            DalterexSDK.getContext(), ConfigMgr.appInfo.curLocale);
        BrandUtils.updateConfiguration(
            this, getResources().getConfiguration(),
            ConfigMgr.appInfo.curLocale);
    }

    // 处理intent数据
    public final void handleIntentData() {
        getIntent().getData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // The bridge is released before the WebView it was built with is destroyed.
        jsBridge.release();
        
        webView.clearCache(true);
        webView.clearHistory();

        parentLayout.removeAllViews();
        
        // A failure in destroy is logged, not rethrown; webView is set to null only after destroy
        // succeeds, and loadUrl checks for null.
        try {

            webView.destroy();
            webView = null;
        } catch (Exception e) {
            Logger.logException(TAG, e);
        }
    }
    
    @Override
    public void onResume() {
        super.onResume();

        // Without a refresh button, only the first resume loads; with one, every resume reloads
        // curUrl, for example on return from another screen.
        if (!hasRefreshButton && resumed) {
            return;
        }

        resumed = true;

        if (isLocal) {
            loadUrl(curUrl);
        } else {
            loadUrl(curUrl);
        }
    }

    @Override
    public void onActionBack(View view) {
        finish();
    }
    
    @Override
    public void onBackPressed() {
        if (!canGoBack || !webView.canGoBack()) {
            WebActivity.super.onBackPressed();
        } else {
            WebBackForwardList webList = webView.copyBackForwardList();
            // Even when the WebView reports history, index 0 means the first page is showing, so
            // the activity closes.
            if (webList.getCurrentIndex() == 0) {
                WebActivity.super.onBackPressed();
            } else {
                webView.goBack();
            }
        }
    }
    
    @Override
    public void finish() {
        // This flag is checked first; in both ExitHelper branches super.finish is not called here.
        if (jumpIntoMain) {
            ExitHelper.jumpToMain(this);
            return;
        }

        if (FROM_SPLASH_AD == fromWhere) {
            String lastVersionTag =
                    PreferenceStore.getString("app_last_version_tagstring",
                                "v1.0.0.0");
            // Shows the guide once per app version: the first splash-ad finish after the version
            // changes stores it and opens the guide, and later ones go to the main screen.
            if (!ConfigMgr.appInfo.appVersion.equals(lastVersionTag)) {
                PreferenceStore.putString("app_last_version_tagstring",
                        ConfigMgr.appInfo.appVersion);
                ExitHelper.jumpToGuide(this);
            } else {
                ExitHelper.jumpToMain(this);
            }
        } else {
            super.finish();
        }
    }

    public void onActionRefresh(View view) {
        doRefresh();
    }

    public void doRefresh() {
        // After the 404 switch, canGoBack is false, so refresh retries the start URL rather than
        // reloading the 404 page.
        String refUrl = canGoBack ? curUrl : originalUrl;
        Logger.debug(TAG, "doRefresh() curUrl:" + curUrl);
        loadUrl(refUrl);
    }

    public final void loadUrl(String url) {
        // Calls after onDestroy, where webView is null, and null URLs do nothing.
        if (null == webView || null == url) {
            return;
        }

        try {
            webView.loadUrl(url);
        } catch (Exception e) {
            // When loading throws, the activity is closed first and the error is logged after.
            finish();

            Logger.error(TAG, "loading url:" + url, e);
        }
    }

    public interface PageListener {
    }
}
