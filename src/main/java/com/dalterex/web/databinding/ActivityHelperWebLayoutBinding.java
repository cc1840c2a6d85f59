/*
 * Typed handles to activity_helper_web_layout: a web content container and a customer-service
 * container with its icon. inflate builds the view tree and hands it to bind, which requires all
 * three children and returns the binding. If one is absent, bind throws NullPointerException
 * naming the first missing id.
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

/** Binds activity_helper_web_layout. */
public final class ActivityHelperWebLayoutBinding implements ViewBinding {
    @NonNull
    public final LinearLayout rootView;

    @NonNull
    public final FrameLayout webViewFragment;

    @NonNull
    public final LinearLayout llCustomerServiceContain;

    @NonNull
    public final ImageView ivCustomerService;

    public ActivityHelperWebLayoutBinding(@NonNull LinearLayout rootView, @NonNull FrameLayout webViewFragment, @NonNull LinearLayout llCustomerServiceContain, @NonNull ImageView ivCustomerService) {
        this.rootView = rootView;
        this.webViewFragment = webViewFragment;
        this.llCustomerServiceContain = llCustomerServiceContain;
        this.ivCustomerService = ivCustomerService;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityHelperWebLayoutBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityHelperWebLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The root is inflated unattached and added to parent only when attachToParent is true, in
        // which case parent must be non-null.
        View root = inflater.inflate(R.layout.activity_helper_web_layout, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityHelperWebLayoutBinding bind(@NonNull View rootView) {
        int id;
        // Each lookup that fails breaks out of this block to the shared throw below, leaving id
        // set to the missing view.
        missingId: {
            // Lookups run in field order, so when several ids are missing, the message names
            // web_view_fragment before the container and the container before the icon.
            id = R.id.web_view_fragment;
            FrameLayout webViewFragment = ViewBindings.findChildViewById(rootView, id);
            if (webViewFragment == null) {
                break missingId;
            }

            id = R.id.ll_customer_service_contain;
            LinearLayout llCustomerServiceContain = ViewBindings.findChildViewById(rootView, id);
            if (llCustomerServiceContain == null) {
                break missingId;
            }

            id = R.id.iv_customer_service;
            ImageView ivCustomerService = ViewBindings.findChildViewById(rootView, id);
            if (ivCustomerService == null) {
                break missingId;
            }

            // The layout's root must be a LinearLayout for this cast to succeed.
            return new ActivityHelperWebLayoutBinding((LinearLayout) rootView, webViewFragment, llCustomerServiceContain, ivCustomerService);
        }
        // The id is turned into its resource name so the exception shows which view was missing.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
