/*
 * Opens the album on local media by setting albumType to 0 before the parent's onCreate runs. When
 * request 13666 returns, it refreshes the current tab's list, passing true unless the result was a
 * cancel.
 */
package com.dalterex.app.ui.activity;

import android.content.Intent;
import android.os.Bundle;

import com.dalterex.app.ui.handler.album.local.LocalAlbumListLayout;

/**
 * Album activity manage the media files.
 */
public class LocalAlbumActivity extends AlbumActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        albumType = 0;
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initAlbumList() {
        super.initAlbumList();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Other request codes are ignored here and are not passed to the parent.
        if (requestCode == 13666) {
            LocalAlbumListLayout localAlbumListLayout =
                    (LocalAlbumListLayout) layouts.get(currentTab);
            if (null != localAlbumListLayout) {
                boolean delete = (resultCode != RESULT_CANCELED);
                localAlbumListLayout.refresh(delete, true);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
