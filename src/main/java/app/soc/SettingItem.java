package app.soc;

/**
 * One camera setting of a setting table: the camera's property key, its group (page), its kind
 * (type 1 switch, 5 text input, 6 sub page...), name/hint strings and option values/labels.
 * value holds the current option index (or 1/0 for a switch), text the raw value.
 */
public class SettingItem {
    public String key;
    public int groupId;
    public int type;
    public int nameRes;
    public int hintRes;
    public String[] options;
    public String[] labels;
    public int value = -1;
    public String text;

    public SettingItem(String key, int groupId, int type, int nameRes) {
        this(key, groupId, type, nameRes, -1);
    }

    public SettingItem(String key, int groupId, int type, int nameRes, int hintRes) {
        this(key, groupId, type, nameRes, hintRes, null, null);
    }

    public SettingItem(String key, int groupId, int type, int nameRes, int hintRes, String[] options) {
        this(key, groupId, type, nameRes, hintRes, options, options);
    }

    public SettingItem(String key, int groupId, int type, int nameRes, int hintRes, String[] options, String[] labels) {
        this.key = key;
        this.groupId = groupId;
        this.type = type;
        this.nameRes = nameRes;
        this.hintRes = hintRes;
        this.options = options;
        this.labels = labels;
    }

    /** Shown once the camera reported a value for it (text inputs and sub pages always). */
    public boolean isDisplayable() {
        return value != -1 || type == 5 || type == 6;
    }
}
