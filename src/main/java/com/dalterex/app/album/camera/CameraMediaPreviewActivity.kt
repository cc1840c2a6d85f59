/*
 * Full-screen preview of a remote media list, with a swipeable pager, a horizontal thumbnail strip
 * and download, share, open, favourite and delete actions. initData(Bundle) reads the pending file
 * list from the album service, stops when it is empty, and seeds the activity-scoped
 * PreviewViewModel with the files and a clamped start index. The no-argument initData attaches the
 * adapters and observers, so the view model's files and position drive the pager, thumbnails,
 * title and buttons. Pager swipes and thumbnail taps write back into position. In landscape the
 * portrait controls are hidden, and Back returns to portrait first.
 */
package com.dalterex.app.album.camera

import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import android.view.View

import androidx.activity.OnBackPressedCallback
import androidx.activity.viewModels
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2

import com.dalterex.app.R
import com.dalterex.app.core.modules.album.model.RemoteFile
import com.dalterex.app.core.modules.album.model.VVideo
import com.dalterex.app.core.modules.album.service.AlbumService
import com.dalterex.app.core.modules.base.DalterexSDK
import com.dalterex.app.databinding.ActivityCameraMediaPreviewBinding
import com.dalterex.app.ui.activity.FileDownloadActivity
import com.dalterex.base.ui.activity.AbsViewBindingActivity
import com.dalterex.base.ui.activity.BaseActivity
import com.dalterex.libs.comnutils.utils.LogUtils
import com.xiaojinzi.component.anno.RouterAnno

import viewmodel.PreviewViewModel

import adapter.MediaPagerAdapter
import adapter.ThumbnailAdapter

import v8.ShareManager

import app.ui.DialogFactory
import app.ui.PermissionUtils

import launcher.MediaLauncher

import task.BackgroundTask

import util.StringUtils

import config.AppConfig

@RouterAnno(host = "app", path = "camera_media_preview")
class CameraMediaPreviewActivity :
    AbsViewBindingActivity<ActivityCameraMediaPreviewBinding>() {

    companion object {
        /**
         * Intent extra holding the index to open at; initData clamps it into the list range.
         */
        const val EXTRA_INITIAL_POSITION = "initial_position"
    }

    /**
     * Activity-scoped, so it is the same instance the page fragments get through
     * activityViewModels.
     */
    private val viewModel: PreviewViewModel by viewModels()

    private fun showDeleteDialog() {
        val dialog = DialogFactory.createDialog(this, getString(2131820758), "DELETE_DLG").apply {
            setMessage(getString(2131820730))
            setConfirmTextColor(2131100055)
            setOnConfirmListener {
                dismiss()
                // The dialog is dismissed first, and nothing is deleted if no file is selected.
                val file = viewModel.currentFile ?: return@setOnConfirmListener
                // The camera deletes off the main thread. After the delete, the file leaves the list
                // and the selection is checked against the reduced item count.
                object : BackgroundTask<Any?, Boolean>() {
                    /**
                     * Deletes only this one file through the remote resource service; the returned
                     * Boolean picks the branch in onPostExecute.
                     */
                    override fun doInBackground(param: Any?): Boolean =
                        DalterexSDK.getModule(AlbumService::class.java).remoteResService
                            .deleteFile(listOf(file), false, null)

                    override fun onPostExecute(deleted: Boolean) {
                        // Skips all UI work if the activity was destroyed while the delete ran.
                        if (isDestroyed) return
                        if (deleted) {
                            // List minus removes only the first equal element and yields a new
                            // list, which re-emits files to both adapters.
                            viewModel.setFiles(viewModel.files().value.orEmpty() - file)
                            clampCurrentPosition()
                        } else {
                            showToast(R.string.comm_file_del_failed)
                        }
                    }
                }.execute()
            }
        }
        dialog.show(this)
    }

    private fun startDownload(file: RemoteFile) {
        // Marks the file in fileState with false before queueing it and opening the download
        // screen.
        viewModel.fileState().value = Pair(file, false)
        viewModel.addDownload(file)
        startActivity(Intent(this, FileDownloadActivity::class.java))
    }

    private fun requestDownload() {
        val file = viewModel.currentFile ?: return
        // An already downloaded file only gets a toast.
        if (file.isDownloaded) {
            showToast(2131821074)
            return
        }

        val activity = this
        // When permission is granted, startDownload runs; when it is refused,
        // BaseActivity.isInitGrantStoragePermission is cleared.
        PermissionUtils.checkStoragePermission(
            activity,
            { startDownload(file) },
            { BaseActivity.isInitGrantStoragePermission = false }
        )
    }

    private fun openLocalFile() {
        val file = viewModel.currentFile ?: return
        if (!file.isDownloaded) return
        val local = file.localFile

        // A VVideo goes to the video player with its duration multiplied by 1000 (12 becomes
        // 12000), after fileState is set. Any other local file goes to the image viewer with its
        // creation time.
        if (local is VVideo) {
            viewModel.fileState().value = Pair(file, false)
            MediaLauncher.openVideo(
                this,
                0,
                local.localUrl,
                local.duration * 1000,
                6000,
                60000
            )
        } else {
            MediaLauncher.openImage(this, local.localUrl, local.createTime)
        }
    }

    private fun shareFile() {
        val file = viewModel.currentFile ?: return
        if (!file.isDownloaded) return
        val local = file.localFile

        if (local is VVideo) {
            viewModel.fileState().value = Pair(file, false)
            // makeType 10 is shared as audio and any other VVideo as video; non-video files are
            // shared as images.
            val isAudio = local.makeType == 10
            ShareManager.getInstance().share(
                this,
                local.localUrl,
                if (isAudio) ShareManager.SHARE_TYPE_AUDIO else ShareManager.SHARE_TYPE_VIDEO
            )
        } else {
            ShareManager.getInstance().share(
                this,
                local.localUrl,
                ShareManager.SHARE_TYPE_IMG
            )
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Only landscape counts as landscape; every other orientation gets the portrait layout.
        updateLayoutForOrientation(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE)
    }

    private fun updateLayoutForOrientation(isLandscape: Boolean) {
        // Title bar: hide in landscape mode
        setStatusBarStyle(0, !StringUtils.isEmpty(getString(2131822145)) && !isLandscape)

        if (isLandscape) {
            binding.contentLayout.setBackgroundColor(ContextCompat.getColor(this, 2131099713))
            binding.titleBar.root.visibility = View.GONE
            binding.portraitCtrlMenu.visibility = View.GONE
            // Swiping is turned off in landscape so the page can't change; portrait turns it back
            // on along with the title bar and menu.
            binding.viewPager.isUserInputEnabled = false
        } else {
            binding.contentLayout.setBackgroundResource(2131230810)
            binding.titleBar.root.visibility = View.VISIBLE
            binding.portraitCtrlMenu.visibility = View.VISIBLE
            binding.viewPager.isUserInputEnabled = true
        }
    }

    private fun clampCurrentPosition() {
        // The index is read now, but the count is checked only when postAction runs.
        val current = viewModel.position.value ?: return
        viewModel.postAction {
            // With no files left the activity finishes.
            if (viewModel.count == 0) {
                finish()
                return@postAction
            }
            // An index past the end moves to the last item: deleting index 4 of 5 leaves count 4,
            // so the target is 3. A smaller index is kept.
            val target = if (current >= viewModel.count) viewModel.count - 1 else current
            viewModel.setCurrentPosition(target, true)
        }
    }

    override fun initData(savedInstanceState: Bundle?): Boolean {
        val files = DalterexSDK.getModule(AlbumService::class.java)
            ?.remoteResService
            ?.tmpDownFileList
            .orEmpty()

        // An empty list stops setup here and returns false without calling super.
        if (files.isEmpty()) {
            LogUtils.warn(tag, "No remote media files provided")
            return false
        }

        // With 5 files, an extra of 9 becomes 4 and -2 becomes 0; a missing extra gives 0.
        val initialPosition = getIntent().getIntExtra(EXTRA_INITIAL_POSITION, 0)
            .coerceIn(0, files.size - 1)

        viewModel.setFiles(files)
        viewModel.setCurrentPosition(initialPosition)

        return super.initData(savedInstanceState)
    }

    override fun initListener() {
        super.initListener()

        // Goes through the dispatcher so the callback below decides between returning to portrait
        // and finishing.
        binding.titleBar.btnBack.setOnClickListener { onBackPressedDispatcher.onBackPressed() }
        binding.fileDownloadBtnLay.setOnClickListener { requestDownload() }
        binding.fileShareBtnLay.setOnClickListener { shareFile() }
        binding.fileFilterBtnLay.setOnClickListener { openLocalFile() }
        binding.fileFavoritesBtnLay.setOnClickListener { viewModel.toggleFavorite() }
        binding.fileDeleteBtnLay.setOnClickListener { showDeleteDialog() }

        onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                if (isLandscape()) refreshPortrait() else finish()
            }
        })
    }

    override fun initData() {
        super.initData()

        // The pager and thumbnail list get their adapters before the observers start delivering
        // files and position.
        initMediaPager()
        initThumbnailList()
        viewModel.loading().observe(this) { progress ->
            if (progress) {
                showLoading(10)
            } else {
                hideLoading()
            }
        }

        viewModel.title().observe(this) { title ->
            binding.titleBar.tvTitle.text = title
        }

        viewModel.files().observe(this) { files ->
            mediaAdapter.updateFiles(files!!)
            thumbnailAdapter.setList(files)
        }

        // Single sink for every selection change: swipes, thumbnail taps, initData and delete
        // clamping. It returns early when currentFile is null.
        viewModel.position.observe(this) { index ->
            val file = viewModel.currentFile ?: return@observe

            // Only move the pager when it is not already on the selected item
            if (binding.viewPager.currentItem != index) {
                binding.viewPager.setCurrentItem(index, false)
            }

            thumbnailAdapter.setSelectedPosition(index)
            // Keeps the selected thumbnail scrolled into view.
            binding.recyclerThumbnail.smoothScrollToPosition(index)

            updateButtons(file)
        }

        viewModel.thumbnailVisible().observe(this) { visible ->
            binding.recyclerThumbnail.visibility = if (visible) View.VISIBLE else View.GONE
        }
    }

    /**
     * Download shows only for files not yet downloaded, and share and open only for downloaded
     * ones. Delete always shows, and favourites follow the album config flag.
     */
    private fun updateButtons(file: RemoteFile) {
        val isDownloaded = file.isDownloaded
        binding.fileDownloadBtnLay.visibility = if (isDownloaded) View.GONE else View.VISIBLE
        binding.fileShareBtnLay.visibility = if (isDownloaded) View.VISIBLE else View.GONE
        binding.fileFilterBtnLay.visibility = if (isDownloaded) View.VISIBLE else View.GONE
        binding.fileDeleteBtnLay.visibility = View.VISIBLE
        binding.fileFavoritesBtnLay.visibility =
            if (AppConfig.getInstance().dbConfig.albumConfig.isFavoritesEnabled()) View.VISIBLE else View.GONE
    }

    // MARK: - Adapter Setup

    private val mediaAdapter by lazy { MediaPagerAdapter(this) }
    /**
     * A thumbnail tap sets the current position, and the position observer then moves the pager to
     * it.
     */
    private val thumbnailAdapter by lazy {
        ThumbnailAdapter(viewModel).apply {
            setOnItemClickListener { _, _, position -> this@apply.viewModel.setCurrentPosition(position) }
        }
    }

    private fun initThumbnailList() = binding.recyclerThumbnail.run {
        layoutManager = LinearLayoutManager(this@CameraMediaPreviewActivity, RecyclerView.HORIZONTAL, false)
        adapter = thumbnailAdapter
    }

    private fun initMediaPager() = binding.viewPager.run {
        // Keeps one page on each side of the current page alive.
        offscreenPageLimit = 1
        adapter = mediaAdapter
        registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                // The position observer skips setCurrentItem when the pager is already on this
                // index, so a swipe does not move the pager a second time.
                viewModel.setCurrentPosition(position)
            }
        })
    }
}
