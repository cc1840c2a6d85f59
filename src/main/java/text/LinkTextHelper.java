/*
 * A builder-style helper: the three setters store colour, text and target view and return this for
 * chaining. setOnLinkClickListener does all the work, so it must be called last, once text and
 * view are set. It finds web addresses with Android's WEB_URL pattern and wraps each match in a
 * clickable colour span.
 */
package text;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.util.Patterns;
import android.view.View;
import android.widget.TextView;

import java.util.regex.Matcher;

import linkspan.LinkColorSpan;

/** Shows a text with its web addresses as coloured links that report taps. */
public class LinkTextHelper {

    public interface OnLinkClickListener {
        void onLinkClick(String title, String url);
    }

    /**
     * Unless setLinkColor is called, -1 is what each span receives.
     */
    private int linkColor = -1;
    private String text;
    private TextView textView;

    public LinkTextHelper setLinkColor(int linkColor) {
        this.linkColor = linkColor;
        return this;
    }

    public LinkTextHelper setText(String text) {
        this.text = text;
        return this;
    }

    public LinkTextHelper setTextView(TextView textView) {
        this.textView = textView;
        return this;
    }

    /** Applies the links to the view; a tap passes the link's text as both title and url. */
    public void setOnLinkClickListener(OnLinkClickListener listener) {
        // text must be non-null here, because both the SpannableString and the matcher read it.
        SpannableString spannable = new SpannableString(text);
        Matcher matcher = Patterns.WEB_URL.matcher(text);
        while (matcher.find()) {
            String url = matcher.group();
            LinkColorSpan span = new LinkColorSpan() {
                @Override
                public void onClick(View widget) {
                    // Each span captures its own url, so a tap reports exactly the matched text.
                    listener.onLinkClick(url, url);
                }
            };
            span.setLinkColor(linkColor);
            spannable.setSpan(span, matcher.start(), matcher.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        // Without this movement method, the view does not route taps to the spans' onClick.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        textView.setText(spannable);
    }
}
