/*
 * Builds request paths for album operations and turns device mailbox notices about deleted or
 * copied files into event-bus posts. prepareRequest starts from the inherited base path, appends a
 * query string or a file path depending on the API, stores the result on request.path and returns
 * an empty string. onMailMsg reads the info object from the message data and posts an album event
 * only when that object names a file. onResult lets through only successful results that carry
 * non-string data.
 */
package app.camera.command;

import org.greenrobot.eventbus.EventBus;
import com.dalterex.app.core.custom.api.AbsApi;
import com.dalterex.app.core.custom.impl.soc.vii.ViiMailMsg;
import com.dalterex.app.core.fw.msg.AlbumEBusMsg;
import com.dalterex.app.core.modules.album.model.RemoteFile;
import com.dalterex.app.core.modules.camera.model.Device;
import com.dalterex.libs.transport.model.CommandResult;
import com.dalterex.libs.transport.model.DataResult;
import com.dalterex.libs.transport.model.Request;

import org.json.JSONObject;

import album.FileListQuery;
import util.StringUtils;

/**
 * Handles album related requests and mailbox messages.
 */
public class AlbumApiHandler extends DeviceApiHandler {

    /**
     * Turns a RemoteFile into the path suffix that delete and copy requests append.
     */
    public parser.AlbumCommandBuilder albumHelper = new parser.AlbumCommandBuilder();

    @Override
    public String prepareRequest(AbsApi enumApi, Request request) {
        // Each album API starts from its own base path, and APIs not matched below are sent with
        // that path unchanged.
        String realPath = getBasePath(enumApi, (Device) request.device);
        switch (enumApi) {
            case Album_Event_FileList: {
                if (request.param != null) {
                    FileListQuery param = (FileListQuery) request.param;
                    // The end index is inclusive, so start 20 with count 10 gives start=20&end=29.
                    // With no param the query is left off entirely.
                    realPath += String.format("?folder=%s&start=%s&end=%s",
                            param.folder, param.start, param.start + param.count - 1);
                }
                break;
            }
            case Album_Event_DeleteFile:
            case Album_Emmc_copyto_sdcard: {
                // Delete and copy share one suffix format, so both need request.param to be a
                // RemoteFile.
                realPath += albumHelper.buildFilePath((RemoteFile) request.param);
                break;
            }
        }
        request.path = realPath;
        // The path travels on request.path, and the empty return means no separate value is sent.
        return "";
    }

    @Override
    public void onMailMsg(Device device, Object msg, Object data) {
        // Missing data or a missing info object ends handling quietly, so those notices are
        // dropped instead of raising.
        JSONObject jsonData = data == null ? null : (JSONObject) data;
        if (jsonData == null) {
            return;
        }
        JSONObject infoObj = jsonData.optJSONObject("info");
        if (infoObj == null) {
            return;
        }
        switch ((ViiMailMsg) msg) {
            case FILE_DEL: {
                // A delete notice carries the file under name, and only that string is posted; an
                // empty or missing name posts nothing.
                String filename = infoObj.optString("name");
                if (!StringUtils.isEmpty(filename)) {
                    EventBus.getDefault().post(new AlbumEBusMsg(198915, filename));
                }
                break;
            }
            case FILE_COPY: {
                // A copy notice uses the key filename instead, and the whole info object is posted
                // so subscribers get every field it holds.
                String filename = infoObj.optString("filename");
                if (!StringUtils.isEmpty(filename)) {
                    EventBus.getDefault().post(new AlbumEBusMsg(198917, infoObj));
                }
                break;
            }
        }
    }

    @Override
    public void onResult(AbsApi enumApi, CommandResult result) {
        // Only a zero code with a DataResult whose data is present and not a String goes further;
        // anything else returns with no effect.
        if (result.code == 0 && result instanceof DataResult) {
            Object resultObj = null;
            DataResult stcResp = (DataResult) result;
            if (stcResp.data != null && !(stcResp.data instanceof String)) {
                resultObj = stcResp.data;
            } else {
                return;
            }
            Device device = (Device) result.device;

            switch (enumApi) {

            }
        }
    }
}
