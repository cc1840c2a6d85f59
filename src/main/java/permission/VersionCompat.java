package permission;

import android.content.Context;

/** Version facts of the app. */
public class VersionCompat {

    public static int getTargetSdkVersion(Context context) {
        return context.getApplicationInfo().targetSdkVersion;
    }
}
