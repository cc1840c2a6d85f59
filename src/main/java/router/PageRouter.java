package router;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.dalterex.app.ui.activity.FragmentHostActivity;

/** Opens the fragment registered under a router key (@FragmentAnno) on its own page with a title. */
public class PageRouter {

    public static void open(Activity activity, String key, String title) {
        openFragment(activity, key, new Bundle(), title);
    }

    public static void openFragment(Activity activity, String key, Bundle bundle, String title) {
        activity.startActivity(new Intent(activity, FragmentHostActivity.class)
                .putExtra("key", key).putExtra("args", bundle).putExtra("title", title));
    }
}
