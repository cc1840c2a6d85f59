/*
 * Binds the popup_ai_make_same_loading layout, eight child views under a RoundConstraintLayout
 * root, to public final fields. inflate creates the view tree and hands it to bind, and bind also
 * works on a tree inflated elsewhere. bind must find every listed id or it throws, so any binding
 * it returns has all fields set.
 */
package com.dalterex.base.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.csdn.roundview.RoundConstraintLayout;
import com.dalterex.base.R;

public final class PopupAiMakeSameLoadingBinding implements ViewBinding {
  /**
   * Returned by getRoot and obtained in bind by casting the incoming view, so the layout root must
   * really be a RoundConstraintLayout.
   */
  @NonNull
  public final RoundConstraintLayout rootView;

  @NonNull
  public final FrameLayout flLoadingContain;

  @NonNull
  public final ImageView ivClose;

  @NonNull
  public final ImageView ivImg1;

  @NonNull
  public final ImageView ivImg2;

  @NonNull
  public final ImageView ivImg3;

  @NonNull
  public final ImageView ivImgLogo;

  @NonNull
  public final TextView tvDesc;

  @NonNull
  public final TextView tvTitle;

  /**
   * Plain assignment with no validation. Constructing directly skips the presence checks that bind
   * performs.
   */
  public PopupAiMakeSameLoadingBinding(@NonNull RoundConstraintLayout rootView,
      @NonNull FrameLayout flLoadingContain, @NonNull ImageView ivClose,
      @NonNull ImageView ivImg1, @NonNull ImageView ivImg2, @NonNull ImageView ivImg3,
      @NonNull ImageView ivImgLogo, @NonNull TextView tvDesc, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.flLoadingContain = flLoadingContain;
    this.ivClose = ivClose;
    this.ivImg1 = ivImg1;
    this.ivImg2 = ivImg2;
    this.ivImg3 = ivImg3;
    this.ivImgLogo = ivImgLogo;
    this.tvDesc = tvDesc;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public RoundConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PopupAiMakeSameLoadingBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses a null parent and no attaching, which leaves the root without container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PopupAiMakeSameLoadingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passes false so the returned view is the layout root itself. The parent, if any, only
    // supplies layout params here.
    View root = inflater.inflate(R.layout.popup_ai_make_same_loading, parent, false);
    // parent must be non-null when this is true, since addView is called on it without a check.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PopupAiMakeSameLoadingBinding bind(@NonNull View rootView) {
    int id;
    // Each failed lookup leaves this block with id set to the view that was not found, which the
    // code after the block reports.
    missingId: {
      id = R.id.fl_loading_contain;
      FrameLayout flLoadingContain = ViewBindings.findChildViewById(rootView, id);
      if (flLoadingContain == null) {
        break missingId;
      }

      // Checked second, right after the loading container. Unlike the edit-loading popup, this
      // layout has a close image and no sub description or view-later button.
      id = R.id.iv_close;
      ImageView ivClose = ViewBindings.findChildViewById(rootView, id);
      if (ivClose == null) {
        break missingId;
      }

      id = R.id.iv_img_1;
      ImageView ivImg1 = ViewBindings.findChildViewById(rootView, id);
      if (ivImg1 == null) {
        break missingId;
      }

      id = R.id.iv_img_2;
      ImageView ivImg2 = ViewBindings.findChildViewById(rootView, id);
      if (ivImg2 == null) {
        break missingId;
      }

      id = R.id.iv_img_3;
      ImageView ivImg3 = ViewBindings.findChildViewById(rootView, id);
      if (ivImg3 == null) {
        break missingId;
      }

      id = R.id.iv_img_logo;
      ImageView ivImgLogo = ViewBindings.findChildViewById(rootView, id);
      if (ivImgLogo == null) {
        break missingId;
      }

      id = R.id.tv_desc;
      TextView tvDesc = ViewBindings.findChildViewById(rootView, id);
      if (tvDesc == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // The root is cast only after every child has been found, so a wrong root type shows up as
      // ClassCastException, not as the missing-view message.
      return new PopupAiMakeSameLoadingBinding((RoundConstraintLayout) rootView, flLoadingContain,
          ivClose, ivImg1, ivImg2, ivImg3, ivImgLogo, tvDesc, tvTitle);
    }
    // Converts the id of the first missing view into its package:id/name form for the exception
    // text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
