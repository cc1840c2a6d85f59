/*
 * Bundles one tab's fragment with the resource ids that title and draw it, all fixed at
 * construction because every field is final. It carries two icon pairs, one for light and one for
 * dark appearance, each with a normal and a selected form. The caller picks one id by theme and by
 * selection state.
 */
package com.dalterex.app.core.modules.base.model;

import androidx.fragment.app.Fragment;

/** One tab of the main pager: its fragment, title and icons (normal/selected, light/dark). */
public class FragmentCommonTab {

    private final Fragment fragment;
    private final int titleResId;
    private final int iconResId;
    private final int selectIconResId;
    private final int iconDarkResId;
    private final int selectIconDarkResId;

    /**
     * All five ids are plain ints, so the argument order is the only guard: title, normal icon,
     * selected icon, then the dark normal and dark selected icons. Swapping two of them still
     * compiles but shows the wrong image.
     */
    public FragmentCommonTab(Fragment fragment, int titleResId, int iconResId, int selectIconResId,
                             int iconDarkResId, int selectIconDarkResId) {
        this.fragment = fragment;
        this.titleResId = titleResId;
        this.iconResId = iconResId;
        this.selectIconResId = selectIconResId;
        this.iconDarkResId = iconDarkResId;
        this.selectIconDarkResId = selectIconDarkResId;
    }

    public Fragment getFragment() {
        return fragment;
    }

    public int getTitleResId() {
        return titleResId;
    }

    public int getIconResId() {
        return iconResId;
    }

    public int getSelectIconResId() {
        return selectIconResId;
    }

    public int getIconDarkResId() {
        return iconDarkResId;
    }

    public int getSelectIconDarkResId() {
        return selectIconDarkResId;
    }
}
