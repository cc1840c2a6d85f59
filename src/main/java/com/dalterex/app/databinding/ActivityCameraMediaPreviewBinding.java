/*
 * Gives typed access to the views of layout activity_camera_media_preview. inflate creates the
 * layout and passes its root to bind, which looks up each required child by id in field order and
 * wraps the title_bar child in its own LayoutMediaPreviewTitleBinding. If any lookup finds
 * nothing, bind throws with that id's resource name, so removing or renaming one of these views in
 * the layout fails as soon as the screen is inflated.
 */
package com.dalterex.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;
import com.dalterex.app.R;
import com.dalterex.app.databinding.LayoutMediaPreviewTitleBinding;

/** Binds activity_camera_media_preview. */
public final class ActivityCameraMediaPreviewBinding implements ViewBinding {
    @NonNull
    public final RelativeLayout rootView;

    @NonNull
    public final RelativeLayout contentLayout;

    /**
     * A nested binding for the included title layout, not a View; its views are reached through
     * it.
     */
    @NonNull
    public final LayoutMediaPreviewTitleBinding titleBar;

    @NonNull
    public final ViewPager2 viewPager;

    @NonNull
    public final RecyclerView recyclerThumbnail;

    @NonNull
    public final LinearLayout portraitCtrlMenu;

    @NonNull
    public final TextView fileShareBtnLay;

    @NonNull
    public final TextView fileFilterBtnLay;

    @NonNull
    public final TextView fileFavoritesBtnLay;

    @NonNull
    public final TextView fileDeleteBtnLay;

    @NonNull
    public final TextView fileDownloadBtnLay;

    /**
     * Only stores the views; bind is the usual way to get a checked instance.
     */
    public ActivityCameraMediaPreviewBinding(@NonNull RelativeLayout rootView, @NonNull RelativeLayout contentLayout, @NonNull LayoutMediaPreviewTitleBinding titleBar, @NonNull ViewPager2 viewPager, @NonNull RecyclerView recyclerThumbnail, @NonNull LinearLayout portraitCtrlMenu, @NonNull TextView fileShareBtnLay, @NonNull TextView fileFilterBtnLay, @NonNull TextView fileFavoritesBtnLay, @NonNull TextView fileDeleteBtnLay, @NonNull TextView fileDownloadBtnLay) {
        this.rootView = rootView;
        this.contentLayout = contentLayout;
        this.titleBar = titleBar;
        this.viewPager = viewPager;
        this.recyclerThumbnail = recyclerThumbnail;
        this.portraitCtrlMenu = portraitCtrlMenu;
        this.fileShareBtnLay = fileShareBtnLay;
        this.fileFilterBtnLay = fileFilterBtnLay;
        this.fileFavoritesBtnLay = fileFavoritesBtnLay;
        this.fileDeleteBtnLay = fileDeleteBtnLay;
        this.fileDownloadBtnLay = fileDownloadBtnLay;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityCameraMediaPreviewBinding inflate(@NonNull LayoutInflater inflater) {
        // No parent is passed, so layout_ attributes on the layout's root are not applied to it.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityCameraMediaPreviewBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot is false so that inflate returns the layout's own root rather than the
        // parent, which is what bind needs; the parent still supplies layout params.
        View root = inflater.inflate(R.layout.activity_camera_media_preview, parent, false);
        if (attachToParent) {
            // parent must be non-null when attachToParent is true.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityCameraMediaPreviewBinding bind(@NonNull View rootView) {
        // id always holds the id being looked up, so after a break the error names the view that
        // was missing.
        int id;
        // Any break leaves this labeled block, skipping the constructor call and reaching the
        // throw below.
        missingId: {
            id = R.id.content_layout;
            // findChildViewById searches the views inside rootView, not rootView itself.
            RelativeLayout contentLayout = ViewBindings.findChildViewById(rootView, id);
            if (contentLayout == null) {
                break missingId;
            }

            id = R.id.title_bar;
            View titleBarView = ViewBindings.findChildViewById(rootView, id);
            if (titleBarView == null) {
                break missingId;
            }
            // title_bar's own bind checks the views of the included layout and may throw for one
            // of them.
            LayoutMediaPreviewTitleBinding titleBar = LayoutMediaPreviewTitleBinding.bind(titleBarView);

            id = R.id.view_pager;
            ViewPager2 viewPager = ViewBindings.findChildViewById(rootView, id);
            if (viewPager == null) {
                break missingId;
            }

            id = R.id.recycler_thumbnail;
            RecyclerView recyclerThumbnail = ViewBindings.findChildViewById(rootView, id);
            if (recyclerThumbnail == null) {
                break missingId;
            }

            id = R.id.portrait_ctrl_menu;
            LinearLayout portraitCtrlMenu = ViewBindings.findChildViewById(rootView, id);
            if (portraitCtrlMenu == null) {
                break missingId;
            }

            id = R.id.file_share_btn_lay;
            TextView fileShareBtnLay = ViewBindings.findChildViewById(rootView, id);
            if (fileShareBtnLay == null) {
                break missingId;
            }

            id = R.id.file_filter_btn_lay;
            TextView fileFilterBtnLay = ViewBindings.findChildViewById(rootView, id);
            if (fileFilterBtnLay == null) {
                break missingId;
            }

            id = R.id.file_favorites_btn_lay;
            TextView fileFavoritesBtnLay = ViewBindings.findChildViewById(rootView, id);
            if (fileFavoritesBtnLay == null) {
                break missingId;
            }

            id = R.id.file_delete_btn_lay;
            TextView fileDeleteBtnLay = ViewBindings.findChildViewById(rootView, id);
            if (fileDeleteBtnLay == null) {
                break missingId;
            }

            id = R.id.file_download_btn_lay;
            TextView fileDownloadBtnLay = ViewBindings.findChildViewById(rootView, id);
            if (fileDownloadBtnLay == null) {
                break missingId;
            }

            // The root is cast to RelativeLayout, so a layout whose root has another type fails
            // here with ClassCastException.
            return new ActivityCameraMediaPreviewBinding((RelativeLayout) rootView, contentLayout, titleBar, viewPager, recyclerThumbnail, portraitCtrlMenu, fileShareBtnLay, fileFilterBtnLay, fileFavoritesBtnLay, fileDeleteBtnLay, fileDownloadBtnLay);
        }
        // getResourceName gives the full name in package:type/entry form, for example
        // "com.dalterex.app:id/view_pager".
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
