/*
 * Forwards the WebView's page-started, page-finished and error events to the PageCallback given at
 * construction, and decides which link loads stay in the WebView. http, https and file URLs load
 * in place; any other scheme is handed to the system as an ACTION_VIEW intent.
 */
package com.dalterex.web.ui;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/** Passes page events to its PageCallback; links of other schemes (tel:, mailto:...) go to the apps that handle them. */
public class PageWebViewClient extends WebViewClient {
    public final Context context;
    public final PageCallback callback;

    public PageWebViewClient(Context context, PageCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        // getScheme is null for a URI without a scheme, and null matches none of the three below,
        // so such a link takes the intent path.
        String scheme = request.getUrl().getScheme();
        if ("http".equals(scheme) || "https".equals(scheme) || "file".equals(scheme)) {
            // Returning false lets the WebView load the URL itself.
            return false;
        }
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW, request.getUrl()));
        } catch (ActivityNotFoundException e) {
            // When no app handles the scheme, the load is still reported as handled, so the
            // WebView does not try to open it either.
            return true;
        }
        return true;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        callback.onPageStarted(view, url, favicon);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        callback.onPageFinished(view, url);
    }

    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        // Fires for subresource failures as well as the main page; request.isForMainFrame tells
        // them apart.
        callback.onReceivedError(view, request, error);
    }

    public interface PageCallback {
        void onPageStarted(WebView webView, String url, Bitmap bitmap);

        void onPageFinished(WebView webView, String url);

        void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error);
    }
}
