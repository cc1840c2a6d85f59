/*
 * Wraps the stick-controller layout: a FrameLayout root plus four ImageViews for background,
 * sticker, close and rotate. Both inflate overloads inflate the layout without attaching it, add
 * it to the parent only on request, and hand the root to bind. bind looks up each child by id in a
 * fixed order and builds the holder. At the first missing child it throws a NullPointerException
 * carrying that id's resource name.
 */
package com.dalterex.base.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.dalterex.base.R;

/** Binds layout_stick_controller. */
public final class LayoutStickControllerBinding implements ViewBinding {
    @NonNull
    public final FrameLayout rootView;

    @NonNull
    public final ImageView ivBg;

    @NonNull
    public final ImageView ivSticker;

    @NonNull
    public final ImageView ivClose;

    @NonNull
    public final ImageView ivRotate;

    public LayoutStickControllerBinding(@NonNull FrameLayout rootView, @NonNull ImageView ivBg, @NonNull ImageView ivSticker, @NonNull ImageView ivClose, @NonNull ImageView ivRotate) {
        this.rootView = rootView;
        this.ivBg = ivBg;
        this.ivSticker = ivSticker;
        this.ivClose = ivClose;
        this.ivRotate = ivRotate;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static LayoutStickControllerBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static LayoutStickControllerBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToParent is always false here, so the inflater returns the layout's own root
        // rather than the parent, which is what bind needs.
        View root = inflater.inflate(R.layout.layout_stick_controller, parent, false);
        // When attachToParent is true the parent must be non-null, since the root is added to it
        // by hand.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static LayoutStickControllerBinding bind(@NonNull View rootView) {
        int id;
        // Each lookup stores its id before searching, so a break out of this labeled block reaches
        // the throw with id still holding the lookup that failed.
        missingId: {
            id = R.id.iv_bg;
            ImageView ivBg = ViewBindings.findChildViewById(rootView, id);
            if (ivBg == null) {
                break missingId;
            }

            id = R.id.iv_sticker;
            ImageView ivSticker = ViewBindings.findChildViewById(rootView, id);
            if (ivSticker == null) {
                break missingId;
            }

            id = R.id.iv_close;
            ImageView ivClose = ViewBindings.findChildViewById(rootView, id);
            if (ivClose == null) {
                break missingId;
            }

            id = R.id.iv_rotate;
            ImageView ivRotate = ViewBindings.findChildViewById(rootView, id);
            if (ivRotate == null) {
                break missingId;
            }

            // The cast requires the layout's root to be a FrameLayout; any other root type throws
            // ClassCastException.
            return new LayoutStickControllerBinding((FrameLayout) rootView, ivBg, ivSticker, ivClose, ivRotate);
        }
        // getResourceName turns the numeric id into its package:type/name form, so the message
        // names the view that is missing.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
