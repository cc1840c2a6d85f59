// Stand-in for XPopup's ImageViewerPopupView: a popup over a list of images (urls) at the current position.
package com.lxj.xpopup.core;

import android.content.Context;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public abstract class ImageViewerPopupView extends CenterPopupView {
    /** The image items shown. */
    protected final List<Object> urls = new ArrayList<>();
    /** The popup's content view. */
    protected View contentView;
    private int position;

    public ImageViewerPopupView(Context context) {
        super(context);
    }

    @Override
    void inflateImpl() {
        super.inflateImpl();
        contentView = getPopupImplView();
    }

    public int getRealPosition() {
        return position;
    }

    /** Sets whether the viewer shows its own save button; this stand-in has none. */
    public ImageViewerPopupView isShowSaveButton(boolean showSaveButton) {
        return this;
    }

    /** Saves the current image; subclasses decide how. */
    protected void save() {
    }
}
