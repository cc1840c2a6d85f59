/*
 * Gives typed access to the popup_bottom_remote_video_crop layout: a LinearLayout root holding a
 * crop container, a RemoteVideoCropSeekBar from the project's videocrop widget package, four
 * images and five text views. Callers get an instance from inflate or bind, and both end in bind.
 * bind resolves all eleven children by id in the order written and throws with the name of the
 * first id it cannot find. The fields are public and final, so the code using the panel reads and
 * changes the views directly through them.
 */
package com.dalterex.base.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalterex.base.R;
import com.dalterex.base.widget.videocrop.RemoteVideoCropSeekBar;

public final class PopupBottomRemoteVideoCropBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final ConstraintLayout clCropContainer;

  /**
   * Typed as the project's own seek bar class. If crop_seek_bar were declared in the layout as
   * another view class, the assignment in bind would fail with ClassCastException.
   */
  @NonNull
  public final RemoteVideoCropSeekBar cropSeekBar;

  @NonNull
  public final ImageView ivPanelCancel;

  @NonNull
  public final ImageView ivPanelDownload;

  @NonNull
  public final ImageView ivPauseVideo;

  @NonNull
  public final ImageView ivVip;

  @NonNull
  public final TextView tvCropLimit;

  @NonNull
  public final TextView tvEndSec;

  @NonNull
  public final TextView tvStartSec;

  @NonNull
  public final TextView tvVideoEndSec;

  @NonNull
  public final TextView tvVideoStartSec;

  /**
   * Parameters follow the field order, which is alphabetical by name. The five TextView parameters
   * sit side by side, so passing them out of order compiles but swaps the views. bind passes them
   * in field order.
   */
  public PopupBottomRemoteVideoCropBinding(@NonNull LinearLayout rootView,
      @NonNull ConstraintLayout clCropContainer, @NonNull RemoteVideoCropSeekBar cropSeekBar,
      @NonNull ImageView ivPanelCancel, @NonNull ImageView ivPanelDownload,
      @NonNull ImageView ivPauseVideo, @NonNull ImageView ivVip, @NonNull TextView tvCropLimit,
      @NonNull TextView tvEndSec, @NonNull TextView tvStartSec, @NonNull TextView tvVideoEndSec,
      @NonNull TextView tvVideoStartSec) {
    this.rootView = rootView;
    this.clCropContainer = clCropContainer;
    this.cropSeekBar = cropSeekBar;
    this.ivPanelCancel = ivPanelCancel;
    this.ivPanelDownload = ivPanelDownload;
    this.ivPauseVideo = ivPauseVideo;
    this.ivVip = ivVip;
    this.tvCropLimit = tvCropLimit;
    this.tvEndSec = tvEndSec;
    this.tvStartSec = tvStartSec;
    this.tvVideoEndSec = tvVideoEndSec;
    this.tvVideoStartSec = tvVideoStartSec;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PopupBottomRemoteVideoCropBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the LinearLayout root has no params from any container until a
    // caller adds it somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PopupBottomRemoteVideoCropBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is never asked to attach. That way the returned view is always the layout root,
    // which bind expects, even when a parent is given.
    View root = inflater.inflate(R.layout.popup_bottom_remote_video_crop, parent, false);
    // Attaching requires a non-null parent; a null parent with true here fails on addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PopupBottomRemoteVideoCropBinding bind(@NonNull View rootView) {
    int id;
    // The labeled block replaces eleven separate throws: each missing view breaks out with id
    // naming it, and the single throw after the block builds the message.
    missingId: {
      id = R.id.cl_crop_container;
      ConstraintLayout clCropContainer = ViewBindings.findChildViewById(rootView, id);
      if (clCropContainer == null) {
        break missingId;
      }

      // If the seek bar is missing, the error names crop_seek_bar, even when later views such as
      // the text views are missing too, because checking stops at the first failure.
      id = R.id.crop_seek_bar;
      RemoteVideoCropSeekBar cropSeekBar = ViewBindings.findChildViewById(rootView, id);
      if (cropSeekBar == null) {
        break missingId;
      }

      id = R.id.iv_panel_cancel;
      ImageView ivPanelCancel = ViewBindings.findChildViewById(rootView, id);
      if (ivPanelCancel == null) {
        break missingId;
      }

      id = R.id.iv_panel_download;
      ImageView ivPanelDownload = ViewBindings.findChildViewById(rootView, id);
      if (ivPanelDownload == null) {
        break missingId;
      }

      id = R.id.iv_pause_video;
      ImageView ivPauseVideo = ViewBindings.findChildViewById(rootView, id);
      if (ivPauseVideo == null) {
        break missingId;
      }

      id = R.id.iv_vip;
      ImageView ivVip = ViewBindings.findChildViewById(rootView, id);
      if (ivVip == null) {
        break missingId;
      }

      id = R.id.tv_crop_limit;
      TextView tvCropLimit = ViewBindings.findChildViewById(rootView, id);
      if (tvCropLimit == null) {
        break missingId;
      }

      id = R.id.tv_end_sec;
      TextView tvEndSec = ViewBindings.findChildViewById(rootView, id);
      if (tvEndSec == null) {
        break missingId;
      }

      id = R.id.tv_start_sec;
      TextView tvStartSec = ViewBindings.findChildViewById(rootView, id);
      if (tvStartSec == null) {
        break missingId;
      }

      id = R.id.tv_video_end_sec;
      TextView tvVideoEndSec = ViewBindings.findChildViewById(rootView, id);
      if (tvVideoEndSec == null) {
        break missingId;
      }

      id = R.id.tv_video_start_sec;
      TextView tvVideoStartSec = ViewBindings.findChildViewById(rootView, id);
      if (tvVideoStartSec == null) {
        break missingId;
      }

      // Reached only when all eleven lookups returned non-null. The cast requires the given view
      // to be a LinearLayout.
      return new PopupBottomRemoteVideoCropBinding((LinearLayout) rootView, clCropContainer,
          cropSeekBar, ivPanelCancel, ivPanelDownload, ivPauseVideo, ivVip, tvCropLimit, tvEndSec,
          tvStartSec, tvVideoEndSec, tvVideoStartSec);
    }
    // Only runs after a break. getResourceName resolves the stored id to a readable name, for
    // example com.dalterex.base:id/tv_end_sec.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
