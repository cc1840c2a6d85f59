/*
 * Builds InputFilter arrays for text fields. Android applies them in array order, so each filter
 * receives the previous filter's output.
 */
package app.inputfilter;

import android.text.InputFilter;

import java.util.List;

public class InputFilterFactory {
    public static InputFilter[] createPasswordFilters(int maxLength) {
        List<InputFilter> filterList = FilterRegistry.getFilters(new String[]{
                "space",
                "emoji",
                "special_char"
        });
        // A maxLength of zero or less means no length cap is added.
        if (maxLength > 0) {
            filterList.add(new InputFilter.LengthFilter(maxLength));
        }
        return filterList.toArray(new InputFilter[0]);
    }

    public static InputFilter[] createLengthAndSymbolFilters(int maxLength){
        // The regex removes every run of characters outside A-Z and 0-9, so "ab1C" becomes "1C".
        return new InputFilter[]{
                new InputFilter.LengthFilter(maxLength), new RegexInputFilter("[^A-Z0-9]+")};
    }
}
