/*
 * Holds direct, typed references to the views of one layout resource, so callers can reach them
 * without repeated ID lookups. A caller either calls inflate, or calls bind on a root that is
 * already inflated. inflate inflates the fixed layout ID, optionally attaches the result to a
 * parent and passes the root to bind. bind looks up every child ID in a fixed sequence, stops at
 * the first lookup that yields null and throws with that ID's resource name; otherwise it passes
 * all the found views to the constructor. Every field is final and public, so a binding is a fixed
 * snapshot of the references found when bind ran, and views replaced later are not reflected.
 */
package com.dalterex.app.databinding;

import android.opengl.GLSurfaceView;
import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalterex.app.ui.widget.imageview.RecycledImageView;
import com.dalterex.app.ui.widget.sport.views.VerticalPanelView;
import com.dalterex.base.widget.FitsRelativeLayout;
import com.dalterex.base.widget.dialogs.MyLoadingView;
import com.dalterex.libs.video.mc.ai.VideoGLSurfaceView;

/**
 * Implements ViewBinding, whose contract is getRoot. The many other members are plain final
 * references with no behaviour of their own. A change to the layout's IDs or view classes has to
 * be matched in the fields, the constructor parameters and the lookup sequence in bind together.
 */
public final class ActivityCameraPreviewBinding implements ViewBinding {
  /**
   * Root of the bound tree. When the instance comes from bind, the same object is stored here and
   * in rootLayout, so both fields refer to one view.
   */
  public final FitsRelativeLayout rootView;

  public final RelativeLayout relativeLayout1;

  public final RelativeLayout relativeLayout2;

  public final LinearLayout linearLayout1;

  public final RelativeLayout relativeLayout3;

  public final FrameLayout frameLayout1;

  public final GLSurfaceView glSurfaceView;

  public final ImageView imageView1;

  public final ImageView imageView2;

  public final ImageView imageView3;

  public final ImageView imageView4;

  public final ImageView imageView5;

  public final ImageView imageView6;

  public final ImageView imageView7;

  public final ImageView imageView8;

  public final FrameLayout frameLayout2;

  public final ImageView imageView9;

  public final ImageView imageView10;

  public final ImageView imageView11;

  public final ImageView imageView12;

  public final ImageView imageView13;

  public final ImageView imageView14;

  public final ImageView imageView15;

  public final ImageView imageView16;

  public final ImageView imageView17;

  public final ImageView imageView18;

  public final ImageView imageView19;

  public final ImageView imageView20;

  public final ImageView imageView21;

  public final ImageView imageView22;

  public final ImageView imageView23;

  public final ImageView imageView24;

  public final ImageView imageView25;

  public final ImageView imageView26;

  public final ImageView imageView27;

  public final ImageView imageView28;

  public final ImageView imageView29;

  public final LinearLayout linearLayout2;

  public final FrameLayout frameLayout3;

  public final ImageView imageView30;

  public final ImageView imageView31;

  public final ImageView imageView32;

  public final RecycledImageView recycledImageView;

  public final ImageView imageView33;

  public final ImageView imageView34;

  public final ImageView imageView35;

  public final FrameLayout frameLayout4;

  public final FrameLayout frameLayout5;

  /**
   * Declared only as View, so the lookup in bind accepts a view of any class with this ID and
   * fails only when the ID is absent. The narrower typed fields also throw ClassCastException when
   * the view found has an incompatible class.
   */
  public final View view1;

  public final View view2;

  public final FrameLayout frameLayout6;

  public final FrameLayout frameLayout7;

  public final FrameLayout frameLayout8;

  public final FrameLayout frameLayout9;

  public final LinearLayout linearLayout3;

  public final LinearLayout linearLayout4;

  public final LinearLayout linearLayout5;

  public final LinearLayout linearLayout6;

  public final RelativeLayout relativeLayout4;

  public final TextView textView1;

  public final TextView textView2;

  public final LinearLayout linearLayout7;

  public final TextView textView3;

  public final LinearLayout linearLayout8;

  public final LinearLayout linearLayout9;

  public final RelativeLayout relativeLayout5;

  /**
   * Found by its own ID lookup in bind, unlike rootLayout, which is taken from the root by a cast
   * even though it has the same class.
   */
  public final FitsRelativeLayout fitsRelativeLayout;

  public final RelativeLayout relativeLayout6;

  /**
   * Taken from the root by a cast in bind rather than by an ID lookup, so it can never trigger the
   * missing-view error; it duplicates rootView.
   */
  public final FitsRelativeLayout rootLayout;

  public final VerticalPanelView verticalPanelView;

  public final SurfaceView surfaceView;

  public final ImageView imageView36;

  public final ImageView imageView37;

  public final VideoGLSurfaceView videoGLSurfaceView;

  public final TextView textView4;

  public final TextView textView5;

  public final TextView textView6;

  public final TextView textView7;

  public final TextView textView8;

  public final TextView textView9;

  public final TextView textView10;

  public final TextView textView11;

  public final TextView textView12;

  public final TextView textView13;

  public final VideoView videoView;

  public final MyLoadingView loadingView;

  /**
   * Only stores its arguments and does not check them; the non-null guarantee for each field comes
   * from bind, which calls this only after every lookup has succeeded. A direct caller must pass
   * the arguments in this exact positional order, because many neighbouring parameters share a
   * type and a swapped pair would still compile.
   */
  public ActivityCameraPreviewBinding(FitsRelativeLayout rootView,
      RelativeLayout relativeLayout1, RelativeLayout relativeLayout2,
      LinearLayout linearLayout1, RelativeLayout relativeLayout3,
      FrameLayout frameLayout1, GLSurfaceView glSurfaceView,
      ImageView imageView1, ImageView imageView2, ImageView imageView3,
      ImageView imageView4, ImageView imageView5, ImageView imageView6,
      ImageView imageView7, ImageView imageView8, FrameLayout frameLayout2,
      ImageView imageView9, ImageView imageView10, ImageView imageView11,
      ImageView imageView12, ImageView imageView13, ImageView imageView14,
      ImageView imageView15, ImageView imageView16, ImageView imageView17,
      ImageView imageView18, ImageView imageView19, ImageView imageView20,
      ImageView imageView21, ImageView imageView22, ImageView imageView23,
      ImageView imageView24, ImageView imageView25, ImageView imageView26,
      ImageView imageView27, ImageView imageView28, ImageView imageView29,
      LinearLayout linearLayout2, FrameLayout frameLayout3,
      ImageView imageView30, ImageView imageView31, ImageView imageView32,
      RecycledImageView recycledImageView, ImageView imageView33,
      ImageView imageView34, ImageView imageView35,
      FrameLayout frameLayout4, FrameLayout frameLayout5, View view1,
      View view2, FrameLayout frameLayout6, FrameLayout frameLayout7,
      FrameLayout frameLayout8, FrameLayout frameLayout9,
      LinearLayout linearLayout3, LinearLayout linearLayout4,
      LinearLayout linearLayout5, LinearLayout linearLayout6,
      RelativeLayout relativeLayout4, TextView textView1,
      TextView textView2, LinearLayout linearLayout7,
      TextView textView3, LinearLayout linearLayout8,
      LinearLayout linearLayout9, RelativeLayout relativeLayout5,
      FitsRelativeLayout fitsRelativeLayout, RelativeLayout relativeLayout6,
      FitsRelativeLayout rootLayout,
      VerticalPanelView verticalPanelView, SurfaceView surfaceView,
      ImageView imageView36, ImageView imageView37,
      VideoGLSurfaceView videoGLSurfaceView, TextView textView4,
      TextView textView5, TextView textView6, TextView textView7,
      TextView textView8, TextView textView9, TextView textView10,
      TextView textView11, TextView textView12, TextView textView13,
      VideoView videoView, MyLoadingView loadingView) {
    // Assignments copy references only; the binding holds no other state and, with every field
    // final, none of these can change after construction.
    this.rootView = rootView;
    this.relativeLayout1 = relativeLayout1;
    this.relativeLayout2 = relativeLayout2;
    this.linearLayout1 = linearLayout1;
    this.relativeLayout3 = relativeLayout3;
    this.frameLayout1 = frameLayout1;
    this.glSurfaceView = glSurfaceView;
    this.imageView1 = imageView1;
    this.imageView2 = imageView2;
    this.imageView3 = imageView3;
    this.imageView4 = imageView4;
    this.imageView5 = imageView5;
    this.imageView6 = imageView6;
    this.imageView7 = imageView7;
    this.imageView8 = imageView8;
    this.frameLayout2 = frameLayout2;
    this.imageView9 = imageView9;
    this.imageView10 = imageView10;
    this.imageView11 = imageView11;
    this.imageView12 = imageView12;
    this.imageView13 = imageView13;
    this.imageView14 = imageView14;
    this.imageView15 = imageView15;
    this.imageView16 = imageView16;
    this.imageView17 = imageView17;
    this.imageView18 = imageView18;
    this.imageView19 = imageView19;
    this.imageView20 = imageView20;
    this.imageView21 = imageView21;
    this.imageView22 = imageView22;
    this.imageView23 = imageView23;
    this.imageView24 = imageView24;
    this.imageView25 = imageView25;
    this.imageView26 = imageView26;
    this.imageView27 = imageView27;
    this.imageView28 = imageView28;
    this.imageView29 = imageView29;
    this.linearLayout2 = linearLayout2;
    this.frameLayout3 = frameLayout3;
    this.imageView30 = imageView30;
    this.imageView31 = imageView31;
    this.imageView32 = imageView32;
    this.recycledImageView = recycledImageView;
    this.imageView33 = imageView33;
    this.imageView34 = imageView34;
    this.imageView35 = imageView35;
    this.frameLayout4 = frameLayout4;
    this.frameLayout5 = frameLayout5;
    this.view1 = view1;
    this.view2 = view2;
    this.frameLayout6 = frameLayout6;
    this.frameLayout7 = frameLayout7;
    this.frameLayout8 = frameLayout8;
    this.frameLayout9 = frameLayout9;
    this.linearLayout3 = linearLayout3;
    this.linearLayout4 = linearLayout4;
    this.linearLayout5 = linearLayout5;
    this.linearLayout6 = linearLayout6;
    this.relativeLayout4 = relativeLayout4;
    this.textView1 = textView1;
    this.textView2 = textView2;
    this.linearLayout7 = linearLayout7;
    this.textView3 = textView3;
    this.linearLayout8 = linearLayout8;
    this.linearLayout9 = linearLayout9;
    this.relativeLayout5 = relativeLayout5;
    this.fitsRelativeLayout = fitsRelativeLayout;
    this.relativeLayout6 = relativeLayout6;
    this.rootLayout = rootLayout;
    this.verticalPanelView = verticalPanelView;
    this.surfaceView = surfaceView;
    this.imageView36 = imageView36;
    this.imageView37 = imageView37;
    this.videoGLSurfaceView = videoGLSurfaceView;
    this.textView4 = textView4;
    this.textView5 = textView5;
    this.textView6 = textView6;
    this.textView7 = textView7;
    this.textView8 = textView8;
    this.textView9 = textView9;
    this.textView10 = textView10;
    this.textView11 = textView11;
    this.textView12 = textView12;
    this.textView13 = textView13;
    this.videoView = videoView;
    this.loadingView = loadingView;
  }

  /**
   * Narrows ViewBinding's return type to FitsRelativeLayout, so callers get the root's own class
   * without a cast; it is the object that was handed to bind.
   */
  @Override
  public FitsRelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Form for when no parent is known: it delegates with a null parent and attachToParent false.
   * With a null parent, LayoutInflater applies no parent-derived layout params to the root, and
   * the root stays detached until the caller adds it somewhere.
   */
  @NonNull
  public static ActivityCameraPreviewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates the layout and binds it. When attachToParent is true, parent must be non-null,
   * because parent.addView is then called on it.
   */
  @NonNull
  public static ActivityCameraPreviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false is passed here even when attaching, so that the inflater returns the inflated root
    // itself. With true, LayoutInflater would attach the root and return the parent, which bind
    // could not use as the root. A non-null parent still supplies the root's layout params here.
    View root = inflater.inflate(2131492923, parent, false);
    // Attachment is done by hand after inflation, so the root is added as the last child of
    // parent, keeping the layout params the inflater just set.
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after any attachment, so a missing view throws only after the root has already
    // been added to parent.
    return bind(root);
  }

  /**
   * Builds a binding from an existing root without inflating anything. A missing ID ends in
   * NullPointerException. A root that is not a FitsRelativeLayout ends in ClassCastException,
   * raised at the root cast once the lookups before it have passed.
   */
  @NonNull
  public static ActivityCameraPreviewBinding bind(@NonNull View rootView) {
    // Every child view is required; the first missing one is reported by its resource name.
    int id;
    // Labeled block used as a single exit for all failures: each null check breaks out of it,
    // skipping the constructor call, and control lands on the error reporting after the block. The
    // only way to leave the block normally is the return inside it, so the code after it runs only
    // when some lookup failed.
    missingId: {
      // id is assigned before each lookup and never after it, so at a break it still holds the ID
      // that failed. Example: if the lookups through imageView2 succeed and imageView3's returns
      // null, id keeps imageView3's value. The break then skips every later lookup, and the
      // message names imageView3's resource.
      id = 2131296317;
      // findChildViewById is generic, so the cast to RelativeLayout happens at this assignment. A
      // view of another class with this ID throws ClassCastException here instead of being treated
      // as missing, and the same holds for every typed lookup below.
      RelativeLayout relativeLayout1 = ViewBindings.findChildViewById(rootView, id);
      if (relativeLayout1 == null) {
        break missingId;
      }

      id = 2131296318;
      RelativeLayout relativeLayout2 = ViewBindings.findChildViewById(rootView, id);
      if (relativeLayout2 == null) {
        break missingId;
      }

      id = 2131296502;
      LinearLayout linearLayout1 = ViewBindings.findChildViewById(rootView, id);
      if (linearLayout1 == null) {
        break missingId;
      }

      id = 2131296678;
      RelativeLayout relativeLayout3 = ViewBindings.findChildViewById(rootView, id);
      if (relativeLayout3 == null) {
        break missingId;
      }

      id = 2131296865;
      FrameLayout frameLayout1 = ViewBindings.findChildViewById(rootView, id);
      if (frameLayout1 == null) {
        break missingId;
      }

      id = 2131296884;
      GLSurfaceView glSurfaceView = ViewBindings.findChildViewById(rootView, id);
      if (glSurfaceView == null) {
        break missingId;
      }

      id = 2131296975;
      ImageView imageView1 = ViewBindings.findChildViewById(rootView, id);
      if (imageView1 == null) {
        break missingId;
      }

      id = 2131296976;
      ImageView imageView2 = ViewBindings.findChildViewById(rootView, id);
      if (imageView2 == null) {
        break missingId;
      }

      id = 2131296989;
      ImageView imageView3 = ViewBindings.findChildViewById(rootView, id);
      if (imageView3 == null) {
        break missingId;
      }

      id = 2131296990;
      ImageView imageView4 = ViewBindings.findChildViewById(rootView, id);
      if (imageView4 == null) {
        break missingId;
      }

      id = 2131297041;
      ImageView imageView5 = ViewBindings.findChildViewById(rootView, id);
      if (imageView5 == null) {
        break missingId;
      }

      id = 2131297042;
      ImageView imageView6 = ViewBindings.findChildViewById(rootView, id);
      if (imageView6 == null) {
        break missingId;
      }

      id = 2131297066;
      ImageView imageView7 = ViewBindings.findChildViewById(rootView, id);
      if (imageView7 == null) {
        break missingId;
      }

      id = 2131297069;
      ImageView imageView8 = ViewBindings.findChildViewById(rootView, id);
      if (imageView8 == null) {
        break missingId;
      }

      id = 2131297070;
      FrameLayout frameLayout2 = ViewBindings.findChildViewById(rootView, id);
      if (frameLayout2 == null) {
        break missingId;
      }

      id = 2131297074;
      ImageView imageView9 = ViewBindings.findChildViewById(rootView, id);
      if (imageView9 == null) {
        break missingId;
      }

      id = 2131297077;
      ImageView imageView10 = ViewBindings.findChildViewById(rootView, id);
      if (imageView10 == null) {
        break missingId;
      }

      id = 2131297078;
      ImageView imageView11 = ViewBindings.findChildViewById(rootView, id);
      if (imageView11 == null) {
        break missingId;
      }

      id = 2131297079;
      ImageView imageView12 = ViewBindings.findChildViewById(rootView, id);
      if (imageView12 == null) {
        break missingId;
      }

      id = 2131297080;
      ImageView imageView13 = ViewBindings.findChildViewById(rootView, id);
      if (imageView13 == null) {
        break missingId;
      }

      id = 2131297089;
      ImageView imageView14 = ViewBindings.findChildViewById(rootView, id);
      if (imageView14 == null) {
        break missingId;
      }

      id = 2131297090;
      ImageView imageView15 = ViewBindings.findChildViewById(rootView, id);
      if (imageView15 == null) {
        break missingId;
      }

      id = 2131297111;
      ImageView imageView16 = ViewBindings.findChildViewById(rootView, id);
      if (imageView16 == null) {
        break missingId;
      }

      id = 2131297112;
      ImageView imageView17 = ViewBindings.findChildViewById(rootView, id);
      if (imageView17 == null) {
        break missingId;
      }

      id = 2131297113;
      ImageView imageView18 = ViewBindings.findChildViewById(rootView, id);
      if (imageView18 == null) {
        break missingId;
      }

      id = 2131297114;
      ImageView imageView19 = ViewBindings.findChildViewById(rootView, id);
      if (imageView19 == null) {
        break missingId;
      }

      id = 2131297115;
      ImageView imageView20 = ViewBindings.findChildViewById(rootView, id);
      if (imageView20 == null) {
        break missingId;
      }

      id = 2131297116;
      ImageView imageView21 = ViewBindings.findChildViewById(rootView, id);
      if (imageView21 == null) {
        break missingId;
      }

      id = 2131297117;
      ImageView imageView22 = ViewBindings.findChildViewById(rootView, id);
      if (imageView22 == null) {
        break missingId;
      }

      id = 2131297119;
      ImageView imageView23 = ViewBindings.findChildViewById(rootView, id);
      if (imageView23 == null) {
        break missingId;
      }

      id = 2131297120;
      ImageView imageView24 = ViewBindings.findChildViewById(rootView, id);
      if (imageView24 == null) {
        break missingId;
      }

      id = 2131297124;
      ImageView imageView25 = ViewBindings.findChildViewById(rootView, id);
      if (imageView25 == null) {
        break missingId;
      }

      id = 2131297147;
      ImageView imageView26 = ViewBindings.findChildViewById(rootView, id);
      if (imageView26 == null) {
        break missingId;
      }

      id = 2131297148;
      ImageView imageView27 = ViewBindings.findChildViewById(rootView, id);
      if (imageView27 == null) {
        break missingId;
      }

      id = 2131297149;
      ImageView imageView28 = ViewBindings.findChildViewById(rootView, id);
      if (imageView28 == null) {
        break missingId;
      }

      id = 2131297150;
      ImageView imageView29 = ViewBindings.findChildViewById(rootView, id);
      if (imageView29 == null) {
        break missingId;
      }

      id = 2131297151;
      LinearLayout linearLayout2 = ViewBindings.findChildViewById(rootView, id);
      if (linearLayout2 == null) {
        break missingId;
      }

      id = 2131297152;
      FrameLayout frameLayout3 = ViewBindings.findChildViewById(rootView, id);
      if (frameLayout3 == null) {
        break missingId;
      }

      id = 2131297153;
      ImageView imageView30 = ViewBindings.findChildViewById(rootView, id);
      if (imageView30 == null) {
        break missingId;
      }

      id = 2131297154;
      ImageView imageView31 = ViewBindings.findChildViewById(rootView, id);
      if (imageView31 == null) {
        break missingId;
      }

      id = 2131297155;
      ImageView imageView32 = ViewBindings.findChildViewById(rootView, id);
      if (imageView32 == null) {
        break missingId;
      }

      id = 2131297159;
      RecycledImageView recycledImageView = ViewBindings.findChildViewById(rootView, id);
      if (recycledImageView == null) {
        break missingId;
      }

      id = 2131297175;
      ImageView imageView33 = ViewBindings.findChildViewById(rootView, id);
      if (imageView33 == null) {
        break missingId;
      }

      id = 2131297176;
      ImageView imageView34 = ViewBindings.findChildViewById(rootView, id);
      if (imageView34 == null) {
        break missingId;
      }

      id = 2131297177;
      ImageView imageView35 = ViewBindings.findChildViewById(rootView, id);
      if (imageView35 == null) {
        break missingId;
      }

      id = 2131297203;
      FrameLayout frameLayout4 = ViewBindings.findChildViewById(rootView, id);
      if (frameLayout4 == null) {
        break missingId;
      }

      id = 2131297204;
      FrameLayout frameLayout5 = ViewBindings.findChildViewById(rootView, id);
      if (frameLayout5 == null) {
        break missingId;
      }

      id = 2131297205;
      // Because this variable is typed View, any view found is accepted; only a null result stops
      // the binding here.
      View view1 = ViewBindings.findChildViewById(rootView, id);
      if (view1 == null) {
        break missingId;
      }

      id = 2131297206;
      View view2 = ViewBindings.findChildViewById(rootView, id);
      if (view2 == null) {
        break missingId;
      }

      id = 2131297209;
      FrameLayout frameLayout6 = ViewBindings.findChildViewById(rootView, id);
      if (frameLayout6 == null) {
        break missingId;
      }

      id = 2131297210;
      FrameLayout frameLayout7 = ViewBindings.findChildViewById(rootView, id);
      if (frameLayout7 == null) {
        break missingId;
      }

      id = 2131297211;
      FrameLayout frameLayout8 = ViewBindings.findChildViewById(rootView, id);
      if (frameLayout8 == null) {
        break missingId;
      }

      id = 2131297212;
      FrameLayout frameLayout9 = ViewBindings.findChildViewById(rootView, id);
      if (frameLayout9 == null) {
        break missingId;
      }

      id = 2131297231;
      LinearLayout linearLayout3 = ViewBindings.findChildViewById(rootView, id);
      if (linearLayout3 == null) {
        break missingId;
      }

      id = 2131297236;
      LinearLayout linearLayout4 = ViewBindings.findChildViewById(rootView, id);
      if (linearLayout4 == null) {
        break missingId;
      }

      id = 2131297237;
      LinearLayout linearLayout5 = ViewBindings.findChildViewById(rootView, id);
      if (linearLayout5 == null) {
        break missingId;
      }

      id = 2131297327;
      LinearLayout linearLayout6 = ViewBindings.findChildViewById(rootView, id);
      if (linearLayout6 == null) {
        break missingId;
      }

      id = 2131297454;
      RelativeLayout relativeLayout4 = ViewBindings.findChildViewById(rootView, id);
      if (relativeLayout4 == null) {
        break missingId;
      }

      id = 2131297517;
      TextView textView1 = ViewBindings.findChildViewById(rootView, id);
      if (textView1 == null) {
        break missingId;
      }

      id = 2131297534;
      TextView textView2 = ViewBindings.findChildViewById(rootView, id);
      if (textView2 == null) {
        break missingId;
      }

      id = 2131297535;
      LinearLayout linearLayout7 = ViewBindings.findChildViewById(rootView, id);
      if (linearLayout7 == null) {
        break missingId;
      }

      id = 2131297536;
      TextView textView3 = ViewBindings.findChildViewById(rootView, id);
      if (textView3 == null) {
        break missingId;
      }

      id = 2131297565;
      LinearLayout linearLayout8 = ViewBindings.findChildViewById(rootView, id);
      if (linearLayout8 == null) {
        break missingId;
      }

      id = 2131297566;
      LinearLayout linearLayout9 = ViewBindings.findChildViewById(rootView, id);
      if (linearLayout9 == null) {
        break missingId;
      }

      id = 2131297589;
      RelativeLayout relativeLayout5 = ViewBindings.findChildViewById(rootView, id);
      if (relativeLayout5 == null) {
        break missingId;
      }

      id = 2131297597;
      FitsRelativeLayout fitsRelativeLayout = ViewBindings.findChildViewById(rootView, id);
      if (fitsRelativeLayout == null) {
        break missingId;
      }

      id = 2131297598;
      RelativeLayout relativeLayout6 = ViewBindings.findChildViewById(rootView, id);
      if (relativeLayout6 == null) {
        break missingId;
      }

      // The root is taken by a cast, not looked up, and sits in the sequence at this point. A root
      // of another class throws ClassCastException here only when every earlier lookup has passed,
      // since a break before this line reports a missing ID instead.
      FitsRelativeLayout rootLayout = (FitsRelativeLayout) rootView;

      // Lookups resume after the root cast. The whole sequence runs in ascending ID order, which
      // decides which absent view is reported when several are missing: it is always the one with
      // the lowest ID, not the first in the layout's tree order.
      id = 2131297721;
      VerticalPanelView verticalPanelView = ViewBindings.findChildViewById(rootView, id);
      if (verticalPanelView == null) {
        break missingId;
      }

      id = 2131297763;
      SurfaceView surfaceView = ViewBindings.findChildViewById(rootView, id);
      if (surfaceView == null) {
        break missingId;
      }

      id = 2131297765;
      ImageView imageView36 = ViewBindings.findChildViewById(rootView, id);
      if (imageView36 == null) {
        break missingId;
      }

      id = 2131297766;
      ImageView imageView37 = ViewBindings.findChildViewById(rootView, id);
      if (imageView37 == null) {
        break missingId;
      }

      id = 2131297820;
      VideoGLSurfaceView videoGLSurfaceView = ViewBindings.findChildViewById(rootView, id);
      if (videoGLSurfaceView == null) {
        break missingId;
      }

      id = 2131297898;
      TextView textView4 = ViewBindings.findChildViewById(rootView, id);
      if (textView4 == null) {
        break missingId;
      }

      id = 2131297900;
      TextView textView5 = ViewBindings.findChildViewById(rootView, id);
      if (textView5 == null) {
        break missingId;
      }

      id = 2131297901;
      TextView textView6 = ViewBindings.findChildViewById(rootView, id);
      if (textView6 == null) {
        break missingId;
      }

      id = 2131297902;
      TextView textView7 = ViewBindings.findChildViewById(rootView, id);
      if (textView7 == null) {
        break missingId;
      }

      id = 2131298107;
      TextView textView8 = ViewBindings.findChildViewById(rootView, id);
      if (textView8 == null) {
        break missingId;
      }

      id = 2131298108;
      TextView textView9 = ViewBindings.findChildViewById(rootView, id);
      if (textView9 == null) {
        break missingId;
      }

      id = 2131298133;
      TextView textView10 = ViewBindings.findChildViewById(rootView, id);
      if (textView10 == null) {
        break missingId;
      }

      id = 2131298134;
      TextView textView11 = ViewBindings.findChildViewById(rootView, id);
      if (textView11 == null) {
        break missingId;
      }

      id = 2131298208;
      TextView textView12 = ViewBindings.findChildViewById(rootView, id);
      if (textView12 == null) {
        break missingId;
      }

      id = 2131298217;
      TextView textView13 = ViewBindings.findChildViewById(rootView, id);
      if (textView13 == null) {
        break missingId;
      }

      id = 2131298334;
      VideoView videoView = ViewBindings.findChildViewById(rootView, id);
      if (videoView == null) {
        break missingId;
      }

      // Last lookup; reaching the return below means every lookup in the block returned a non-null
      // view.
      id = 2131298354;
      MyLoadingView loadingView = ViewBindings.findChildViewById(rootView, id);
      if (loadingView == null) {
        break missingId;
      }

      // rootLayout is passed twice, as rootView and as the rootLayout parameter, because the
      // constructor has a slot for each. The argument order must match the constructor's parameter
      // order position for position.
      return new ActivityCameraPreviewBinding(rootLayout, relativeLayout1,
          relativeLayout2, linearLayout1, relativeLayout3, frameLayout1, glSurfaceView, imageView1,
          imageView2, imageView3, imageView4, imageView5, imageView6, imageView7, imageView8,
          frameLayout2, imageView9, imageView10, imageView11, imageView12, imageView13, imageView14,
          imageView15, imageView16, imageView17, imageView18, imageView19, imageView20, imageView21,
          imageView22, imageView23, imageView24, imageView25, imageView26, imageView27, imageView28,
          imageView29, linearLayout2, frameLayout3, imageView30, imageView31, imageView32,
          recycledImageView, imageView33, imageView34, imageView35, frameLayout4, frameLayout5,
          view1, view2, frameLayout6, frameLayout7, frameLayout8, frameLayout9, linearLayout3,
          linearLayout4, linearLayout5, linearLayout6, relativeLayout4, textView1, textView2,
          linearLayout7, textView3, linearLayout8, linearLayout9, relativeLayout5,
          fitsRelativeLayout, relativeLayout6, rootLayout, verticalPanelView,
          surfaceView, imageView36, imageView37, videoGLSurfaceView, textView4, textView5,
          textView6, textView7, textView8, textView9, textView10, textView11, textView12,
          textView13, videoView, loadingView);
    }
    // Reached only through a break, with id holding the failed lookup's ID. getResourceName turns
    // it into a package:type/entry name for the message. If the ID has no resource entry,
    // getResourceName throws Resources.NotFoundException instead of the exception below.
    String missingId = rootView.getResources().getResourceName(id);
    // Signals a view that the layout lacks. Nothing is returned on this path, so callers never
    // receive a partly filled binding.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
