package webcallback;

/** Page events of a BaseWebView. */
public interface WebCallback extends WebErrorListener {
    void onReceivedTitle(String title);

    void onPageStarted(String url);

    void onPageFinished(String url);
}
