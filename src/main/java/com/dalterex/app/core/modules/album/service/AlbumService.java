/*
 * Holds the album module's three parts: phone album records, the camera's last-read file lists and
 * the camera download manager. init builds all three, and onDestroy passes teardown to the
 * download manager.
 */
package com.dalterex.app.core.modules.album.service;

import android.content.Context;

import com.dalterex.app.core.modules.album.service.download.CameraDownloadMgr;
import com.dalterex.app.core.modules.base.AbsService;
import com.dalterex.app.core.modules.base.DalterexSDK;
import com.dalterex.app.core.modules.camera.service.CameraService;

/**
 * The album module: the phone album, the camera's file lists and the camera file downloads.
 */
public class AlbumService extends AbsService {
    public LocalResService localResService;
    public RemoteResService remoteResService;
    public CameraDownloadMgr cameraDownloadMgr;

    public AlbumService(Context context) {
        super(context);
    }

    @Override
    public void init() {
        localResService = new LocalResService();
        remoteResService = new RemoteResService();
        // DalterexSDK registers every module before calling any init, so the camera module is
        // found here, and its init has already run because it is registered before this one.
        cameraDownloadMgr = new CameraDownloadMgr(DalterexSDK.getModule(CameraService.class));
    }

    @Override
    public void initDelay() {
    }

    @Override
    public void initInnerDelay() {
    }

    @Override
    public void onDestroy() {
        cameraDownloadMgr.onDestroy();
    }
}
