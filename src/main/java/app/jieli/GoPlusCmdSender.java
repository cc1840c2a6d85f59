/*
 * Routes device notifications to JieliCommandHelper: the event path and the command-result path
 * both end in applyCommand with the device, the notification content and its parameters.
 */
package app.jieli;

import androidx.collection.ArrayMap;

import app.dv.NotifyCmd;

import com.jieli.lib.dv.control.json.bean.CmdInfo;
import com.dalterex.app.core.modules.camera.model.Device;

public class GoPlusCmdSender extends AbsCmdResultHandler {

    @Override
    public void onDeviceEvent(Device device, Object sessionTag, Object object) {
        // Requires a non-null session tag and a successful NotifyCmd that carries command info and
        // parameters; any other input returns silently.
        if(object == null || sessionTag== null || !(object instanceof NotifyCmd)){
            return;
        }
        NotifyCmd result = (NotifyCmd) object;
        if(!result.isSuccess()){
            return;
        }
        CmdInfo cmdInfo = result.notifyInfo;
        if (null == cmdInfo) {
            return;
        }
        ArrayMap<String, String> params = cmdInfo.getParams();
        if (null == params) {
            return;
        }
        // The session tag is cast to String and used as the notification content, so a tag of any
        // other type throws ClassCastException.
        String notifyContent = (String) sessionTag;
        this.dispatcher.applyCommand(device, notifyContent, params);

    }

    @Override
    public void dispatchParams(Device device,String notifyContent, ArrayMap<String, String> params) {
        this.dispatcher.applyCommand(device, notifyContent, params);
    }
}
