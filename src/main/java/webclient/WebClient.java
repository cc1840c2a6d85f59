/*
 * Forwards a WebView's page start and finish, with their URLs, to one WebCallback, and reports
 * load errors through its onLoadError. The context argument is not stored.
 */
package webclient;

import android.content.Context;
import android.graphics.Bitmap;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import webcallback.WebCallback;

/** Passes a BaseWebView's page events to its WebCallback; only a failed main page counts as a load error. */
public class WebClient extends WebViewClient {
    public final WebCallback callback;

    public WebClient(Context context, WebCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        callback.onPageStarted(url);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        callback.onPageFinished(url);
    }

    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        // Failed images, scripts and other subresources are ignored, so one broken asset does not
        // mark the whole page as failed to load.
        if (request.isForMainFrame()) {
            callback.onLoadError();
        }
    }
}
