package foundation.widget.webview;

/**
 * Hears what a BaseWebView loads.
 */
public interface ILoadURLListener {
    /** A URL starts loading. */
    void load();

    void progress(int progress);

    void receivedTitle(String title);

    void executeDYWAction(String data);
}
