/*
 * Binds fragment_camera_image_preview, either by inflating it or by taking an already inflated
 * root. It finds the PhotoView and ProgressBar under that root and keeps them with the FrameLayout
 * root. Both inflate overloads end in bind, which checks image_view before loading and throws a
 * NullPointerException naming the first id it did not find.
 */
package com.dalterex.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.dalterex.app.R;
import com.dalterex.app.ui.widget.photoviewer.PhotoView;

/** Binds fragment_camera_image_preview. */
public final class FragmentCameraImagePreviewBinding implements ViewBinding {
    @NonNull
    public final FrameLayout rootView;

    @NonNull
    public final PhotoView imageView;

    @NonNull
    public final ProgressBar loading;

    public FragmentCameraImagePreviewBinding(@NonNull FrameLayout rootView, @NonNull PhotoView imageView, @NonNull ProgressBar loading) {
        this.rootView = rootView;
        this.imageView = imageView;
        this.loading = loading;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentCameraImagePreviewBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentCameraImagePreviewBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // parent is passed only for its layout params. The view is attached by addView below when
        // attachToParent is set, so a null parent is allowed only with false.
        View root = inflater.inflate(R.layout.fragment_camera_image_preview, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentCameraImagePreviewBinding bind(@NonNull View rootView) {
        int id;
        // The labeled block lets each failed lookup jump to the shared error path with id still
        // set to the id that failed. For example, it holds R.id.loading when only the PhotoView
        // was found.
        missingId: {
            id = R.id.image_view;
            PhotoView imageView = ViewBindings.findChildViewById(rootView, id);
            if (imageView == null) {
                break missingId;
            }

            id = R.id.loading;
            ProgressBar loading = ViewBindings.findChildViewById(rootView, id);
            if (loading == null) {
                break missingId;
            }

            // The cast assumes the layout's root is a FrameLayout; any other root type throws
            // ClassCastException here.
            return new FragmentCameraImagePreviewBinding((FrameLayout) rootView, imageView, loading);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
