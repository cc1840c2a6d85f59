/*
 * Shows the current name in an EditText inside an AlertDialog and hands the edited text back
 * through the parent fragment manager; arguments must be set.
 */
package com.dalterex.idev.sdk.refrigerator.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.widget.EditText;

import androidx.fragment.app.DialogFragment;

/** Edits the name "key_device_name" under title "key_title"; OK returns it as the fragment result "key_rename_confirm". */
public class RenameDialog extends DialogFragment {
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Captured by the OK lambda, which reads its text only when the button is pressed.
        EditText nameEdit = new EditText(requireContext());
        nameEdit.setText(requireArguments().getString("key_device_name"));
        return new AlertDialog.Builder(requireContext())
                .setTitle(requireArguments().getString("key_title"))
                .setView(nameEdit)
                .setNegativeButton(android.R.string.cancel, null)
                .setPositiveButton(android.R.string.ok, (d, w) -> {
                    Bundle result = new Bundle();
                    // Trimmed first, so "  Cold box " comes back as "Cold box"; the result reuses
                    // the input key key_device_name.
                    result.putString("key_device_name", nameEdit.getText().toString().trim());
                    getParentFragmentManager().setFragmentResult("key_rename_confirm", result);
                })
                .create();
    }
}
