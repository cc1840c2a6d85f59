/*
 * Typed handles to fragment_common_web, whose FrameLayout root holds a SmartRefreshLayout and a
 * BaseWebView. bind finds both children by id and builds the binding, or throws
 * NullPointerException naming the missing id; inflate inflates the layout and delegates to bind.
 */
package com.dalterex.web.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.dalterex.web.R;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.dalterex.web.core.webview.BaseWebView;

/** Binds fragment_common_web. */
public final class FragmentCommonWebBinding implements ViewBinding {
    @NonNull
    public final FrameLayout rootView;

    @NonNull
    public final SmartRefreshLayout refreshLayout;

    @NonNull
    public final BaseWebView webView;

    public FragmentCommonWebBinding(@NonNull FrameLayout rootView, @NonNull SmartRefreshLayout refreshLayout, @NonNull BaseWebView webView) {
        this.rootView = rootView;
        this.refreshLayout = refreshLayout;
        this.webView = webView;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentCommonWebBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflating with no parent means no container supplies layout params for the root.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentCommonWebBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The root is inflated unattached and added to parent only on request; a null parent with
        // attachToParent true throws at addView.
        View root = inflater.inflate(R.layout.fragment_common_web, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentCommonWebBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            id = R.id.refresh_layout;
            SmartRefreshLayout refreshLayout = ViewBindings.findChildViewById(rootView, id);
            if (refreshLayout == null) {
                break missingId;
            }

            id = R.id.web_view;
            // The generic lookup is cast to the declared type on assignment, so a view of another
            // class under this id throws ClassCastException.
            BaseWebView webView = ViewBindings.findChildViewById(rootView, id);
            if (webView == null) {
                break missingId;
            }

            // The cast requires the layout's root to be a FrameLayout.
            return new FragmentCommonWebBinding((FrameLayout) rootView, refreshLayout, webView);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
