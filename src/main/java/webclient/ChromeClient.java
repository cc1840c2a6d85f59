/*
 * Hands the title the WebView reports for the current page to the WebCallback given at
 * construction, without the WebView argument.
 */
package webclient;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

import webcallback.WebCallback;

/** Passes a BaseWebView's page title to its WebCallback. */
public class ChromeClient extends WebChromeClient {
    public final WebCallback callback;

    public ChromeClient(WebCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        callback.onReceivedTitle(title);
    }
}
