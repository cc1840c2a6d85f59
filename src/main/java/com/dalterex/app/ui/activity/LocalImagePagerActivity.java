/*
 * Shows a swipeable pager of local image files whose paths come from the launching intent, and
 * lets the user share, edit, delete or report the image on screen. prepareData fills fileList and
 * currentIndex before ImagePagerAdapter builds one page per path. Each page decodes its bitmap off
 * the main thread through loadBitmap and recycles it when the page is destroyed. A delete goes
 * through either a confirm dialog or a system delete request answered in onActivityResult, and
 * both reach deleteCurrent, which on success calls refreshAfterDelete to shrink fileList and
 * re-sync the indicator, both adapters and the pager. An edited image comes back through
 * onActivityResult and is inserted as the first page.
 */
package com.dalterex.app.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import com.dalterex.app.R;
import com.dalterex.app.core.fw.msg.AlbumEBusMsg;
import com.dalterex.app.core.modules.album.model.VImage;
import com.dalterex.app.core.modules.album.service.AlbumService;
import com.dalterex.app.core.modules.base.DalterexSDK;
import com.dalterex.app.ui.activity.abs.AbsFilePagerActivity;
import com.dalterex.app.ui.widget.photoviewer.PhotoView;
import com.dalterex.app.ui.widget.photoviewer.PhotoViewPager;
import com.dalterex.app.ui.widget.player.PlayerControllerGestureLayout;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import app.toast.ToastUtils;

import com.dalterex.libs.comnutils.utils.SystemUtils;
import util.StringUtils;

import task.BackgroundTask;

import q7.BitmapDecoder;
import util.MediaFileUtils;

import t8.FileReportLauncher;

import app.ui.DialogFactory;
import v8.ShareManager;

import org.greenrobot.eventbus.EventBus;

import dialog.ConfirmDialog;

/**
 * Pager over local image files, held as paths in fileList with currentIndex indexing it. sourceType
 * comes from the "from" extra: 1 reads the album database, 6 changes how delete works and hides
 * the tool buttons, and any other value reads the "imgs_extr" array.
 */
public class LocalImagePagerActivity extends AbsFilePagerActivity {
    /**
     * Request code for ImageEditActivity; onActivityResult matches it to insert the saved image
     * path.
     */
    public static final int KEY_FILTER_REQUEST = 1022;
    public int sourceType;

    @Override
    public void prepareData() {
        // Both branches read img_pos, defaulting to 0, into currentIndex and startIndex alike, so
        // the pager opens on that entry.
        Bundle bundle = getIntent().getExtras();
        sourceType = bundle.getInt("from");
        // 1: show all local images from the album database
        if (sourceType == 1) {
            List<VImage> imgs =
                DalterexSDK.getModule(AlbumService.class).localResService.getDbAllImages();
            // img_pos is taken as an index into this database order of images.
            fileList = new ArrayList<String>(imgs.size());
            currentIndex = bundle.getInt("img_pos", 0);
            startIndex = currentIndex;
            for (VImage img : imgs) {
                fileList.add(img.getLocalUrl());
            }
        } else {
            String[] arr = bundle.getStringArray("imgs_extr");
            currentIndex = bundle.getInt("img_pos", 0);
            startIndex = currentIndex;
            // The array is copied into a fresh list, so later inserts and removals in fileList
            // leave the extra untouched.
            fileList = new ArrayList<String>(arr.length);
            for (int i = 0; i < arr.length; ++i) {
                fileList.add(arr[i]);
            }
        }
    }

    @Override
    public void onFilePageChanged(int count) {
        super.onFilePageChanged(count);
        hideToolViews();
    }

    @Override
    public PagerAdapter createPagerAdapter() {
        return new ImagePagerAdapter();
    }

    @Override
    public void onShareClick() {
        // Shares the path on screen as an image.
        String filePath = fileList.get(currentIndex);
        ShareManager.getInstance().share(this, filePath, ShareManager.SHARE_TYPE_IMG);
    }

    @Override
    public void onDeleteClick() {
        // Guards an index left outside the list, e.g. currentIndex 3 with 3 paths, by showing a
        // toast instead of deleting.
        if (currentIndex >= fileList.size() || currentIndex < 0) {
            showToast(R.string.album_con_deleted_file);
            return;
        }
        // isGrant becomes true only when storage is scoped and requestDeletePermission returns
        // true; then no dialog is shown and the delete finishes in onActivityResult.
        boolean isGrant = false;
        if (SystemUtils.isScopedStorage()) {
            // 13666 is the request code answered in onActivityResult
            isGrant = MediaFileUtils.requestDeletePermission(this,
                13666,
                fileList.get(currentIndex),
                1);
        }
        // The confirm dialog covers the other cases: storage not scoped, or
        // requestDeletePermission returned false.
        if (!isGrant || !SystemUtils.isScopedStorage()) {
            ConfirmDialog dialog =
                DialogFactory.createConfirmDialog(this,
                    getString(R.string.comm_confirm_delete),
                    "needPermission_DLG");
            dialog.setConfirmText(getString(R.string.comm_btn_delete));
            dialog.setConfirmTextColor(R.color.color_front_warn);
            // confirmDelete calls deleteCurrent with isCheckPermission false, so the file is
            // deleted without a grant check.
            dialog.setOnConfirmListener(v -> confirmDelete(dialog, v));
            dialog.show(this);
        }
    }

    private void confirmDelete(ConfirmDialog dialog, View v) {
        dialog.dismiss();
        deleteCurrent(true, false);
    }

    @Override
    public void onEditClick() {
        // The editor's result comes back under KEY_FILTER_REQUEST and is handled in
        // onActivityResult.
        String filePath = fileList.get(currentIndex);
        Intent intent = new Intent(this, ImageEditActivity.class);
        intent.putExtra("key_filter_image_path", filePath);
        startActivityForResult(intent, KEY_FILTER_REQUEST);
    }

    /**
     * The view argument is not read, so onBackPressed can call this with null.
     */
    public void onActionOrientation(View view) {
        if (isLandscape()) {
            refreshPortrait();
        } else {
            refreshLandscape();
        }
    }

    @Override
    public void onPagePrepared(int position) {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any non-null result from the editor is used, whatever resultCode is; the saved path goes
        // in at index 0 and the pager moves to that new first page after the indicator and both
        // adapters are refreshed.
        if (requestCode == KEY_FILTER_REQUEST && data != null) {
            String savePath = data.getStringExtra("key_save_image_path");
            fileList.add(0, savePath);
            indicator.setTotal(fileList.size());
            pagerAdapter.notifyDataSetChanged();
            fileAdapter.notifyDataSetChanged();
            currentIndex = 0;
            pager.setCurrentItem(0);
        } else if (requestCode == 13666) {
            // RESULT_CANCELED counts as a refused delete and any other result as granted;
            // isCheckPermission true makes deleteCurrent act on that flag.
            deleteCurrent(resultCode != Activity.RESULT_CANCELED, true);
        }
    }

    /**
     * Removes the entry at currentIndex. Outside sourceType 6 the file is deleted through
     * fileManager only when no check was asked for or the grant was given, so a refused grant does
     * nothing, and a failed delete keeps the entry and shows a toast.
     */
    public final void deleteCurrent(boolean isGrant, boolean isCheckPermission) {
        // 6: opened from the AI photo list, which deletes the file itself
        if (sourceType == 6) {
            // Read before refreshAfterDelete, which removes the entry at currentIndex.
            String localPath = fileList.get(currentIndex);
            refreshAfterDelete();
            // Only the list entry is removed here; the path travels in the event for the receiver
            // to act on.
            EventBus.getDefault().post(new AlbumEBusMsg(198916,
                localPath));
            return;
        }
        if (!isCheckPermission
                || (isCheckPermission && isGrant)) {
            if (fileManager.deleteFile(fileList.get(currentIndex), 1)) {
                refreshAfterDelete();
            } else {
                showToast(R.string.comm_file_del_failed);
            }
        }
    }

    /**
     * Removes the current entry and closes the screen once the list is empty. Otherwise the index
     * is clamped: with 3 paths and index 2 deleted, 2 remain and currentIndex becomes 1.
     */
    public final void refreshAfterDelete() {
        showToast(R.string.comm_file_del_done);
        fileList.remove(currentIndex);
        indicator.setTotal(fileList.size());
        // With getItemPosition returning POSITION_NONE, this notify rebuilds every page, so pages
        // after the removed one are bound to their shifted paths.
        pagerAdapter.notifyDataSetChanged();
        fileAdapter.notifyDataSetChanged();
        if (fileList.isEmpty()) {
            finish();
        } else {
            if (currentIndex >= fileList.size()) {
                currentIndex = fileList.size() - 1;
            }
            pager.setCurrentItem(currentIndex);
        }
    }

    /**
     * Decodes path to a bitmap targeted at the screen size divided by sampleSize, e.g. 1080x2340
     * with sampleSize 1. Returns null when the file is missing, when path equals
     * photoView.loadedPath, which marks it as already loaded, or when both decode attempts run out
     * of memory.
     */
    public Bitmap loadBitmap(int position, int sampleSize, String path, PhotoView photoView) {
        Bitmap bitmap = null;
        if (!new File(path).exists()) {
            return null;
        }
        if (!StringUtils.isEmpty(path) && !path.equals(photoView.loadedPath)) {
            try {
                DisplayMetrics metrics = this.displayMetrics;
                bitmap = BitmapDecoder.decodeFile(path, metrics.widthPixels / sampleSize,
                    metrics.heightPixels / sampleSize, false);
            } catch (OutOfMemoryError e) {
                // retry once with half the target size
                System.gc();
                // Doubling the divisor halves both target sides, e.g. sampleSize 1 becomes 2 and
                // 1080x2340 is retried at 540x1170.
                int retrySampleSize = sampleSize * 2;
                try {
                    DisplayMetrics metrics = this.displayMetrics;
                    bitmap = BitmapDecoder.decodeFile(path, metrics.widthPixels / retrySampleSize,
                        metrics.heightPixels / retrySampleSize, false);
                } catch (OutOfMemoryError e1) {
                }
            }
            if (bitmap != null) {
                // Recorded only after a successful decode, so a failed load is attempted again the
                // next time this view asks for the same path.
                photoView.loadedPath = path;
            }
        }
        return bitmap;
    }

    /**
     * Builds one page per fileList entry and turns pager swiping on or off from the zoom state,
     * which reaches it because it is the OnScaleListener of every page's PhotoView.
     */
    public class ImagePagerAdapter extends PagerAdapter
            implements PlayerControllerGestureLayout.OnScaleListener {
        /**
         * Starts at -1 so the first setPrimaryItem call never matches and always sets up the
         * primary page.
         */
        public int currentPosition = -1;

        @Override
        public int getCount() {
            return (fileList == null) ? 0 : fileList.size();
        }

        @Override
        public void setPrimaryItem(View container, int position, Object object) {
            // ViewPager calls setPrimaryItem repeatedly; returning early when position and view
            // are unchanged keeps the current page from being reset on every call.
            if (currentPosition == position && currentView == object) {
                return;
            }
            currentPosition = position;
            // The page leaving primary is found through the PhotoView tag set in instantiateItem
            // and reset before the new page takes over.
            if (currentView != null && currentView.getTag() != null && currentView.getTag() instanceof PhotoView) {
                PhotoView photo = (PhotoView) currentView.getTag();
                photo.reset();
            }

            // A new primary page gets swiping back, since a zoomed previous page may have turned
            // it off in onScaleChanged.
            if (currentView != object) {
                getPagerView(LocalImagePagerActivity.this).setScrollEnable(true);
            }
            currentView = (View) object;
            // A position present in deletedPositions shows a toast when its page becomes primary;
            // the size check keeps the position inside the list.
            if (position < getImageEntries(LocalImagePagerActivity.this).size()
                    && getDeletedPositions(LocalImagePagerActivity.this).contains(position)) {
                ToastUtils.showShortRes(R.string.album_con_deleted_file);
            }
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            View itemView = LayoutInflater.from(getBaseContext()).inflate(
                    R.layout.image_listitem_pager, container, false);
            final PhotoView photoView =
                (PhotoView) itemView.findViewById(R.id.image);
            photoView.setOnScaleListener(this);
            photoView.setMaxInitialScale(1f);
            photoView.setZoomable(true);
            // The path is read once when the page is created and captured by the task, so the
            // decode uses the path the page was built for.
            final String path = (String) getImageItems(LocalImagePagerActivity.this).get(position);
            // decode off the main thread; an OOM just leaves the page empty
            new BackgroundTask<Object, Bitmap>() {
                @Override
                public Bitmap doInBackground(Object param) {
                    Bitmap bitmap = null;
                    try {
                        bitmap = loadBitmap(position, 1, path,
                            photoView);
                    } catch (OutOfMemoryError e) {
                        System.gc();
                    }
                    return bitmap;
                }

                @Override
                public void onPostExecute(Bitmap result) {
                    if (result != null) {
                        photoView.setPhoto(result);
                    }
                }
            }.execute();
            // The tag links the page view to its PhotoView for setPrimaryItem, destroyItem and
            // onDestroy.
            itemView.setTag(photoView);
            container.addView(itemView, 0);
            return itemView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            View view = (View) object;
            Object tag = view.getTag();
            // The bitmap is recycled and the listener cleared only when a live bitmap is present;
            // release runs in every case before the view is removed.
            if (tag != null && tag instanceof PhotoView) {
                PhotoView photoView = (PhotoView) tag;
                if (photoView.getPhoto() != null && !photoView.getPhoto().isRecycled()) {
                    photoView.getPhoto().recycle();
                    photoView.setOnScaleListener(null);
                }
                photoView.release();

            }
            container.removeView(view);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view.equals(object);
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes every notifyDataSetChanged recreate all pages, which the insert,
            // delete and action bar restyle rely on to show current paths.
            return POSITION_NONE;
        }

        /**
         * Swiping is on when scale is exactly 1f or isZoomedScaled is true; a pinch to 1.5f with
         * isZoomedScaled false keeps the user on this page.
         */
        @Override
        public void onScaleChanged(ScaleGestureDetector gestureDetector, int state, float scale, boolean isZoomedScaled) {
            // paging is only allowed while the image is not zoomed
            getPagerView(LocalImagePagerActivity.this).setScrollEnable(scale == 1f || isZoomedScaled);
        }

        @Override
        public void finishUpdate(View container) {
        }

        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {
        }

        @Override
        public Parcelable saveState() {
            // Returning null keeps no adapter state across recreation; pages are rebuilt from
            // fileList.
            return null;
        }

        @Override
        public void startUpdate(View container) {
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The status bar flag is true only when status_bar_black is non-empty and the screen is in
        // portrait.
        setStatusBarStyle(0, !StringUtils.isEmpty(getString(R.string.status_bar_black))
                && isPortrait());
        updateActionBarStyle();
    }

    /**
     * Only hides, and only when mode is 0 and sourceType is 6; nothing in this method shows the
     * buttons again.
     */
    public final void hideToolViews() {
        if (mode == 0
                && sourceType == 6) {
            editLayout.setVisibility(View.GONE);
            shareLayout.setVisibility(View.GONE);
            toolDelete.setVisibility(View.GONE);
            reportBtnLay.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Bitmaps of all pages still attached are recycled before the views go. pager is null
        // afterwards, so getViewPager and getPagerView then return null.
        if (pager != null){
            pager.destroyDrawingCache();
            // Walks the pages still attached to the pager and frees each PhotoView's bitmap the
            // same way destroyItem does.
            for (int i = 0, len = pager.getChildCount(); i < len; i++){
                Object object = pager.getChildAt(i).getTag();
                if (object != null && object instanceof PhotoView){
                    PhotoView photo = (PhotoView) object;
                    if (photo.getPhoto() != null && !photo.getPhoto().isRecycled()){
                        photo.getPhoto().recycle();
                    }
                    photo.release();
                }
            }
            pager.removeAllViews();
            pager = null;
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // The report screen gets a one-element list holding the path on screen.
        if (v.getId() == R.id.file_report_file_btn_lay) {
            FileReportLauncher.launch(this,
                Collections.singletonList(fileList.get(currentIndex)));
        }
    }

    @Override
    public void onBackPressed() {
        // In landscape, back rotates to portrait instead of leaving the screen.
        if (isLandscape()) {
            onActionOrientation(null);
            return;
        }
        super.onBackPressed();
    }

    /**
     * Portrait shows the portrait bar with dark text on a cleared background; landscape hides it
     * and uses white text on a rounded background. The final notify rebuilds every page.
     */
    public final void updateActionBarStyle() {
        if (isPortrait()) {
            portraitBar.setVisibility(View.VISIBLE);
            findViewById(R.id.acitonbar_layout).setBackgroundResource(0);
            titleView.setTextColor(getColor(
                R.color.color_2b2f33));
            backView.setImageResource(R.drawable.common_nav_back_black);
        } else {
            portraitBar.setVisibility(View.GONE);
            titleView.setTextColor(getColor(R.color.white_full));
            backView.setImageResource(R.drawable.common_nav_back_white);
            findViewById(R.id.acitonbar_layout)
                .setBackgroundResource(R.drawable.round_gray_preview_action);
        }
        pagerAdapter.notifyDataSetChanged();
    }

    /**
     * Static accessors let ImagePagerAdapter reach the activity's fields; getImagePaths,
     * getImageList, getImageItems and getImageEntries each return the same fileList, not a copy.
     */
    public static PhotoViewPager getViewPager(LocalImagePagerActivity activity) {
        return activity.pager;
    }

    public static List getImagePaths(LocalImagePagerActivity activity) {
        return activity.fileList;
    }

    public static List getImageList(LocalImagePagerActivity activity) {
        return activity.fileList;
    }

    public static List getImageItems(LocalImagePagerActivity activity) {
        return activity.fileList;
    }

    public static PhotoViewPager getPagerView(LocalImagePagerActivity activity) {
        return activity.pager;
    }

    public static List getImageEntries(LocalImagePagerActivity activity) {
        return activity.fileList;
    }

    public static Set getDeletedPositions(LocalImagePagerActivity activity) {
        return activity.deletedPositions;
    }
}
