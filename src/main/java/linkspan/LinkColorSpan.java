/*
 * Abstract clickable span that, while text is drawn, sets the paint color to a chosen link color
 * or to the paint's own link color, and turns underlining on or off from a flag.
 */
package linkspan;

import android.text.TextPaint;
import android.text.style.ClickableSpan;

/**
 * 链接色彩 Span
 */
public abstract class LinkColorSpan extends ClickableSpan {
    public int linkColor = -1; // -1 使用画笔的默认链接色
    public boolean underlined = false;
    public int state = 0;

    @Override
    public void updateDrawState(TextPaint drawState) {
        super.updateDrawState(drawState);
        // super applies the framework's link color and underline first; the two calls after it
        // override both with this span's settings.
        drawState.setColor(resolveColor(drawState));
        drawState.setUnderlineText(underlined);
    }

    public int resolveColor(TextPaint drawState) {
        return linkColor == -1 ? drawState.linkColor : linkColor;
    }

    public void setLinkColor(int color) {
        this.linkColor = color;
    }

    public void setUnderlined(boolean enabled) {
        this.underlined = enabled;
    }
}
