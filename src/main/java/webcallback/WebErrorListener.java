package webcallback;

/** Told when a page fails to load. */
public interface WebErrorListener {
    void onLoadError();
}
