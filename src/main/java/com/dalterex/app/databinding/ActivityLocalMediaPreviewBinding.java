/*
 * Gives typed access to the views of layout activity_local_media_preview in the same way as the
 * camera preview binding, and adds a top bar, a favorites group with an image and a text, an
 * ll_ai_search group and a landscape control menu. bind looks up fifteen children in field order,
 * wraps title_bar in LayoutMediaPreviewTitleBinding, and throws with the resource name of the
 * first one not found. Both inflate overloads hand the inflated root to bind.
 */
package com.dalterex.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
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

/** Binds activity_local_media_preview. */
public final class ActivityLocalMediaPreviewBinding implements ViewBinding {
    @NonNull
    public final RelativeLayout rootView;

    @NonNull
    public final RelativeLayout topBar;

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

    /**
     * Here file_favorites_btn_lay must be a LinearLayout, while activity_camera_media_preview
     * expects a TextView under the same id. The generic lookup is cast on assignment, so a view of
     * the wrong type fails with ClassCastException.
     */
    @NonNull
    public final LinearLayout fileFavoritesBtnLay;

    @NonNull
    public final TextView fileDeleteBtnLay;

    /**
     * ivFavorites and tvFavorites are looked up from the root like the other views, not from
     * inside fileFavoritesBtnLay, so they may sit anywhere in the layout.
     */
    @NonNull
    public final ImageView ivFavorites;

    @NonNull
    public final TextView tvFavorites;

    @NonNull
    public final LinearLayout llAiSearch;

    /**
     * The landscape and portrait control menus are both required, so the layout must hold both
     * whichever orientation is shown.
     */
    @NonNull
    public final LinearLayout landscapeCtrlMenu;

    @NonNull
    public final ImageView landscapeShareBtn;

    @NonNull
    public final ImageView landscapeEditBtn;

    /**
     * The constructor only stores its sixteen arguments and checks none of them; bind is what
     * guarantees they were found.
     */
    public ActivityLocalMediaPreviewBinding(@NonNull RelativeLayout rootView, @NonNull RelativeLayout topBar, @NonNull LayoutMediaPreviewTitleBinding titleBar, @NonNull ViewPager2 viewPager, @NonNull RecyclerView recyclerThumbnail, @NonNull LinearLayout portraitCtrlMenu, @NonNull TextView fileShareBtnLay, @NonNull TextView fileFilterBtnLay, @NonNull LinearLayout fileFavoritesBtnLay, @NonNull TextView fileDeleteBtnLay, @NonNull ImageView ivFavorites, @NonNull TextView tvFavorites, @NonNull LinearLayout llAiSearch, @NonNull LinearLayout landscapeCtrlMenu, @NonNull ImageView landscapeShareBtn, @NonNull ImageView landscapeEditBtn) {
        this.rootView = rootView;
        this.topBar = topBar;
        this.titleBar = titleBar;
        this.viewPager = viewPager;
        this.recyclerThumbnail = recyclerThumbnail;
        this.portraitCtrlMenu = portraitCtrlMenu;
        this.fileShareBtnLay = fileShareBtnLay;
        this.fileFilterBtnLay = fileFilterBtnLay;
        this.fileFavoritesBtnLay = fileFavoritesBtnLay;
        this.fileDeleteBtnLay = fileDeleteBtnLay;
        this.ivFavorites = ivFavorites;
        this.tvFavorites = tvFavorites;
        this.llAiSearch = llAiSearch;
        this.landscapeCtrlMenu = landscapeCtrlMenu;
        this.landscapeShareBtn = landscapeShareBtn;
        this.landscapeEditBtn = landscapeEditBtn;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityLocalMediaPreviewBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates without a parent, so the layout params on the layout's root are not applied.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityLocalMediaPreviewBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing false keeps inflate returning the layout root itself, which bind needs; parent
        // is used only for layout params.
        View root = inflater.inflate(R.layout.activity_local_media_preview, parent, false);
        if (attachToParent) {
            // parent must not be null when attachToParent is true.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityLocalMediaPreviewBinding bind(@NonNull View rootView) {
        // id tracks the current lookup so that the error after the block can name it.
        int id;
        // A break from this label skips the constructor and falls through to the throw.
        missingId: {
            // Lookups run in field order, so if several views are missing only the first is named
            // in the error.
            id = R.id.top_bar;
            RelativeLayout topBar = ViewBindings.findChildViewById(rootView, id);
            if (topBar == null) {
                break missingId;
            }

            id = R.id.title_bar;
            View titleBarView = ViewBindings.findChildViewById(rootView, id);
            if (titleBarView == null) {
                break missingId;
            }
            // The included title layout has its own bind, which checks its views and can throw for
            // them.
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
            LinearLayout fileFavoritesBtnLay = ViewBindings.findChildViewById(rootView, id);
            if (fileFavoritesBtnLay == null) {
                break missingId;
            }

            id = R.id.file_delete_btn_lay;
            TextView fileDeleteBtnLay = ViewBindings.findChildViewById(rootView, id);
            if (fileDeleteBtnLay == null) {
                break missingId;
            }

            id = R.id.iv_favorites;
            ImageView ivFavorites = ViewBindings.findChildViewById(rootView, id);
            if (ivFavorites == null) {
                break missingId;
            }

            id = R.id.tv_favorites;
            TextView tvFavorites = ViewBindings.findChildViewById(rootView, id);
            if (tvFavorites == null) {
                break missingId;
            }

            id = R.id.ll_ai_search;
            LinearLayout llAiSearch = ViewBindings.findChildViewById(rootView, id);
            if (llAiSearch == null) {
                break missingId;
            }

            id = R.id.landscape_ctrl_menu;
            LinearLayout landscapeCtrlMenu = ViewBindings.findChildViewById(rootView, id);
            if (landscapeCtrlMenu == null) {
                break missingId;
            }

            id = R.id.landscape_share_btn;
            ImageView landscapeShareBtn = ViewBindings.findChildViewById(rootView, id);
            if (landscapeShareBtn == null) {
                break missingId;
            }

            id = R.id.landscape_edit_btn;
            ImageView landscapeEditBtn = ViewBindings.findChildViewById(rootView, id);
            if (landscapeEditBtn == null) {
                break missingId;
            }

            // rootView is cast to RelativeLayout, so the layout's root must be one.
            return new ActivityLocalMediaPreviewBinding((RelativeLayout) rootView, topBar, titleBar, viewPager, recyclerThumbnail, portraitCtrlMenu, fileShareBtnLay, fileFilterBtnLay, fileFavoritesBtnLay, fileDeleteBtnLay, ivFavorites, tvFavorites, llAiSearch, landscapeCtrlMenu, landscapeShareBtn, landscapeEditBtn);
        }
        // getResourceName returns a name like "com.dalterex.app:id/tv_favorites", which is
        // appended to the message.
        String missingId = rootView.getResources().getResourceName(id);
        // The failure surfaces as a NullPointerException rather than a binding-specific exception
        // type.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
