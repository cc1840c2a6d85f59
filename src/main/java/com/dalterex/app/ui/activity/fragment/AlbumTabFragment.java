/*
 * Hosts the phone album grid as the album tab. It reloads the grid's list from the album service
 * each time the fragment resumes or its tab appears again.
 */
package com.dalterex.app.ui.activity.fragment;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dalterex.app.ui.handler.album.local.LocalAlbumListLayout;
import com.dalterex.base.ui.fragment.BaseTabFragment;
import com.xiaojinzi.component.anno.FragmentAnno;

/** The album tab: the phone album, reloaded whenever the tab comes back into view. */
@FragmentAnno("fragment.album")
public class AlbumTabFragment extends BaseTabFragment {
    public LocalAlbumListLayout albumListLayout;

    @Override
    public View onBindView(LayoutInflater inflater, ViewGroup group) {
        albumListLayout = new LocalAlbumListLayout(inflater.getContext());
        return albumListLayout;
    }

    @Override
    public void onResume() {
        super.onResume();
        // A plain reload: the first argument is false, so no records are removed for files gone
        // from storage.
        albumListLayout.refresh(false, true);
    }

    @Override
    public void onTabFragmentAppear() {
        // Guards against the tab callback arriving before onBindView has created the layout.
        if (albumListLayout != null) {
            albumListLayout.refresh(false, true);
        }
    }
}
