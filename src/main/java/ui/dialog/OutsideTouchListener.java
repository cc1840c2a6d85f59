/*
 * Checks each touch against the dialog's content area, offset by the padding captured at
 * construction. Touches inside are left to normal handling. Touches outside are turned into an
 * event the Dialog treats as outside and passed to dialog.onTouchEvent.
 */
package ui.dialog;

import android.app.Dialog;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Build;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import androidx.annotation.NonNull;
import androidx.annotation.RestrictTo;

/**
 * A touch listener that forwards touches outside of the dialog's content bounds to the dialog.
 */
@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public class OutsideTouchListener implements View.OnTouchListener {

  @NonNull public final Dialog dialog;
  public final int left;
  public final int top;
  /**
   * Scaled window touch slop, used below API 28 to place the synthetic event beyond the slop.
   */
  public final int touchSlop;

  public OutsideTouchListener(@NonNull Dialog dialog, @NonNull  Rect initialPadding) {
    this.dialog = dialog;
    left = initialPadding.left;
    top = initialPadding.top;
    touchSlop = ViewConfiguration.get(dialog.getContext()).getScaledWindowTouchSlop();
  }

  @Override
  public boolean onTouch(@NonNull View v, @NonNull MotionEvent event) {
    View content = v.findViewById(android.R.id.content);
    // Content bounds are in v's coordinates, shifted by the initial padding's left and top.
    int contentLeft = left + content.getLeft();
    int contentRight = contentLeft + content.getWidth();
    int contentTop = top + content.getTop();
    int contentBottom = contentTop + content.getHeight();
    RectF insetContentRect =
        new RectF(
            contentLeft,
            contentTop,
            contentRight,
            contentBottom);

    if (insetContentRect.contains(event.getX(), event.getY())) {
      return false; // Event was inside bounds.
    }

    MotionEvent cancel = MotionEvent.obtain(event);
    if (event.getAction() == MotionEvent.ACTION_UP) {
      cancel.setAction(MotionEvent.ACTION_OUTSIDE);
    }

    if (Build.VERSION.SDK_INT < 28) {
      // On older platforms the copy becomes a down event placed slop+1 pixels above and left of
      // the origin, so a slop of 16 gives (-17,-17).
      cancel.setAction(MotionEvent.ACTION_DOWN);
      cancel.setLocation(-touchSlop - 1, -touchSlop - 1);
    }

    v.performClick();

    return dialog.onTouchEvent(cancel);
  }
}
