/*
 * Turns album replies from a device into updates through AlbumCommands and builds the parameter
 * text for album requests. handleResponse acts only on a MapResponse with code 0 and a non-null
 * map, then routes by api. buildParam reads request.data, whose type depends on the api, and
 * returns an empty string for any api it does not handle.
 */
package device.command;

import com.dalterex.app.core.custom.api.AbsApi;
import com.dalterex.app.core.modules.album.model.RemoteFile;
import com.dalterex.app.core.modules.camera.model.Device;
import com.dalterex.libs.transport.model.CommandResult;
import com.dalterex.libs.transport.model.MapResponse;
import com.dalterex.libs.transport.model.Request;

import java.util.Map;

import org.json.JSONObject;

import parser.AlbumCommands;

public class AlbumCommandHandler extends BaseCommandHandler {

    /**
     * Shared by every reply this handler routes; the parsing and device updates happen inside its
     * methods.
     */
    public AlbumCommands albumCommands = new AlbumCommands();

    @Override
    public void handleResponse(AbsApi api, CommandResult cr) {
        if (cr instanceof MapResponse && cr.code == 0) {
            Map<String, String> map = ((MapResponse) cr).map;
            if (map == null) {
                return;
            }
            Device device = (Device) cr.target;
            switch (api) {
                case Album_Playback_FileInfoQuery:
                    albumCommands.handleFileInfoQuery(device, map);
                    break;
                case Album_Playback_FileFolderListQuery:
                    albumCommands.handleFileFolderListQuery(device, map);
                    break;

                case Album_Playback_FileDeleteAll:
                    albumCommands.handleFileDeleteAll(device);
                    break;
            }
        }
    }

    @Override
    public String buildParam(AbsApi api, Request request) {
        switch (api) {
            case Album_Playback_FileTotalCount:
            case Album_Playback_FileInfoQuery:
                return (String) request.data;
            case Album_Event_DeleteFile:
                RemoteFile file = (RemoteFile) request.data;
                return file.remoteUrl;
            case Album_Playback_FileList:
                JSONObject obj = (JSONObject) request.data;
                // Missing keys fall back to an empty folder, start "0" and end "10000"; for
                // example {"folder":"A","start":"5"} becomes "&-dir=A&-start=5&-end=10000".
                return String.format("&-dir=%s&-start=%s&-end=%s", obj.optString("folder", ""), obj.optString("start", "0"), obj.optString("end", "10000"));
        }
        return "";
    }
}
