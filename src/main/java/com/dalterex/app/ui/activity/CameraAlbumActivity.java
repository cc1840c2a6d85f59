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
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/** The connected camera's album: tab 0 its videos (with event videos), tab 1 its photos. */
public class CameraAlbumActivity extends AlbumActivity {
    public CameraService cameraService;
    /** The list and thumbnail rounds run one at a time. */
    private final ExecutorService cameraWork = Executors.newSingleThreadExecutor();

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
        // taken once: the camera may disconnect (router and device cleared) while this runs
        Device device = cameraService.curConnectedDevice;
        AbsDeviceRouter router = cameraService.deviceRouter;
        cameraWork.execute(() -> {
            cameraService.swithchWorkMode(device, CameraService.CAMERA_PLAYBACK_MODE);
            router.handleDeviceRemoteFileList(device);
            runOnUiThread(() -> refreshAll());
            loadThumbnails(device, router);
        });
    }

    /** Fetches the listed files' missing thumbnails, then shows them. */
    private void loadThumbnails(Device device, AbsDeviceRouter router) {
        for (List<RemoteFile> list : new ArrayList<>(DalterexSDK.getModule(AlbumService.class).remoteResService.fileLists.values())) {
            for (RemoteFile file : new ArrayList<>(list)) {
                if (!cameraService.isCurDevConnected() || isActivityDead()) {
                    return;
                }
                if (!new File(file.getThumbnailLocalPath()).exists()) {
                    router.downloadFileThumbnail(device, file);
                }
            }
        }
        runOnUiThread(() -> {
            if (!isActivityDead()) {
                refreshAll();
            }
        });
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
            // a list that arrives on its own (GoPlus) gets its thumbnails too
            if (msg.param == null && cameraService.isCurDevConnected()) {
                Device device = cameraService.curConnectedDevice;
                AbsDeviceRouter router = cameraService.deviceRouter;
                cameraWork.execute(() -> loadThumbnails(device, router));
            }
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
            cameraWork.execute(cameraService::backToPreviewUI);
        }
        cameraWork.shutdown();
    }
}
