/*
 * One shared instance puts a fixed set of WebSettings, including JavaScript and DOM storage, on
 * each WebView passed to register.
 */
package webclient;

import android.webkit.WebSettings;
import android.webkit.WebView;

/** Gives every BaseWebView the app's web settings. */
public class WebViewManager {
    private static final WebViewManager INSTANCE = new WebViewManager();

    public static WebViewManager getInstance() {
        return INSTANCE;
    }

    /**
     * The settings belong to the given WebView alone, so each new view has to be registered on its
     * own.
     */
    public void register(WebView webView) {
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setAllowFileAccess(true);
        settings.setLoadWithOverviewMode(true);
        settings.setUseWideViewPort(true);
        settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
    }
}
