/*
 * A centered loading popup shown while a same-style video is made from a template and local files.
 * On creation it keeps the screen on, shows the creating title at 0% with a stay-in-foreground
 * hint, and starts two 3-second spins in opposite directions. It then makes the close button ask
 * for confirmation and reads the task inputs on a background thread. setTitleProgress and
 * setDescText touch views only once the popup is created, so earlier updates are dropped. The
 * context must be an Activity, and on detach the keep-screen-on flag is cleared only if onCreate
 * set it.
 */
package com.dalterex.base.widget.popup

import android.annotation.SuppressLint
import android.app.Activity
import android.view.View
import android.view.WindowManager
import com.lxj.xpopup.core.CenterPopupView
import com.dalterex.app.core.libs.videotpl.model.MakeSameVideoTemplate
import com.dalterex.app.core.modules.album.model.VVideo
import com.dalterex.base.R
import com.dalterex.base.databinding.PopupAiMakeSameLoadingBinding
import helper.ScreenUtils
import app.ui.DialogFactory
import listener.ExportListener
import task.MakeSameTask
import app.toast.ToastUtils
import utils.AnimUtils
import task.TaskUtils

/**
 * 本地文件制作模板
 */
@SuppressLint("ViewConstructor")
class LocalFileMakeSameLoadingPopup protected constructor() : CenterPopupView(null) {

    /**
     * Bound lazily, so popupImplView is first read on first use, which is in onCreate(), not at
     * construction.
     */
    private val bindingLazy = lazy {
        PopupAiMakeSameLoadingBinding.bind(popupImplView)
    }
    private val binding: PopupAiMakeSameLoadingBinding by bindingLazy

    /**
     * tpl and fileData can be changed only from inside this class; runMakeSameTask throws
     * NullPointerException through tpl!! when tpl is null.
     */
    var tpl: MakeSameVideoTemplate? = null
        private set
    // 文件数据
    var fileData: List<VVideo>? = null
        private set

    /** 制作任务，未设置时使用处会抛出空指针异常 */
    private var handle: MakeSameTask? = null

    /** True when onCreate() turned keep-screen-on on, so closing turns it off again. */
    private var addedKeepScreenOn = false

    /**
     * 开始后台制作
     */
    private fun startMakeSame() {
        // Closing asks for confirmation; only the confirm button runs dismiss().
        binding.ivClose.setOnClickListener {
            // A new confirm dialog is built on each tap of ivClose.
            val dialog = DialogFactory.createConfirmDialog(
                context,
                context.getString(R.string.ai_quit_edit_confirm),
                "con_confirm_stop_record"
            )
            dialog.setCancelText(context.getString(R.string.comm_btn_cancel))
            dialog.setConfirmText(context.getString(R.string.comm_btn_confirm))
            // Confirming closes the dialog first, then this popup.
            dialog.setOnConfirmListener {
                dialog.dismiss()
                dismiss()
                handle!!
            }
            // Throws ClassCastException unless context is an Activity. onCreate() makes the same cast.
            dialog.show(context as Activity)
        }

        object : ExportListener {
            override fun onComplete(outputFile: String, size: Long) {
                handle!!
            }

            /**
             * Progress can arrive off the main thread, so the title update is posted to it;
             * progress 42 shows the creating label followed by 42%.
             */
            override fun onProgress(progress: Int) {
                TaskUtils.runOnMain {
                    val mContent = context.getString(R.string.label_ai_creating)
                    setTitleProgress(mContent, progress)
                }
            }

            override fun onError(e: Exception) {
                // Also posted to the main thread, since dismiss() and the toast are UI work.
                TaskUtils.runOnMain {
                    dismiss()
                    ToastUtils.showShortRes(R.string.label_create_failed_again_later)
                }
            }
        }
        handle!!
    }

    /**
     * Reads handle, the template id and fileData on a background thread through TaskUtils.
     */
    fun runMakeSameTask() {
        TaskUtils.runInBackground {
            val task = handle
            val templateId = tpl!!.id
            val files = fileData
            task!!
        }
    }

    /**
     * Does nothing before the popup is created; an empty desc hides tvDesc but still sets its
     * text.
     */
    fun setDescText(desc: String) {
        if (isCreated) {
            binding.tvDesc.visibility = if (desc.isNotEmpty()) View.VISIBLE else View.GONE
            binding.tvDesc.text = desc
        }
    }

    /**
     * Appends the number and a percent sign, e.g. content "X" with progress 37 shows "X37%"; an
     * empty content hides tvTitle.
     */
    fun setTitleProgress(content: String, progress: Int) {
        if (isCreated) {
            binding.tvTitle.visibility = if (content.isNotEmpty()) View.VISIBLE else View.GONE
            binding.tvTitle.text = content.plus(progress).plus("%")
        }
    }

    override fun onCreate() {
        super.onCreate()
        val b = binding
        // Keeps the screen on while this popup runs the task. A flag the activity already had is
        // left to it when the popup closes.
        val flags = (context as Activity).window.attributes.flags
        // Read before ScreenUtils.keepScreenOn is called, so it shows whether the window had the
        // flag before this popup.
        addedKeepScreenOn = (flags and WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) == 0
        ScreenUtils.keepScreenOn(context as Activity)

        val mContent = context.getString(R.string.label_ai_creating)
        // The title starts at 0% until onProgress reports a value.
        setTitleProgress(mContent, 0)

        val desc = context.getString(R.string.ai_stay_foreground)
        setDescText(desc)

        AnimUtils.startRotate(b.ivImg3, 3000, 360f, 0f)
        AnimUtils.startRotate(b.ivImg2, 3000, 0f, 360f)

        // Runs after the views are set up: ivClose is wired first, then the background read
        // starts.
        startMakeSame()
        runMakeSameTask()
    }

    /**
     * The as? cast skips the clear for a context that is not an Activity instead of throwing;
     * resetting addedKeepScreenOn stops a second detach from clearing the flag again.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        if (addedKeepScreenOn) {
            addedKeepScreenOn = false
            (context as? Activity)?.window?.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        }
    }

    override fun getImplLayoutId(): Int {
        return R.layout.popup_ai_make_same_loading
    }
}
