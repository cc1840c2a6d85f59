package trackview;

import android.view.View;

/**
 * A view shown with a local video that carries its track (map, sport data).
 */
public interface TrackViewHost {
    void setWindowStatus(WindowStatus windowStatus);

    void setTrackEnabled(boolean enabled);

    View getTrackView();

    default int getViewType() {
        return 0;
    }
}
