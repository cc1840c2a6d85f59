package com.dalterex.base.ui.fragment;

import dialog.ConfirmDialog;

/** Page of the main screen's tab pager. */
public abstract class BaseTabFragment extends AbsFragment {
    public String titleName;
    public ConfirmDialog dialog;

    public String getTitle() {
        return titleName;
    }

    /** Called when the tab becomes the selected one. */
    public void onTabFragmentAppear() {
    }

    /** Called when another tab gets selected. */
    public void onTabFragmentDisappear() {
    }
}
