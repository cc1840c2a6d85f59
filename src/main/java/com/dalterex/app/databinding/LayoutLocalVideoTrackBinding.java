/*
 * Binds layout_local_video_track, a ConstraintLayout holding an ImageView, a VerticalMapView, a
 * DataTplViewLayout and a TextView. Callers inflate it through either inflate overload or pass an
 * already inflated root to bind. Every path ends in bind, which looks up the four children in
 * field order. It returns a binding only once all four are found.
 */
package com.dalterex.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.dalterex.app.R;
import com.dalterex.app.ui.fw.soltezo.DataTplViewLayout;
import com.dalterex.app.ui.widget.sport.views.VerticalMapView;

/** Binds layout_local_video_track. */
public final class LayoutLocalVideoTrackBinding implements ViewBinding {
    @NonNull
    public final ConstraintLayout rootView;

    @NonNull
    public final ImageView image2;

    @NonNull
    public final VerticalMapView sportMap;

    @NonNull
    public final DataTplViewLayout sportWatermark;

    @NonNull
    public final TextView tvGpsSourceFromPhone;

    public LayoutLocalVideoTrackBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView image2, @NonNull VerticalMapView sportMap, @NonNull DataTplViewLayout sportWatermark, @NonNull TextView tvGpsSourceFromPhone) {
        this.rootView = rootView;
        this.image2 = image2;
        this.sportMap = sportMap;
        this.sportWatermark = sportWatermark;
        this.tvGpsSourceFromPhone = tvGpsSourceFromPhone;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static LayoutLocalVideoTrackBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static LayoutLocalVideoTrackBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // parent only provides layout params here; attaching waits for the check below.
        View root = inflater.inflate(R.layout.layout_local_video_track, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static LayoutLocalVideoTrackBinding bind(@NonNull View rootView) {
        int id;
        // A missing child breaks out with id still naming it. For example, with image2 and
        // sport_map present but sport_watermark absent, the exception names sport_watermark, and
        // tv_gps_source_from_phone is never looked up.
        missingId: {
            id = R.id.image2;
            ImageView image2 = ViewBindings.findChildViewById(rootView, id);
            if (image2 == null) {
                break missingId;
            }

            id = R.id.sport_map;
            VerticalMapView sportMap = ViewBindings.findChildViewById(rootView, id);
            if (sportMap == null) {
                break missingId;
            }

            id = R.id.sport_watermark;
            DataTplViewLayout sportWatermark = ViewBindings.findChildViewById(rootView, id);
            if (sportWatermark == null) {
                break missingId;
            }

            id = R.id.tv_gps_source_from_phone;
            TextView tvGpsSourceFromPhone = ViewBindings.findChildViewById(rootView, id);
            if (tvGpsSourceFromPhone == null) {
                break missingId;
            }

            // Reached only when all four lookups succeeded; the cast requires the layout root to
            // be a ConstraintLayout.
            return new LayoutLocalVideoTrackBinding((ConstraintLayout) rootView, image2, sportMap, sportWatermark, tvGpsSourceFromPhone);
        }
        String missingId = rootView.getResources().getResourceName(id);
        // getResourceName turns the int id into its full resource name, so the message shows the
        // view's name rather than a number.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
