/*
 * Keeps typed references to the LinearLayout root of dialog_select_temp_unit and its two
 * TextViews. Both inflate overloads inflate the layout and pass its root to bind, which either
 * returns a holder with both views set or throws naming the first id it could not find.
 */
package com.dalterex.idev.sdk.refrigerator.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.dalterex.idev.sdk.refrigerator.R;

/** Binds dialog_select_temp_unit. */
public final class DialogSelectTempUnitBinding implements ViewBinding {
    @NonNull
    public final LinearLayout rootView;

    @NonNull
    public final TextView tvTempUnitC;

    @NonNull
    public final TextView tvTempUnitF;

    public DialogSelectTempUnitBinding(@NonNull LinearLayout rootView, @NonNull TextView tvTempUnitC, @NonNull TextView tvTempUnitF) {
        this.rootView = rootView;
        this.tvTempUnitC = tvTempUnitC;
        this.tvTempUnitF = tvTempUnitF;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static DialogSelectTempUnitBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static DialogSelectTempUnitBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot is always false, so bind receives the layout root itself and a non-null
        // parent only supplies layout params; with attachToParent true, parent must not be null or
        // addView throws.
        View root = inflater.inflate(R.layout.dialog_select_temp_unit, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static DialogSelectTempUnitBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            // id is assigned before each lookup so that, after a break out of the labelled block,
            // it still holds the failing id; tv_temp_unit_c is checked first, so if both are
            // missing only it is named.
            id = R.id.tv_temp_unit_c;
            TextView tvTempUnitC = ViewBindings.findChildViewById(rootView, id);
            if (tvTempUnitC == null) {
                break missingId;
            }

            id = R.id.tv_temp_unit_f;
            TextView tvTempUnitF = ViewBindings.findChildViewById(rootView, id);
            if (tvTempUnitF == null) {
                break missingId;
            }

            // Casting rootView to LinearLayout throws ClassCastException if the layout's root is
            // another class.
            return new DialogSelectTempUnitBinding((LinearLayout) rootView, tvTempUnitC, tvTempUnitF);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
