/*
 * Provides named Android input filters and a lookup that turns a list of names into filter
 * instances. The four filters are shared static objects. The static block registers them in
 * filterRegistry, so lookups work once the class is initialized. Each filter either returns the
 * source as it is or returns replacement text. Returning an empty string rejects the whole
 * insertion.
 */
package app.inputfilter;

import android.text.InputFilter;
import android.text.Spanned;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import util.StringUtils;

public class FilterRegistry {

    /**
     * Public and mutable, so other code can add or replace entries. getFilters sees whatever is
     * registered at the time it is called.
     */
    public static final HashMap<String, InputFilter> filterRegistry = new HashMap<>();

    /**
     * Unknown names are skipped silently and the result follows the order of the input. A name
     * listed twice yields the same instance twice. The result is a fresh ArrayList that callers
     * may extend.
     */
    public static List<InputFilter> getFilters(String[] filterNames) {
        List<InputFilter> filters = new ArrayList<>();
        for (String filterName : filterNames) {
            InputFilter filter = filterRegistry.get(filterName);
            if (filter != null) {
                filters.add(filter);
            }
        }
        return filters;
    }

    public static final InputFilter spaceFilter = new InputFilter() {
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            // Only the inserted range is examined, so typing "a b" yields "ab". Input without
            // spaces is returned as the original source, keeping its spans.
            String text = source.subSequence(start, end).toString();
            if (text.contains(" ")) {
                return text.replace(" ", "");
            }
            return source;
        }
    };

    public static final InputFilter specialCharFilter = new InputFilter() {
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            // The class holds ASCII and full-width punctuation. One match anywhere in source drops
            // the whole insertion, so pasting "ab!" inserts nothing.
            Pattern p = Pattern.compile("[`~!@#$%^&*()+=|{}':;',\\[\\].<>/?~！@#￥%……&*（）——+|{}【】‘；：”“’。，、？]");
            Matcher m = p.matcher(source.toString());
            if (m.find()) return "";
            return source;
        }
    };

    public static final InputFilter emojiFilter = new InputFilter() {
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            if (StringUtils.containsEmoji(source.toString())) {
                return "";
            }
            return source;
        }
    };

    public static final InputFilter chineseFilter = new InputFilter() {
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            // This is the CJK unified ideograph range; a single such character rejects the whole
            // insertion.
            Pattern p = Pattern.compile("[\\u4e00-\\u9fa5]+");
            Matcher m = p.matcher(source.toString());
            if (m.find()) return "";
            return source;
        }
    };

    // registered after the filters so they are initialized when put into the map
    static {
        filterRegistry.put("space", spaceFilter);
        filterRegistry.put("special_char", specialCharFilter);
        filterRegistry.put("emoji", emojiFilter);
        filterRegistry.put("chinese", chineseFilter);
    }
}
