/*
 * Provides the views of video_modify_speed_layout: a SeekBar, two LinearLayout rows named
 * scale_point and scale_text, a tv_speed label and seven labels named with numbers from 25 to 400.
 * inflate creates the tree and defers to bind. bind looks up all eleven children and builds the
 * binding only when every one is present, otherwise it throws with the first missing id.
 */
package com.dalterex.base.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalterex.base.R;

public final class VideoModifySpeedLayoutBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final LinearLayout scalePoint;

  @NonNull
  public final LinearLayout scaleText;

  @NonNull
  public final SeekBar seekbar;

  @NonNull
  public final TextView tvSpeed;

  /**
   * Fields are ordered by name as text, which puts tvSpeed100 and tvSpeed200 before tvSpeed25; the
   * order does not follow the numbers.
   */
  @NonNull
  public final TextView tvSpeed100;

  @NonNull
  public final TextView tvSpeed200;

  @NonNull
  public final TextView tvSpeed25;

  @NonNull
  public final TextView tvSpeed300;

  @NonNull
  public final TextView tvSpeed400;

  @NonNull
  public final TextView tvSpeed50;

  @NonNull
  public final TextView tvSpeed75;

  /**
   * Eight TextView parameters in a row let positional mix-ups compile without error. bind passes
   * them in the same name order as the fields; for example, the fourth TextView argument is
   * tvSpeed25.
   */
  public VideoModifySpeedLayoutBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout scalePoint, @NonNull LinearLayout scaleText, @NonNull SeekBar seekbar,
      @NonNull TextView tvSpeed, @NonNull TextView tvSpeed100, @NonNull TextView tvSpeed200,
      @NonNull TextView tvSpeed25, @NonNull TextView tvSpeed300, @NonNull TextView tvSpeed400,
      @NonNull TextView tvSpeed50, @NonNull TextView tvSpeed75) {
    this.rootView = rootView;
    this.scalePoint = scalePoint;
    this.scaleText = scaleText;
    this.seekbar = seekbar;
    this.tvSpeed = tvSpeed;
    this.tvSpeed100 = tvSpeed100;
    this.tvSpeed200 = tvSpeed200;
    this.tvSpeed25 = tvSpeed25;
    this.tvSpeed300 = tvSpeed300;
    this.tvSpeed400 = tvSpeed400;
    this.tvSpeed50 = tvSpeed50;
    this.tvSpeed75 = tvSpeed75;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static VideoModifySpeedLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Shortcut with no parent and no attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static VideoModifySpeedLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so that bind receives the layout's own LinearLayout root; the
    // parent only contributes layout params.
    View root = inflater.inflate(R.layout.video_modify_speed_layout, parent, false);
    // A true value needs a non-null parent, since parent.addView is called unguarded.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static VideoModifySpeedLayoutBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup assigns id first, so on a break id names exactly the view that was not found.
    missingId: {
      id = R.id.scale_point;
      LinearLayout scalePoint = ViewBindings.findChildViewById(rootView, id);
      if (scalePoint == null) {
        break missingId;
      }

      id = R.id.scale_text;
      LinearLayout scaleText = ViewBindings.findChildViewById(rootView, id);
      if (scaleText == null) {
        break missingId;
      }

      // seekbar is the third lookup. If it and tv_speed were both missing, the message would name
      // seekbar, since the block exits on the first failure.
      id = R.id.seekbar;
      SeekBar seekbar = ViewBindings.findChildViewById(rootView, id);
      if (seekbar == null) {
        break missingId;
      }

      id = R.id.tv_speed;
      TextView tvSpeed = ViewBindings.findChildViewById(rootView, id);
      if (tvSpeed == null) {
        break missingId;
      }

      id = R.id.tv_speed_100;
      TextView tvSpeed100 = ViewBindings.findChildViewById(rootView, id);
      if (tvSpeed100 == null) {
        break missingId;
      }

      id = R.id.tv_speed_200;
      TextView tvSpeed200 = ViewBindings.findChildViewById(rootView, id);
      if (tvSpeed200 == null) {
        break missingId;
      }

      // tv_speed_25 is checked after tv_speed_200 because lookups follow the same name order as
      // the fields.
      id = R.id.tv_speed_25;
      TextView tvSpeed25 = ViewBindings.findChildViewById(rootView, id);
      if (tvSpeed25 == null) {
        break missingId;
      }

      id = R.id.tv_speed_300;
      TextView tvSpeed300 = ViewBindings.findChildViewById(rootView, id);
      if (tvSpeed300 == null) {
        break missingId;
      }

      id = R.id.tv_speed_400;
      TextView tvSpeed400 = ViewBindings.findChildViewById(rootView, id);
      if (tvSpeed400 == null) {
        break missingId;
      }

      id = R.id.tv_speed_50;
      TextView tvSpeed50 = ViewBindings.findChildViewById(rootView, id);
      if (tvSpeed50 == null) {
        break missingId;
      }

      id = R.id.tv_speed_75;
      TextView tvSpeed75 = ViewBindings.findChildViewById(rootView, id);
      if (tvSpeed75 == null) {
        break missingId;
      }

      // Only reached with all eleven views found. The root cast requires a LinearLayout.
      return new VideoModifySpeedLayoutBinding((LinearLayout) rootView, scalePoint, scaleText,
          seekbar, tvSpeed, tvSpeed100, tvSpeed200, tvSpeed25, tvSpeed300, tvSpeed400, tvSpeed50,
          tvSpeed75);
    }
    // Turns the stored id into its full resource name for the NullPointerException message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
