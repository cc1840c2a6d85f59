/*
 * Bottom sheet for choosing a temperature unit. Tapping the C row posts 0 and the F row posts 1
 * under RESULT_SELECT_TEMP_UNIT, sent with REQUEST_KEY_SELECT_TEMP_UNIT, and the sheet then closes
 * itself. Before that, setUpView makes the window background and the layout's parent container
 * transparent.
 */
package com.dalterex.idev.sdk.refrigerator.dialog

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.fragment.app.setFragmentResult
import androidx.lifecycle.ViewModel
import com.dalterex.idev.sdk.base.ui.BaseBottomSheetDialogFragment
import com.dalterex.idev.sdk.refrigerator.databinding.DialogSelectTempUnitBinding
import ext.clickWithDebounce
import util.Logger as SettingRouter

class SelectTempUnitDialog : BaseBottomSheetDialogFragment<DialogSelectTempUnitBinding, ViewModel>() {
    override fun setUpView() {
        super.setUpView()
        dialog?.window?.apply {
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            // The sheet's parent container has its own background, so it is logged and then
            // cleared to transparent as well.
            mViewBinding.root.parent?.let {
                SettingRouter.log(TAG, it.toString())
                (it as? ViewGroup)?.setBackgroundColor(resources.getColor(android.R.color.transparent))
            }
        }
        mViewBinding.tvTempUnitC.clickWithDebounce {
            // The value 0 here and 1 in the F handler are the only unit codes this dialog ever
            // sends.
            setFragmentResult(REQUEST_KEY_SELECT_TEMP_UNIT,
                bundleOf(RESULT_SELECT_TEMP_UNIT to 0))
            dismiss()
        }
        mViewBinding.tvTempUnitF.clickWithDebounce {
            setFragmentResult(REQUEST_KEY_SELECT_TEMP_UNIT,
                bundleOf(RESULT_SELECT_TEMP_UNIT to 1))
            dismiss()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {
        /**
         * 温度单位设置
         */
        const val REQUEST_KEY_SELECT_TEMP_UNIT = "request_key_select_temp_unit"
        /**
         * Bundle key for the unit code. Bundle.getInt returns 0 when the key is absent, which is
         * the same as the C choice.
         */
        const val RESULT_SELECT_TEMP_UNIT = "result_select_temp_unit"

    }
}
