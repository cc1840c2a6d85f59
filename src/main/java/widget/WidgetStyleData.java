package widget;

import org.json.JSONObject;

import app.tpl.StyleParser;
import model.DataTpl;

/**
 * One overlay widget of a template: which value it shows, where, and how.
 */
public abstract class WidgetStyleData implements Cloneable {
    /** Width or height in the template that spans the whole view. */
    public static final int FULL = 0;

    public final DataTpl tpl;
    public final int type;
    public String id;
    /** Key of the shown value in DefaultDataPresenter.displayValues, or "speed". */
    public String key;
    public String labelKey;
    public String label;
    public String iconUrl;
    public boolean visible = true;
    public int color;
    public int fontStyle;
    /** Position and size in the template. */
    public int tplX, tplY, tplWidth, tplHeight;
    /** Position and size on screen, set by prepare(); a negative size means wrap content. */
    public int x, y, width, height;

    protected WidgetStyleData(DataTpl tpl, int type) {
        this.tpl = tpl;
        this.type = type;
    }

    public void parse(JSONObject json) {
        id = json.optString("id", String.valueOf(type));
        key = json.optString("key");
        labelKey = json.optString("labelKey");
        label = labelKey;
        iconUrl = json.optString("iconUrl");
        visible = json.optBoolean("visible", true);
        color = StyleParser.parseColor(json.optString("color"));
        fontStyle = StyleParser.parseFontStyle(json.optString("font"));
        tplX = json.optInt("x");
        tplY = json.optInt("y");
        tplWidth = json.optInt("width", -1);
        tplHeight = json.optInt("height", -1);
    }

    /** Scales the template position and size to the screen. */
    public void prepare() {
        x = tpl.videoLeft + Math.round(tplX * tpl.scaleX);
        y = tpl.videoTop + Math.round(tplY * tpl.scaleY);
        width = tplWidth > 0 ? Math.round(tplWidth * tpl.scaleX) : tplWidth;
        height = tplHeight > 0 ? Math.round(tplHeight * tpl.scaleY) : tplHeight;
    }

    public boolean isFullWidth() {
        return tplWidth == FULL;
    }

    public boolean isFullHeight() {
        return tplHeight == FULL;
    }

    @Override
    public Object clone() {
        try {
            return super.clone();
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }
}
