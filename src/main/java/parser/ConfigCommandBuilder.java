/*
 * Writes JSON setting replies into DeviceParamInfo by reflection. Each key names a public field:
 * an options array goes into the key's Options field, labels go into its Labels field, and later
 * values are stored as indexes into those options. parseCapability must run first, because
 * parseItemsValue looks up the options it stored and indexes the videoGraphicQC list it built.
 * Failed lookups and conversions are swallowed and leave the field unchanged. The ADAS methods
 * reuse the same code.
 */
package parser;

import com.dalterex.app.core.modules.camera.model.Device;
import com.dalterex.app.core.modules.camera.model.DeviceParamInfo;

import org.json.JSONArray;
import org.json.JSONObject;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * Reads the JSON API's setting replies into device.params. Keys are DeviceParamInfo's value fields
 * (e.g. "parkMode"); keys the app does not know are skipped.
 */
public class ConfigCommandBuilder {

    /** {"parkMode": {"options": [...], "labels": [...]}, ...}; videoGraphicQC options are resolution names. */
    public void parseCapability(Device device, Object data) {
        // Throws ClassCastException when data is not a JSONObject.
        JSONObject obj = (JSONObject) data;
        DeviceParamInfo params = device.params;
        for (Iterator<String> it = obj.keys(); it.hasNext(); ) {
            String key = it.next();
            JSONObject item = obj.optJSONObject(key);
            if (item == null) {
                continue;
            }
            // A missing options array gives null, which set writes into an array field.
            String[] options = toArray(item.optJSONArray("options"));
            if ("videoGraphicQC".equals(key)) {
                params.videoGraphicQCOptions = new ArrayList<>();
                for (int i = 0; i < options.length; i++) {
                    // A resolution's index is its position in the options, the same number that
                    // parseItemsValue receives.
                    DeviceParamInfo.RecordResolutionInfo info = new DeviceParamInfo.RecordResolutionInfo();
                    info.index = i;
                    info.name = options[i];
                    params.videoGraphicQCOptions.add(info);
                }
            } else {
                set(params, optionsName(key), options);
            }
            set(params, key + "Labels", toArray(item.optJSONArray("labels")));
        }
    }

    /** {"parkMode": "30", "toneSwitch": 1, ...}: a setting with options stores the index of the value, videoGraphicQC comes as index. */
    public void parseItemsValue(Device device, Object data) {
        JSONObject obj = (JSONObject) data;
        DeviceParamInfo params = device.params;
        for (Iterator<String> it = obj.keys(); it.hasNext(); ) {
            String key = it.next();
            String value = obj.optString(key);
            if ("videoGraphicQC".equals(key)) {
                // For example, "2" selects the third entry built by parseCapability. Text that is
                // not a number throws NumberFormatException out of this method.
                params.videoGraphicQC = params.videoGraphicQCOptions.get(Integer.parseInt(value));
                continue;
            }
            // When the Options field is a String[], the stored value is DeviceParamInfo.indexOf of
            // the text in that array. When there is no such field, get gives null and the raw text
            // goes to set.
            Object options = get(params, optionsName(key));
            set(params, key, options instanceof String[] ? DeviceParamInfo.indexOf((String[]) options, value) : value);
        }
    }

    public void parseAdasCapability(Device device, Object data) {
        parseCapability(device, data);
    }

    public void parseAdasItemsValue(Device device, Object data) {
        parseItemsValue(device, data);
    }

    private static String optionsName(String key) {
        // Two keys break the key + "Options" rule: timelapseRecDuration maps to the singular
        // Option field, and voltageIndex maps to voltageOptions.
        if ("timelapseRecDuration".equals(key)) {
            return "timelapseRecDurationOption";
        }
        return "voltageIndex".equals(key) ? "voltageOptions" : key + "Options";
    }

    private static String[] toArray(JSONArray arr) {
        if (arr == null) {
            return null;
        }
        String[] result = new String[arr.length()];
        for (int i = 0; i < result.length; i++) {
            // optString renders numbers and booleans as text.
            result[i] = arr.optString(i);
        }
        return result;
    }

    private static Object get(DeviceParamInfo params, String name) {
        try {
            return DeviceParamInfo.class.getField(name).get(params);
        } catch (Exception e) {
            return null;
        }
    }

    /** Sets a public field; text values are converted to the field's int or float type. */
    private static void set(DeviceParamInfo params, String name, Object value) {
        try {
            Field field = DeviceParamInfo.class.getField(name);
            // For example, "30" becomes 30 for an int field. Text that does not parse throws, and
            // the field stays as it was.
            if (field.getType() == int.class) {
                value = Integer.valueOf(value.toString());
            } else if (field.getType() == float.class) {
                value = Float.valueOf(value.toString());
            }
            field.set(params, value);
        } catch (Exception e) {
            // not a setting of this app
        }
    }
}
