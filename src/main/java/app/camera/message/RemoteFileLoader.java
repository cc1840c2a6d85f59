package app.camera.message;

import com.dalterex.app.core.custom.api.AbsApi;
import com.dalterex.app.core.modules.album.model.RemoteFile;
import com.dalterex.app.core.modules.camera.model.Device;
import com.dalterex.libs.transport.model.CommandResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.cmdmap.CameraApiHandler;
import app.soc.HttpConfigClient;
import fileparser.FileResponseParser;

/**
 * Loads the camera's file lists (Config.cgi "dir" commands, XML replies) page by page. Types: 0
 * videos, 1 photos, 2 events, 3 parking; rear-camera lists are added for multi-camera devices.
 */
public class RemoteFileLoader {
    private static final int PAGE = 100;
    private static final AbsApi[][] LISTS = {
            {AbsApi.Album_Video_FileList, AbsApi.Album_Video_Rear_FileList},
            {AbsApi.Album_Photo_FileList, AbsApi.Album_Photo_Rear_FileList},
            {AbsApi.Album_Event_FileList, AbsApi.Album_Event_Rear_FileList},
            {AbsApi.Album_Park_FileList, AbsApi.Album_Park_Rear_FileList}};
    private final Map<Integer, Integer> loaded = new HashMap<>();

    /** Loads the first page of every list and reports each one. */
    public CommandResult loadFileList(Device dev) {
        List<RemoteFile> all = new ArrayList<>();
        loaded.clear();
        for (int type = 0; type < LISTS.length; type++) {
            DeviceMsgHelper.dispatchRemoteFileList(all, load(dev, type), type, dev);
        }
        return new CommandResult();
    }

    /** The next page of one list. */
    public List<RemoteFile> loadMoreFiles(Device dev, int type) {
        return load(dev, type);
    }

    private List<RemoteFile> load(Device dev, int type) {
        int lists = dev.isMultiCam() ? 2 : 1;
        CommandResult[] results = new CommandResult[lists];
        int[] from = new int[lists];
        for (int i = 0; i < lists; i++) {
            Integer done = loaded.get(type + i * LISTS.length);
            from[i] = done == null ? 0 : done;
            CameraApiHandler handler = dev.cmdMap.getApiMap().get(LISTS[type][i].name());
            if (handler != null) {
                results[i] = HttpConfigClient.sendGet("http://" + dev.ipAddrStr + "/cgi-bin/Config.cgi?action="
                        + handler.commandText + "&count=" + PAGE + "&from=" + from[i], new FileResponseParser());
            }
        }
        // Each list is parsed on its own (at its own index, which names its camera) to count its page.
        List<RemoteFile> files = new ArrayList<>();
        for (int i = 0; i < lists; i++) {
            CommandResult[] one = new CommandResult[lists];
            one[i] = results[i];
            List<RemoteFile> page = DeviceMsgHelper.parseRemoteFiles(dev, one, type);
            loaded.put(type + i * LISTS.length, from[i] + page.size());
            files.addAll(page);
        }
        return files;
    }
}
