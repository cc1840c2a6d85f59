package com.dalterex.app.ui.activity;

import android.view.View;

import com.dalterex.app.core.fw.msg.AlbumEBusMsg;
import com.dalterex.app.core.modules.album.model.RemoteFile;
import com.dalterex.app.core.modules.album.service.AlbumService;
import com.dalterex.app.core.modules.album.service.RemoteResService;
import com.dalterex.app.core.modules.base.DalterexSDK;
import com.dalterex.app.core.modules.camera.AbsDeviceRouter;
import com.dalterex.app.core.modules.camera.model.Device;
import com.dalterex.app.core.modules.camera.service.CameraService;
import com.dalterex.app.ui.handler.album.remote.RemoteAlbumListLayout;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import task.BackgroundTask;

/** The connected camera's album: tab 0 its videos (with event videos), tab 1 its photos. */
public class CameraAlbumActivity extends AlbumActivity {
    public CameraService cameraService;

    public CameraAlbumActivity() {
        albumType = 1;
    }

    @Override
    public void initAlbumList() {
        // MStar-type cameras report their lists by type: 0 videos, 1 photos, 2 events, 3 parking
        layouts.add(new RemoteAlbumListLayout(this, "video", "event", "type0", "type2", "type3"));
        layouts.add(new RemoteAlbumListLayout(this, "image", "type1"));
    }

    @Override
    public void initData() {
        cameraService = DalterexSDK.getModule(CameraService.class);
        EventBus.getDefault().register(this);
        if (!cameraService.isCurDevConnected()) {
            return;
        }
        new BackgroundTask<Object, Object>() {
            @Override
            public Object doInBackground(Object param) {
                // taken once: the camera may disconnect (router and device cleared) while this runs
                Device device = cameraService.curConnectedDevice;
                AbsDeviceRouter router = cameraService.deviceRouter;
                cameraService.swithchWorkMode(device, CameraService.CAMERA_PLAYBACK_MODE);
                router.handleDeviceRemoteFileList(device);
                runOnUiThread(() -> refreshAll());
                for (List<RemoteFile> list : DalterexSDK.getModule(AlbumService.class).remoteResService.fileLists.values()) {
                    for (RemoteFile file : new ArrayList<>(list)) {
                        if (!cameraService.isCurDevConnected()) {
                            return null;
                        }
                        if (!new File(file.getThumbnailLocalPath()).exists()) {
                            router.downloadFileThumbnail(device, file);
                        }
                    }
                }
                return null;
            }

            @Override
            public void onPostExecute(Object result) {
                if (!isActivityDead()) {
                    refreshAll();
                }
            }
        }.execute();
    }

    public void refreshAll() {
        for (View layout : layouts) {
            ((RemoteAlbumListLayout) layout).refresh();
        }
    }

    /** Cameras that report their list later (GoPlus) show it when it arrives. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAlbumEvent(AlbumEBusMsg msg) {
        if (msg.msgId == RemoteResService.MSG_REMOTE_LIST_CHANGED && !isActivityDead()) {
            refreshAll();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        refreshAll();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        if (cameraService.isCurDevConnected()) {
            new Thread(cameraService::backToPreviewUI).start();
        }
    }
}
