/*
 * Shows a list of image files, taken from the intent's extras along with a starting index, as
 * zoomable full-size pages with a horizontal thumbnail strip below, and keeps the two in step. A
 * page change goes through pageChangeListener into scrollToPosition, which updates the title and
 * centers the matching thumbnail. A thumbnail tap goes through itemClickListener to set the pager
 * page. The delete, share and edit buttons all act on the shared imagePaths and currentPosition.
 * Pages decode their bitmaps in the background and recycle them when the pager drops them or when
 * the activity is destroyed.
 */
package com.dalterex.app.ui.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.dalterex.app.R;
import com.dalterex.app.core.modules.album.service.AlbumService;
import com.dalterex.app.core.modules.album.service.LocalResService;
import com.dalterex.app.core.modules.base.DalterexSDK;
import com.dalterex.app.ui.widget.ShareViewLayout;
import com.dalterex.app.ui.widget.dialogs.BottomShareDialog;
import com.dalterex.app.ui.widget.photoviewer.PhotoView;
import com.dalterex.app.ui.widget.photoviewer.PhotoViewPager;
import com.dalterex.base.ui.MyApplication;
import com.dalterex.base.ui.activity.AbsActionbarActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import app.view.ItemSpacingDecoration;
import app.toast.ToastUtils;
import util.FileUtils2;
import util.Logger;
import task.BackgroundTask;
import q7.BitmapDecoder;
import util.StringUtils;
import app.ui.DialogFactory;
import helper.ScreenUtils;
import v8.ShareManager;
import com.bumptech.glide.Glide;
import z8.ZoomAnimation;
import dialog.ConfirmDialog;

/**
 * image pager
 */
@Deprecated
public class ImagesPagerActivity extends AbsActionbarActivity implements View.OnClickListener, PhotoViewPager.EdgeTouchListener {

    /**
     * Read in setPrimaryItem to show a deleted-file toast for a page; onCreate creates it empty.
     */
    public Set<Integer> deletedPositions;
    /**
     * Screen size, used by decodeBitmap as the target size when decoding.
     */
    public DisplayMetrics displayMetrics;
    /**
     * Paths shared by both adapters, so a pager page index and a thumbnail adapter position refer
     * to the same file.
     */
    public List<String> imagePaths;
    /**
     * Index of the page being shown; set on page selection and clamped after a delete, where it
     * drops to -1 once the list is empty.
     */
    public int currentPosition;
    /**
     * Page view the pager last made primary; its tag holds the PhotoView that hitEdge and
     * setPrimaryItem use.
     */
    public View currentView = null;
    public PhotoViewPager pager;
    public RecyclerView thumbnailList;
    public LinearLayoutManager thumbnailLayoutManager;
    public ThumbnailAdapter thumbnailAdapter;
    public PhotoPagerAdapter pagerAdapter;
    /**
     * Built in bindClickListeners; thumbnail holders call it with a null AdapterView and the
     * holder's adapter position.
     */
    public AdapterView.OnItemClickListener itemClickListener;
    public TextView titleView;

    public BottomShareDialog shareDialog;
    public LocalResService localResService;
    /**
     * Width of one thumbnail, measured once from the first visible item; 0 means it has not been
     * measured yet.
     */
    public int thumbnailWidth = 0;

    /**
     * Spacing decoration whose offset centerCurrentThumbnail recomputes from the strip width and
     * thumbnail width.
     */
    public ItemSpacingDecoration thumbnailDecoration;


    /**
     * Combines the current PhotoView's left and right edge checks into one EdgeHit; with no
     * current page it answers NONE, and if both edges report true it answers BOTH.
     */
    @Override
    public PhotoViewPager.EdgeHit hitEdge(float x, float y) {

        boolean xLeft = false;
        boolean xRight = false;

        if (currentView != null) {
            xLeft = ((PhotoView) currentView.getTag()).isLeftEdge(x, y);
            xRight = ((PhotoView) currentView.getTag()).isRightEdge(x, y);
        }

        if (xLeft) {

            if (xRight) {
                return PhotoViewPager.EdgeHit.BOTH;
            } else {
                return PhotoViewPager.EdgeHit.LEFT;
            }
        } else {

            if (xRight) {
                return PhotoViewPager.EdgeHit.RIGHT;
            } else {
                return PhotoViewPager.EdgeHit.NONE;
            }
        }

    }

    /**
     * onclick action
     */
    @Override
    public void onClick(View view) {

        // Dispatches on the id of the three bottom buttons; any other id is ignored.
        switch (view.getId()) {
            case R.id.file_delete_btn_lay:
                showDeleteDialog();
                break;
            case R.id.file_share_btn_lay:
                shareImage();
                break;
            case R.id.file_filter_btn_lay:
                openImageEditor();
                break;
        }

    }


    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_file_pager_layout);

        // The album module's service is used for deletes and thumbnail lookups.
        localResService = ((AlbumService) DalterexSDK.getModule("module_album")).localResService;

        Bundle data = getIntent().getExtras();
        // The launching intent is expected to carry the path array and, optionally, a start index
        // (default 0).
        String[] imgs = data.getStringArray("imgs_extr");
        currentPosition = data.getInt("img_pos", 0);
        imagePaths = new ArrayList<String>(imgs.length);

        for (int i = 0; i < imgs.length; i++) {

            imagePaths.add(imgs[i]);
        }

        displayMetrics = ScreenUtils.getDisplayMetrics(this);
        deletedPositions = new HashSet<Integer>();

        // initViews has to run after imagePaths and currentPosition are set, because the adapters,
        // decoration and title all read them.
        initViews();

        bindClickListeners();

    }


    /**
     * Jumps to the page without smooth scrolling; pageChangeListener then updates the title and
     * the thumbnail strip.
     */
    private void onThumbnailItemClick(AdapterView<?> adapterView, View view, int position, long id) {

        pager.setCurrentItem(position, false);

    }

    @Override
    public void onDestroy() {

        super.onDestroy();

        // Pages still attached to the pager get the same bitmap recycle and release that
        // destroyItem gives pages the pager drops.
        if (pager != null) {

            pager.destroyDrawingCache();
            int count = pager.getChildCount();

            for (int i = 0; i < count; i++) {

                View mView = pager.getChildAt(i);
                Object tag = mView.getTag();

                if (tag != null && tag instanceof PhotoView) {

                    PhotoView mPhoto = (PhotoView) tag;

                    if (mPhoto.getPhoto() != null && !mPhoto.getPhoto().isRecycled()) {

                        mPhoto.getPhoto().recycle();
                    }

                    mPhoto.release();
                }

            }

            pager.removeAllViews();
            pager = null;
        }

    }

    /**
     * show delete dialog to confirm file deletion.
     */
    public final void showDeleteDialog() {

        // The delete only happens once the user confirms in this dialog.
        final ConfirmDialog deleteDlg = DialogFactory.createConfirmDialog(this, getString(R.string.comm_confirm_delete), "needPermission_DLG");
        deleteDlg.setConfirmText(getString(R.string.comm_btn_delete));
        deleteDlg.setConfirmTextColor(R.color.color_front_warn);
        deleteDlg.setOnConfirmListener((view) -> {
            deleteDlg.dismiss();
            // The position is checked against the list bounds before indexing, because it may point
            // past the end by the time the user confirms, or be -1 once the list is empty.
            if (currentPosition >= 0 && currentPosition < imagePaths.size()) {

                // Removes the file through the album service; only on success is the path dropped
                // from the list.
                boolean result = localResService.deleteFile(imagePaths.get(currentPosition), 1);
                if (result) {
                    showToast(R.string.comm_file_del_done);
                    imagePaths.remove(currentPosition);
                    // PhotoPagerAdapter returns POSITION_NONE, so this rebuilds every page and the
                    // deleted one disappears.
                    pagerAdapter.notifyDataSetChanged();
                    thumbnailAdapter.notifyDataSetChanged();
                    // Clamps to the new last index: with 3 images, deleting index 2 leaves size 2
                    // and the position becomes 1; deleting the only image makes it -1.
                    if (currentPosition >= imagePaths.size()) {
                        currentPosition = imagePaths.size() - 1;
                    }
                    pager.setCurrentItem(currentPosition);
                    scrollToPosition(currentPosition);
                } else {
                    showToast(R.string.comm_file_del_failed);
                }
            } else {
                showToast(R.string.album_con_deleted_file);
            }
        });
        deleteDlg.show(this);
    }

    /**
     * decode and return the bitmap
     */
    public Bitmap decodeBitmap(final int position, final int factor, final String path) {

        Bitmap bitmap = null;

        // A missing file yields null, and that page then stays without a photo because
        // onPostExecute skips null.
        if (!new File(path).exists()) {
            return null;
        }

        try {

            // Decodes at screen size divided by factor; on OutOfMemoryError it collects garbage
            // and retries at half that size, e.g. 1080x1920 then 540x960 for factor 1, returning
            // null if both fail.
            bitmap = BitmapDecoder.decodeFile(path, displayMetrics.widthPixels / factor, displayMetrics.heightPixels / factor, false);

        } catch (OutOfMemoryError e) {
            System.gc();
            try {
                bitmap = BitmapDecoder.decodeFile(path, displayMetrics.widthPixels / (factor * 2), displayMetrics.heightPixels / (factor * 2), false);
            } catch (OutOfMemoryError e1) {
            }

        }

        return bitmap;

    }

    /**
     * open the activity to edit the image
     */
    public final void openImageEditor() {

        // -1 means the list is empty after deletes.
        if (currentPosition < 0) {
            return;
        }

        String currentImagePath = imagePaths.get(currentPosition);

        Intent filterIntent = new Intent(this, ImageEditActivity.class);
        filterIntent.putExtra("key_filter_image_path", currentImagePath);
        startActivity(filterIntent);

    }

    /**
     * share the image file to extra application.
     */
    public final void shareImage() {

        if (currentPosition < 0) {
            return;
        }

        // The share dialog gets its data from buildShareData at share time, so it uses whatever
        // page is current then.
        shareDialog.showDialog();

    }

    /**
     * scroll the thumbnail list and zoom the selected thumbnail
     */
    private void scrollThumbnailBy(int dx, final ImageView thumbnailImage) {

        // Scrolls the strip horizontally, then plays the zoom on the chosen thumbnail. One
        // animation is created, from the thumbnail's height times 16/9 and its height, and later
        // calls only retarget it.
        thumbnailList.scrollBy(dx, 0);
        if (scrollAnimation == null) {
            scrollAnimation = new ZoomAnimation(thumbnailImage, thumbnailImage.getHeight() * 16 / 9, thumbnailImage.getHeight());
            scrollAnimation.setDuration(500);
        } else {
            scrollAnimation.setTarget(thumbnailImage);
        }
        thumbnailImage.startAnimation(scrollAnimation);

    }

    /**
     * center the current thumbnail again
     */
    private void recenterThumbnail() {

        // Posted by centerCurrentThumbnail when the current item is not yet visible, so centering
        // is retried on a later main-thread pass.
        centerCurrentThumbnail();

    }

    /**
     * scroll the list and center the item by position.
     */
    public final void scrollToPosition(int position) {

        int currentPos = position;

        // Nothing to show once every image is deleted.
        if (imagePaths.size() == 0) {
            return;
        }

        // Clamps the index used for the title to the last valid entry.
        if (position >= imagePaths.size()) {
            currentPos = imagePaths.size() - 1;
        }

        updateTitle(currentPos);

        if (thumbnailList != null) {
            // Brings the current item into view first, so centerCurrentThumbnail can find it among
            // the visible children.
            thumbnailList.smoothScrollToPosition(currentPosition);
            Logger.info(tag, "recycler scroll to position:" + currentPosition);
            centerCurrentThumbnail();
        }

    }

    /**
     * setup the activity title
     */
    public final void updateTitle(int position) {

        // Builds a title such as "a.jpg(3/10)" from the file name, the 1-based position and the
        // total count.
        StringBuilder builder = new StringBuilder();

        builder.append(FileUtils2.getFileName(imagePaths.get(position)));
        builder.append("(").append(position + 1).append("/").append(imagePaths.size()).append(")");

        titleView.setText(builder.toString());

    }

    /**
     * center the specified list item on the screen
     */
    public final void centerCurrentThumbnail() {

        // we should keep the position in the center of the list
        int childCount = thumbnailList.getLayoutManager().getChildCount();

        // Each visible item's tag holds its adapter position, set in onBindViewHolder, so the
        // first and last tags give the visible range.
        if (childCount > 0) {
            final FrameLayout firstItem
                    = (FrameLayout) thumbnailList.getLayoutManager().getChildAt(0);
            FrameLayout lastItem
                    = (FrameLayout) thumbnailList.getLayoutManager().getChildAt(childCount - 1);

            // Centering only runs when the current item is among the visible children; otherwise a
            // retry is posted.
            if (currentPosition >= (Integer) firstItem.getTag()
                    && currentPosition <= (Integer) lastItem.getTag()) {

                for (int i = 0; i < childCount; i++) {

                    final FrameLayout item
                            = (FrameLayout) thumbnailList.getLayoutManager().getChildAt(i);
                    final ImageView thumbnailImage = (ImageView) item.getChildAt(0);

                    int itemPos = (Integer) item.getTag();

                    if (itemPos == currentPosition) {
                        // The child index of the current item is its position minus the first
                        // visible position.
                        int firstItemPos = (Integer) firstItem.getTag();
                        // we should scroll the list to put the item on the center of the screen.
                        if (thumbnailWidth == 0) {
                            thumbnailWidth = firstItem.getMeasuredWidth();
                        }

                        final Rect gvRect = new Rect();
                        thumbnailList.getGlobalVisibleRect(gvRect);

                        double screenWidth = gvRect.right - gvRect.left;

                        // Extra width the thumbnail gains when it widens to 16:9, using integer
                        // math first: width 90 gives 90*16/9 - 90 = 70.
                        double animationPadding = thumbnailWidth * 16 / 9 - thumbnailWidth;

                        // Offset is half of the width left over after one widened thumbnail:
                        // screen 1080, width 90, padding 70 gives 460.
                        thumbnailDecoration.setOffset((int) ((screenWidth - thumbnailWidth - animationPadding) / 2));

                        // Left edge an unwidened thumbnail would need to sit centered, e.g. (1080
                        // - 90) / 2 = 495.
                        double leftSpace = (screenWidth - thumbnailWidth) / 2;
                        double scrollBy = thumbnailList.getChildAt(currentPosition - firstItemPos).getLeft() - leftSpace;


                        // Shifts by half the widening so the widened thumbnail, not the square
                        // one, ends up centered: a left of 700 gives 205 - 35 = 170.
                        if (scrollBy >= 0) {
                            scrollBy -= (animationPadding / 2);
                        } else {
                            scrollBy += (animationPadding / 2);
                        }
                        final int finalScrollBy = (int) scrollBy;
                        // The scroll and zoom run 100 ms later on the main handler, using the
                        // final distance and the thumbnail image captured here.
                        MyApplication.getInstance().mainHandler.postDelayed(() -> scrollThumbnailBy(finalScrollBy, thumbnailImage), 100);
                    } else {

                        // Every other visible thumbnail goes back to square by setting its width
                        // to its height.
                        ViewGroup.LayoutParams layoutParams = thumbnailImage.getLayoutParams();
                        int width = layoutParams.width;
                        int height = layoutParams.height;

                        if (width != height) {
                            layoutParams.width = height;
                            thumbnailImage.setLayoutParams(layoutParams);
                        }
                    }
                }
            } else {
                // Out of the range of the currently visible area
                MyApplication.getInstance().mainHandler.post(() -> recenterThumbnail());
            }
        }
    }


    public ZoomAnimation scrollAnimation;

    /**
     * An {@link ViewPager.OnPageChangeListener} for the full size image {@link ViewPager}.
     */
    public ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageSelected(int position) {

            // The pager's selection drives the shared position, the title and the thumbnail strip.
            currentPosition = position;
            scrollToPosition(currentPosition);


        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }

    };

    /**
     * pager to show the full size images
     */
    public class PhotoPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            // Page count follows imagePaths, so deletes shrink the pager.
            return imagePaths == null ? 0 : imagePaths.size();
        }

        @Override
        public int getItemPosition(Object object) {
            // Makes the pager treat every page as changed, so notifyDataSetChanged recreates them
            // all.
            return POSITION_NONE;
        }


        @Override
        public boolean isViewFromObject(View view, Object object) {
            // The object returned by instantiateItem is the page view itself.
            return view.equals(object);
        }

        @Override
        public void finishUpdate(View container) {
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            // Each page is inflated fresh; its photo is decoded in the background and attached
            // when ready.
            View view = LayoutInflater.from(getBaseContext())
                    .inflate(R.layout.image_listitem_pager, container, false);

            final PhotoView photoView = (PhotoView) view.findViewById(R.id.image);

            // Pages start at no more than scale 1 and can be zoomed.
            photoView.setMaxInitialScale(1f);
            photoView.setZoomable(true);

            final String path = imagePaths.get(position);

            new BackgroundTask<Object, Bitmap>() {

                @Override
                public Bitmap doInBackground(Object obj) {

                    Bitmap mBitmap = null;

                    try {
                        // Decodes at full screen size (factor 1) off the main thread.
                        mBitmap = decodeBitmap(position, 1, path);
                    } catch (OutOfMemoryError e) {
                        System.gc();
                    }

                    return mBitmap;
                }

                @Override
                public void onPostExecute(Bitmap mBitmap) {

                    if (mBitmap != null) {
                        photoView.setPhoto(mBitmap);

                    }
                }
            }.execute();

            // The PhotoView is stored as the page's tag so hitEdge, setPrimaryItem, destroyItem
            // and onDestroy can reach it.
            view.setTag(photoView);
            container.addView(view, 0);

            return view;
        }

        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {
        }

        @Override
        public Parcelable saveState() {
            // Returns no saved state, so the pager does not keep page state across saves.
            return null;
        }

        @Override
        public void setPrimaryItem(View container, int position, Object object) {

            // Resets the zoom of the page being left before the new page becomes current.
            if (currentView != null
                    && currentView.getTag() != null
                    && currentView.getTag() instanceof PhotoView) {

                PhotoView photoView = (PhotoView) currentView.getTag();
                photoView.reset();
            }
            // set the current view which is being shown
            currentView = (View) object;

            // Warns if the newly shown position is one marked in deletedPositions.
            if (position < imagePaths.size()
                    && deletedPositions.contains(position)) {
                ToastUtils.showShortRes(R.string.album_con_deleted_file);
            }
        }

        @Override
        public void startUpdate(View container) {
        }

        /**
         * Frees the dropped page's bitmap and PhotoView before removing it from the container.
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {

            View view = (View) object;
            Object tag = view.getTag();
            if (tag != null && tag instanceof PhotoView) {
                PhotoView mPhoto = (PhotoView) tag;

                if (mPhoto.getPhoto() != null && !mPhoto.getPhoto().isRecycled()) {
                    mPhoto.getPhoto().recycle();
                }
                mPhoto.release();
            }
            container.removeView(view);
        }
    }


    public final void bindClickListeners() {

        // Thumbnail taps route to onThumbnailItemClick, which moves the pager.
        itemClickListener = (adapterView, view, position, l) -> onThumbnailItemClick(adapterView, view, position, l);

        findViewById(R.id.file_delete_btn_lay).setOnClickListener(this);
        findViewById(R.id.file_share_btn_lay).setOnClickListener(this);
        findViewById(R.id.file_filter_btn_lay).setOnClickListener(this);

    }

    public class ThumbnailAdapter extends RecyclerView.Adapter<ThumbnailAdapter.ThumbnailViewHolder> {

        @Override
        public void onBindViewHolder(ThumbnailViewHolder holder, int position) {

            // Uses the service's thumbnail path when one exists, otherwise loads the full image
            // into the thumbnail.
            String fileThumbnail
                    = localResService.getFileThumbnail(imagePaths.get(position), 1);

            if (StringUtils.isEmpty(fileThumbnail)) {
                fileThumbnail = imagePaths.get(position);
            }

            Glide.with(getBaseContext())
                    .load(fileThumbnail)
                    .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                    .into(holder.thumbnailImage);

            // Position tag read by centerCurrentThumbnail to find the visible range and the
            // current item.
            holder.thumbnailView.setTag(position);

        }

        @Override
        public ThumbnailViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.image_recycle_item, parent, false);

            return new ThumbnailViewHolder(view);
        }

        @Override
        public int getItemCount() {
            return imagePaths.size();
        }

        public class ThumbnailViewHolder extends RecyclerView.ViewHolder {

            public View thumbnailView;
            public ImageView thumbnailImage;

            public ThumbnailViewHolder(final View thumbnailView) {

                super(thumbnailView);
                this.thumbnailView = thumbnailView;
                thumbnailImage = (ImageView) thumbnailView.findViewById(R.id.recycler_image);
                thumbnailImage.setOnClickListener((view) -> onThumbnailClicked(thumbnailView, view));
            }

            private void onThumbnailClicked(View thumbnailView, View view) {

                // getAdapterPosition gives the holder's current position rather than the one it
                // was bound with.
                itemClickListener.onItemClick(null, thumbnailView, getAdapterPosition(), 0);

            }
        }
    }

    public final void initViews() {
        // layouts and views
        titleView = (TextView) findViewById(R.id.tv_album_title);
        pager = (PhotoViewPager) findViewById(R.id.pager);

        pagerAdapter = new PhotoPagerAdapter();
        pager.setAdapter(pagerAdapter);
        pager.addOnPageChangeListener(pageChangeListener);

        thumbnailList = (RecyclerView) findViewById(R.id.image_hor_listview);
        // Horizontal list, so the strip scrolls sideways under the pager.
        thumbnailLayoutManager = new LinearLayoutManager(this);
        thumbnailLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);

        thumbnailList.setLayoutManager(thumbnailLayoutManager);

        thumbnailAdapter = new ThumbnailAdapter();
        thumbnailList.setAdapter(thumbnailAdapter);
        DisplayMetrics dm = ScreenUtils.getDisplayMetrics(this);

        // Decoration starts from half the screen width and the image count.
        thumbnailDecoration = new ItemSpacingDecoration(dm.widthPixels / 2, imagePaths.size());
        thumbnailList.addItemDecoration(thumbnailDecoration);
        // Opens on the requested start index from the intent.
        pager.setCurrentItem(currentPosition);
        // The strip is hidden when there are fewer than two images.
        if (imagePaths.size() < 2) {
            thumbnailList.setVisibility(View.GONE);
        }

        shareDialog = DialogFactory.createShareDialog(this, ShareManager.SHARE_TYPE_IMG,
                () -> buildShareData());

        updateTitle(currentPosition);
        // reset the orientation.
        resetOrientation();
    }

    private ShareViewLayout.ShareInfo buildShareData() {

        String imagePath = imagePaths.get(currentPosition);

        return new ShareViewLayout.ShareInfo(Uri.parse("file://" + imagePath), ShareManager.SHARE_TYPE_IMG, "");
    }


}
