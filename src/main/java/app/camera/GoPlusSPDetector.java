/*
 * Fills a DeviceModelInfo from a product-info string array and from the camera's menu parameter
 * XML, and picks the DeviceCapability implementation for a device. applyProductInfo also stores
 * the settings XML id and the translate setting on GoPlusMgr, and sets CamCommand.previewMode.
 * detectCapability keeps its choice in finalCapability and reuses it for the same ssid.
 */
package app.camera;

import app.capability.AppModeCapability;
import app.capability.DeviceCapability;
import app.capability.DeviceFeatures;
import app.capability.SettingRouter;
import app.capability.SpCapability;
import app.goplus.DeviceSessionHelper;
import app.soc.DeviceModelInfo;
import util.StringUtils;
import util.Logger;

import com.dalterex.app.core.AppMode;
import com.dalterex.app.core.modules.base.DalterexSDK;
import com.dalterex.app.core.modules.camera.model.Device;
import com.dalterex.libs.transport.model.CommandResult;

import tortenia.com.GPCamLib.GPXMLParse;

import java.util.ArrayList;

public class GoPlusSPDetector {

    public static final String TAG = "GoPlusSPDetector";
    /**
     * Shared by all callers; rebuilt whenever detectCapability sees an empty ssid or one that
     * differs from the cached device's.
     */
    public static DeviceCapability finalCapability ;

    /**
     * 从文件中加载partnerModel的产品信息
     */
    public static DeviceModelInfo applyProductInfo(DeviceModelInfo modelInfo, String[] items) {
        ArrayList<GPXMLParse.GPXMLCategory> aryCategories = null;
        // The menu file is loaded first, and its categories are used only if the load succeeds.
        CommandResult rs = CamCommand.loadMenuParameterFile();
        if(rs.isSuccess()) {
            aryCategories  = DeviceSessionHelper.getXmlCategories();
        }

        // items[0] is not read while indices 1 to 5 are, so the array needs at least six entries
        // or this throws ArrayIndexOutOfBoundsException.
        modelInfo.modelFlag = !StringUtils.isEmpty(items[1]) ? items[1] : "";
        if(!StringUtils.isEmpty(items[2])) {
            modelInfo.deviceName = modelInfo.modelCode = items[2];
        }

        // previewMode is reset on every call and becomes 1 only for the exact text "1".
        CamCommand.previewMode = 0;
        if(!StringUtils.isEmpty(items[3]) && items[3].equals("1")) {
            CamCommand.previewMode = 1;
        }

        if(!StringUtils.isEmpty(items[4])) {
            GoPlusMgr.getInstance().settingsXmlId = items[4];
        }

        if(!StringUtils.isEmpty(items[5])) {
            GoPlusMgr.getInstance().translateSetting = items[5];
        }

        // The XML is parsed only when sp, productName or channel is still empty and categories
        // were loaded.
        if((StringUtils.isEmpty(modelInfo.sp) || StringUtils.isEmpty(modelInfo.productName) || StringUtils.isEmpty(modelInfo.channel))
                && aryCategories != null && aryCategories.size() > 0){
            parseProductXml(aryCategories, modelInfo);
        }
        return modelInfo;
    }

    public synchronized static DeviceCapability detectCapability(Device device){
        // The cached object is reused only for a non-empty ssid equal to the cached device's; an
        // empty ssid always rebuilds.
        if(finalCapability != null && !StringUtils.isEmpty(device.ssid)
                && device.ssid.equals(finalCapability.device.ssid)) {
            return finalCapability;
        }
        finalCapability = null;

        if(DalterexSDK.appMode == AppMode.feichang || DalterexSDK.appMode == AppMode.mgdvrpro) {
            finalCapability = new AppModeCapability(device);
        } else if(DalterexSDK.appMode == AppMode.peztio || DalterexSDK.appMode == AppMode.navycrest){
            finalCapability = new SettingRouter(device);
        } else if(DalterexSDK.appMode == AppMode.pioneer) {
            finalCapability = new DeviceFeatures(device);
        }

        // This sp value overrides whatever the app mode chose; when neither branch matched, the
        // base DeviceCapability is used.
        if("LIANGCAI".equalsIgnoreCase(device.sp)) {
            finalCapability = new SpCapability(device);
        }

        if(finalCapability == null) {
            finalCapability = new DeviceCapability(device);
        }
        return finalCapability;
    }

    public static void parseProductXml(ArrayList<GPXMLParse.GPXMLCategory> aryCategories, DeviceModelInfo modelInfo) {
        if(aryCategories == null || aryCategories.size() <= 0) return;
        for(GPXMLParse.GPXMLCategory category : aryCategories) {
            ArrayList<GPXMLParse.GPXMLSetting> aryListGPXMLSettings = category.aryListGPXMLSettings;
            if(aryListGPXMLSettings != null && aryListGPXMLSettings.size() > 0) {
                for(GPXMLParse.GPXMLSetting settting : category.aryListGPXMLSettings) {
                    // The product value must split on '@' into exactly two parts: "ABC@NA" gives
                    // productName ABC and channel NA, and with modelCode X1 the device name
                    // becomes ABC_X1; any other part count is ignored.
                    if (GoPlusUtilsKt.parseHex(settting.strXMLSettingID) == 0x9000) {
                        String productStr = settting.strXMLSettingDefaultValue;
                        Logger.w(TAG, "product:" + productStr);
                        if(!StringUtils.isEmpty(productStr)) {
                            String[] items = productStr.split("@");
                            if(items.length == 2) {
                                modelInfo.productName = items[0];
                                modelInfo.channel = items[1];
                                if(!StringUtils.isEmpty(modelInfo.productName) && !StringUtils.isEmpty(modelInfo.modelCode)) {
                                    modelInfo.deviceName = modelInfo.productName + "_" + modelInfo.modelCode;
                                }
                            }
                        }
                    } else if (GoPlusUtilsKt.parseHex(settting.strXMLSettingID) == 0x9001) {
                        Logger.w(TAG, "sp:" + settting.strXMLSettingDefaultValue);
                        // An sp already known is kept; the XML only fills an empty one.
                        if(StringUtils.isEmpty(modelInfo.sp)) {
                            modelInfo.sp = settting.strXMLSettingDefaultValue;
                        }
                    }
                }
            }
            // Checked after each category, so a channel of NA in any case is replaced by sp as
            // soon as both are known; "ABC@NA" with sp set leaves channel equal to sp.
            if("NA".equalsIgnoreCase(modelInfo.channel) && !StringUtils.isEmpty(modelInfo.sp)) {
                modelInfo.channel = modelInfo.sp;
            }
        }
    }
}
