/*
 * Works out which camera model is connected by asking the camera for a series of Config.cgi
 * properties over HTTP at ConfigUrls.dft_ipaddr_mstar, and filling in one DeviceModelInfo in
 * place. The steps run in a fixed order and later steps overwrite fields set by earlier ones, so
 * the order decides which source wins for product type, vendor, model name and device id. Two
 * static fields, ouliCode and mstarXmlMenuStatus, are rewritten on every resolveModelInfo call and
 * hold the result of the last call for code that reads them afterwards. resolveCmdMap then picks
 * the command map config for a Device and binds the device to it.
 */
package app.camera.handler;

import android.text.TextUtils;

import app.cmdmap.CmdMapConfig;
import app.oem.OemUtils;
import parser.ResponseParser;
import app.soc.ConfigUrls;
import app.soc.DeviceModelInfo;
import app.soc.HttpConfigClient;
import util.Logger;
import util.StringUtils;
import com.dalterex.app.core.AppMode;
import com.dalterex.app.core.modules.base.DalterexSDK;
import com.dalterex.app.core.modules.camera.model.Device;
import com.dalterex.libs.transport.model.MapResponse;

public class CameraModelResolver {
    /**
     * The three values mstarXmlMenuStatus can take; only the menuXML reply near the end of
     * resolveModelInfo moves it off the unknown value.
     */
    public static final int XML_MENU_UNKNOW = 1;
    public static final int ENABLE_XML_MENU = 2;
    public static final int DISABLE_XML_MENU = 3;
    /**
     * Static and shared, so it always reflects the most recently resolved camera; it is reset to
     * unknown before each menuXML query.
     */
    public static int mstarXmlMenuStatus = XML_MENU_UNKNOW;
    //固件版本号格式: "xxxx@code"
    public static final String PRODUCT_SPLIT = "@";
    /**
     * Suffix taken from a firmware string of the form version-marker-code, kept only when it is at
     * least 23 characters; set to "" at the start of firmware parsing on every call.
     */
    public static String ouliCode;

    /**
     * Mutates and returns the same modelInfo instance, blocking on up to ten HTTP requests.
     * modelInfo.firmwareVersion must be non-null once the firmware loop ends, because contains()
     * is called on it without a check.
     */
    public static DeviceModelInfo resolveModelInfo(DeviceModelInfo modelInfo, ResponseParser parser) {
        // Case-insensitive prefix test on the raw name; this product type is only a first guess
        // that the firmware, sp and DVRGetConfig steps below can replace.
        if (!StringUtils.isEmpty(modelInfo.rawName) && modelInfo.rawName.toLowerCase().startsWith("himdvr_")) {
            modelInfo.productType = "HUIYING";
        }

        //获取固件版本号
        String[] firmwarePrarams = new String[]{"Camera.menu.FWVersion", "Camera.menu.FWversion",
                "Camera.Menu.FWVersion", "Camera.Menu.FWversion"};
        // Tries four spellings of the firmware property and stops at the first reply with a
        // non-empty value. All four lowercase to the same key, which is why the lookup always uses
        // one lowercased key.
        for (String param : firmwarePrarams) {
            MapResponse result = HttpConfigClient.get("http://" + ConfigUrls.dft_ipaddr_mstar + "/cgi-bin/Config.cgi?action=get&property=" + param, parser);
            if (result.isSuccess()) {
                String firwareVersion = result.map.get("Camera.Menu.FWversion".toLowerCase());
                if (!StringUtils.isEmpty(firwareVersion)) {
                    modelInfo.firmwareVersion = firwareVersion;
                    break;
                }
            }
        }
        ouliCode = "";
        // Example: "V1.2@" followed by a 23-character code gives firmwareVersion "V1.2" and sets
        // ouliCode to that code. With "V1.2@" alone, split drops the trailing empty part, so the
        // array has length 1 and only the version is kept. More than one marker also fails the
        // length test.
        if (modelInfo.firmwareVersion.contains(PRODUCT_SPLIT)) {
            String[] arrays = modelInfo.firmwareVersion.split(PRODUCT_SPLIT);
            modelInfo.firmwareVersion = arrays[0];
            if (arrays.length == 2 && arrays[1].length() >= 23) {
                modelInfo.productType = "OULI";
                ouliCode = arrays[1];
            }
        } else if (modelInfo.firmwareVersion.contains("$")) {
            // Same rule with "$" as the marker; it has to be escaped because split takes a regular
            // expression.
            String[] arrays = modelInfo.firmwareVersion.split("\\$");
            modelInfo.firmwareVersion = arrays[0];
            if (arrays.length == 2 && arrays[1].length() >= 23) {
                modelInfo.productType = "OULI";
                ouliCode = arrays[1];
                Logger.w("SocCameraDetector", "ouli code:" + ouliCode);
            }
        }

        // First match wins. Each model name is the matched prefix itself, and every prefix test is
        // case-sensitive except the last.
        String firmwareVersion = modelInfo.firmwareVersion;
        if (!StringUtils.isEmpty(firmwareVersion)) {
            if (firmwareVersion.startsWith("f960x")) {
                modelInfo.modelName = "f960x";
                modelInfo.vendor = "HP";
                modelInfo.productType = "OULI";
            } else if (firmwareVersion.startsWith("f730c")) {
                modelInfo.modelName = "f730c";
                modelInfo.vendor = "HP";
                modelInfo.productType = "OULI";
            } else if (firmwareVersion.startsWith("f970x")) {
                modelInfo.modelName = "f970x";
                modelInfo.vendor = "HP";
                modelInfo.productType = "OULI";
            } else if (firmwareVersion.startsWith("f970w")) {
                modelInfo.modelName = "f970w";
                modelInfo.vendor = "HP";
                modelInfo.productType = "OULI";
            } else if (firmwareVersion.startsWith("f986x")) {
                modelInfo.modelName = "f986x";
                modelInfo.vendor = "HP";
                modelInfo.productType = "OULI";
            } else if (firmwareVersion.startsWith("f986w")) {
                modelInfo.modelName = "f986w";
                modelInfo.vendor = "HP";
                modelInfo.productType = "OULI";
            } else if (firmwareVersion.startsWith("f990x")) {
                modelInfo.modelName = "f990x";
                modelInfo.vendor = "HP";
                modelInfo.productType = "OULI";
            } else if (firmwareVersion.startsWith("f990w")) {
                modelInfo.modelName = "f990w";
                modelInfo.vendor = "HP";
                modelInfo.productType = "OULI";
            } else if (firmwareVersion.startsWith("f980x")) {
                modelInfo.modelName = "f980x";
                modelInfo.vendor = "HP";
                modelInfo.productType = "OULI";
            } else if (firmwareVersion.startsWith("f480w")) {
                modelInfo.modelName = "f480w";
                modelInfo.vendor = "HP";
                modelInfo.productType = "OULI";
            } else if (firmwareVersion.toUpperCase().startsWith("F666")) {
                modelInfo.modelName = "F666";
                modelInfo.vendor = "PAPAGO";
                modelInfo.productType = "OULI";
            }
        }

        //识别品牌型号
        String rawModel = modelInfo.rawName;
        // Raw-name rules run after the firmware rules and overwrite their model, vendor and
        // product type. The first branch applies in every app mode, the next two depend on
        // DalterexSDK.appMode, and in the hpmizhi mode only the vendor is set, whatever the raw
        // name is.
        if (!StringUtils.isEmpty(rawModel)) {
            if (rawModel.startsWith("BSJ_I6")) {
                modelInfo.modelName = "A2";
                modelInfo.vendor = "pasens";
                modelInfo.productType = "OULI";
            } else if ((DalterexSDK.appMode == AppMode.pasens || AppMode.carpotato == DalterexSDK.appMode) && rawModel.startsWith("CVR_M5")) {
                modelInfo.modelName = "G13MAX";
                modelInfo.vendor = "pasens";
                modelInfo.productType = "OULI";
            } else if (DalterexSDK.appMode == AppMode.hpmizhi) {
                modelInfo.vendor = "HP";
            } else if (DalterexSDK.appMode == AppMode.luzhitong && rawModel.startsWith("DY")) {
                // Vendor and product type are set for any DY raw name, but the model name only
                // when one of these two codes appears.
                if (rawModel.toUpperCase().contains("DY831")) {
                    modelInfo.modelName = "DY831";
                } else if (rawModel.toUpperCase().contains("DY837")) {
                    modelInfo.modelName = "DY837";
                }
                modelInfo.vendor = "LUZHITONG";
                modelInfo.productType = "LELIAN";
            }
        }

        //获取设备唯一标识
        MapResponse result = HttpConfigClient.get("http://" + ConfigUrls.dft_ipaddr_mstar + "/cgi-bin/Config.cgi?action=get&property=Camera.menu.UUID", parser);
        // Example: vendor "X" and UUID "123" give deviceId "X_123"; with no vendor the UUID is
        // used bare.
        if (result.isSuccess()) {
            String uuid = result.map.get("Camera.menu.UUID".toLowerCase());
            if (!StringUtils.isEmpty(uuid)) {
                modelInfo.deviceId = uuid;
                if (!StringUtils.isEmpty(modelInfo.vendor)) {
                    modelInfo.deviceId = modelInfo.vendor + "_" + uuid;
                }
            }
        }
        // Falls back to the raw name with the same vendor prefix; it stays empty if rawName is
        // empty too.
        if (StringUtils.isEmpty(modelInfo.deviceId)) {
            modelInfo.deviceId = rawModel;
            if (!StringUtils.isEmpty(modelInfo.vendor)) {
                modelInfo.deviceId = modelInfo.vendor + "_" + rawModel;
            }
        }

        //获取厂商
        result = HttpConfigClient.get("http://" + ConfigUrls.dft_ipaddr_mstar + "/cgi-bin/Config.cgi?action=get&property=Camera.Menu.sp", parser);
        // A non-empty sp reply overrides every product type set so far.
        if (result.isSuccess()) {
            String sp = result.map.get("Camera.Menu.sp".toLowerCase());
            if (!StringUtils.isEmpty(sp)) {
                modelInfo.productType = sp;
            }
        }

        //设备型号@品牌
        result = HttpConfigClient.get("http://" + ConfigUrls.dft_ipaddr_mstar + "/cgi-bin/Config.cgi?action=get&property=Camera.Menu.product", parser);
        // Expects exactly "model@brand". Each half is applied unless it is "NA" in any case, so
        // "G1@NA" sets the model and keeps the earlier vendor. This product type then forces the
        // vendor to match it, whatever brand was sent.
        if (result.isSuccess()) {
            String product = result.map.get("Camera.Menu.product".toLowerCase());
            if (!StringUtils.isEmpty(product) && product.contains(PRODUCT_SPLIT)) {
                String[] arrays = product.split(PRODUCT_SPLIT);
                if (arrays.length == 2) {
                    if (!"NA".equalsIgnoreCase(arrays[0])) {
                        modelInfo.modelName = arrays[0];
                    }
                    if (!"NA".equalsIgnoreCase(arrays[1])) {
                        modelInfo.vendor = arrays[1];
                    }
                    if ("ROADRAY".equals(modelInfo.productType)) {
                        modelInfo.vendor = "ROADRAY";
                    }
                }
            }
        }

        //获取设备ID
        result = HttpConfigClient.get("http://" + ConfigUrls.dft_ipaddr_mstar + "/cgi-bin/Config.cgi?action=get&property=Camera.Menu.devid", parser);
        // A devid reply replaces the id built above, vendor prefix included.
        if (result.isSuccess()) {
            String devId = result.map.get("Camera.Menu.devid".toLowerCase());
            if (!StringUtils.isEmpty(devId)) {
                modelInfo.deviceId = devId;
            }
        }

        // Fills the product type only if no step has set it, by matching the model@vendor pair
        // against two codes, ignoring case.
        if (StringUtils.isEmpty(modelInfo.productType) && !StringUtils.isEmpty(modelInfo.modelName)
                && !StringUtils.isEmpty(modelInfo.vendor)) {
            String code = modelInfo.modelName + "@" + modelInfo.vendor;
            if (code.equalsIgnoreCase("M6A@pasens")
                    || code.equalsIgnoreCase("A2@pasens")) {
                modelInfo.productType = "OULI";
            }
        }

        // Only when nothing has named a model yet; the HALO test ignores case.
        if (!StringUtils.isEmpty(modelInfo.firmwareVersion) && StringUtils.isEmpty(modelInfo.modelName)) {
            if (modelInfo.firmwareVersion.toUpperCase().contains("HALO")) {
                modelInfo.productType = "HALO";
                modelInfo.vendor = "LOOKING";
                modelInfo.modelName = "HALO-720";
            }
        }

        // The reset stops a previous camera's value from carrying over. It stays unknown if the
        // request fails or the reply is neither ON nor OFF.
        mstarXmlMenuStatus = XML_MENU_UNKNOW;
        result = HttpConfigClient.get("http://" + ConfigUrls.dft_ipaddr_mstar + "/cgi-bin/Config.cgi?action=get&property=Camera.Menu.menuXML", parser);
        if (result.isSuccess()) {
            String sp = result.map.get("Camera.Menu.menuXML".toLowerCase());
            if ("ON".equalsIgnoreCase(sp)) {
                mstarXmlMenuStatus = ENABLE_XML_MENU;
            } else if ("OFF".equalsIgnoreCase(sp)) {
                mstarXmlMenuStatus = DISABLE_XML_MENU;
            }
        }

        // Only in the onreal app mode; any non-empty DVRGetConfig reply overrides the product type
        // as the last step.
        if (OemUtils.isAnyAppMode(AppMode.onreal)) {
            result = HttpConfigClient.get("http://" + ConfigUrls.dft_ipaddr_mstar + "/cgi-bin/Config.cgi?action=get&property=DVRGetConfig", parser);
            if (result.isSuccess()) {
                String config = result.map.get("DVRGetConfig".toLowerCase());
                if (!TextUtils.isEmpty(config)) {
                    modelInfo.productType = "NELLO_SPECIAL";
                }
            }
        }

        return modelInfo;
    }

    /**
     * The config registered for the current app mode takes precedence over one matched by device.
     * If neither exists, a default-constructed config is used, so the result is never null.
     * applyDevice runs on whichever config is chosen.
     */
    public static CmdMapConfig resolveCmdMap(Device device) {
        CmdMapConfig config = CmdMapConfig.findByAppMode(DalterexSDK.appMode);

        if (config == null) {
            config = CmdMapConfig.findByDevice(device);
        }

        if (config == null) {
            config = new CmdMapConfig();
        }

        Logger.w("SocCameraDetector", "use cmd map :" + config.name);
        config.applyDevice(device);
        return config;
    }
}
