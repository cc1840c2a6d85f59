package viewmodel;

import androidx.lifecycle.LiveData;

import com.dalterex.app.core.modules.album.model.VBaseFile;
import com.dalterex.app.core.modules.album.model.VImage;
import com.dalterex.app.core.modules.album.model.VVideo;
import com.dalterex.app.core.modules.album.service.AlbumService;
import com.dalterex.app.core.modules.album.service.LocalResService;
import com.dalterex.app.core.modules.base.DalterexSDK;

import java.util.ArrayList;
import java.util.List;

/** The phone album preview: the given files (or the whole phone album without them), favorites, removing and adding files. */
public class MediaPreviewViewModel extends BasePreviewViewModel<VBaseFile> {
    public List<VBaseFile> mediaFiles;
    public int initialPosition;

    public LocalResService service() {
        return DalterexSDK.getModule(AlbumService.class).localResService;
    }

    public void setMediaFiles(List<VBaseFile> mediaFiles) {
        this.mediaFiles = mediaFiles;
    }

    /** The launch type does not change what is shown; the position is selected once the files are loaded. */
    public void setLaunchType(int launchType, int initialPosition) {
        this.initialPosition = initialPosition;
    }

    public void loadMedia() {
        List<VBaseFile> list = new ArrayList<>();
        if (mediaFiles != null) {
            list.addAll(mediaFiles);
        } else {
            list.addAll(service().getDbAllImages());
            list.addAll(service().getDbNormalVideos());
            list.sort((a, b) -> Long.compare(b.createTime, a.createTime));
        }
        publishFiles(list);
        selectPosition(Math.min(initialPosition, list.size() - 1), true);
    }

    public LiveData<List<VBaseFile>> mediaFiles() {
        return files;
    }

    public LiveData<Integer> currentPosition() {
        return position;
    }

    public VBaseFile currentFile() {
        return getCurrentFile();
    }

    public int mediaCount() {
        return getCount();
    }

    public void toggleFavorites() {
        VBaseFile file = getCurrentFile();
        if (file == null) {
            return;
        }
        file.isFavorites = !file.isFavorites;
        if (file instanceof VImage) {
            service().imageDao.save((VImage) file);
        } else {
            service().videoDao.save((VVideo) file);
        }
        selectPosition(position.getValue(), true);
    }

    /** Deletes the current file from storage and the album and drops it from the list. */
    public void removeCurrentFile() {
        VBaseFile file = getCurrentFile();
        if (file == null) {
            return;
        }
        service().deleteFile(file.localUrl, file.getMediaType());
        List<VBaseFile> list = new ArrayList<>(files.getValue());
        list.remove(file);
        publishFiles(list);
    }

    /** Adds a file the editor saved to the album and puts it first. */
    public void addFile(String path) {
        VBaseFile file = service().newFileSave(path);
        if (file == null) {
            return;
        }
        List<VBaseFile> list = new ArrayList<>(files.getValue());
        list.add(0, file);
        publishFiles(list);
    }
}
