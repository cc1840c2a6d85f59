/*
 * Drives the main control screen for a connected refrigerator. applyViewModel registers observers
 * on the view model, passes in the device name, then requests the location and Bluetooth
 * permissions and asks the view model to connect to the bssid taken from the host activity. Each
 * state emission, and each left/right box switch, runs updateUI, which redraws every control and
 * rebinds the click and seek listeners so they use the newest state. Temperature changes are sent
 * only when a drag ends, and the isSeeking flag stops incoming state from moving the thumb
 * mid-drag. Power-off and lock state block temperature edits, disconnecting and opening settings,
 * and onPause/onResume pause and resume view-model updates.
 */
package com.dalterex.idev.sdk.refrigerator.fragment

import android.Manifest
import androidx.activity.addCallback
import androidx.annotation.Keep
import androidx.navigation.fragment.findNavController
import com.github.fragivity.t
import com.dalterex.idev.sdk.base.ui.BaseFragment
import com.dalterex.idev.sdk.refrigerator.R
import com.dalterex.idev.sdk.refrigerator.RefrigeratorHomeActivity
import com.dalterex.idev.sdk.refrigerator.databinding.FragmentRefrigeratorHomeBinding
import com.dalterex.idev.sdk.refrigerator.model.RefrigeratorState
import ext.hideView
import ext.mainHandler
import ext.showView
import ext.singleClick
import permission.PermissionCallback
import util.Logger
import app.toast.ToastUtils
import viewmodel.RefrigeratorViewModel
import android.widget.SeekBar

@Keep
class RefrigeratorHomeFragment : BaseFragment<FragmentRefrigeratorHomeBinding, RefrigeratorViewModel>() {
    companion object {
        /**
         * scanAndConnect requests every entry together, and the view model's connect call is made
         * only from onGranted; no denial handler is supplied here.
         */
        val PERMISSIONS = listOf(
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.BLUETOOTH_SCAN,
            Manifest.permission.BLUETOOTH_CONNECT,
            Manifest.permission.BLUETOOTH_ADVERTISE
        )
    }

    /**
     * Lazy, so it is read from the host activity on first use in applyViewModel; it is null when
     * the host is not a RefrigeratorHomeActivity.
     */
    private val bssid by lazy { (requireActivity() as? RefrigeratorHomeActivity)?.bssid }
    private val deviceName by lazy { (requireActivity() as? RefrigeratorHomeActivity)?.deviceName }

    /**
     * True from onStartTrackingTouch until onStopTrackingTouch; while true, updateUI leaves both
     * progress bars alone so a state push during a drag does not jump the thumb.
     */
    private var isSeeking = false
    private fun updateUI(state: RefrigeratorState?) {
        Logger.log(TAG, "update UI : $state")
        with(mViewBinding) {
            tvTitle.text = mViewModel.title
            // The title is refreshed even for a null state; everything after this needs a state.
            if (state == null) return
            // A false or null selection both mean the right box is shown.
            val isLeft = mViewModel.leftSelected.value == true
            tvVoltage.text = "${state.voltage} V"
            tvRealTemp.text = if (isLeft) state.leftRealTempText else state.rightRealTempText
            if (state.isSingleBox) {
                //单区冰箱
                llDoubleTemp.hideView()
            } else {
                //双区冰箱
                llDoubleTemp.showView()
                // The selected box gets the filled primary background with white text, and the
                // other box gets the white background with primary text.
                if (isLeft) {
                    tvSingleTempLeft.apply {
                        setBackgroundResource(R.drawable.bg_corner_20_primary)
                        setTextColor(resources.getColor(R.color.white))
                        text = getString(R.string.ref_left_box) + "  " + state.leftRealTempText
                    }
                    tvSingleTempRight.apply {
                        setBackgroundResource(R.drawable.bg_corner_20_white)
                        setTextColor(resources.getColor(R.color.ref_color_primary))
                        text = getString(R.string.ref_right_box) + "  " + state.rightRealTempText
                    }
                } else {
                    tvSingleTempLeft.apply {
                        setBackgroundResource(R.drawable.bg_corner_20_white)
                        setTextColor(resources.getColor(R.color.ref_color_primary))
                        text = getString(R.string.ref_left_box) + "  " + state.leftRealTempText
                    }
                    tvSingleTempRight.apply {
                        setBackgroundResource(R.drawable.bg_corner_20_primary)
                        setTextColor(resources.getColor(R.color.white))
                        text = getString(R.string.ref_right_box) + "  " + state.rightRealTempText
                    }
                }
            }
            // Posted so it runs after this pass; the listener still attached from the previous
            // updateUI call fires when progress or max changes below and writes minTemp plus
            // progress into tvSetTemp, and this later write leaves the state's own text in place.
            mainHandler().post {
                tvSetTemp.text = if (isLeft) state.leftSetTempText else state.rightSetTempText
            }
            sbTemp.isEnabled = !mViewModel.isPowerOff() && !mViewModel.isLocked()
            tvMinTemp.text = state.minTempStr
            tvMaxTemp.text = state.maxTempStr
            val range = state.tempRange
            // Progress is an offset from the range start, e.g. range (-20, 10) gives max 30, and a
            // set temperature of 4 becomes progress 24.
            sbTemp.max = range.second - range.first
            val minTemp = state.tempRange.first
            if (!isSeeking) {
                sbTemp.progress = (if (isLeft) state.leftSetTemp else state.rightSetTemp) - minTemp
                progressTemp.progress = sbTemp.progress
            }
            progressTemp.setMaxProgress(sbTemp.max)
            sbTemp.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
                // fromUser is ignored, so programmatic progress changes also update the preview
                // bar and text, but only while powered on and unlocked.
                override fun onProgressChanged(seekBar: SeekBar?, p: Int, fromUser: Boolean) {
                    if (!mViewModel.isPowerOff() && !mViewModel.isLocked()) {
                        progressTemp.progress = p
                        tvSetTemp.text = "${minTemp + p} ${state.unitStr}"
                    }
                }

                override fun onStartTrackingTouch(seekBar: SeekBar?) {
                    isSeeking = true
                }

                // Sends the absolute value minTemp plus progress, to the left or right box
                // according to isLeft as captured when this listener was built.
                override fun onStopTrackingTouch(seekBar: SeekBar?) {
                    isSeeking = false
                    Logger.log(TAG, "onStopTrackingTouch ${seekBar?.progress}")
                    seekBar?.progress?.let { p ->
                        if (isLeft) {
                            mViewModel.setLeftTemp(minTemp + p)
                        } else {
                            mViewModel.setRightTemp(minTemp + p)
                        }
                    }
                }
            })
            // Tick labels truncate toward zero; with max 30 and minTemp -20, per is 7.5 and the
            // labels read -13, -5 and 2.
            val per = sbTemp.max / 4f
            tvTempQuarter.text = "${per.toInt() + minTemp} ${state.unitStr}"
            tvTempHalf.text = "${(2 * per).toInt() + minTemp} ${state.unitStr}"
            tvTempThreeQuarters.text = "${minTemp + (3 * per).toInt()} ${state.unitStr}"
            // All three cycle icons and both connector lines are reset first, so a batteryProtect
            // value other than 0, 1 or 2 shows nothing selected.
            ivCycleLeft.setImageResource(R.drawable.ic_cycle_nor)
            ivCycleMiddle.setImageResource(R.drawable.ic_cycle_nor)
            ivCycleRight.setImageResource(R.drawable.ic_cycle_nor)
            lineCycleLeft.setBackgroundColor(resources.getColor(R.color.color_ABA3CF))
            lineCycleRight.setBackgroundColor(resources.getColor(R.color.color_ABA3CF))
            // Value 0 lights the right icon and both lines, 1 the middle icon and left line, and 2
            // only the left icon; the click handlers below send the same mapping back.
            when (state.batteryProtect) {
                0 -> {
                    ivCycleRight.setImageResource(R.drawable.ic_cycle_sel)
                    lineCycleLeft.setBackgroundColor(resources.getColor(R.color.color_FB8F66))
                    lineCycleRight.setBackgroundColor(resources.getColor(R.color.color_FB8F66))
                }

                1 -> {
                    ivCycleMiddle.setImageResource(R.drawable.ic_cycle_sel)
                    lineCycleLeft.setBackgroundColor(resources.getColor(R.color.color_FB8F66))
                }

                2 -> {
                    ivCycleLeft.setImageResource(R.drawable.ic_cycle_sel)
                }
            }
            ivCycleRight.singleClick {
                mViewModel.selectCycle(0)
            }
            ivCycleMiddle.singleClick {
                mViewModel.selectCycle(1)
            }
            ivCycleLeft.singleClick {
                mViewModel.selectCycle(2)
            }
            // The icon drawable named for the opposite state is shown, so the icon shows the
            // action the button performs.
            if (state.powerOn) {
                ivPower.setBackgroundResource(R.drawable.bg_corner_8_white)
                ivPower.setImageResource(R.drawable.ic_power_off)
                tvPower.text = getString(R.string.power_on)
            } else {
                ivPower.setBackgroundResource(R.drawable.bg_corner_8_primary)
                ivPower.setImageResource(R.drawable.ic_power_on)
                tvPower.text = getString(R.string.power_off)
            }
            // Only workMode 0 shows the max setting; any other value shows eco.
            if (state.workMode == 0) {
                ivSave.setBackgroundResource(R.drawable.bg_corner_8_primary)
                ivSave.setImageResource(R.drawable.ic_save_max)
                tvSave.text = getString(R.string.save_power_max)
            } else {
                ivSave.setBackgroundResource(R.drawable.bg_corner_8_white)
                ivSave.setImageResource(R.drawable.ic_save_eco)
                tvSave.text = getString(R.string.save_power_eco)
            }
            if (state.lock) {
                ivLock.setBackgroundResource(R.drawable.bg_corner_8_white)
                ivLock.setImageResource(R.drawable.ic_unlock)
                tvLock.text = getString(R.string.ref_lock)
            } else {
                ivLock.setBackgroundResource(R.drawable.bg_corner_8_primary)
                ivLock.setImageResource(R.drawable.ic_lock)
                tvLock.text = getString(R.string.ref_lock)
            }
            clPower.singleClick {
                mViewModel.togglePower()
            }
            clSave.singleClick {
                mViewModel.toggleEcoMode()
            }
            clLock.singleClick {
                mViewModel.toggleLock()
            }
            // Disconnecting needs the fridge powered on and unlocked, the same checks the settings
            // button makes; on success the view model disconnects and the host activity is closed.
            clDisconnect.singleClick {
                if (mViewModel.isPowerOff()) {
                    val text = getString(R.string.ref_pls_power_on)
                    ToastUtils.showShort(text)
                } else if (mViewModel.isLocked()) {
                    val text = getString(R.string.ref_pls_unlock)
                    ToastUtils.showShort(text)
                } else {
                    mViewModel.disconnect()
                    activity?.finish()
                }
            }
        }
    }

    /**
     * All observers use viewLifecycleOwner and are registered before the device name is set and
     * the connection is started.
     */
    override fun applyViewModel() {
        super.applyViewModel()
        // Only a non-null connected device triggers the post-connection step.
        mViewModel.connectedDevice.observe(viewLifecycleOwner) {
            if (it != null) {
                mViewModel.onDeviceConnected()
            }
        }
        // A true value starts the bind request; false is only logged.
        mViewModel.bindRequest.observe(viewLifecycleOwner) { needRequest ->
            Logger.log(mViewModel.TAG, "request bind : $needRequest")
            if (needRequest) {
                mViewModel.requestBind()
            }
        }
        mViewModel.state.observe(viewLifecycleOwner) { data ->
            updateUI(data)
        }
        // The emitted value is ignored; the current state is redrawn with the new box choice.
        mViewModel.leftSelected.observe(viewLifecycleOwner) {
            updateUI(mViewModel.state.value)
        }
        mViewModel.messages.observe(viewLifecycleOwner) {
            when (it) {
                RefrigeratorViewModel.UiMessage.NotConnected -> {
                    val text = getString(R.string.ref_pls_connect)
                    ToastUtils.showShort(text)
                }

                RefrigeratorViewModel.UiMessage.NotPoweredOn -> {
                    val text = getString(R.string.ref_pls_power_on)
                    ToastUtils.showShort(text)
                }

                RefrigeratorViewModel.UiMessage.NotUnlocked -> {
                    val text = getString(R.string.ref_pls_unlock)
                    ToastUtils.showShort(text)
                }
            }
        }
        // The emitted value is ignored; the title is read from the view model's title property.
        mViewModel.titleUpdates.observe(viewLifecycleOwner) {
            mViewBinding.tvTitle.text = mViewModel.title
        }
        mViewModel.setDeviceName(deviceName)
        scanAndConnect(bssid = bssid)
    }

    /**
     * Updates stop while the fragment is paused and restart in onResume.
     */
    override fun onPause() {
        super.onPause()
        mViewModel.pauseUpdates()
    }

    override fun onResume() {
        super.onResume()
        mViewModel.resumeUpdates()
    }

    /**
     * Listeners set here do not depend on state and are bound once, unlike those rebound in
     * updateUI.
     */
    override fun setUpView() {
        super.setUpView()
        with(mViewBinding) {
            tvTitle.text = mViewModel.title
            ivLeft.singleClick {
                activity?.finish()
            }
            ivRight.singleClick {
                if (mViewModel.isPowerOff()) {
                    val text = getString(R.string.ref_pls_power_on)
                    ToastUtils.showShort(text)
                } else if (mViewModel.isLocked()) {
                    val text = getString(R.string.ref_pls_unlock)
                    ToastUtils.showShort(text)
                } else {
                    // Settings open only when powered on and unlocked; otherwise a toast names the
                    // condition to fix.
                    findNavController().t(RefrigertatorSettingFragment::class)
                }
            }
            tvSingleTempLeft.singleClick {
                mViewModel.selectLeft()
            }
            tvSingleTempRight.singleClick {
                mViewModel.selectRight()
            }
            // The callback is tied to this fragment's lifecycle, and back closes the whole
            // activity instead of popping the navigation stack, matching the left toolbar icon.
            requireActivity().onBackPressedDispatcher.addCallback(this@RefrigeratorHomeFragment) {
                activity?.finish()
            }
        }
    }

    /**
     * A null bssid is passed to connect unchanged; the connect call runs only after the permission
     * callback reports a grant.
     */
    private fun scanAndConnect(bssid: String? = null) {
        requestPermission(PERMISSIONS, object : PermissionCallback {
            override fun onGranted(permissions: List<String>, isPermanent: Boolean) {
                Logger.log(TAG, "permission grant, start scan and connect")
                mViewModel.connect(bssid)
            }
        })
    }
}
