/*
 * Lays out one equal-width icon-over-title button for each share target that ShareManager reports.
 * Each button asks the provider for a ShareInfo at tap time, so it always shares whatever the host
 * shows at that moment. The share goes to ShareManager with the type, the URI's path and the text,
 * and then onShared runs.
 */
package com.dalterex.app.ui.widget;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import v8.ShareManager;

/** Row of the apps that can receive a share; a tap sends the provider's current ShareInfo to that app. */
public class ShareViewLayout extends LinearLayout {

    /**
     * Immutable bundle of what to share: the file URI, a type passed straight on to ShareManager,
     * and accompanying text.
     */
    public static class ShareInfo {
        public final Uri uri;
        public final int type;
        public final String text;

        public ShareInfo(Uri uri, int type, String text) {
            this.uri = uri;
            this.type = type;
            this.text = text;
        }
    }

    public interface ShareDataProvider {
        ShareInfo getShareInfo();
    }

    /** Called after an item was tapped and the share was sent. */
    public Runnable onShared;

    public ShareViewLayout(Context context, AttributeSet attrs, ShareDataProvider provider) {
        super(context, attrs);
        for (ShareManager.ShareItem item : ShareManager.getInstance().getShareItems()) {
            TextView view = new TextView(context);
            view.setText(item.title);
            view.setGravity(Gravity.CENTER);
            view.setCompoundDrawablesWithIntrinsicBounds(null, item.icon, null, null);
            view.setOnClickListener(v -> {
                ShareInfo info = provider.getShareInfo();
                // Only the URI's path is sent, so the share target receives a file path rather
                // than the URI itself.
                ShareManager.getInstance().share(item, info.type, info.uri.getPath(), info.text);
                if (onShared != null) {
                    onShared.run();
                }
            });
            // Zero width with weight 1 gives every target the same width across the row.
            addView(view, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
    }
}
