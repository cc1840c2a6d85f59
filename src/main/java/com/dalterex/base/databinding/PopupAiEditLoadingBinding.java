/*
 * Holds typed references to the views of the popup_ai_edit_loading layout so callers skip repeated
 * lookups. Both inflate overloads build the view tree and pass it to bind, and bind can also be
 * called on a tree inflated elsewhere. bind finds nine child views by id and calls the constructor
 * only after all of them are found, so a returned binding never carries a null view.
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
import com.csdn.roundview.RoundTextView;
import com.dalterex.base.R;

public final class PopupAiEditLoadingBinding implements ViewBinding {
  @NonNull
  public final RoundConstraintLayout rootView;

  @NonNull
  public final FrameLayout flLoadingContain;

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
  public final TextView tvSubDesc;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final RoundTextView tvViewLater;

  /**
   * Only stores the references and checks nothing; bind is the path that ensures each view was
   * actually found in the layout.
   */
  public PopupAiEditLoadingBinding(@NonNull RoundConstraintLayout rootView,
      @NonNull FrameLayout flLoadingContain, @NonNull ImageView ivImg1, @NonNull ImageView ivImg2,
      @NonNull ImageView ivImg3, @NonNull ImageView ivImgLogo, @NonNull TextView tvDesc,
      @NonNull TextView tvSubDesc, @NonNull TextView tvTitle, @NonNull RoundTextView tvViewLater) {
    this.rootView = rootView;
    this.flLoadingContain = flLoadingContain;
    this.ivImg1 = ivImg1;
    this.ivImg2 = ivImg2;
    this.ivImg3 = ivImg3;
    this.ivImgLogo = ivImgLogo;
    this.tvDesc = tvDesc;
    this.tvSubDesc = tvSubDesc;
    this.tvTitle = tvTitle;
    this.tvViewLater = tvViewLater;
  }

  @Override
  @NonNull
  public RoundConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PopupAiEditLoadingBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no layout params from a container and is left
    // detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PopupAiEditLoadingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false, so the inflater returns the layout's own root and not the parent. The
    // parent is still used to build matching layout params, and attaching is done by hand below.
    View root = inflater.inflate(R.layout.popup_ai_edit_loading, parent, false);
    // A true attachToParent requires a non-null parent, because addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PopupAiEditLoadingBinding bind(@NonNull View rootView) {
    int id;
    // The labeled block is an early exit: a missing view breaks out and skips the constructor,
    // while id still holds that view's id for the error message.
    missingId: {
      // Lookups run in this fixed order, so when several views are missing the exception names the
      // first one reached, fl_loading_contain before iv_img_1 and so on.
      id = R.id.fl_loading_contain;
      FrameLayout flLoadingContain = ViewBindings.findChildViewById(rootView, id);
      if (flLoadingContain == null) {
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

      id = R.id.tv_sub_desc;
      TextView tvSubDesc = ViewBindings.findChildViewById(rootView, id);
      if (tvSubDesc == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.tv_view_later;
      RoundTextView tvViewLater = ViewBindings.findChildViewById(rootView, id);
      if (tvViewLater == null) {
        break missingId;
      }

      return new PopupAiEditLoadingBinding((RoundConstraintLayout) rootView, flLoadingContain,
          ivImg1, ivImg2, ivImg3, ivImgLogo, tvDesc, tvSubDesc, tvTitle, tvViewLater);
    }
    // getResourceName turns the numeric id into a full resource name such as
    // com.dalterex.base:id/tv_title, so the message is readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
