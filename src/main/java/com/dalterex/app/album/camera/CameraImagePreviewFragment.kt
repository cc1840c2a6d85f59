/*
 * Shows one remote image as a page of the preview pager. newInstance stores the image on the
 * instance and puts the position in the arguments. initView then calls loadImage, which draws a
 * local copy from the shared PreviewViewModel if one exists, and otherwise shows the loading view.
 * While started, the fragment listens on the default EventBus and reloads when an album message
 * names the same remote URL.
 */
package com.dalterex.app.album.camera

import android.os.Bundle
import android.view.View

import androidx.fragment.app.activityViewModels

import com.dalterex.app.core.fw.msg.AlbumEBusMsg
import com.dalterex.app.core.modules.album.model.RemoteImage
import com.dalterex.app.databinding.FragmentCameraImagePreviewBinding
import com.dalterex.base.ui.fragment.AbsViewBindingFragment

import viewmodel.PreviewViewModel

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import app.ui.ImageLoaderUtils

class CameraImagePreviewFragment :
    AbsViewBindingFragment<FragmentCameraImagePreviewBinding>() {

    /**
     * Scoped to the host activity, so all page fragments and the activity share one
     * PreviewViewModel.
     */
    private val viewModel: PreviewViewModel by activityViewModels()
    /**
     * Kept only in this field and not in the arguments Bundle, so it is null on a fragment the
     * system recreates itself, and loadImage then returns without drawing.
     */
    private var remoteImage: RemoteImage? = null
    private var position = -1

    companion object {

        fun newInstance(remoteImage: RemoteImage, position: Int): CameraImagePreviewFragment {
            return CameraImagePreviewFragment().apply {
                setRemoteImage(remoteImage)
                arguments = Bundle().apply {
                    putInt("position", position)
                }
            }
        }
    }

    override fun initVariants() {
        super.initVariants()
        // Falls back to -1 when there are no arguments or the key is absent.
        position = arguments?.getInt("position", -1) ?: -1
    }

    override fun initView() {
        super.initView()
        loadImage()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onReceiveAlbumMsg(message: AlbumEBusMsg) {
        // Messages with any other id are ignored.
        if (message.msgId == 197635) {
            // Reload only when the message refers to the image shown here
            val remoteImage = message.param as? RemoteImage ?: return
            if (this.remoteImage?.remoteUrl == remoteImage.remoteUrl) {
                loadImage()
            }
        }
    }

    override fun onStart() {
        super.onStart()
        // Registration lasts only from onStart to onStop, so reload messages reach the fragment
        // only while it is started, and MAIN mode keeps the view work on the UI thread.
        EventBus.getDefault().register(this)
    }

    override fun onStop() {
        super.onStop()
        EventBus.getDefault().unregister(this)
    }

    fun loadImage() {
        val remoteImage = remoteImage ?: return
        val localImagePath = viewModel.getLocalImagePath(remoteImage)
        if (localImagePath != null) {
            setLoadingVisible(false)
            ImageLoaderUtils.loadImage(requireContext(), localImagePath, binding.imageView)
        } else {
            setLoadingVisible(true)
        }
        // Called on both branches, so a cached image is shown at once while the view model still
        // fetches.
        viewModel.fetchImage(remoteImage)
    }

    fun setRemoteImage(remoteImage: RemoteImage) {
        this.remoteImage = remoteImage
    }

    private fun setLoadingVisible(visible: Boolean) {
        binding.loading.visibility = if (visible) View.VISIBLE else View.GONE
    }
}
