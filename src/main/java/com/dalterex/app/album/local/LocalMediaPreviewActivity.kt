/*
 * Previews a list of local images and videos in a swipeable pager with a matching horizontal
 * thumbnail strip. The launch bundle supplies the file list and start position to
 * MediaPreviewViewModel, which holds the list and the current position. The pager and thumbnail
 * taps both write the position through selectPosition, and the currentPosition observer pushes it
 * back to the pager, the thumbnail highlight and the action buttons. Share, edit, favorite, delete
 * and AI search all act on viewModel.currentFile(). Deletion either goes through a system request,
 * whose result returns in onActivityResult, or through a confirm dialog, and both paths end in
 * onFileRemoved.
 */
package com.dalterex.app.album.local

import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import android.view.View
import androidx.activity.OnBackPressedCallback
import androidx.activity.viewModels
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.viewpager2.widget.ViewPager2
import adapter.MediaPagerAdapter
import adapter.ThumbnailAdapter
import com.dalterex.app.R
import com.dalterex.app.core.modules.album.model.VBaseFile
import com.dalterex.app.core.modules.album.model.VImage
import com.dalterex.app.core.modules.album.model.VVideo
import com.dalterex.app.databinding.ActivityLocalMediaPreviewBinding
import com.dalterex.base.ui.activity.AbsViewBindingActivity
import com.dalterex.libs.comnutils.utils.SystemUtils
import util.ViewUtils
import com.xiaojinzi.component.anno.RouterAnno
import common.FileHelper
import util.MediaFileUtils
import com.dalterex.app.core.fw.db.PreferenceStore
import config.AppConfig
import device.DeviceUtils
import editor.MediaEditor
import search.AiSearchLauncher
import v8.ShareManager
import app.ui.DialogFactory
import viewmodel.MediaPreviewViewModel

/**
 * 视频/图片 预览 Activity
 */
@RouterAnno(host = "app", path = "local_media_preview")
class LocalMediaPreviewActivity : AbsViewBindingActivity<ActivityLocalMediaPreviewBinding>() {
    companion object {
        /**
         * These are the bundle keys read in initData(Bundle). The list under EXTRA_MEDIA_FILES
         * must be a Serializable List of VBaseFile, and a missing position defaults to 0.
         */
        const val EXTRA_INITIAL_POSITION = "initial_position"

        const val EXTRA_MEDIA_FILES = "media_files"
    }

    private val viewModel by viewModels<MediaPreviewViewModel>()

    /**
     * Both adapters are created in observeData by setupMediaPager and setupThumbnailList. Any use
     * before observeData runs throws UninitializedPropertyAccessException.
     */
    private lateinit var mediaAdapter: MediaPagerAdapter
    private lateinit var thumbnailAdapter: ThumbnailAdapter

    override fun onActivityResult(
        requestCode: Int,
        resultCode: Int,
        data: Intent?
    ) {
        // Only an OK result for request code 13666 counts as a removal, so a cancelled system
        // prompt leaves the list unchanged.
        super.onActivityResult(requestCode, resultCode, data)
        // 系统删除请求的结果
        if (requestCode == 13666 && resultCode == RESULT_OK) {
            // This code matches the one passed to MediaFileUtils.requestDeletePermission in
            // deleteCurrentFile.
            onFileRemoved()
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)

        // Only the orientation is checked, so any other configuration change simply re-applies the
        // layout for the current orientation.
        val isLandscape = newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE

        updateOrientationLayout(isLandscape)
    }

    //<editor-fold desc="初始化">
    override fun initData(intent: Bundle?): Boolean {
        // With no bundle, initData returns false and nothing reaches the ViewModel. Otherwise the
        // list is set before setLaunchType and selectPosition. A value of another type under
        // EXTRA_MEDIA_FILES makes the as? cast yield null, and that null is passed to
        // setMediaFiles.
        intent?.let {
            val initialPosition = it.getInt(EXTRA_INITIAL_POSITION, 0)
            val mediaFiles: List<VBaseFile>? = it.getSerializable(EXTRA_MEDIA_FILES) as? List<VBaseFile>
            val launchType = it.getInt("launch_type", 0)
            viewModel.setMediaFiles(mediaFiles)
            viewModel.setLaunchType(launchType, initialPosition)
            viewModel.selectPosition(initialPosition)
        } ?: return false
        return super.initData(intent)
    }

    override fun initListener() {
        super.initListener()
        binding.titleBar.btnBack.setOnClickListener {
            onBackPressedDispatcher.onBackPressed()
        }
        binding.landscapeShareBtn.setOnClickListener {
            shareCurrentFile()
        }
        binding.fileShareBtnLay.setOnClickListener {
            shareCurrentFile()
        }
        binding.fileFilterBtnLay.setOnClickListener {
            openEditor()
        }
        binding.fileFavoritesBtnLay.setOnClickListener {
            viewModel.toggleFavorites()
        }
        binding.fileDeleteBtnLay.setOnClickListener {
            deleteCurrentFile()
        }
        binding.landscapeShareBtn.setOnClickListener {
            shareCurrentFile()
        }
        binding.landscapeEditBtn.setOnClickListener {
            openEditor()
        }
        // Back, from the title bar button or the system, first returns from landscape to portrait
        // through refreshPortrait. It only finishes the activity when the screen is already in
        // portrait.
        onBackPressedDispatcher.addCallback(this, object :
            OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                if (isLandscape()){
                    refreshPortrait()
                }else {
                    finish()
                }
            }
        })
    }

    override fun observeData() {
        super.observeData()
        val binding = binding
        // The adapters must exist before these observers run, because the mediaFiles and
        // currentPosition observers use mediaAdapter and thumbnailAdapter directly.
        setupMediaPager()
        setupThumbnailList()
        viewModel.loading().observe(this) { isLoading ->
            if (isLoading) {
                showLoading(10)
            } else {
                hideLoading()
            }
        }
        viewModel.title().observe(this) { title ->
            binding.titleBar.tvTitle.text = title
        }
        // Both adapters get the same list, so a given position means the same file in the pager
        // and in the strip.
        viewModel.mediaFiles().observe(this, { mediaFiles ->
            // 更新图文列表
            mediaAdapter.setData(mediaFiles)
            // 更新缩略图列表
            thumbnailAdapter.setList(mediaFiles)
        })
        // Position changes arrive from swipes, thumbnail taps, removals and saved edits. When
        // currentFile() returns null, nothing is updated.
        viewModel.currentPosition().observe(this, { position ->
            val item = viewModel.currentFile()
            if (item == null) {
                return@observe
            }
            // 同步更新
            val currentPosition = binding.viewPager.currentItem
            // The pager is moved only when it disagrees with the position, because setCurrentItem
            // fires onPageSelected and so calls selectPosition again. This check stops that round
            // trip after one pass, and the move is not animated.
            if (currentPosition != position) {
                binding.viewPager.setCurrentItem(position, false)
            }
            // 更新选中效果
            thumbnailAdapter.setSelectedPosition(position)
            // 滚动列表
            binding.recyclerThumbnail.smoothScrollToPosition(position)

            // 显示标题和按钮
            bindFileActions(item)
        })
        viewModel.thumbnailVisible().observe(this,{ visible ->
            // 缩略图列表显隐
            binding.recyclerThumbnail.visibility = if (visible) View.VISIBLE else View.GONE
        })

    }

    /**
     * loadMedia fills the LiveData that the loading, title and list observers react to.
     */
    override fun initData() {
        super.initData()
        viewModel.loadMedia()
    }
    //</editor-fold>

    // <editor-fold desc="初始化">
    /**
     * 设置媒体资源列表
     */
    private fun setupMediaPager() {
        // 预览列表设置
        val mediaRecyclerView = binding.viewPager
        mediaAdapter = MediaPagerAdapter(this)
        // One page on each side is kept alive, so neighbouring pages are already built when the
        // user swipes.
        mediaRecyclerView.setOffscreenPageLimit(1)
        mediaRecyclerView.setAdapter(mediaAdapter)
        mediaRecyclerView.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                // A swipe only reports the new page to the ViewModel; the currentPosition observer
                // then updates the thumbnails and the actions.
                viewModel.selectPosition(position)
            }
        })
    }

    /**
     * 设置缩略列表
     */
    private fun setupThumbnailList() {
        // 设置缩略图列表
        val thumbnailAdapter = ThumbnailAdapter(viewModel)
        // A tap goes through the ViewModel rather than to the pager directly, so the same observer
        // path moves the pager.
        thumbnailAdapter.setOnItemClickListener { _, _, position ->
            thumbnailAdapter.getViewModel().selectPosition(position)
        }
        this.thumbnailAdapter = thumbnailAdapter
        // 缩略图列表设置
        val thumbRecyclerView = binding.recyclerThumbnail
        thumbRecyclerView.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        thumbRecyclerView.adapter = thumbnailAdapter
    }

    /**
     * 绑定文件的详细操作信息
     */
    private fun bindFileActions(item: VBaseFile) {
        val binding = binding

        // Share, edit and delete are shown for every file. The favorites row depends on the album
        // config flag, and its icon state and label follow item.isFavorites.
        binding.fileShareBtnLay.visibility = View.VISIBLE
        binding.fileFilterBtnLay.visibility = View.VISIBLE
        binding.fileDeleteBtnLay.visibility = View.VISIBLE
        binding.fileFavoritesBtnLay.visibility =
            if (AppConfig.getInstance().dbConfig.albumConfig.isFavoritesEnabled()) View.VISIBLE else View.GONE

        binding.ivFavorites.isSelected = item.isFavorites
        binding.tvFavorites.setText(if (item.isFavorites) R.string.video_favorites_remove else R.string.video_favorites)
        // The AI search row uses the same visibility rule for both kinds of file; only the click
        // differs. A video first captures its current frame (onAiSearchClick), while any other
        // file is searched by its own local path (openFile). The listener is replaced on each
        // bind, so it targets the item shown last.
        if (item is VVideo) {
            binding.llAiSearch.visibility = if (!DeviceUtils.isAiSearchSupported()) View.GONE else View.VISIBLE
            // 绑定点击事件
            binding.llAiSearch.setOnClickListener { v: View -> onAiSearchClick(v) }
        }else {
            binding.llAiSearch.visibility = if (!DeviceUtils.isAiSearchSupported()) View.GONE else View.VISIBLE
            binding.llAiSearch.setOnClickListener { v: View -> openFile(item, v) }
        }
    }
    // </editor-fold>

    // <editor-fold desc="操作事件">
    private fun onFileRemoved() {
        // Example: with 5 files and position 4, the removal leaves 4 files, 4 >= 4, so position 3
        // is selected. At position 1, index 1 stays selected and now shows the following file. If
        // the list becomes empty, the activity finishes.
        val position = viewModel.currentPosition().value
        if (position != null) {
            viewModel.removeCurrentFile()
            if (viewModel.mediaCount() == 0) {
                finish()
            } else {
                val selectPosition =
                    if (position >= viewModel.mediaCount()) viewModel.mediaCount() - 1 else position
                viewModel.selectPosition(selectPosition, true)
            }
        }
    }

    private fun deleteCurrentFile() {
        // A null position or a null current file returns silently. A position outside 0 until
        // mediaCount() falls through to the toast.
        val position = viewModel.currentPosition().value ?: return
        if (position < viewModel.mediaCount() && position >= 0) {
            val file = viewModel.currentFile() ?: return
            // 先尝试发起系统删除请求，未发起时弹出确认框
            var requested = true
            // On scoped storage the system is asked to delete the file, with mediaType 2 for
            // videos and 1 otherwise, and the list is updated later in onActivityResult. If that
            // request is not made, or storage is not scoped, the confirm dialog is shown instead.
            if (SystemUtils.isScopedStorage()) {
                val mediaType = if (file is VVideo) 2 else 1
                requested = MediaFileUtils.requestDeletePermission(this, 13666, file.localUrl, mediaType)
            }
            if (!requested || !SystemUtils.isScopedStorage()) {
                showDeleteDialog()
            }
            return
        }
        showToast(2131820590)
    }

    private fun onAiSearchClick(v: View) {
        // Repeated taps on this view within the 1500 window are dropped, since each tap would
        // start a frame capture.
        if (ViewUtils.isFastClick(v, 1500)) {
            return
        }
        // With no position set, index 0 is used. If no matching video fragment is found, for
        // example when the page is not created or is not a video, the action ends.
        val playListIndex = viewModel.currentPosition().getValue() ?: 0
        val fragment: VideoPreviewFragment? = findVideoFragment(playListIndex)
        if (fragment == null) {
            return
        }
        val imgPath: String = FileHelper.newSnapshotPath()
        // The frame is written to a fresh snapshot path, and AI search is launched with that path
        // only when the callback reports success.
        fragment.captureFrame(imgPath
        ) { data ->
            run {
                val isSuccess: Boolean = data as Boolean
                if (isSuccess) {
                    AiSearchLauncher.start(
                        this@LocalMediaPreviewActivity, imgPath
                    )
                }
            }
        }
    }

    fun findVideoFragment(index: Int): VideoPreviewFragment? {
        val adapter = binding.viewPager.adapter
        val itemId = adapter?.getItemId(index)
        // This relies on pager fragments being registered in supportFragmentManager under the tag
        // "f" followed by their adapter item id. A page that has not been created returns null.
        val name = "f${itemId}"
        return supportFragmentManager.findFragmentByTag(name) as? VideoPreviewFragment
    }

    /**
     * Receives the editor's result. Without an intent or a saved path it does nothing; otherwise
     * it adds the new file and selects position 0, which the currentPosition observer then shows.
     */
    fun handleSavedImage(intent: Intent?) {
        if (intent == null) {
            return
        }
        val filePath = intent.getStringExtra("key_save_image_path")
        if (filePath == null) {
            return
        }
        viewModel.addFile(filePath)
        viewModel.selectPosition(0)
    }

    private fun openFile(item: VBaseFile, v: View) {
        run {
            AiSearchLauncher.start(this@LocalMediaPreviewActivity, item.getLocalUrl())
        }
    }

    private fun shareCurrentFile() {
        val file = viewModel.currentFile()
        if (file == null) {
            return
        }
        val path = file.localUrl
        if (path == null) {
            return
        }
        // A video with makeType 10 is shared as audio, any other video as video, and an image as
        // an image. Other VBaseFile types are not shared.
        if (file is VVideo) {
            val isAudio = file.makeType == 10
            ShareManager.getInstance()
                .share(
                    this,
                    path,
                    if (isAudio)
                        ShareManager.SHARE_TYPE_AUDIO
                    else
                        ShareManager.SHARE_TYPE_VIDEO
                )
        } else if (file is VImage) {
            ShareManager.getInstance()
                .share(this, path, ShareManager.SHARE_TYPE_IMG)
        }
    }

    fun showDeleteDialog() {
        val dialog = DialogFactory.createConfirmDialog(
            this,
            getString(R.string.album_single_delete_title),
            "DELETE_DLG"
        )
        dialog.setCancelText(getString(R.string.common_cancel))
        dialog.setConfirmTextColor(R.color.common_blue_3385ff)
        // Confirming dismisses the dialog and calls onFileRemoved, which drops the current entry
        // from the ViewModel list and reselects a position.
        dialog.setOnConfirmListener { view: View? ->
            run {
                dialog.dismiss()

                onFileRemoved()
            }
        }
        dialog.show(this)
    }

    private fun openEditor() {
        val item = viewModel.currentFile() ?: return
        // A video opens the video editor with a start of 0, its duration times 1000, and the fixed
        // values 6000 and 60000. An image opens the image editor, and its result comes back
        // through handleSavedImage.
        if (item is VVideo) {
            MediaEditor.editVideo(
                this,
                0,
                item.getLocalUrl(),
                item.getDuration() * 1000,
                6000,
                60000
            )
        } else if (item is VImage) {
            MediaEditor.editImage(this, item.getLocalUrl(), item.getCreateTime()
            ) { data ->
                handleSavedImage(data)
            }
        }
    }

    //</editor-fold>

    // <editor-fold desc="横竖屏适配">
    private fun updateOrientationLayout(isLandscape: Boolean) {
        val binding = binding
        // The rate prompt is allowed only in portrait and only while the app_rate_has_rated
        // preference is false. For example, portrait with no rating yet gives true, and landscape
        // always gives false.
        val isAllowPoppedRate =
            if (PreferenceStore.getBoolean(getString(R.string.app_rate_has_rated), false)) false else !isLandscape
        setStatusBarStyle(
            0,
            isAllowPoppedRate
        )
        if (isLandscape) { // 横屏
            binding.topBar.setBackgroundColor(ContextCompat.getColor(this, R.color.black))
            binding.titleBar.getRoot().visibility = View.GONE
            binding.landscapeCtrlMenu.visibility = View.VISIBLE
            binding.portraitCtrlMenu.visibility = View.GONE
            // Swiping is turned off in landscape, so a horizontal drag cannot change the file;
            // portrait turns it back on.
            binding.viewPager.setUserInputEnabled(false)
        } else { // 竖屏显示标题和关闭按钮
            binding.topBar.setBackgroundResource(R.drawable.bg_media_preview_title)
            binding.titleBar.getRoot().visibility = View.VISIBLE
            binding.landscapeCtrlMenu.visibility = View.GONE
            binding.portraitCtrlMenu.visibility = View.VISIBLE
            binding.viewPager.setUserInputEnabled(true)
        }
    }
//</editor-fold>
}
