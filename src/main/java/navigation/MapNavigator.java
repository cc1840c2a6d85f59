package navigation;

import android.content.Context;
import android.content.Intent;

import com.dalterex.app.core.libs.maps.modle.VLatlng;
import com.dalterex.app.ui.activity.OfflineGoogleMapActivity;

/**
 * Opens the full-screen map at a location.
 */
public class MapNavigator {
    /** location may be null; the map then shows the last known location. */
    public static void navigate(Context context, VLatlng location) {
        context.startActivity(new Intent(context, OfflineGoogleMapActivity.class).putExtra("MAP_LATLNG", location));
    }
}
