/*
 * Shows one image full screen: newInstance packs the image path and list position into the
 * fragment arguments, initVariants reads them back into the fields, and initView hands the path to
 * ImageLoaderUtils to draw into ivImage.
 */
package com.dalterex.app.album.local

import android.os.Bundle
import com.dalterex.app.databinding.FragmentImagePreviewBinding
import com.dalterex.base.ui.fragment.AbsViewBindingFragment
import app.ui.ImageLoaderUtils

class ImagePreviewFragment : AbsViewBindingFragment<FragmentImagePreviewBinding>() {
    companion object {
        /**
         * The values go into arguments rather than fields so that the system can restore them when
         * it recreates the fragment.
         */
        fun newInstance(imagePath: String, position: Int): ImagePreviewFragment {
            return ImagePreviewFragment().apply {
                arguments = Bundle().apply {
                    putString("image_path", imagePath)
                    putInt("position", position)
                }
            }
        }
    }

    private var imagePath: String? = null
    private var position: Int = -1

    override fun initVariants() {
        super.initVariants()
        imagePath = arguments?.getString("image_path")
        position = arguments?.getInt("position", -1) ?: -1
    }

    override fun initView() {
        super.initView()
        ImageLoaderUtils.loadImage(requireContext(), imagePath, binding.ivImage)
    }
}
