package parser;

import com.dalterex.app.core.modules.camera.model.Device;

import java.util.Map;

/** Reads album replies: file counts per folder. */
public class AlbumCommands {
    /** A single folder's count: "folder" and "count". */
    public void handleFileInfoQuery(Device device, Map<String, String> map) {
        String folder = map.get("folder");
        if (folder != null && map.get("count") != null) {
            device.fileFolderCountMap.put(folder, Integer.parseInt(map.get("count").trim()));
        }
    }

    /** Every key=count pair of the reply is a folder and its file count. */
    public void handleFileFolderListQuery(Device device, Map<String, String> map) {
        device.fileFolderCountMap.clear();
        for (Map.Entry<String, String> e : map.entrySet()) {
            if (e.getValue().trim().matches("\\d+")) {
                device.fileFolderCountMap.put(e.getKey(), Integer.parseInt(e.getValue().trim()));
            }
        }
    }

    public void handleFileDeleteAll(Device device) {
        for (String folder : device.fileFolderCountMap.keySet()) {
            device.fileFolderCountMap.put(folder, 0);
        }
    }
}
