/*
 * Typed handles to the views of the activity_common_web layout. inflate builds the view tree and
 * passes it to bind, which looks up each required child by id and returns the binding, or fails
 * naming the first id it cannot find. The nested top bar is bound through LayoutWebTopbarBinding,
 * so its title view must exist as well.
 */
package com.dalterex.web.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.dalterex.web.R;
import com.dalterex.web.databinding.LayoutWebTopbarBinding;

/** Binds activity_common_web. */
public final class ActivityCommonWebBinding implements ViewBinding {
    @NonNull
    public final LinearLayout rootView;

    @NonNull
    public final LayoutWebTopbarBinding webViewTopbar;

    @NonNull
    public final ImageView refreshBtn;

    @NonNull
    public final FrameLayout webViewFragment;

    public ActivityCommonWebBinding(@NonNull LinearLayout rootView, @NonNull LayoutWebTopbarBinding webViewTopbar, @NonNull ImageView refreshBtn, @NonNull FrameLayout webViewFragment) {
        this.rootView = rootView;
        this.webViewTopbar = webViewTopbar;
        this.refreshBtn = refreshBtn;
        this.webViewFragment = webViewFragment;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityCommonWebBinding inflate(@NonNull LayoutInflater inflater) {
        // With no parent, the inflater has no container to build layout params for the root from
        // its layout_ attributes.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityCommonWebBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The root is inflated unattached and added by hand only when attachToParent is true;
        // parent must then be non-null, or addView throws.
        View root = inflater.inflate(R.layout.activity_common_web, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityCommonWebBinding bind(@NonNull View rootView) {
        int id;
        // The labelled block sends every failed lookup to one shared error path, with id still
        // holding the view that was missing.
        missingId: {
            id = R.id.web_view_topbar;
            View webViewTopbarView = ViewBindings.findChildViewById(rootView, id);
            if (webViewTopbarView == null) {
                break missingId;
            }
            // Binding the top bar throws in its turn if the included layout lacks its tv_title
            // child.
            LayoutWebTopbarBinding webViewTopbar = LayoutWebTopbarBinding.bind(webViewTopbarView);

            id = R.id.refresh_btn;
            ImageView refreshBtn = ViewBindings.findChildViewById(rootView, id);
            if (refreshBtn == null) {
                break missingId;
            }

            id = R.id.web_view_fragment;
            FrameLayout webViewFragment = ViewBindings.findChildViewById(rootView, id);
            if (webViewFragment == null) {
                break missingId;
            }

            // The cast requires the layout's root to be a LinearLayout; any other root type throws
            // ClassCastException here.
            return new ActivityCommonWebBinding((LinearLayout) rootView, webViewTopbar, refreshBtn, webViewFragment);
        }
        // getResourceName turns the numeric id into its package:type/name form for the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
