package search;

import android.content.Context;

import v8.ShareManager;

/** AI search of a picture: hands the image to the apps that take images (e.g. a visual search app) through the share chooser. */
public class AiSearchLauncher {

    public static void start(Context context, String imagePath) {
        ShareManager.getInstance().share(context, imagePath, ShareManager.SHARE_TYPE_IMG);
    }
}
