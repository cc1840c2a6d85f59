package com.dalterex.base.widget.popup

import android.content.Context
import android.view.View
import callback.MapEventListener
import com.lxj.xpopup.core.CenterPopupView
import com.dalterex.base.R
import com.dalterex.base.databinding.PopupAiEditLoadingBinding
import utils.AnimUtils

/**
 * AI编辑加载动画
 */
class AiEditLoadingPopup(context: Context) : CenterPopupView(context) {
    /**
     * Created on first use rather than in the constructor, since it binds popupImplView.
     */
    private val bindingLazy = lazy {
        PopupAiEditLoadingBinding.bind(popupImplView)
    }
    private val binding: PopupAiEditLoadingBinding by bindingLazy

    /** 标题 */
    private var title: String = ""
    /** 描述 */
    private var desc: String = ""
    /** 后台查看 */
    private var showViewLater: Boolean = false
    /** 后台查看点击动作 */
    private var viewLaterAction: MapEventListener? = null
    /** 自动消失延迟时间 */
    private var autoDismissDelay: Long = 0

    /**
     * Applies the title, description and view-later flag stored by the builder setters, then starts two
     * 3-second spins in opposite directions.
     */
    override fun onCreate() {
        super.onCreate()
        // 标题
        updateTitle(title)
        // 描述
        updateDesc(desc)
        // 后台查看
        updateViewLaterVisibility(showViewLater)

        val b = binding
        AnimUtils.startRotate(b.ivImg3, 3000, 360f, 0f)
        AnimUtils.startRotate(b.ivImg2, 3000, 0f, 360f)
        // 后台观察
        b.tvViewLater.setOnClickListener {
            dismiss()
            viewLaterAction?.invoke()
        }
    }

    /**
     * 修改标题
     * @param content 标题内容
     */
    fun setContent(content: String): AiEditLoadingPopup {
        title = content
        return this
    }

    /**
     * 描述
     * @param desc 描述的内容
     */
    fun setDesc(desc: String): AiEditLoadingPopup {
        this.desc = desc
        return this
    }

    /**
     * 是否显示 后台观察
     * @param showViewLater true 显示后台查看， false 关闭后台查看
     */
    fun setShowViewLater(showViewLater: Boolean): AiEditLoadingPopup {
        this.showViewLater = showViewLater
        return this
    }

    /**
     * 点击后台查看
     * @param viewLaterAction 后台查看的点击动作
     */
    fun setViewLaterAction(viewLaterAction: MapEventListener): AiEditLoadingPopup {
        this.viewLaterAction = viewLaterAction
        return this
    }

    /**
     * The flag is always stored; the views change only while isCreated is true, otherwise onCreate() applies the
     * stored value. tvSubDesc follows the same flag.
     */
    fun updateViewLaterVisibility(show: Boolean) {
        setShowViewLater(show)
        if (isCreated) {
            binding.tvViewLater.visibility = if (show) View.VISIBLE else View.GONE
            binding.tvSubDesc.visibility = if (show) View.VISIBLE else View.GONE
        }
    }

    /**
     * An empty title hides tvTitle.
     */
    fun updateTitle(content: String) {
        setContent(content)
        if (isCreated) {
            binding.tvTitle.visibility =
                if (title.isNotEmpty()) View.VISIBLE else View.GONE
            binding.tvTitle.text = title
        }
    }

    /**
     * The view changes only while isCreated is true; an empty desc hides tvDesc.
     */
    fun updateDesc(desc: String) {
        setDesc(desc)
        if (isCreated) {
            binding.tvDesc.visibility =
                if (this.desc.isNotEmpty()) View.VISIBLE else View.GONE
            binding.tvDesc.text = this.desc
        }
    }

    override fun getImplLayoutId(): Int {
        return R.layout.popup_ai_edit_loading
    }

    /**
     * Only a positive delay calls delayDismiss; the default 0 does not.
     */
    override fun onShow() {
        if (autoDismissDelay > 0) {
            delayDismiss(autoDismissDelay)
        }
    }
}
