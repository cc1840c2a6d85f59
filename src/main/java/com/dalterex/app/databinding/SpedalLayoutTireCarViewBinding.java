/*
 * Binds spedal_layout_tire_car_view, a LinearLayout root holding a TextView tv_device_name and a
 * nested LinearLayout ll_tire_container. inflate produces the root, and bind finds both children
 * and builds the binding. If a child is absent, bind throws a NullPointerException naming the
 * first absent id.
 */
package com.dalterex.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.dalterex.app.R;

/** Binds spedal_layout_tire_car_view. */
public final class SpedalLayoutTireCarViewBinding implements ViewBinding {
    @NonNull
    public final LinearLayout rootView;

    @NonNull
    public final TextView tvDeviceName;

    @NonNull
    public final LinearLayout llTireContainer;

    public SpedalLayoutTireCarViewBinding(@NonNull LinearLayout rootView, @NonNull TextView tvDeviceName, @NonNull LinearLayout llTireContainer) {
        this.rootView = rootView;
        this.tvDeviceName = tvDeviceName;
        this.llTireContainer = llTireContainer;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static SpedalLayoutTireCarViewBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static SpedalLayoutTireCarViewBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // parent lends layout params only; the root is added to it below when attachToParent is
        // true, which then requires a non-null parent.
        View root = inflater.inflate(R.layout.spedal_layout_tire_car_view, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static SpedalLayoutTireCarViewBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            // The two lookups run in order, and a null from either breaks to the error path with
            // id left at the failing lookup. So if tv_device_name is missing, the message names it
            // even when ll_tire_container is missing too.
            id = R.id.tv_device_name;
            TextView tvDeviceName = ViewBindings.findChildViewById(rootView, id);
            if (tvDeviceName == null) {
                break missingId;
            }

            id = R.id.ll_tire_container;
            LinearLayout llTireContainer = ViewBindings.findChildViewById(rootView, id);
            if (llTireContainer == null) {
                break missingId;
            }

            // The root must be a LinearLayout for this cast. The container gets its type from the
            // generic lookup, which fails at the assignment if the view is another type.
            return new SpedalLayoutTireCarViewBinding((LinearLayout) rootView, tvDeviceName, llTireContainer);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
