/*
 * Assembles the main screen's tab lists, each one a camera tab, one middle tab and the me tab, in
 * that order. Every entry goes through tab(), which first initialises the fragment with the host
 * activity, then fills its title from the string resource, and only then wraps it with its icon
 * resources. The two list builders differ only in the middle entry. Each call creates new fragment
 * instances, so no fragment is shared between lists.
 */
package z7;

import android.os.Bundle;

import com.dalterex.app.R;
import com.dalterex.app.core.modules.base.model.FragmentCommonTab;
import com.dalterex.app.ui.activity.feedback.AppFeedbackFragment;
import com.dalterex.app.ui.activity.fragment.AlbumTabFragment;
import com.dalterex.app.ui.activity.fragment.CameraTabFragment;
import com.dalterex.app.ui.activity.fragment.MeTabFragment;
import com.dalterex.base.ui.activity.BaseActivity;
import com.dalterex.base.ui.fragment.BaseTabFragment;

import java.util.ArrayList;
import java.util.List;

/** The tabs of the main screen. */
public class TabProvider {

    /** Camera, album and me tabs. */
    public static List<FragmentCommonTab> getDefaultTabs(BaseActivity activity) {
        List<FragmentCommonTab> tabs = new ArrayList<>();
        tabs.add(cameraTab(activity));
        // The album tab passes the same drawable for normal and selected state, so its icon does
        // not change when selected.
        tabs.add(tab(activity, new AlbumTabFragment(), R.string.main_tab_album,
                R.drawable.permission_icon_album, R.drawable.permission_icon_album));
        tabs.add(meTab(activity));
        return tabs;
    }

    /** Camera, feedback and me tabs. */
    public static List<FragmentCommonTab> getHfkeyrTabs(BaseActivity activity) {
        List<FragmentCommonTab> tabs = new ArrayList<>();
        tabs.add(cameraTab(activity));
        // The feedback fragment is built from the activity with an empty Bundle of arguments.
        tabs.add(tab(activity, AppFeedbackFragment.newInstance(activity, new Bundle()), R.string.my_feedback_title,
                R.drawable.main_tab_feedback, R.drawable.main_tab_feedback_selected));
        tabs.add(meTab(activity));
        return tabs;
    }

    public static FragmentCommonTab cameraTab(BaseActivity activity) {
        return tab(activity, new CameraTabFragment(), R.string.main_tab_camera,
                R.drawable.main_tab_camera, R.drawable.main_tab_camera_selected);
    }

    public static FragmentCommonTab meTab(BaseActivity activity) {
        return tab(activity, new MeTabFragment(), R.string.main_tab_more,
                R.drawable.main_tab_me, R.drawable.main_tab_me_selected);
    }

    public static FragmentCommonTab tab(BaseActivity activity, BaseTabFragment fragment, int titleResId,
                                        int iconResId, int selectIconResId) {
        fragment.init(activity);
        fragment.titleName = activity.getString(titleResId);
        // The icon and selected-icon ids are passed twice, so both icon pairs the constructor
        // takes get the same values.
        return new FragmentCommonTab(fragment, titleResId, iconResId, selectIconResId, iconResId, selectIconResId);
    }
}
