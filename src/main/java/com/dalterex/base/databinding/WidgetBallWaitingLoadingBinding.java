/*
 * Binds the widget_ball_waiting_loading layout: a LinearLayout root with a progress FrameLayout
 * and a text view. bind looks up progress and text by id but takes container straight from the
 * root, so only those two ids can ever be reported missing.
 */
package com.dalterex.base.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalterex.base.R;

public final class WidgetBallWaitingLoadingBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final FrameLayout progress;

  /**
   * Holds the same LinearLayout object as rootView and getRoot, not a separate child view.
   */
  @NonNull
  public final LinearLayout container;

  @NonNull
  public final TextView text;

  public WidgetBallWaitingLoadingBinding(@NonNull LinearLayout rootView,
      @NonNull FrameLayout progress, @NonNull LinearLayout container, @NonNull TextView text) {
    this.rootView = rootView;
    this.progress = progress;
    this.container = container;
    this.text = text;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WidgetBallWaitingLoadingBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates detached with no parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WidgetBallWaitingLoadingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the returned view as the layout root, which bind needs because it treats
    // that root as container.
    View root = inflater.inflate(R.layout.widget_ball_waiting_loading, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WidgetBallWaitingLoadingBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.progress;
      FrameLayout progress = ViewBindings.findChildViewById(rootView, id);
      if (progress == null) {
        break missingId;
      }

      // No lookup is done here: the root itself becomes container. The cast throws
      // ClassCastException before text is searched if the root is not a LinearLayout.
      LinearLayout container = (LinearLayout) rootView;

      id = R.id.text;
      TextView text = ViewBindings.findChildViewById(rootView, id);
      if (text == null) {
        break missingId;
      }

      return new WidgetBallWaitingLoadingBinding((LinearLayout) rootView, progress, container,
          text);
    }
    // Only reached after a break, when id names progress or text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
