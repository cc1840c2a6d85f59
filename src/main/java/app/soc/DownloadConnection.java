package app.soc;

import java.io.Serializable;

/** One link entry of a config list page (title, shown value, url to open, type 1 = external link). */
public class DownloadConnection implements Serializable {
    public String title;
    public String value;
    public String url;
    public int type;

    public DownloadConnection setTitle(String title) {
        this.title = title;
        return this;
    }

    public DownloadConnection setValue(String value) {
        this.value = value;
        return this;
    }

    public DownloadConnection setUrl(String url) {
        this.url = url;
        return this;
    }

    public DownloadConnection setType(int type) {
        this.type = type;
        return this;
    }
}
