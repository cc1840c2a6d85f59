/*
 * Shows a guide dialog that can't be cancelled, whose view binding is built lazily from the
 * fragment's view on first access, so getBinding needs the view to exist; requireView throws
 * otherwise. onStart sizes the window to the screen width minus 120 pixels on a transparent
 * background. initView loads an image into binding.c. setListeners makes a click on b perform a
 * click on d, whose handler dismisses the dialog.
 */
package com.dalterex.app.phone.track;

import delegates.LazyValue;
import delegates.LazyFactory;

import app.ui.ImageLoaderUtils;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.dalterex.app.databinding.DialogGpsSportGuidBinding;
import com.dalterex.base.widget.dialogs.AbsDialogFragment;
import helper.ScreenUtils;

public final class GPSSportGuideDialog extends AbsDialogFragment {
    public final LazyValue binding;

    public GPSSportGuideDialog() {
        final GPSSportGuideDialog dialog = this;
        // The lambda runs only on the first getValue call, not here in the constructor, where the
        // fragment has no view yet.
        binding = LazyFactory.create(() -> createBinding(dialog));
    }

    public static final void forwardClick(final DialogGpsSportGuidBinding binding, final View v) {
        // Reusing d's click gives both views one dismissal path.
        binding.d.performClick();
    }

    public static final void dismissDialog(final GPSSportGuideDialog dialog, final View v) {
        dialog.dismiss();
    }

    public static final DialogGpsSportGuidBinding createBinding(
            final GPSSportGuideDialog dialog) {
        return DialogGpsSportGuidBinding.bind(dialog.requireView());
    }

    public final DialogGpsSportGuidBinding getBinding() {
        return (DialogGpsSportGuidBinding) binding.getValue();
    }

    @Override
    public int getLayoutId() {
        return 2131493037;
    }

    @Override
    public void onStart() {
        super.onStart();
        final Dialog dialog = getDialog();
        if (dialog == null) {
            return;
        }
        final Window window = dialog.getWindow();
        if (window == null) {
            return;
        }
        final WindowManager.LayoutParams params = window.getAttributes();
        int width = ScreenUtils.getDisplayMetrics(getContext()).widthPixels;
        // For example, a display 1080 pixels wide gives a dialog 960 pixels wide.
        params.width = width - 120;
        window.setAttributes(params);
        window.setBackgroundDrawableResource(android.R.color.transparent);
        // Back presses and outside taps won't close it, so the click handlers on d and b are the
        // way out shown here.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
    }

    @Override
    public void setListeners() {
        final DialogGpsSportGuidBinding binding = getBinding();
        binding.b.setOnClickListener(
                rawview -> forwardClick(binding, rawview));
        binding.d.setOnClickListener(rawview -> dismissDialog(this, rawview));
    }

    @Override
    public void initView(View view, Bundle savedInstanceState) {
        super.initView(view, savedInstanceState);
        final DialogGpsSportGuidBinding binding = getBinding();
        ImageLoaderUtils.loadImage(getContext(), 2131231099, binding.c);
    }
}
