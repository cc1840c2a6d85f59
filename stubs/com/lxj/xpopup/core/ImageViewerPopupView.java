// Stand-in for XPopup's ImageViewerPopupView: a popup over a list of images (B) at the current position.
package com.lxj.xpopup.core;

import android.content.Context;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public abstract class ImageViewerPopupView extends CenterPopupView {
    /** The image items shown. */
    protected final List<Object> B = new ArrayList<>();
    /** The popup's content view. */
    protected View O;
    private int position;

    public ImageViewerPopupView(Context context) {
        super(context);
    }

    @Override
    void inflateImpl() {
        super.inflateImpl();
        O = getPopupImplView();
    }

    public int getRealPosition() {
        return position;
    }

    /** Sets whether the viewer shows its own save button; this stand-in has none. */
    public ImageViewerPopupView T(boolean showSaveButton) {
        return this;
    }

    /** Saves the current image; subclasses decide how. */
    protected void U() {
    }
}
