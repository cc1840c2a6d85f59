/*
 * Builds a platform AlertDialog from arguments that must be set; requireArguments throws
 * IllegalStateException otherwise.
 */
package com.dalterex.idev.sdk.refrigerator.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

/** Asks to confirm: title "key_title", text "key_des"; OK sets the fragment result "key_confirm". */
public class CommonDialog extends DialogFragment {
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Cancel has no listener, so closing sets no result; OK sends an empty Bundle via the
        // parent fragment manager, where the listener must be registered.
        return new AlertDialog.Builder(requireContext())
                .setTitle(requireArguments().getString("key_title"))
                .setMessage(requireArguments().getString("key_des"))
                .setNegativeButton(android.R.string.cancel, null)
                .setPositiveButton(android.R.string.ok, (d, w) -> getParentFragmentManager().setFragmentResult("key_confirm", new Bundle()))
                .create();
    }
}
