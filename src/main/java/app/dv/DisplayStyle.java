/*
 * Mutable holder for how one item is displayed. It has title, summary, text, label and mode
 * strings, several string arrays (keys, options, labels, values, names, tags), an optional item
 * list, enabled/visible flags, and an index and count. Fields are public and every setter just
 * assigns, so callers may use either. Nothing here checks the values or keeps the arrays the same
 * length.
 */
package app.dv;

import java.util.List;

public class DisplayStyle {


    public int getIndex() {
        return index;
    }

    public int getCount() {
        return count;
    }
    /**
     * Wraps a list of strings; setItems stores the reference it is given.
     */
    public static class ItemList {
        public List<String> items;

        public void setItems(List<String> items) {
            this.items = items;
        }
    }

    public ItemList style;
    public String title;
    /**
     * mode starts as the string "1" rather than null.
     */
    public String mode = "1";
    public String summary;

    public void setStyle(ItemList style) {
        this.style = style;
    }

    public void setMode(String mode) {
        this.mode = mode;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setTags(String[] tags) {
        this.tags = tags;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public void setKeys(String[] keys) {
        this.keys = keys;
    }

    public void setOptions(String[] options) {
        this.options = options;
    }

    public void setLabels(String[] labels) {
        this.labels = labels;
    }

    public void setValues(String[] values) {
        this.values = values;
    }

    public void setNames(String[] names) {
        this.names = names;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public String[] keys;
    public String[] options;
    public String[] labels;
    public String[] values;
    public String[] names;
    public boolean enabled;
    public boolean visible;
    public String text;
    public String[] tags;
    public String label;
    /**
     * index starts at -1 and count at 1 until setIndex or setCount change them.
     */
    public int index=-1;
    public int count=1;

    public void setTitle(String title) {
        this.title = title;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
