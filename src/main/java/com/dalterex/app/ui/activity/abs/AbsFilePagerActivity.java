/*
 * Base screen for paging through files, where subclasses supply the list, the pager adapter and
 * the share, edit and delete actions. initViews fills the list through prepareData and, in mode 0,
 * records entries missing on disk. It then wires the pager to a horizontal thumbnail row. On each
 * page change an internal listener updates currentIndex first, then refreshes the title indicator
 * and thumbnails, then calls the onPagePrepared hook. currentIndex is the state that the pager,
 * the indicator, the thumbnail selection and shouldShowMap all read.
 */
package com.dalterex.app.ui.activity.abs;

import android.text.format.Formatter;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.dalterex.app.R;
import com.dalterex.app.core.modules.album.model.VTrack;
import com.dalterex.app.core.modules.album.service.AlbumService;
import com.dalterex.app.core.modules.album.service.LocalResService;
import com.dalterex.app.core.modules.base.DalterexSDK;
import com.dalterex.app.ui.widget.photoviewer.PhotoViewPager;
import com.dalterex.base.ui.activity.AbsActionbarActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import util.ViewUtils;

/**
 * Pages through a list of files (fileList, paths or URLs) with a thumbnail row and share / edit / delete
 * buttons; mode 0 shows local files, 1 camera files.
 */
public abstract class AbsFilePagerActivity extends AbsActionbarActivity
        implements View.OnClickListener, ViewPager.OnPageChangeListener {
    public int mode;
    /**
     * The position of the page shown, kept equal to the pager's selection by the listener added in
     * initViews.
     */
    public int currentIndex;
    public int startIndex;
    /**
     * List order is both page order and thumbnail order, and every index stored in this class
     * points into it.
     */
    public List<String> fileList = new ArrayList<>();
    /** Positions whose file is gone from the phone. */
    public final Set<Integer> deletedPositions = new HashSet<>();
    public DisplayMetrics displayMetrics;
    /**
     * Resolved when the activity object is built, before onCreate; fileManager on the next line
     * depends on this field being initialized first.
     */
    public AlbumService albumService = DalterexSDK.getModule(AlbumService.class);
    public LocalResService fileManager = albumService.localResService;

    public PhotoViewPager pager;
    public PagerAdapter pagerAdapter;
    public FileAdapter fileAdapter;
    public PageIndicator indicator;
    /** The page shown (set by the pager adapter's setPrimaryItem). */
    public View currentView;
    public TextView titleView;
    public ImageView backView;
    public View controllerLayout, topBarView, controlsLayout, portraitBar, bottomBarView, bottomControls;
    public View arHintView, navigationView, resHintView;
    public View shareLayout, editLayout, snapshotLayout, toMp4Layout, downloadBtnLay, reportBtnLay, toolDelete;
    public View landscapeShareBtn, landscapeEditBtn, landscapeDownloadBtn, landscapeReportBtn;

    /** Fills fileList, currentIndex and startIndex from the intent. */
    public abstract void prepareData();

    /**
     * Called once from initViews after prepareData, so the adapter can build its pages from
     * fileList.
     */
    public abstract PagerAdapter createPagerAdapter();

    /**
     * Reached from both the portrait and the landscape share buttons.
     */
    public abstract void onShareClick();

    public abstract void onEditClick();

    /**
     * Only the portrait delete button leads here.
     */
    public abstract void onDeleteClick();

    @Override
    public int getLayoutResId() {
        return R.layout.activity_file_pager_layout;
    }

    @Override
    public void initViews() {
        displayMetrics = getResources().getDisplayMetrics();
        // Must run before anything else here reads fileList or currentIndex.
        prepareData();
        for (int i = 0; i < fileList.size(); i++) {
            // Only mode 0 entries are checked against the phone's storage; in any other mode
            // nothing is added to deletedPositions.
            if (mode == 0 && !new File(fileList.get(i)).exists()) {
                deletedPositions.add(i);
            }
        }
        titleView = findViewById(R.id.tv_album_title);
        backView = findViewById(R.id.iv_back);
        controllerLayout = findViewById(R.id.acitonbar_layout);
        topBarView = findViewById(R.id.top_bar);
        controlsLayout = findViewById(R.id.file_controls_layout);
        portraitBar = findViewById(R.id.file_bottom_bar);
        bottomBarView = findViewById(R.id.landscape_bottom_bar);
        bottomControls = findViewById(R.id.landscape_controls_layout);
        arHintView = findViewById(R.id.tv_ar_hint);
        navigationView = findViewById(R.id.iv_map_navigation);
        resHintView = findViewById(R.id.iv_res_hit);
        shareLayout = findViewById(R.id.file_share_btn_lay);
        editLayout = findViewById(R.id.file_filter_btn_lay);
        snapshotLayout = findViewById(R.id.file_snapshot_btn_lay);
        toMp4Layout = findViewById(R.id.file_tomp4_lay);
        downloadBtnLay = findViewById(R.id.file_download_btn_lay);
        reportBtnLay = findViewById(R.id.file_report_file_btn_lay);
        toolDelete = findViewById(R.id.file_delete_btn_lay);
        landscapeShareBtn = findViewById(R.id.landscape_file_share);
        landscapeEditBtn = findViewById(R.id.landscape_file_edit);
        landscapeDownloadBtn = findViewById(R.id.landscape_file_download);
        landscapeReportBtn = findViewById(R.id.landscape_file_report);
        // onClick tells these views apart by identity, so each one must be the same object the
        // fields hold.
        for (View v : new View[]{shareLayout, editLayout, reportBtnLay, toolDelete, landscapeShareBtn,
                landscapeEditBtn, landscapeReportBtn, findViewById(R.id.landscape_file_snapshot)}) {
            v.setOnClickListener(this);
        }
        // The default canShowPlaybackButton returns false, so the hint stays hidden unless a
        // subclass overrides it.
        ViewUtils.setVisible(canShowPlaybackButton(), resHintView);
        // indicator and fileAdapter must exist before the first onFilePageChanged call below,
        // which uses both.
        indicator = new PageIndicator();
        fileAdapter = new FileAdapter();
        RecyclerView thumbnails = findViewById(R.id.image_hor_listview);
        thumbnails.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        thumbnails.setAdapter(fileAdapter);
        pager = findViewById(R.id.pager);
        pagerAdapter = createPagerAdapter();
        pager.setAdapter(pagerAdapter);
        // No listener is attached yet and the jump has no animation, so no onPageSelected fires
        // for the first page; the call at the end of initViews covers that page.
        pager.setCurrentItem(currentIndex, false);
        // The index is updated before the screen's own onPageSelected runs.
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                currentIndex = position;
                onFilePageChanged(position);
                // Keeps the selected file visible in the thumbnail row.
                thumbnails.scrollToPosition(position);
            }
        });
        pager.addOnPageChangeListener(this);
        // Prepares the starting page, which no page-change event reports.
        onFilePageChanged(currentIndex);
    }

    /** The page at position became the current one. */
    public void onFilePageChanged(int position) {
        indicator.setTotal(fileList.size());
        // All thumbnails are rebound so the selected mark moves from the old current file to the
        // new one.
        fileAdapter.notifyDataSetChanged();
        onPagePrepared(position);
    }

    /** Called once the views of a newly current page are updated. */
    public void onPagePrepared(int position) {
    }

    /**
     * By default the thumbnail is the file's own path or URL, which Glide loads directly.
     */
    public String getThumbnailPath(int position) {
        return fileList.get(position);
    }

    public String getDurationText(int position) {
        return "";
    }

    public long getFileSize2(int index) {
        // File.length returns 0 for a path that does not exist, so a missing file or a URL shows
        // as 0 B.
        return new File(fileList.get(index)).length();
    }

    /**
     * The default marks every file as downloaded, so thumbnails keep full opacity.
     */
    public boolean isDownloadedAt(int position) {
        return true;
    }

    public boolean canShowPlaybackButton() {
        return false;
    }

    /** True when the current file has a GPS track to show on the map. */
    public boolean shouldShowMap() {
        // currentIndex must be a valid index into fileList, or get throws.
        return new VTrack(fileList.get(currentIndex)).exist();
    }

    @Override
    public void onClick(View v) {
        if (v == shareLayout || v == landscapeShareBtn) {
            onShareClick();
        } else if (v == editLayout || v == landscapeEditBtn) {
            onEditClick();
        } else if (v == toolDelete) {
            onDeleteClick();
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    /**
     * Subclasses can override this; it runs after the internal listener has already set
     * currentIndex.
     */
    @Override
    public void onPageSelected(int position) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    /** Shows "current/total" and the current file's size in the title. */
    public class PageIndicator {
        /**
         * The index is clamped to the last file: with currentIndex 5 and total 5 it shows "5/5".
         * With total 0 the text is empty, and the ternary never calls getFileSize2.
         */
        public void setTotal(int total) {
            int index = Math.min(currentIndex, total - 1);
            titleView.setText(total == 0 ? "" : (index + 1) + "/" + total + "  "
                    + Formatter.formatFileSize(AbsFilePagerActivity.this, getFileSize2(index)));
        }
    }

    /** The thumbnail row: the current file is marked, a tap pages to the file. */
    public class FileAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // ViewHolder is abstract, so an empty anonymous subclass wraps the inflated row.
            return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.image_recycle_item, parent, false)) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ImageView image = holder.itemView.findViewById(R.id.recycler_image);
            Glide.with(image).load(getThumbnailPath(position)).into(image);
            ((TextView) holder.itemView.findViewById(R.id.tv_thumb_duration)).setText(getDurationText(position));
            holder.itemView.setSelected(position == currentIndex);
            // Files reported as not downloaded are drawn at half opacity.
            holder.itemView.setAlpha(isDownloadedAt(position) ? 1f : 0.5f);
            // The position is read at click time, so a tap still pages to the right file after the
            // list has changed. The pager's page change then updates currentIndex through the
            // listener.
            holder.itemView.setOnClickListener(v -> pager.setCurrentItem(holder.getAdapterPosition()));
        }

        @Override
        public int getItemCount() {
            return fileList.size();
        }
    }
}
