/*
 * Builds command requests for the device, each wrapping a CmdInfo. GET requests use a RequestCmd
 * and PUT requests use a SettingCmd that carries the caller's parameters. When a capability has
 * been detected, both factories first pass the topic through ImageUtil.resolve with its baseTopic,
 * and keep the caller's topic if that returns an empty string. msgId is not set here and stays 0
 * unless assigned.
 */
package app.dv;

import androidx.collection.ArrayMap;

import com.jieli.lib.dv.control.json.bean.CmdInfo;
import com.jieli.lib.dv.control.json.bean.RequestCmd;
import com.jieli.lib.dv.control.json.bean.SettingCmd;

import util.StringUtils;

import app.camera.GoPlusSPDetector;
import config.ImageUtil;

public class CmdRequest {
    public int msgId;
    public CmdInfo cmdInfo;
    /**
     * The factories never fill this map; PUT parameters go into the CmdInfo through setParams
     * instead.
     */
    public ArrayMap paramMap = new ArrayMap();

    public CmdRequest(CmdInfo cmdInfo) {
        this.cmdInfo = cmdInfo;
    }

    public static CmdRequest newGetRequest(String topic) {
        if (GoPlusSPDetector.finalCapability != null) {
            String tp = ImageUtil.resolve(GoPlusSPDetector.finalCapability.baseTopic, topic);
            if (!StringUtils.isEmpty(tp)) {
                topic = tp;
            }
        }
        CmdInfo cmd = new RequestCmd();
        cmd.setTopic(topic);
        cmd.setOperation("GET");
        return new CmdRequest(cmd);
    }

    public static CmdRequest newSetRequest(String topic, ArrayMap<String, String> paramMap) {
        if (GoPlusSPDetector.finalCapability != null) {
            String tp = ImageUtil.resolve(GoPlusSPDetector.finalCapability.baseTopic, topic);
            if (!StringUtils.isEmpty(tp)) {
                topic = tp;
            }
        }

        CmdInfo cmd = new SettingCmd();
        cmd.setTopic(topic);
        cmd.setOperation("PUT");
        cmd.setParams(paramMap);
        return new CmdRequest(cmd);
    }

    @Override
    public String toString() {
        // Reports only msgId and topic, not the operation or the parameters.
        return "JlCmdInfo{" +
                "msgId=" + msgId +
                ", topic=" + cmdInfo.getTopic() +
                '}';
    }
}
