/*
 * Binds layout_media_preview_title, a RelativeLayout root with an ImageView btn_back and a
 * TextView tv_title. Either inflate overload inflates the layout and passes the root to bind. bind
 * finds both children and returns the binding, or throws a NullPointerException naming the first
 * one missing.
 */
package com.dalterex.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.dalterex.app.R;

/** Binds layout_media_preview_title. */
public final class LayoutMediaPreviewTitleBinding implements ViewBinding {
    @NonNull
    public final RelativeLayout rootView;

    @NonNull
    public final ImageView btnBack;

    @NonNull
    public final TextView tvTitle;

    public LayoutMediaPreviewTitleBinding(@NonNull RelativeLayout rootView, @NonNull ImageView btnBack, @NonNull TextView tvTitle) {
        this.rootView = rootView;
        this.btnBack = btnBack;
        this.tvTitle = tvTitle;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static LayoutMediaPreviewTitleBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static LayoutMediaPreviewTitleBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflated with attachToParent false so bind runs on the new root either way. addView
        // attaches it afterward only when requested, which needs a non-null parent.
        View root = inflater.inflate(R.layout.layout_media_preview_title, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static LayoutMediaPreviewTitleBinding bind(@NonNull View rootView) {
        int id;
        // btn_back is checked before tv_title. If both are missing, the message names only
        // btn_back, since the first failure ends the search.
        missingId: {
            id = R.id.btn_back;
            ImageView btnBack = ViewBindings.findChildViewById(rootView, id);
            if (btnBack == null) {
                break missingId;
            }

            id = R.id.tv_title;
            TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
            if (tvTitle == null) {
                break missingId;
            }

            // The cast needs a RelativeLayout root, which the layout's root element decides.
            return new LayoutMediaPreviewTitleBinding((RelativeLayout) rootView, btnBack, tvTitle);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
