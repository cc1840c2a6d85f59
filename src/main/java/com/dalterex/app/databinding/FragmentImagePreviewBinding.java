/*
 * Binds fragment_image_preview, whose FrameLayout root must contain a PhotoView with id iv_image.
 * The one-argument inflate passes no parent, and the three-argument one can attach the new root.
 * Both hand the root to bind, which fails with a NullPointerException naming iv_image when it is
 * absent.
 */
package com.dalterex.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.dalterex.app.R;
import com.dalterex.app.ui.widget.photoviewer.PhotoView;

/** Binds fragment_image_preview. */
public final class FragmentImagePreviewBinding implements ViewBinding {
    @NonNull
    public final FrameLayout rootView;

    @NonNull
    public final PhotoView ivImage;

    public FragmentImagePreviewBinding(@NonNull FrameLayout rootView, @NonNull PhotoView ivImage) {
        this.rootView = rootView;
        this.ivImage = ivImage;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentImagePreviewBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentImagePreviewBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflates unattached even when attaching is asked for. Attaching is done afterward by
        // addView, and parent must then be non-null.
        View root = inflater.inflate(R.layout.fragment_image_preview, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentImagePreviewBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            id = R.id.iv_image;
            // findChildViewById searches the root's children, not the root itself, so the id must
            // sit on a view inside the FrameLayout.
            PhotoView ivImage = ViewBindings.findChildViewById(rootView, id);
            if (ivImage == null) {
                break missingId;
            }

            return new FragmentImagePreviewBinding((FrameLayout) rootView, ivImage);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
