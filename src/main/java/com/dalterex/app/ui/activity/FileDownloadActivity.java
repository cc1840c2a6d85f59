/*
 * Takes a copy of the pending download list when created, shows one text row per file, and starts
 * the downloads on a background thread after switching the camera to playback mode. Each download
 * callback rebuilds the rows on the main thread from the files' current state. onDestroy stops
 * listening and returns the camera to preview if it was not in playback when the page opened.
 */
package com.dalterex.app.ui.activity;

import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.dalterex.app.R;
import com.dalterex.app.core.modules.album.listener.FileDonwloadListener;
import com.dalterex.app.core.modules.album.model.RemoteFile;
import com.dalterex.app.core.modules.album.service.AlbumService;
import com.dalterex.app.core.modules.base.DalterexSDK;
import com.dalterex.app.core.modules.camera.service.CameraService;
import com.dalterex.base.ui.activity.BaseActivity;

import java.util.ArrayList;
import java.util.List;

import download.DownloadException;

/** The camera download queue: downloads the files of RemoteResService.tmpDownFileList and shows each one's state. */
public class FileDownloadActivity extends BaseActivity implements FileDonwloadListener {
    public final List<RemoteFile> files = new ArrayList<>();
    public AlbumService albumService;
    public CameraService cameraService;
    public ArrayAdapter<String> adapter;
    public int lastWorkMode;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        albumService = DalterexSDK.getModule(AlbumService.class);
        cameraService = DalterexSDK.getModule(CameraService.class);
        // A copy taken once, so files queued later do not appear. The rows read the same
        // RemoteFile objects the manager is given, since the copies share references.
        files.addAll(albumService.remoteResService.tmpDownFileList);
        ListView listView = new ListView(this);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1);
        listView.setAdapter(adapter);
        setContentView(listView);
        updateList();
        albumService.cameraDownloadMgr.registerFileDonwloadListener(this);
        // Read before the background switch to playback, so onDestroy knows the mode the page was
        // opened in.
        lastWorkMode = cameraService.curWorkMode;
        new Thread(() -> {
            // The download manager only downloads in playback mode.
            if (cameraService.isCurDevConnected()
                    && cameraService.swithchWorkMode(cameraService.curConnectedDevice, CameraService.CAMERA_PLAYBACK_MODE)) {
                // No download starts when the camera is disconnected or the mode switch returns
                // false, and the rows then keep their first state.
                albumService.cameraDownloadMgr.downloadFile(new ArrayList<>(files));
            }
        }).start();
    }

    public void updateList() {
        String[] status = getResources().getStringArray(R.array.download_status);
        adapter.clear();
        for (RemoteFile file : files) {
            // downStatus indexes the download_status array, with index 4 used for files already
            // downloaded. For example, downStatus 2 with downedSize 500 of fileSize 2000 shows 500
            // * 100 / 2000 = 25%. A zero fileSize skips the percent, which avoids dividing by
            // zero.
            String text = file.name + "  " + (file.isDownloaded() ? status[4] : status[file.downStatus]);
            if (file.downStatus == 2 && file.fileSize > 0) {
                text += " " + file.downedSize * 100 / file.fileSize + "%";
            }
            adapter.add(text);
        }
    }

    @Override
    public void onStart(RemoteFile file, long totalSize) {
        // Callbacks may come off the main thread, so each one posts a full rebuild of the adapter
        // there. The arguments are unused because the rows read the files directly.
        runOnUiThread(this::updateList);
    }

    @Override
    public void onDownloadSize(RemoteFile file, long downedSize) {
        runOnUiThread(this::updateList);
    }

    @Override
    public void onDownError(RemoteFile file, DownloadException error) {
        runOnUiThread(this::updateList);
    }

    @Override
    public void onStopped(RemoteFile file) {
        runOnUiThread(this::updateList);
    }

    @Override
    public void onFinish(RemoteFile file) {
        runOnUiThread(this::updateList);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        albumService.cameraDownloadMgr.unRegisterFileDonwloadListener(this);
        // Back to live view when the page was opened from it.
        if (lastWorkMode != CameraService.CAMERA_PLAYBACK_MODE && cameraService.isCurDevConnected()) {
            new Thread(cameraService::backToPreviewUI).start();
        }
    }
}
