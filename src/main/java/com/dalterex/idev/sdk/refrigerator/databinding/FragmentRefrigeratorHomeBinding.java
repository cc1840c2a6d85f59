/*
 * Keeps typed references to the LinearLayout root of fragment_refrigerator_home and thirty-one
 * views inside it: TextViews, ImageViews, a SeekBar, a CircleProgressView, ConstraintLayouts and
 * two plain Views. Both inflate overloads inflate the layout and pass its root to bind, which
 * looks up every id in a fixed order. bind either returns a holder in which every field is set or
 * throws naming the first id it could not find, so no partly filled holder leaves it. Fields are
 * final and public, so callers read views straight off the holder after a single lookup pass.
 */
package com.dalterex.idev.sdk.refrigerator.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.dalterex.app.ui.widget.progress.CircleProgressView;
import com.dalterex.idev.sdk.refrigerator.R;

/** Binds fragment_refrigerator_home. */
public final class FragmentRefrigeratorHomeBinding implements ViewBinding {
    /**
     * The layout root; bind casts the view it is given to LinearLayout, so a layout whose root is
     * another class fails with ClassCastException before any holder exists.
     */
    @NonNull
    public final LinearLayout rootView;

    @NonNull
    public final TextView tvTitle;

    @NonNull
    public final TextView tvVoltage;

    @NonNull
    public final ImageView ivLeft;

    @NonNull
    public final ImageView ivRight;

    @NonNull
    public final TextView tvRealTemp;

    /**
     * Declared as LinearLayout, so the view at ll_double_temp must be a LinearLayout or a
     * subclass; the assignment in bind casts it.
     */
    @NonNull
    public final LinearLayout llDoubleTemp;

    @NonNull
    public final TextView tvSingleTempLeft;

    @NonNull
    public final TextView tvSingleTempRight;

    @NonNull
    public final TextView tvSetTemp;

    /**
     * Typed as the app's CircleProgressView, so the layout must declare that class or a subclass
     * at progress_temp.
     */
    @NonNull
    public final CircleProgressView progressTemp;

    /**
     * A platform SeekBar; bind only checks that sb_temp exists and is a SeekBar, not its range or
     * progress.
     */
    @NonNull
    public final SeekBar sbTemp;

    @NonNull
    public final TextView tvMinTemp;

    @NonNull
    public final TextView tvTempQuarter;

    @NonNull
    public final TextView tvTempHalf;

    @NonNull
    public final TextView tvTempThreeQuarters;

    @NonNull
    public final TextView tvMaxTemp;

    /**
     * The three cycle images are looked up in left, middle, right order after tv_max_temp, and
     * each must be an ImageView.
     */
    @NonNull
    public final ImageView ivCycleLeft;

    @NonNull
    public final ImageView ivCycleMiddle;

    @NonNull
    public final ImageView ivCycleRight;

    /**
     * Typed as plain View, so whatever class the layout puts at line_cycle_left passes bind; only
     * its presence is checked.
     */
    @NonNull
    public final View lineCycleLeft;

    @NonNull
    public final View lineCycleRight;

    /**
     * bind finds cl_power, iv_power and tv_power separately under the root, so nothing here
     * requires the image and text to sit inside this container.
     */
    @NonNull
    public final ConstraintLayout clPower;

    @NonNull
    public final ImageView ivPower;

    @NonNull
    public final TextView tvPower;

    @NonNull
    public final ConstraintLayout clSave;

    @NonNull
    public final ImageView ivSave;

    @NonNull
    public final TextView tvSave;

    @NonNull
    public final ConstraintLayout clLock;

    @NonNull
    public final ImageView ivLock;

    @NonNull
    public final TextView tvLock;

    /**
     * The last id bind checks, so it is named as missing only when every other view was found.
     */
    @NonNull
    public final ConstraintLayout clDisconnect;

    public FragmentRefrigeratorHomeBinding(@NonNull LinearLayout rootView, @NonNull TextView tvTitle, @NonNull TextView tvVoltage, @NonNull ImageView ivLeft, @NonNull ImageView ivRight, @NonNull TextView tvRealTemp, @NonNull LinearLayout llDoubleTemp, @NonNull TextView tvSingleTempLeft, @NonNull TextView tvSingleTempRight, @NonNull TextView tvSetTemp, @NonNull CircleProgressView progressTemp, @NonNull SeekBar sbTemp, @NonNull TextView tvMinTemp, @NonNull TextView tvTempQuarter, @NonNull TextView tvTempHalf, @NonNull TextView tvTempThreeQuarters, @NonNull TextView tvMaxTemp, @NonNull ImageView ivCycleLeft, @NonNull ImageView ivCycleMiddle, @NonNull ImageView ivCycleRight, @NonNull View lineCycleLeft, @NonNull View lineCycleRight, @NonNull ConstraintLayout clPower, @NonNull ImageView ivPower, @NonNull TextView tvPower, @NonNull ConstraintLayout clSave, @NonNull ImageView ivSave, @NonNull TextView tvSave, @NonNull ConstraintLayout clLock, @NonNull ImageView ivLock, @NonNull TextView tvLock, @NonNull ConstraintLayout clDisconnect) {
        this.rootView = rootView;
        this.tvTitle = tvTitle;
        this.tvVoltage = tvVoltage;
        this.ivLeft = ivLeft;
        this.ivRight = ivRight;
        this.tvRealTemp = tvRealTemp;
        this.llDoubleTemp = llDoubleTemp;
        this.tvSingleTempLeft = tvSingleTempLeft;
        this.tvSingleTempRight = tvSingleTempRight;
        this.tvSetTemp = tvSetTemp;
        this.progressTemp = progressTemp;
        this.sbTemp = sbTemp;
        this.tvMinTemp = tvMinTemp;
        this.tvTempQuarter = tvTempQuarter;
        this.tvTempHalf = tvTempHalf;
        this.tvTempThreeQuarters = tvTempThreeQuarters;
        this.tvMaxTemp = tvMaxTemp;
        this.ivCycleLeft = ivCycleLeft;
        this.ivCycleMiddle = ivCycleMiddle;
        this.ivCycleRight = ivCycleRight;
        this.lineCycleLeft = lineCycleLeft;
        this.lineCycleRight = lineCycleRight;
        this.clPower = clPower;
        this.ivPower = ivPower;
        this.tvPower = tvPower;
        this.clSave = clSave;
        this.ivSave = ivSave;
        this.tvSave = tvSave;
        this.clLock = clLock;
        this.ivLock = ivLock;
        this.tvLock = tvLock;
        this.clDisconnect = clDisconnect;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        // Narrows ViewBinding's View return type to LinearLayout, which Java allows on an
        // override, so callers get the concrete root without a cast.
        return rootView;
    }

    @NonNull
    public static FragmentRefrigeratorHomeBinding inflate(@NonNull LayoutInflater inflater) {
        // Passes no parent, so the root gets no layout params from a container until one adds it.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentRefrigeratorHomeBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot is always false, so the returned view is the layout root itself, which bind
        // needs; a non-null parent only supplies layout params. With attachToParent true, parent
        // must not be null or addView throws NullPointerException.
        View root = inflater.inflate(R.layout.fragment_refrigerator_home, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentRefrigeratorHomeBinding bind(@NonNull View rootView) {
        // Each step assigns id before its lookup, so after a break it still holds the id that came
        // back missing.
        int id;
        // A failed lookup breaks out of this labelled block to the throw below; the return inside
        // is reached only when all thirty-one lookups succeed.
        missingId: {
            id = R.id.tv_title;
            // Checked first, so when several ids are missing the exception names tv_title.
            TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
            if (tvTitle == null) {
                break missingId;
            }

            id = R.id.tv_voltage;
            TextView tvVoltage = ViewBindings.findChildViewById(rootView, id);
            if (tvVoltage == null) {
                break missingId;
            }

            id = R.id.iv_left;
            ImageView ivLeft = ViewBindings.findChildViewById(rootView, id);
            if (ivLeft == null) {
                break missingId;
            }

            id = R.id.iv_right;
            ImageView ivRight = ViewBindings.findChildViewById(rootView, id);
            if (ivRight == null) {
                break missingId;
            }

            id = R.id.tv_real_temp;
            TextView tvRealTemp = ViewBindings.findChildViewById(rootView, id);
            if (tvRealTemp == null) {
                break missingId;
            }

            id = R.id.ll_double_temp;
            // The found view is cast to LinearLayout on assignment; a view of another class at
            // this id throws ClassCastException here rather than reaching the missing-id path.
            LinearLayout llDoubleTemp = ViewBindings.findChildViewById(rootView, id);
            if (llDoubleTemp == null) {
                break missingId;
            }

            id = R.id.tv_single_temp_left;
            TextView tvSingleTempLeft = ViewBindings.findChildViewById(rootView, id);
            if (tvSingleTempLeft == null) {
                break missingId;
            }

            id = R.id.tv_single_temp_right;
            TextView tvSingleTempRight = ViewBindings.findChildViewById(rootView, id);
            if (tvSingleTempRight == null) {
                break missingId;
            }

            id = R.id.tv_set_temp;
            TextView tvSetTemp = ViewBindings.findChildViewById(rootView, id);
            if (tvSetTemp == null) {
                break missingId;
            }

            id = R.id.progress_temp;
            // The same implicit cast applies, here to CircleProgressView.
            CircleProgressView progressTemp = ViewBindings.findChildViewById(rootView, id);
            if (progressTemp == null) {
                break missingId;
            }

            id = R.id.sb_temp;
            SeekBar sbTemp = ViewBindings.findChildViewById(rootView, id);
            if (sbTemp == null) {
                break missingId;
            }

            id = R.id.tv_min_temp;
            TextView tvMinTemp = ViewBindings.findChildViewById(rootView, id);
            if (tvMinTemp == null) {
                break missingId;
            }

            id = R.id.tv_temp_quarter;
            TextView tvTempQuarter = ViewBindings.findChildViewById(rootView, id);
            if (tvTempQuarter == null) {
                break missingId;
            }

            id = R.id.tv_temp_half;
            TextView tvTempHalf = ViewBindings.findChildViewById(rootView, id);
            if (tvTempHalf == null) {
                break missingId;
            }

            id = R.id.tv_temp_three_quarters;
            TextView tvTempThreeQuarters = ViewBindings.findChildViewById(rootView, id);
            if (tvTempThreeQuarters == null) {
                break missingId;
            }

            id = R.id.tv_max_temp;
            TextView tvMaxTemp = ViewBindings.findChildViewById(rootView, id);
            if (tvMaxTemp == null) {
                break missingId;
            }

            id = R.id.iv_cycle_left;
            ImageView ivCycleLeft = ViewBindings.findChildViewById(rootView, id);
            if (ivCycleLeft == null) {
                break missingId;
            }

            id = R.id.iv_cycle_middle;
            ImageView ivCycleMiddle = ViewBindings.findChildViewById(rootView, id);
            if (ivCycleMiddle == null) {
                break missingId;
            }

            id = R.id.iv_cycle_right;
            ImageView ivCycleRight = ViewBindings.findChildViewById(rootView, id);
            if (ivCycleRight == null) {
                break missingId;
            }

            id = R.id.line_cycle_left;
            // Assigned to View, so no class check applies beyond being a view.
            View lineCycleLeft = ViewBindings.findChildViewById(rootView, id);
            if (lineCycleLeft == null) {
                break missingId;
            }

            id = R.id.line_cycle_right;
            View lineCycleRight = ViewBindings.findChildViewById(rootView, id);
            if (lineCycleRight == null) {
                break missingId;
            }

            id = R.id.cl_power;
            // cl_power is checked before iv_power and tv_power, so a layout missing all three
            // reports cl_power.
            ConstraintLayout clPower = ViewBindings.findChildViewById(rootView, id);
            if (clPower == null) {
                break missingId;
            }

            id = R.id.iv_power;
            ImageView ivPower = ViewBindings.findChildViewById(rootView, id);
            if (ivPower == null) {
                break missingId;
            }

            id = R.id.tv_power;
            TextView tvPower = ViewBindings.findChildViewById(rootView, id);
            if (tvPower == null) {
                break missingId;
            }

            id = R.id.cl_save;
            ConstraintLayout clSave = ViewBindings.findChildViewById(rootView, id);
            if (clSave == null) {
                break missingId;
            }

            id = R.id.iv_save;
            ImageView ivSave = ViewBindings.findChildViewById(rootView, id);
            if (ivSave == null) {
                break missingId;
            }

            id = R.id.tv_save;
            TextView tvSave = ViewBindings.findChildViewById(rootView, id);
            if (tvSave == null) {
                break missingId;
            }

            id = R.id.cl_lock;
            ConstraintLayout clLock = ViewBindings.findChildViewById(rootView, id);
            if (clLock == null) {
                break missingId;
            }

            id = R.id.iv_lock;
            ImageView ivLock = ViewBindings.findChildViewById(rootView, id);
            if (ivLock == null) {
                break missingId;
            }

            id = R.id.tv_lock;
            TextView tvLock = ViewBindings.findChildViewById(rootView, id);
            if (tvLock == null) {
                break missingId;
            }

            id = R.id.cl_disconnect;
            ConstraintLayout clDisconnect = ViewBindings.findChildViewById(rootView, id);
            if (clDisconnect == null) {
                break missingId;
            }

            // Arguments follow the constructor's parameter order; many share a type, so two
            // swapped TextViews or ImageViews would still compile, and this order must be kept in
            // step with the constructor by hand.
            return new FragmentRefrigeratorHomeBinding((LinearLayout) rootView, tvTitle, tvVoltage, ivLeft, ivRight, tvRealTemp, llDoubleTemp, tvSingleTempLeft, tvSingleTempRight, tvSetTemp, progressTemp, sbTemp, tvMinTemp, tvTempQuarter, tvTempHalf, tvTempThreeQuarters, tvMaxTemp, ivCycleLeft, ivCycleMiddle, ivCycleRight, lineCycleLeft, lineCycleRight, clPower, ivPower, tvPower, clSave, ivSave, tvSave, clLock, ivLock, tvLock, clDisconnect);
        }
        // getResourceName turns the numeric id into its package:type/name form. Example: tv_title
        // found but tv_voltage absent leaves id equal to R.id.tv_voltage, so the message ends in
        // id/tv_voltage.
        String missingId = rootView.getResources().getResourceName(id);
        // The local missingId shares its name with the label; Java keeps labels and variables in
        // separate namespaces, so they do not clash.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
