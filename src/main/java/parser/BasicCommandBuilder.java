package parser;

import com.dalterex.app.core.fw.msg.CameraEBusMsg;
import com.dalterex.app.core.modules.camera.model.Device;
import com.dalterex.app.core.modules.camera.model.DeviceSdCard;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import app.soc.SocUtils;

/** Reads the JSON API's basic and status replies (and status mails' info objects) into the device. */
public class BasicCommandBuilder {

    public void parseModel(Device device, JSONObject obj) {
        device.model = obj.optString("model", device.model);
    }

    public void parseCapability(Device device, JSONObject obj) {
        SocUtils.parseCapability(device, obj.optString("capability"));
    }

    /** Same keys as the key=value base info reply: model, brand, sp, soc, hardversion, version, capability. */
    public void parseBaseInfo(Device device, JSONObject obj) {
        Map<String, String> map = new HashMap<>();
        for (Iterator<String> it = obj.keys(); it.hasNext(); ) {
            String key = it.next();
            map.put(key.toLowerCase(), obj.optString(key));
        }
        new BasicCommands().handleBaseinfo(device, map);
    }

    /** The mailbox reply names the port of the camera's mail socket. */
    public void parseMailBox(Device device, JSONObject obj) {
        device.mailSocketPort = obj.optInt("port", device.mailSocketPort);
    }

    /** Each entry: name, index, type ("1" TF card, "0" EMMC), total and free bytes. */
    public void parseSdcardList(Device device, JSONArray arr) {
        List<DeviceSdCard> list = new ArrayList<>();
        device.params.sdcardOptions = new String[arr.length()];
        device.params.sdcardLabels = new String[arr.length()];
        for (int i = 0; i < arr.length(); i++) {
            JSONObject o = arr.optJSONObject(i);
            DeviceSdCard card = new DeviceSdCard();
            card.name = o.optString("name");
            card.index = o.optString("index", String.valueOf(i));
            card.type = o.optString("type", "1");
            card.sdCapacity = o.optLong("total");
            card.sdFree = o.optLong("free");
            card.sdUsed = card.sdCapacity - card.sdFree;
            device.params.sdcardOptions[i] = card.index;
            device.params.sdcardLabels[i] = card.name;
            list.add(card);
        }
        device.params.storageList = list;
        device.params.isCanCopy = list.size() > 1;
    }

    /** Mail info: value is the card state (DeviceStatus codes). */
    public void parseSdcardStatus(Device device, JSONObject info) {
        updateSdcardState(device, info.optInt("value", 99));
    }

    /** Query reply: status (DeviceStatus codes), total and free bytes. */
    public void parseSdcardQuery(Device device, JSONObject obj) {
        device.sdCapacity = obj.optLong("total", device.sdCapacity);
        device.params.sdFree = obj.optLong("free", device.params.sdFree);
        updateSdcardState(device, obj.optInt("status", 99));
    }

    private void updateSdcardState(Device device, int state) {
        if (device.status.sdcardState != state) {
            device.status.sdcardState = state;
            if (!device.status.isStorageCanWork()) {
                device.recordInfo.stoped();
            }
            EventBus.getDefault().post(new CameraEBusMsg<>(589832, device.status.isStorageCanWork()));
        }
    }

    /** value is the level in percent; the status bands follow the CGI cameras' (0 full, 5, 1, 2, 3 low). */
    public void parseBatteryStatus(Device device, JSONObject obj) {
        int level = obj.optInt("value", -1);
        if (level < 0) {
            return;
        }
        device.status.setBatteryCapactiy(level);
        device.status.setBatteryStatus(level >= 100 ? 0 : level >= 75 ? 5 : level >= 50 ? 1 : level >= 25 ? 2 : 3);
        EventBus.getDefault().post(new CameraEBusMsg<>(264452, device));
    }

    public void parseStreamUrl(Device device, JSONObject obj) {
        device.streamLiveUrl = obj.optString("url", device.streamLiveUrl);
    }

    /** status 1 recording, 0 stopped. */
    public void parseRecordStatus(Device device, JSONObject obj) {
        int status = obj.optInt("status", -1);
        if (status == 1) {
            device.recordInfo.started();
        } else if (status == 0) {
            device.recordInfo.stoped();
        }
    }

    /** duration in seconds, kept in ms. */
    public void parseRecordDuration(Device device, JSONObject obj) {
        device.recordInfo.times = obj.optLong("duration") * 1000L;
    }

    /** camnum cameras, curcamid the viewed one, online one flag per camera. */
    public void parsePresentInfo(Device device, JSONObject obj) {
        int camCount = obj.optInt("camnum", 1);
        device.params.camNumOptions = new String[camCount];
        device.params.camOnlineOptions = new boolean[camCount];
        JSONArray online = obj.optJSONArray("online");
        for (int i = 0; i < camCount; i++) {
            device.params.camNumOptions[i] = String.valueOf(i);
            device.params.camOnlineOptions[i] = online == null || online.optBoolean(i);
        }
        device.params.camNumIndex = obj.optInt("curcamid", device.params.camNumIndex);
        EventBus.getDefault().post(new CameraEBusMsg<>(589833, null));
    }

    /** The factory test reply carries the 4G module's IMEI and the SIM's ICCID. */
    public void parseFactoryTest(Device device, JSONObject obj) {
        device.params.imei = obj.optString("imei", device.params.imei);
        device.params.iccid = obj.optString("iccid", device.params.iccid);
    }
}
