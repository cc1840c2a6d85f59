/*
 * Input filter that deletes every match of a regex from inserted text. When the inserted text
 * carries an underline, the result keeps one.
 */
package app.inputfilter;

import android.text.InputFilter;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.UnderlineSpan;

import java.util.regex.Pattern;

public class RegexInputFilter implements InputFilter{

    public final Pattern pattern;

    public RegexInputFilter(String regex){
        pattern = Pattern.compile(regex);
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        final String inputStr = source.toString();
        SpannableString spannableString = new SpannableString(source);
        // The first UnderlineSpan found switches to the underline-preserving path; other span
        // types are ignored.
        Object[] spans = spannableString.getSpans(0, spannableString.length(), Object.class);
        if (spans != null) {
            for (Object span : spans) {
                if (span instanceof UnderlineSpan) {
                    String filteredStringOfUpcase = pattern.matcher(inputStr).replaceAll("");
                    // When nothing matched, returning source unchanged keeps all of its original
                    // spans.
                    if (filteredStringOfUpcase.equals(inputStr))
                        return source;

                    // Otherwise the result gets a single underline over its full length. With
                    // [^A-Z0-9]+, "aB1" becomes an underlined "B1".
                    final SpannableString filteredString = new SpannableString(filteredStringOfUpcase);
                    UnderlineSpan underlineSpan = new UnderlineSpan();
                    filteredString.setSpan(underlineSpan, 0,
                            filteredStringOfUpcase.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    return filteredString;
                }
            }
        }
        // Without an underline the result is a plain String, so any spans on source are dropped.
        return pattern.matcher(source.toString()).replaceAll("");
    }
}
