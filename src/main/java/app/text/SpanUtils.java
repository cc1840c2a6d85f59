/*
 * Highlights every literal occurrence of given substrings in a piece of text and can attach that
 * text to a TextView. setHighlightText and its defaulting overload set the view up for clicks,
 * then call highlight. highlight calls highlightMatches, which finds all matches and hands each
 * range to a SpanApplier; applyStyle is the default applier. Each style attribute becomes its own
 * span over the matched range, all attached through addSpan with the same flags.
 */
package app.text;

import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.BackgroundColorSpan;
import android.text.style.ClickableSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SpanUtils {

    /**
     * Lets callers replace how a matched range is styled while reusing the match search.
     */
    public interface SpanApplier {
        void applySpan(SpannableString spannable, SpanStyle span, int start, int end);
    }


    public static void setHighlightTextDefault(TextView txtView, CharSequence strOrg, SpanStyle highlightStyle, String... matchs) {
        // A highlight color of 0 is fully transparent, so pressing a clickable match shows no
        // background.
        setHighlightText(txtView, strOrg, highlightStyle, 0, matchs);
    }

    /**
     * Styles the specified substrings in the content and sets the view's highlight color.
     */
    public static void setHighlightText(TextView txtView, CharSequence strOrg, SpanStyle highlightStyle, int color, String... matchs) {
        // Without a link movement method, the ClickableSpan added by applyStyle would not receive
        // taps.
        txtView.setMovementMethod(LinkMovementMethod.getInstance());
        // This color is painted behind a clickable span while it is pressed.
        txtView.setHighlightColor(color);
        txtView.setText(highlight(strOrg, highlightStyle, matchs));
    }

    public static SpannableString highlight(CharSequence sourceText, SpanStyle highlightStyle, String... matchs) {
        return highlightMatches(sourceText, Arrays.asList(matchs), highlightStyle, SpanUtils::applyStyle);
    }

    public static SpannableString highlightMatches(CharSequence sourceText, List<String> matchs, SpanStyle highlightStyle, SpanApplier spanApplier) {
        SpannableString spannableString = new SpannableString(sourceText);
        // A null or empty match list, or no style, returns an unstyled copy of the text.
        if (matchs == null || matchs.isEmpty() || highlightStyle == null) {
            return spannableString;
        }

        List<Integer> listStart = new ArrayList<>();
        List<Integer> listEnd = new ArrayList<>();
        for (int i = 0, count = matchs.size(); i < count; i++) {
            String match = matchs.get(i);
            // Quoting makes each match literal, so "a.b" matches only that text and not "axb".
            // Within one match string, find() does not return overlapping hits: "aa" in "aaa" is
            // found once, at 0. Hits from different match strings may still overlap, and each gets
            // its own spans.
            Pattern pattern = Pattern.compile(Pattern.quote(match));
            Matcher matcher = pattern.matcher(sourceText);
            while (matcher.find()) {
                int matchStart = matcher.start();
                int matchEnd = matcher.end();
                listStart.add(matchStart);
                listEnd.add(matchEnd);
            }
        }

        int startSize = listStart.size();
        // Both lists grow together, so they always have the same size. The check skips the loop
        // only when nothing matched.
        if (startSize == listEnd.size() && startSize != 0) {
            for (int i = 0; i < startSize; i++) {
                spanApplier.applySpan(spannableString, highlightStyle, listStart.get(i), listEnd.get(i));
            }
        }
        return spannableString;
    }

    /**
     * Each non-null attribute becomes a separate span over [start, end), and a clickable span is
     * always added last.
     */
    public static void applyStyle(SpannableString spannableString, SpanStyle highlightStyle, int start, int end) {
        Integer textSize = highlightStyle.textSize;
        Integer backgroundColor = highlightStyle.backgroundColor;
        Integer textColor = highlightStyle.textColor;
        Typeface typeface = highlightStyle.typeface;
        View.OnClickListener onClickListener = highlightStyle.clickListener;
        Boolean underline = highlightStyle.underline;

        if (null != backgroundColor) {
            addSpan(spannableString, new BackgroundColorSpan(backgroundColor), start, end);
        }

        if (null != typeface) {
            // Only the typeface's bold and italic style is applied; its font family is not.
            addSpan(spannableString, new StyleSpan(typeface.getStyle()), start, end);
        }

        if (null != textSize) {
            addSpan(spannableString, new AbsoluteSizeSpan(textSize), start, end);
        }

        // This span is added even without a listener, because it also carries the text color and
        // underline. Overriding updateDrawState without calling super keeps the default link color
        // and underline from being forced on.
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View view) {
                if (null != onClickListener) onClickListener.onClick(view);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                if (textColor != null) ds.setColor(textColor);
                if (underline != null) ds.setUnderlineText(underline);
            }
        };
        addSpan(spannableString, clickableSpan, start, end);
    }

    /**
     * SPAN_EXCLUSIVE_EXCLUSIVE   //前后都不包括，不扩展
     * SPAN_EXCLUSIVE_INCLUSIVE    //前面不包括，后面包括，后面扩展
     * SPAN_INCLUSIVE_EXCLUSIVE   //前面包括，后面不包括，前面扩展
     * SPAN_INCLUSIVE_INCLUSIVE  //前后都包括，全部扩展
     */
    public static void addSpan(SpannableString span, Object obj, int start, int end) {
        // With EXCLUSIVE_INCLUSIVE, text inserted right after end joins the span and text inserted
        // right before start does not. This matters only once the result is copied into editable
        // text.
        span.setSpan(obj, start, end, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
    }

}
