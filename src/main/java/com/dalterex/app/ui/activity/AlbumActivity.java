package com.dalterex.app.ui.activity;

import android.view.View;

import com.dalterex.app.ui.handler.album.local.LocalAlbumListLayout;
import com.dalterex.base.ui.activity.AbsActionbarActivity;

import java.util.ArrayList;
import java.util.List;

/** Album screen: one list page per tab; the "index_tab" extra picks the page shown. */
public class AlbumActivity extends AbsActionbarActivity {
    /** 0 the phone album. */
    public int albumType;
    public int currentTab;
    public final List<View> layouts = new ArrayList<>();

    @Override
    public void initViews() {
        initAlbumList();
        currentTab = getIntent().getIntExtra("index_tab", 0);
        setContentView(layouts.get(currentTab));
    }

    /** Fills layouts with the pages of the album type. */
    public void initAlbumList() {
        if (albumType == 0) {
            layouts.add(new LocalAlbumListLayout(this));
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (albumType == 0) {
            ((LocalAlbumListLayout) layouts.get(currentTab)).refresh(false, true);
        }
    }
}
