/*
 * Keeps typed references to the LinearLayout root of fragment_refrigerator_setting and six views
 * inside it: an ImageView, three LinearLayouts and two TextViews. Both inflate overloads inflate
 * the layout and pass its root to bind, which checks the ids in a fixed order and either returns a
 * holder with every field set or throws naming the first id it could not find.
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

/** Binds fragment_refrigerator_setting. */
public final class FragmentRefrigeratorSettingBinding implements ViewBinding {
    @NonNull
    public final LinearLayout rootView;

    @NonNull
    public final ImageView ivRefBack;

    @NonNull
    public final LinearLayout llRename;

    @NonNull
    public final TextView tvDeviceName;

    @NonNull
    public final LinearLayout llTempUnitChange;

    @NonNull
    public final TextView tvTempUnit;

    @NonNull
    public final LinearLayout llReset;

    public FragmentRefrigeratorSettingBinding(@NonNull LinearLayout rootView, @NonNull ImageView ivRefBack, @NonNull LinearLayout llRename, @NonNull TextView tvDeviceName, @NonNull LinearLayout llTempUnitChange, @NonNull TextView tvTempUnit, @NonNull LinearLayout llReset) {
        this.rootView = rootView;
        this.ivRefBack = ivRefBack;
        this.llRename = llRename;
        this.tvDeviceName = tvDeviceName;
        this.llTempUnitChange = llTempUnitChange;
        this.tvTempUnit = tvTempUnit;
        this.llReset = llReset;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentRefrigeratorSettingBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentRefrigeratorSettingBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot is always false so bind receives the layout root itself; a non-null parent
        // only supplies layout params, and attachToParent true with a null parent makes addView
        // throw.
        View root = inflater.inflate(R.layout.fragment_refrigerator_setting, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentRefrigeratorSettingBinding bind(@NonNull View rootView) {
        int id;
        // Any failed lookup breaks here to the throw below while id still holds the failing id.
        // Example: iv_ref_back and ll_rename found, tv_device_name absent, so the message names
        // tv_device_name.
        missingId: {
            id = R.id.iv_ref_back;
            ImageView ivRefBack = ViewBindings.findChildViewById(rootView, id);
            if (ivRefBack == null) {
                break missingId;
            }

            id = R.id.ll_rename;
            // Three of the views are LinearLayouts; the assignment casts the found view, so a
            // different class at ll_rename throws ClassCastException instead of the missing-id
            // exception.
            LinearLayout llRename = ViewBindings.findChildViewById(rootView, id);
            if (llRename == null) {
                break missingId;
            }

            id = R.id.tv_device_name;
            TextView tvDeviceName = ViewBindings.findChildViewById(rootView, id);
            if (tvDeviceName == null) {
                break missingId;
            }

            id = R.id.ll_temp_unit_change;
            LinearLayout llTempUnitChange = ViewBindings.findChildViewById(rootView, id);
            if (llTempUnitChange == null) {
                break missingId;
            }

            id = R.id.tv_temp_unit;
            TextView tvTempUnit = ViewBindings.findChildViewById(rootView, id);
            if (tvTempUnit == null) {
                break missingId;
            }

            id = R.id.ll_reset;
            LinearLayout llReset = ViewBindings.findChildViewById(rootView, id);
            if (llReset == null) {
                break missingId;
            }

            // The root cast to LinearLayout throws ClassCastException if the layout's root is
            // another class.
            return new FragmentRefrigeratorSettingBinding((LinearLayout) rootView, ivRefBack, llRename, tvDeviceName, llTempUnitChange, tvTempUnit, llReset);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
