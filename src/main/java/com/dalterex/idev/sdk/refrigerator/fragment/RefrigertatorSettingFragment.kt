/*
 * Settings screen for the connected refrigerator. It shows the temperature unit and the device
 * name from the view model and changes them through dialogs opened with navigateTo. Each dialog
 * reports back as a fragment result. The listeners registered in setUpView pass that result to
 * setUnit, rename or confirm, and the observers in applyViewModel then refresh the text. Both rows
 * are also filled once in setUpView from the current values.
 */
package com.dalterex.idev.sdk.refrigerator.fragment

import androidx.annotation.Keep
import androidx.core.os.bundleOf
import androidx.fragment.app.setFragmentResultListener
import androidx.navigation.fragment.findNavController
import com.dalterex.idev.sdk.base.ui.BaseFragment
import com.dalterex.idev.sdk.refrigerator.R
import com.dalterex.idev.sdk.refrigerator.databinding.FragmentRefrigeratorSettingBinding
import com.dalterex.idev.sdk.refrigerator.dialog.CommonDialog
import com.dalterex.idev.sdk.refrigerator.dialog.RenameDialog
import com.dalterex.idev.sdk.refrigerator.dialog.SelectTempUnitDialog
import ext.clickWithDebounce
import navigation.navigateTo
import viewmodel.RefrigeratorSettingViewModel

@Keep
class RefrigertatorSettingFragment : BaseFragment<FragmentRefrigeratorSettingBinding, RefrigeratorSettingViewModel>() {
    override fun applyViewModel() {
        super.applyViewModel()
        mViewModel.let { vm ->
            vm.unitState().observe(viewLifecycleOwner) {
                mViewBinding.tvTempUnit.text = it.unitStr
            }
            // The emitted value is not used; each emission only triggers a fresh read of
            // deviceName().
            vm.nameChanges().observe(viewLifecycleOwner) {
                mViewBinding.tvDeviceName.text = vm.deviceName()
            }
        }
    }

    override fun setUpView() {
        super.setUpView()
        mViewBinding.ivRefBack.clickWithDebounce {
            findNavController().popBackStack()
        }
        with(mViewBinding.tvTempUnit) {
            // Shows an empty string until unitState holds a value.
            text = mViewModel.unitState().value?.unitStr ?: ""
        }
        with(mViewBinding.tvDeviceName) {
            text = mViewModel.deviceName()
        }

        // Any result under key_confirm calls confirm(), and its bundle is ignored.
        setFragmentResultListener("key_confirm") { requestKey, result ->
            mViewModel.confirm()
        }
        /**
         * 修改设备名称
         */
        setFragmentResultListener("key_rename_confirm") { requestKey, result ->
            val deviceName = result.getString("key_device_name")
            // A null or empty name is dropped, so rename only ever receives a non-empty string.
            if (deviceName?.isNotEmpty() == true) {
                mViewModel.rename(deviceName)
            }
        }
        /**
         * 温度单位设置
         */
        setFragmentResultListener(SelectTempUnitDialog.REQUEST_KEY_SELECT_TEMP_UNIT) { requestKey, result ->
            val unit = result.getInt(SelectTempUnitDialog.RESULT_SELECT_TEMP_UNIT)
            // getInt gives 0 when the key is missing, the same value the dialog sends for the C
            // row.
            mViewModel.setUnit(unit)
        }
        mViewBinding.llTempUnitChange.clickWithDebounce {
            findNavController().navigateTo(SelectTempUnitDialog::class)
        }
        mViewBinding.llRename.clickWithDebounce {
            // The current name is passed under key_device_name, the same key the rename result is
            // read from.
            findNavController().navigateTo(RenameDialog::class, bundleOf(
                "key_title" to getString(R.string.ref_rename),
                "key_device_name" to mViewModel.deviceName())
            )
        }
        mViewBinding.llReset.clickWithDebounce {
            // The reset dialog receives only a title and a description string.
            findNavController().navigateTo(CommonDialog::class, bundleOf(
                "key_title" to getString(R.string.ref_reset),
                "key_des" to getString(R.string.ref_reset_des)
            ))
        }
    }
}
