/*
 * Keeps typed references to the LinearLayout root of fragment_refrigerator_search and its two
 * child views, an ImageView and a TextView. The inflate overloads inflate the layout and pass the
 * root to bind, which returns a full holder or throws naming the first missing id.
 */
package com.dalterex.idev.sdk.refrigerator.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.dalterex.idev.sdk.refrigerator.R;

/** Binds fragment_refrigerator_search. */
public final class FragmentRefrigeratorSearchBinding implements ViewBinding {
    @NonNull
    public final LinearLayout rootView;

    @NonNull
    public final ImageView ivRefBack;

    @NonNull
    public final TextView btnAdd;

    /**
     * Stores the views without checks; only bind guarantees they are non-null.
     */
    public FragmentRefrigeratorSearchBinding(@NonNull LinearLayout rootView, @NonNull ImageView ivRefBack, @NonNull TextView btnAdd) {
        this.rootView = rootView;
        this.ivRefBack = ivRefBack;
        this.btnAdd = btnAdd;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentRefrigeratorSearchBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentRefrigeratorSearchBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Always inflates with attachToRoot false so the result is the layout root; with
        // attachToParent true, parent must be non-null or addView throws.
        View root = inflater.inflate(R.layout.fragment_refrigerator_search, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentRefrigeratorSearchBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            // id is assigned before each lookup so the throw below can name the one that failed;
            // iv_ref_back is checked first, so if both are missing only it is reported.
            id = R.id.iv_ref_back;
            ImageView ivRefBack = ViewBindings.findChildViewById(rootView, id);
            if (ivRefBack == null) {
                break missingId;
            }

            id = R.id.btn_add;
            TextView btnAdd = ViewBindings.findChildViewById(rootView, id);
            if (btnAdd == null) {
                break missingId;
            }

            // Casting rootView to LinearLayout throws ClassCastException if the layout root is
            // another class.
            return new FragmentRefrigeratorSearchBinding((LinearLayout) rootView, ivRefBack, btnAdd);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
