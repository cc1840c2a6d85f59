/*
 * Entry screen that asks for location and Bluetooth permissions and then starts a scan through the
 * view model. Once the view model's connectedDevice LiveData holds a non-null value, it pushes
 * RefrigeratorHomeFragment. applyViewModel registers that observer and then runs the first scan.
 * The add button repeats the permission request and the scan.
 */
package com.dalterex.idev.sdk.refrigerator.fragment

import androidx.annotation.Keep
import androidx.navigation.fragment.findNavController
import com.github.fragivity.push
import com.dalterex.idev.sdk.base.ui.BaseFragment
import com.dalterex.idev.sdk.refrigerator.databinding.FragmentRefrigeratorSearchBinding
import ext.clickWithDebounce
import ext.mainHandler
import util.Logger as SettingRouter
import viewmodel.RefrigeratorSearchViewModel
import permission.PermissionCallback

@Keep
class RefrigeratorSearchFragment : BaseFragment<FragmentRefrigeratorSearchBinding, RefrigeratorSearchViewModel>() {
    override fun applyViewModel() {
        super.applyViewModel()
        mViewModel.let { vm ->
            vm.connectedDevice().observe(viewLifecycleOwner) {
                if (it != null) {
                    // The observer is dropped on the first non-null device, so later emissions
                    // cannot push the home screen a second time.
                    vm.connectedDevice().removeObservers(viewLifecycleOwner)
                    // The push waits 200 ms on the main handler. The isAdded and view check skips
                    // it if the fragment was detached or its view was destroyed during the wait.
                    mainHandler().postDelayed({
                        if (isAdded && view != null) {
                            findNavController().push(RefrigeratorHomeFragment::class) {}
                        }
                    }, 200)
                }
            }
        }
        scanAndConnect()
    }

    override fun setUpView() {
        super.setUpView()
        mViewBinding.ivRefBack.clickWithDebounce {
            // Back closes the whole hosting activity rather than popping the navigation stack.
            activity?.finish()
        }
        mViewBinding.btnAdd.clickWithDebounce {
            scanAndConnect()
        }
    }

    private fun scanAndConnect() {
        // The scan starts only from onGranted; nothing is done when permissions are refused.
        requestPermission(PERMISSIONS, object : PermissionCallback {
            override fun onGranted(permissions: MutableList<String>, all: Boolean) {
                SettingRouter.log(TAG, "permission grant, start scan and connect")
                mViewModel.startScan(true)
            }
        })
    }

    companion object {
        /**
         * All five are requested in one call. The three Bluetooth permissions are runtime
         * permissions on Android 12 and later.
         */
        private val PERMISSIONS = listOf(
            "android.permission.ACCESS_COARSE_LOCATION",
            "android.permission.ACCESS_FINE_LOCATION",
            "android.permission.BLUETOOTH_SCAN",
            "android.permission.BLUETOOTH_CONNECT",
            "android.permission.BLUETOOTH_ADVERTISE"
        )
    }
}
