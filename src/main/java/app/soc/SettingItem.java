package app.soc;

/**
 * One camera setting of a setting table: the camera's property key, its group (page), its kind
 * (type 0 options, 1 switch, 4 seek bar, 5 text input, 6/8 sub page, 7 stepper), name/hint strings
 * and option values/labels. value holds the current option index (or 1/0 for a switch), text the raw value.
 */
public class SettingItem {
    public String key;
    public int groupId;
    public int type;
    public int nameRes;
    public int hintRes;
    /** Literal name and hint, shown when there is no string resource. */
    public String name;
    public String hint;
    public String[] options;
    public String[] labels;
    public int value = -1;
    public String text;
    /** Seek bar end icons or texts. */
    public int leftIcon;
    public int rightIcon;
    public String leftText;
    public String rightText;
    /** Stepper range, step, current value and unit. */
    public int optStart;
    public int optEnd;
    public int optStep = 1;
    public int optCurrent;
    public String optUnit = "";

    /** An options item (type 0). */
    public SettingItem(String key, int groupId, int nameRes, int hintRes) {
        this(key, groupId, 0, nameRes, hintRes);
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

    public int getViewType() {
        return type;
    }

    /** Shown once the camera reported a value for it (text inputs and sub pages always). */
    public boolean isDisplayable() {
        return value != -1 || type == 5 || type == 6 || type == 8;
    }
}
