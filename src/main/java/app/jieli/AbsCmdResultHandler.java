/*
 * Base handler that unpacks a successful notification result into its parameter map and passes it,
 * together with the target device and the notification content, to the subclass's dispatchParams.
 * Results of any other type, results with a non-zero code, and results lacking command info or
 * parameters are ignored without a callback.
 */
package app.jieli;

import androidx.collection.ArrayMap;

import app.dv.NotifyCmd;

import com.jieli.lib.dv.control.json.bean.CmdInfo;
import com.dalterex.app.core.custom.api.AbsApi;
import com.dalterex.app.core.modules.camera.model.Device;
import com.dalterex.libs.transport.model.CommandResult;
import com.dalterex.libs.transport.model.Request;

import app.api.ApiHandler;

public abstract class AbsCmdResultHandler implements ApiHandler {

    public JieliCommandHelper dispatcher = new JieliCommandHelper();


    @Override
    public  void onCommandResult(AbsApi absApi, CommandResult commandResult) {
        // Only NotifyCmd results with code 0 go on; their target is cast to Device, so it must be
        // one.
        if (commandResult instanceof NotifyCmd && commandResult.code == 0) {
            NotifyCmd result = (NotifyCmd) commandResult;
            CmdInfo cmdInfo = result.notifyInfo;
            if (null == cmdInfo) {
                return;
            }
            ArrayMap<String, String> params = cmdInfo.getParams();
            if (null == params) {
                return;
            }
            Device device = (Device) commandResult.target;
            dispatchParams(device, result.content, params);
        }
    }

    @Override
    public String getDeviceTag(AbsApi absApi, Device device) {
        // The device tag is a fixed empty string and the session tag is null for every request.
        return "";
    }

    @Override
    public String getSessionTag(AbsApi absApi, Request request) {
        return null;
    }

    public abstract void dispatchParams( Device device, String notifyContent, ArrayMap<String, String> notifyParams);
}
