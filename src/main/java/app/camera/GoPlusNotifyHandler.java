/*
 * Turns the SDK's messages from a camera into app state. Each message's mode and command id pick a
 * branch: update the device's card and record status, rebuild the remote file list, feed download
 * progress to the registered download callback, or store a thumbnail. Building requests is not
 * used here, so those methods return empty strings.
 */
package app.camera;

import com.dalterex.app.core.custom.api.AbsApi;
import com.dalterex.app.core.modules.album.model.RemoteFile;
import com.dalterex.app.core.modules.album.model.RemoteImage;
import com.dalterex.app.core.modules.album.model.RemoteVideo;
import com.dalterex.app.core.modules.album.service.AlbumService;
import com.dalterex.app.core.modules.base.DalterexSDK;
import com.dalterex.app.core.modules.base.service.StorageMgr;
import com.dalterex.app.core.modules.camera.model.Device;
import com.dalterex.libs.transport.model.CommandResult;
import com.dalterex.libs.transport.model.Request;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.command.CmdResult;
import app.goplus.DownloadHolder;
import download.DownloadCallback;
import download.DownloadException;
import handler.ApiHandler;
import imaging.ImageUtil;
import tortenia.com.GPCamLib.CamWrapper;
import tortenia.com.GPCamLib.MsgObj;

/** Handles what a GoPlus camera reports through the SDK (GoPlusMgr's notifier): status, file list, file download, thumbnails. */
public class GoPlusNotifyHandler implements ApiHandler {

    @Override
    public String getBasePath(AbsApi api, Device device) {
        return "";
    }

    @Override
    public String prepareRequest(AbsApi api, Request request) {
        return "";
    }

    @Override
    public void onMailMsg(Device device, Object msg, Object data) {
    }

    @Override
    public void onResult(AbsApi api, CommandResult result) {
        MsgObj msg = ((CmdResult) result).msgObj;
        // Only these four mode/id pairs are acted on, and any other message is ignored. The result
        // must be a CmdResult carrying a MsgObj, and for a status message its data must be the
        // Device.
        if (msg.i32Mode == 0 && msg.i32CMDID == 1) {
            // status: byte 0 the mode, byte 1 recording, byte 2 card inserted
            Device device = (Device) ((CmdResult) result).data;
            // A card byte of 1 maps to sdcardState 0, and any other value maps to 2.
            device.status.sdcardState = msg.pbyData[2] == 1 ? 0 : 2;
            // The record state is changed only when the reported state differs, so repeated status
            // messages do not call started or stoped again.
            if ((msg.pbyData[1] == 1) != device.recordInfo.isStarted) {
                if (msg.pbyData[1] == 1) {
                    device.recordInfo.started();
                } else {
                    device.recordInfo.stoped();
                }
            }
        } else if (msg.i32Mode == 3 && msg.i32CMDID == 2) {
            onFileCount(msg.pbyData);
        } else if (msg.i32Mode == 3 && msg.i32CMDID == 3) {
            onRawData(msg);
        } else if (msg.i32Mode == 3 && msg.i32CMDID == 4) {
            onThumbnail(msg.pbyData);
        }
    }

    /** A thumbnail: the file's index (4 bytes, little-endian), then the picture, kept at the file's thumbnail path. */
    private void onThumbnail(byte[] d) {
        // For example, bytes 05 01 00 00 give 5 + 256 = 261.
        int index = (d[0] & 0xFF) | (d[1] & 0xFF) << 8 | (d[2] & 0xFF) << 16 | (d[3] & 0xFF) << 24;
        for (List<RemoteFile> list : DalterexSDK.getModule(AlbumService.class).remoteResService.fileLists.values()) {
            // Each list is walked as a copy, so the list can change during a save without
            // disturbing the loop.
            for (RemoteFile file : new ArrayList<>(list)) {
                if (file.index == index) {
                    // Every file with this index, in any list, gets the picture bytes that follow
                    // the 4-byte index.
                    ImageUtil.saveThumbnail(file, Arrays.copyOfRange(d, 4, d.length), file.getThumbnailLocalPath());
                }
            }
        }
    }

    /** The camera reports its file count; the SDK then names each file by its index. */
    private void onFileCount(byte[] d) {
        int count = (d[0] & 0xFF) | (d[1] & 0xFF) << 8 | (d[2] & 0xFF) << 16 | (d[3] & 0xFF) << 24;
        List<RemoteFile> images = new ArrayList<>();
        List<RemoteFile> videos = new ArrayList<>();
        // Cleared first, so after the loop the index list holds exactly 0 to count-1 from this
        // report.
        CamCommand.indexList.clear();
        for (int i = 0; i < count; i++) {
            String name = CamWrapper.getComWrapperInstance().GPCamGetFileName(i);
            // Names ending in .JPG in any letter case become images, and all others become videos.
            RemoteFile file = name.toUpperCase().endsWith(".JPG") ? new RemoteImage() : new RemoteVideo();
            file.name = file.remoteUrl = name;
            file.index = i;
            CamCommand.indexList.add(i);
            (file.mediaType == 1 ? images : videos).add(file);
        }
        // Only the images and videos lists carry files; the two other lists are passed empty.
        DalterexSDK.getModule(AlbumService.class).remoteResService.remoteFileListChanged(images, videos, new ArrayList<>(), new ArrayList<>());
    }

    /** Download progress: byte 0 the percent, then the name of the file the SDK writes into its download path. */
    private void onRawData(MsgObj msg) {
        // With no download callback registered, progress messages are dropped.
        DownloadCallback listener = DownloadHolder.downloadListener;
        if (listener == null) {
            return;
        }
        // Type 3 ends the download with an error and an empty path.
        if (msg.i32Type == 3) {
            listener.onDownError(new DownloadException("camera download error"), "");
            return;
        }
        int percent = msg.pbyData[0];
        // Progress goes out as a fraction; for example, byte 50 gives 0.5.
        listener.onDownloadPercent(percent / 100f);
        if (percent == 100) {
            // At 100 the file name is bytes 1 to i32DataSize-1 decoded as UTF-8 and appended to
            // the temp cache path.
            listener.onFinish(StorageMgr.TEMP_CACHE_FILE_PATH + new String(msg.pbyData, 1, msg.i32DataSize - 1, StandardCharsets.UTF_8));
        }
    }
}
