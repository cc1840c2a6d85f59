package model;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.tpl.ElementFactory;
import datatpl.WidgetVisibilityEvent;
import util.FileUtils2;
import widget.WidgetStyleData;

/**
 * A sport-data overlay template, read from its folder's default_tpl.json:
 * {"id", "name", "nameKey", "kind", "iconUrl", "url", "width", "height", "strings": {locale: {key: text}},
 * "widgets": [{"type": 1..11, "id", "key", "labelKey", "iconUrl", "x", "y", "width", "height", "visible", "color", "font"}]}
 * Widget positions are in the template's width x height and get scaled to the video on screen.
 */
public class DataTpl implements Comparable<DataTpl> {
    public final String dir;
    public int id;
    public String name;
    public String nameKey;
    /** 2: downloaded from the cloud on demand. */
    public int kind;
    public String iconUrl;
    public String url;
    /** Folder name, saved as the current template's key. */
    public String tag;
    /** 1 once loaded from the local folder. */
    public int type;
    /** -1 idle, 0 downloading. */
    public int state = -1;
    public int downloadProgress = -1;
    public String locale = "";
    public int width;
    public int height;
    public JSONObject strings = new JSONObject();
    public List<WidgetStyleData> widgetStyles = new ArrayList<>();
    public float scaleX = 1, scaleY = 1;
    public int videoLeft, videoTop;

    public DataTpl(String dir) {
        this.dir = dir;
    }

    public boolean load(File file) {
        try {
            JSONObject json = new JSONObject(FileUtils2.readFile(file.getAbsolutePath()));
            id = json.optInt("id");
            name = json.optString("name");
            nameKey = json.optString("nameKey", name);
            kind = json.optInt("kind", 1);
            iconUrl = json.optString("iconUrl");
            url = json.optString("url");
            width = json.optInt("width", 1920);
            height = json.optInt("height", 1080);
            strings = json.optJSONObject("strings") != null ? json.optJSONObject("strings") : new JSONObject();
            widgetStyles.clear();
            JSONArray widgets = json.optJSONArray("widgets");
            for (int i = 0; widgets != null && i < widgets.length(); i++) {
                JSONObject w = widgets.getJSONObject(i);
                WidgetStyleData style = ElementFactory.createElement(w.optInt("type"), this);
                if (style != null) {
                    style.parse(w);
                    widgetStyles.add(style);
                }
            }
            apply();
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /** Text of key in the current locale (or the language alone), else the key itself. */
    public String localize(String key) {
        JSONObject texts = strings.optJSONObject(locale);
        if (texts == null && locale.contains("_")) {
            texts = strings.optJSONObject(locale.substring(0, locale.indexOf('_')));
        }
        return texts != null ? texts.optString(key, key) : key;
    }

    /** Resolves the widgets' labels for the current locale. */
    public void apply() {
        for (WidgetStyleData w : widgetStyles) {
            w.label = localize(w.labelKey);
        }
    }

    /** The widgets the user can switch on and off. */
    public List<WidgetVisibilityEvent> getConfigs() {
        List<WidgetVisibilityEvent> configs = new ArrayList<>();
        for (WidgetStyleData w : widgetStyles) {
            WidgetVisibilityEvent event = new WidgetVisibilityEvent(w.id, w.visible);
            event.label = localize(w.labelKey);
            event.iconUrl = w.iconUrl;
            configs.add(event);
        }
        return configs;
    }

    public void applyRootSize(int rootWidth, int rootHeight) {
        scaleX = (float) rootWidth / width;
        scaleY = (float) rootHeight / height;
    }

    /** Fits the template onto the video shown at left/top with the given size. */
    public void applyVideoRect(int videoWidth, int videoHeight, int left, int top) {
        if (videoWidth > 0 && videoHeight > 0) {
            scaleX = (float) videoWidth / width;
            scaleY = (float) videoHeight / height;
        }
        videoLeft = left;
        videoTop = top;
    }

    @Override
    public int compareTo(DataTpl o) {
        return Integer.compare(id, o.id);
    }
}
