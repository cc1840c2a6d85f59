/*
 * Shows images in a full-screen viewer with its own save button: the library's save button is
 * hidden, and ivSave appears only when showSave is true. Saving passes the current item to
 * downloadAction when that item is a String.
 */
package com.dalterex.base.widget.popup

import android.content.Context
import android.view.View
import com.lxj.xpopup.core.ImageViewerPopupView
import com.dalterex.base.R
import com.dalterex.base.databinding.PopupImageViewerBinding

class CustomImageViewerPopup @JvmOverloads constructor(
    context: Context,
    private val showSave: Boolean = false
) :
    ImageViewerPopupView(context) {

    /**
     * 下载动作
     */
    var downloadAction: (String) -> Unit = {}

    override fun onCreate() {
        val b = PopupImageViewerBinding.bind(contentView)
        isShowSaveButton(false)

        // 保存
        b.ivSave.visibility = if (showSave) View.VISIBLE else View.GONE
        b.ivSave.setOnClickListener {
            save()
        }
    }

    override fun save() {
        // realPosition indexes urls; an item that is not a String is ignored.
        val item = urls[realPosition]
        if (item is String) {
            downloadAction(item)
        }
    }

    override fun getImplLayoutId(): Int {
        return R.layout.popup_image_viewer
    }

}
