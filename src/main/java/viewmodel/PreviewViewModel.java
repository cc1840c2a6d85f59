package viewmodel;

import android.os.Handler;
import android.os.Looper;

import androidx.lifecycle.MutableLiveData;

import com.dalterex.app.core.fw.msg.AlbumEBusMsg;
import com.dalterex.app.core.modules.album.model.RemoteFile;
import com.dalterex.app.core.modules.album.model.RemoteImage;
import com.dalterex.app.core.modules.album.model.VImage;
import com.dalterex.app.core.modules.album.model.VVideo;
import com.dalterex.app.core.modules.album.service.AlbumService;
import com.dalterex.app.core.modules.base.DalterexSDK;
import com.dalterex.app.core.modules.camera.AbsDeviceRouter;
import com.dalterex.app.core.modules.camera.model.Device;
import com.dalterex.app.core.modules.camera.service.CameraService;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import kotlin.Pair;

/** The camera album preview: the camera files, their downloads and the big pictures fetched from the camera. */
public class PreviewViewModel extends BasePreviewViewModel<RemoteFile> {
    public final MutableLiveData<Pair<RemoteFile, Boolean>> fileState = new MutableLiveData<>();
    public final Handler mainHandler = new Handler(Looper.getMainLooper());

    /** The file last handed to the download, open or share actions. */
    public MutableLiveData<Pair<RemoteFile, Boolean>> fileState() {
        return fileState;
    }

    public void setFiles(List<RemoteFile> list) {
        publishFiles(new ArrayList<>(list));
    }

    public void postAction(Runnable action) {
        mainHandler.post(action);
    }

    /** Puts the file alone into the download page's list. */
    public void addDownload(RemoteFile file) {
        List<RemoteFile> tmp = DalterexSDK.getModule(AlbumService.class).remoteResService.tmpDownFileList;
        tmp.clear();
        tmp.add(file);
    }

    /** Favorites apply to the downloaded copy. */
    public void toggleFavorite() {
        RemoteFile file = getCurrentFile();
        if (file == null || file.localFile == null) {
            return;
        }
        file.localFile.isFavorites = !file.localFile.isFavorites;
        AlbumService album = DalterexSDK.getModule(AlbumService.class);
        if (file.localFile instanceof VImage) {
            album.localResService.imageDao.save((VImage) file.localFile);
        } else {
            album.localResService.videoDao.save((VVideo) file.localFile);
        }
    }

    /** The best picture on the phone: the downloaded file, the big thumbnail, then the thumbnail; null without any. */
    public String getLocalImagePath(RemoteImage image) {
        for (String path : new String[]{image.isDownloaded() ? image.getDownloadDestPath() : null,
                image.getBigThumbnailLocalPath(), image.getThumbnailLocalPath()}) {
            if (path != null && new File(path).exists()) {
                return path;
            }
        }
        return null;
    }

    /** Fetches the big picture from the camera and posts AlbumEBusMsg 197635 with the image when it is saved. */
    public void fetchImage(RemoteImage image) {
        CameraService camera = DalterexSDK.getModule(CameraService.class);
        // Taken here, as a disconnect clears both fields and the thread may start after it.
        AbsDeviceRouter router = camera.deviceRouter;
        Device device = camera.curConnectedDevice;
        if (image.isSomeThumbnailBigExists() || router == null || device == null || !device.isConnected()) {
            return;
        }
        new Thread(() -> {
            image.isNeedDownBigThumb = true;
            if (router.downloadFileThumbnail(device, image)) {
                EventBus.getDefault().post(new AlbumEBusMsg(197635, image));
            }
        }).start();
    }
}
