/*
 * Static checks that decide, per connected camera, how the app previews, decodes, downloads, plays
 * back and snapshots. Each check combines fields of a Device with the global DalterexSDK.appMode
 * and app settings. parseCapability writes device.capacity fields, the device use type and
 * appMode.modeType, and isFileDownloadRestricted, isType2OrZjtyMode, needsCustomPreview,
 * isSnapshotDisabled and canDeleteLockVideo read those values, so their answers can change once a
 * capability string has been parsed. Some checks build on others: getDecoderType starts from
 * needsCustomPreview, isDvrDevice from isSupportedSocDevice, and isPlaybackRestricted from
 * isStickSpecialModel. Other shared state read here includes CameraModelResolver.ouliCode, the
 * Api4Manager session and CamCommand.previewMode.
 */
package app.soc;

import android.content.Context;
import android.net.DhcpInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.text.format.Formatter;

import com.dalterex.app.core.AppMode;
import com.dalterex.app.core.fw.db.PreferenceStore;
import com.dalterex.app.core.fw.llmgr.LlService;
import com.dalterex.app.core.modules.base.DalterexSDK;
import com.dalterex.app.core.modules.base.handler.MacHandler;
import com.dalterex.app.core.modules.base.service.ConfigMgr;
import com.dalterex.app.core.modules.base.service.PhoneService;
import com.dalterex.app.core.modules.camera.model.Device;
import com.dalterex.app.core.modules.camera.model.DeviceSdCard;
import com.dalterex.app.core.modules.camera.service.CameraService;
import com.dalterex.app.core.modules.skin.model.RspLinks;

import api.Api4Manager;
import api4.ImageUtil;
import component.AppComponent;
import app.camera.handler.CameraModelResolver;
import camera.DeviceSupport;
import app.camera.CamCommand;
import app.oem.OemUtils;
import app.ui.PermissionUtils;
import util.StringUtils;
import util.FileUtils2;
import util.JsonUtils;
import util.Logger;

import java.text.SimpleDateFormat;
import java.util.List;

/**
 * 按设备类型、SoC、SP 厂商、品牌及 App 模式做兼容性判断的静态工具方法。
 */
public class SocUtils {

    // 设备类型 9 / API 类型 8 / S60+ARK 组合
    public static boolean isLegacyDevice(Device device) {
        // Any one of the three conditions is enough. The model and sp comparisons ignore case, and
        // a null field just fails its comparison because the literal is the receiver.
        return device.devType == 9 || device.devApiType == 8 || ("S60".equalsIgnoreCase(device.model) && "ARK".equalsIgnoreCase(device.sp));
    }

    public static boolean isSpecialPhoneModel() {
        String systemVerInfo = DalterexSDK.getModule(PhoneService.class).getSystemVerInfo();
        // Only these two exact values, in any case, match. Any other string, null included, gives
        // false.
        return "Xiaomi 13".equalsIgnoreCase(systemVerInfo) || "blackshark 12".equalsIgnoreCase(systemVerInfo);
    }

    // hpmizhi 模式下一律返回 false；其他模式下 mp4 / ts 文件返回 false
    public static boolean isRecordFileSupported(String fileName) {
        String extension = FileUtils2.getExtension(fileName);
        // Short-circuiting means the extension only matters outside that mode. For example,
        // 'a.MP4' gives false and 'a.jpg' gives true.
        return DalterexSDK.appMode != AppMode.hpmizhi && !extension.equalsIgnoreCase("mp4") && !extension.equalsIgnoreCase("ts");
    }

    public static boolean isUnsupportedDevice(Device device, String fileName) {
        // The null device is caught before devApiType is read. The result is true when any input
        // is missing or the API type is anything but 7.
        return device == null || StringUtils.isEmpty(fileName) || device.devApiType != 7;
    }

    // aiguozhe 模式或使用类型为 3 的设备
    public static boolean isPoliceCamera(Device device) {
        // The mode check comes first, so in that mode even a null device counts.
        if (DalterexSDK.appMode == AppMode.aiguozhe) {
            return true;
        }
        if (device == null) {
            return false;
        }
        // Use type 3 is set by parseCapability when capability position 1 is '2'.
        return device.getUseType() == 3;
    }

    // Android 13+ 用 READ_MEDIA_IMAGES/VIDEO，13 以下用 WRITE_EXTERNAL_STORAGE；自动下载设置为 2 或 theta 模式时返回 true
    public static boolean isEventAutoDownload() {
        // 存储权限检查（Android 13+ 用新权限，低版本用旧权限）
        boolean hasPermission = Build.VERSION.SDK_INT >= 33 ? PermissionUtils.hasPermissions(DalterexSDK.getContext(),
                "android.permission.READ_MEDIA_IMAGES","android.permission.READ_MEDIA_VIDEO")
                : PermissionUtils.hasPermissions(DalterexSDK.getContext(), "android.permission.WRITE_EXTERNAL_STORAGE");
        // Without the storage permission the result is false, whatever the download setting or
        // mode.
        if (!hasPermission) {
            return false;
        }
        // A download setting of 2 enables it. The mode alternative applies only once the
        // permission is granted.
        return DalterexSDK.configMgr.config.getAutoDownImg() == 2 || AppMode.theta == DalterexSDK.appMode;
    }

    public static boolean isSportModeSupported() {
        return OemUtils.isAnyAppMode(AppMode.Viidure, AppMode.papago, AppMode.gosafe, AppMode.camaster);
    }

    public static final boolean isInactiveDapingMode() {
        // Both conditions must hold: the LlService module reports inactive, and the mode is one of
        // the three checked by isDapingMode.
        return !DalterexSDK.getModule(LlService.class).isActive() && isDapingMode();
    }

    public static boolean isSupportedSocDevice(Device device) {
        // A null device, or any daping mode, gives false before a field is read.
        if (device != null && !isDapingMode()) {
            int devType = device.devType;
            if (devType == 2) {
                // Type 2 devices defer entirely to DeviceSupport, so the SoC list below never
                // applies to them.
                return DeviceSupport.isSupported(device);
            }
            // Other types qualify by type 8 or by one of four SoC names. The last comparison is
            // case-sensitive; the other three ignore case.
            return devType == 8 || "eeasytech".equalsIgnoreCase(device.soc) || "iCatch".equalsIgnoreCase(device.soc)
                    || "sigmastar".equalsIgnoreCase(device.soc) || "lombotech".equals(device.soc);
        }
        return false;
    }

    // 设备能力中 cameraParkAlbum 不为 -1 时以其为准，否则按模式、SP、品牌、型号判断
    public static boolean isFileDownloadRestricted(Device device) {
        // The rules run in order and the first match decides. Mode rules therefore override the
        // device's capability digit, and that digit overrides the vendor tables further down.
        if (DalterexSDK.appMode.modeType == 2) {
            return true;
        }
        if (DalterexSDK.appMode == AppMode.faninso) {
            return true;
        }
        if (DalterexSDK.appMode == AppMode.carpotato) {
            return false;
        }
        if (device.getUseType() == 3) {
            return false;
        }
        // This comes from capability position 2. Any value other than -1 decides directly: 1 gives
        // false (not restricted), while 0 or 2 give true.
        int cameraParkAlbum = device.capacity.cameraParkAlbum;
        if (cameraParkAlbum != -1) {
            return cameraParkAlbum != 1;
        }
        int devApiType = device.devApiType;
        // The vendor tables apply only when the API type is neither 7 nor 8, the parkAlbum feature
        // flag is on and modeType is not 1. In every other case the result is false.
        if (8 != devApiType && 7 != devApiType && AppComponent.getInstance().features.parkAlbum.isEnabled()
                && DalterexSDK.appMode.modeType != 1) {
            if (DalterexSDK.appMode == AppMode.feixiang) {
                return false;
            }
            String sp = device.sp;
            // A device with this sp is restricted only in three modes, and the remaining rules are
            // skipped for it.
            if (!StringUtils.isEmpty(sp) && sp.equalsIgnoreCase("JUNTAIDA")) {
                return DalterexSDK.appMode == AppMode.papago || DalterexSDK.appMode == AppMode.gocam
                        || DalterexSDK.appMode == AppMode.gosafe;
            }
            if ("PAPAGO".equalsIgnoreCase(device.brand) && ("p200pro".equalsIgnoreCase(device.model)
                    || "f666".equalsIgnoreCase(device.model) || "GoSafe970".equalsIgnoreCase(device.model))) {
                return false;
            }
            if (OemUtils.isAnyAppMode(AppMode.redtiger, AppMode.wolfbox, AppMode.km99, AppMode.peztio, AppMode.navycrest,
                    AppMode.asanicam, AppMode.hugologdash)) {
                return false;
            }
            if ("pasens".equalsIgnoreCase(device.brand) && "A88".equalsIgnoreCase(device.model)) {
                return false;
            }
            // && binds tighter than ||, so this is true unless the SoC is one of the two names and
            // the sp is also the listed one. For example, an eeasytech SoC with that sp gives
            // false.
            return !"eeasytech".equalsIgnoreCase(device.soc) && !"lombotech".equals(device.soc)
                    || !"HUAXIN".equalsIgnoreCase(device.sp);
        }
        return false;
    }

    public static boolean isType2OrZjtyMode() {
        // modeType may have been overwritten to 1 or 2 by parseCapability, so the answer can
        // change after a capability string is parsed.
        if (DalterexSDK.appMode.modeType == 2) {
            return true;
        }
        return DalterexSDK.appMode == AppMode.zjty;
    }

    // 大缓冲预览：SoC 为 eeasytech / lombotech，或 PAPAGO 品牌的 S60 + ARK
    public static boolean isLargeBufferPreview(Device device) {
        // The two SoC comparisons here are case-sensitive. The third alternative needs the brand
        // plus the model/sp pair checked by isSameModelAndSp. Every call logs its result.
        boolean matched = "eeasytech".equals(device.soc) || "lombotech".equals(device.soc) || ("PAPAGO".equalsIgnoreCase(device.brand) && device.isSameModelAndSp("S60", "ARK"));
        Logger.info("SocUtils", "isLargeBufferPreview: " + matched);
        return matched;
    }

    // 最大缓冲预览：CarDVL + LELIAN 或 F222 + PAPAGO
    public static boolean isMaxLargeBufferPreview(Device device) {
        // Either fixed pair matches. Every call logs its result.
        boolean matched = device.isSameModelAndSp("CarDVL", "LELIAN") || device.isSameModelAndBrand("F222", "PAPAGO");
        Logger.info("SocUtils", "isMaxLargeBufferPreview: " + matched);
        return matched;
    }


    // 存储是否异常（仅 Viidure 模式、简体中文环境且配置了 SD 卡链接时判断；多存储设备检查每张卡状态，单存储检查整体状态）
    public static boolean hasStorageError(Device device) {
        // Three guards return false in turn: the wrong mode, a locale that doesn't start with
        // zh_CN, or no SD card link resolved from the resource-links JSON stored in preferences.
        if (!OemUtils.isAnyAppMode(AppMode.Viidure)) {
            return false;
        }
        if (!ConfigMgr.appInfo.curLocale.toString().startsWith("zh_CN")) {
            return false;
        }
        if (RspLinks.getSDCardLink(JsonUtils.fromJson(RspLinks.class,
                PreferenceStore.getString("app_res_links_tagstring", ""))) == null) {
            return false;
        }

        // With several storages, the first card whose status for this device is nonzero returns
        // true. An empty list returns false.
        if (device.params.hasMultiStorage()) {
            List<DeviceSdCard> storageList = device.params.storageList;
            //检查每个SD卡
            for (int i = 0; i < storageList.size(); i ++) {
                DeviceSdCard storageInfo = storageList.get(i);
                if (storageInfo.getStatus(device) != 0) {
                    return true;
                }
            }
            return false;
        }
        // A single storage falls back to the device's overall storage status.
        return !device.status.isStorageCanWork();
    }

    // 设备类型为 6 或 7，或类型为 4 且 SP=ADSE
    public static boolean isAdseDevice(Device device) {
        return device.getDevType() == 6 || device.getDevType() == 7 || (device.getDevType() == 4 && "ADSE".equalsIgnoreCase(device.sp));
    }

    public static boolean isBrandRestricted(Device device) {
        // lingjing 模式下 JL5601 型号返回 false，其他型号返回 true
        if (DalterexSDK.appMode == AppMode.lingjing) {
            String model = device.model;
            // A null or empty model counts as not matching, so it returns true.
            return StringUtils.isEmpty(model) || !model.equalsIgnoreCase("JL5601");
        }
        // Every other mode returns true without looking at the device.
        return true;
    }

    public static boolean isNotSargoMode(Device device) {
        // The device argument is not read; only the app mode decides.
        return DalterexSDK.appMode != AppMode.sargo;
    }

    // 当前绑定设备是否为特定模式下的特殊型号
    public static boolean isStickSpecialModel() {
        CameraService cameraService = DalterexSDK.getModule(CameraService.class);
        // Without the camera module the result is false, even in the mode that otherwise returns
        // true unconditionally.
        if (cameraService != null) {
            Device stickDevice = cameraService.getStickDevice();
            if (stickDevice != null) {
                String model = stickDevice.getModel();
                // The mode groups form an else-if chain, so the sp fallback applies only when the
                // mode is in neither group. A model mismatch inside a listed group falls through
                // to the mode check below instead of returning false.
                if (DalterexSDK.appMode == AppMode.xiaoshuai || DalterexSDK.appMode == AppMode.yilu
                        || DalterexSDK.appMode == AppMode.lenovo) {
                    if ("H2980II".equalsIgnoreCase(model)) {
                        return true;
                    }
                } else if (DalterexSDK.appMode == AppMode.pasens || AppMode.carpotato == DalterexSDK.appMode) {
                    if ("m6a".equalsIgnoreCase(model)) {
                        return true;
                    }
                } else if ("HALO".equalsIgnoreCase(stickDevice.sp)) {
                    return true;
                }
            }
            // This is reached whether or not a stick device exists. In this mode the result is
            // true as long as the module is present.
            if (OemUtils.isAnyAppMode(AppMode.feichang)) {
                return true;
            }
        }
        return false;
    }

    // 回放受限：HYT / LIANGCAI / G840H、回放类型为 1 或 2、SoC 为 eeasytech / lombotech、设备类型 8，或 nicedvr 模式下类型 1 的设备
    public static boolean isPlaybackRestricted(Device device) {
        // It is computed up front because several branches return it as their fallback.
        boolean isStickSpecialModel = isStickSpecialModel();
        if (device != null) {
            // A device with either listed sp or the listed model goes straight to the final return
            // true.
            if (!"HYT".equalsIgnoreCase(device.sp) && !"LIANGCAI".equalsIgnoreCase(device.sp)
                    && !"G840H".equalsIgnoreCase(device.model)) {
                final int playbackType = device.capacity.playbackType;
                // Playback type 1 or 2, or one of the two SoCs, also ends at return true.
                if (playbackType != 2 && playbackType != 1 && !"eeasytech".equalsIgnoreCase(device.soc) && !"lombotech".equals(device.soc)) {
                    if (device.devType == 8) {
                        return true;
                    }
                    if ("LINGTUO".equalsIgnoreCase(device.sp) && "eeasytech".equalsIgnoreCase(device.soc)) {
                        return false;
                    }
                    // Only a type 1 device in the listed mode reaches return true here; everything
                    // else returns the stick check. For example, devType 3 with playbackType 0,
                    // another SoC and an unlisted sp returns isStickSpecialModel.
                    if (!OemUtils.isAnyAppMode(AppMode.nicedvr) || device.devType != 1) {
                        return isStickSpecialModel;
                    }
                }
            }
            return true;
        }
        // For a null device only the stick-device check decides.
        return isStickSpecialModel;
    }

    // feichang / mgdvrpro 模式按版本号前缀判断，papago / gosafe / sgktest 模式按品牌判断，其他模式返回 true
    public static boolean isLegacyRestricted(Device device) {
        if (AppMode.feichang == DalterexSDK.appMode || AppMode.mgdvrpro == DalterexSDK.appMode) {
            String version = device.getVersion();
            if (!StringUtils.isEmpty(version)) {
                // The version is lowercased and trimmed before the prefix checks, so ' DVR-1'
                // becomes 'dvr-1' and matches. An empty version returns false.
                String versionLowerCase = version.toLowerCase().trim();
                if (versionLowerCase.startsWith("fc") || versionLowerCase.startsWith("dvr") || versionLowerCase.startsWith("dch") || versionLowerCase.startsWith("sunlink")) {
                    return true;
                }
            }
            return false;
        } else if (AppMode.papago == DalterexSDK.appMode) {
            String brand = device.getBrand();
            // The brand comparison ignores case, and an empty brand gives false.
            return !StringUtils.isEmpty(brand) && brand.equalsIgnoreCase("PAPAGO");
        } else if (DalterexSDK.appMode == AppMode.gosafe) {
            String brand = device.getBrand();
            return !StringUtils.isEmpty(brand) && brand.equalsIgnoreCase("GOSAFE");
        } else if (DalterexSDK.appMode == AppMode.sgktest) {
            // A null brand just gives false, because the literal is the receiver.
            return "SGK".equalsIgnoreCase(device.getBrand());
        }
        // Every mode not listed above is treated as restricted.
        return true;
    }

    public static boolean isDvrDevice(Device device) {
        boolean isSupportedSocDevice = isSupportedSocDevice(device);
        // The net result is true only for type 2 devices that DeviceSupport accepts outside the
        // daping modes, because isSupportedSocDevice routes type 2 to DeviceSupport.
        if (device.devType == 2) {
            return isSupportedSocDevice;
        }
        return false;
    }


    public static boolean isXmTextDevice(Device device) {
        // The sp must match through OemUtils.spMatchesAny, and then the model must equal 'text',
        // ignoring case.
        if (OemUtils.spMatchesAny(device, "XM")) {
            return "text".equalsIgnoreCase(device.model);
        }
        return false;
    }

    public static boolean isDapingMode() {
        // isInactiveDapingMode and isSupportedSocDevice use these three daping variants to exclude
        // devices.
        return DalterexSDK.appMode == AppMode.xiaoshuai_daping || DalterexSDK.appMode == AppMode.yilu_daping || DalterexSDK.appMode == AppMode.Viidure_daping;
    }



    public static boolean isGocamArkDevice(Device device) {
        if ("ARK".equalsIgnoreCase(device.sp) && "GOCAM".equalsIgnoreCase(device.brand) && "106".equalsIgnoreCase(device.model)) {
            return true;
        }
        // The second combination accepts either of two models through modelMatchesAny.
        return "ARK".equalsIgnoreCase(device.sp) && "PAPAGO".equalsIgnoreCase(device.brand) && OemUtils.modelMatchesAny(device, "S60", "S100plus");
    }

    public static boolean needsCustomPreview(Device device) {
        // True for the fixed combinations in isGocamArkDevice, when OemUtils reports a disabled
        // feature, or for type 1 devices when modeType is 1 (which parseCapability can set) or the
        // sp is one of two values. getDecoderType returns 9 when this holds.
        return isGocamArkDevice(device) || OemUtils.isDisabledFeature() || (device.devType == 1 && (DalterexSDK.appMode.modeType == 1 || "SPT".equalsIgnoreCase(device.sp) || "MEIXIN".equalsIgnoreCase(device.sp)));
    }

    public static boolean isPreviewTcpRestricted(Device device) {
        String sp = device.getSp();
        String model = device.getModel();
        boolean isRtspTcp;
        int devApiType = device.devApiType;
        // Each API type has its own rule. Types 7, 1 and 10 return directly and skip the model
        // override at the end; types 4, 2 and all others fall through to it.
        if (devApiType == 4) {
            // This reads the shared Api4Manager session. No session gives false; otherwise the
            // session mode must be 1.
            isRtspTcp = Api4Manager.getInstance().session != null && Api4Manager.getInstance().session.getMode() == 1;
        } else if (devApiType == 2) {
            // && binds tighter than ||, so this is true when (the brand is empty, or it is neither
            // listed brand and the mode is none of four listed modes) and the mode is not the
            // fifth one. It is also true, independently, for the listed model.
            boolean byBrand = (StringUtils.isEmpty(device.getBrand()) || (!device.getBrand().equals("WJC") && !device.getBrand().equals("pasens")
                    && AppMode.feichang != DalterexSDK.appMode && AppMode.papago != DalterexSDK.appMode && AppMode.gocam != DalterexSDK.appMode
                    && AppMode.mgdvrpro != DalterexSDK.appMode)) && DalterexSDK.appMode != AppMode.gosafe
                    || (!StringUtils.isEmpty(model) && model.equalsIgnoreCase("C029HM"));
            if (!StringUtils.isEmpty(sp)) {
                if ("OULI".equalsIgnoreCase(sp)) {
                    // OULI 设备由编码第 24 位决定
                    String ouliCode = CameraModelResolver.ouliCode;
                    // True when the shared resolver code is empty, shorter than 24 characters, or
                    // has something other than '1' at index 23. For example, a 30-character code
                    // with '1' at index 23 gives false, and a 20-character code gives true.
                    byBrand = StringUtils.isEmpty(ouliCode) || ouliCode.length() < 24 || ouliCode.charAt(23) != '1';
                    // In one mode, the listed model overrides the code result to false.
                    if (!StringUtils.isEmpty(model) && AppMode.hpmizhi == DalterexSDK.appMode && model.equalsIgnoreCase("x3")) {
                        byBrand = false;
                    }
                } else if ("LELIAN".equalsIgnoreCase(device.sp) || "JIMU".equalsIgnoreCase(device.sp)) {
                    // These two sp values always start from false, before the declared transport
                    // is applied.
                    byBrand = false;
                }
            }
            // 设备声明的传输方式优先：tcp → false，udp → true，其他按上面的判断
            if ("tcp".equalsIgnoreCase(device.streamTransport)) {
                isRtspTcp = false;
            } else if ("udp".equalsIgnoreCase(device.streamTransport)) {
                isRtspTcp = true;
            } else {
                isRtspTcp = byBrand;
            }
        } else if (devApiType == 7) {
            // Type 7 depends only on the static CamCommand.previewMode being 0.
            return CamCommand.previewMode == 0;
        } else if (devApiType == 1) {
            // Type 1 is true unless the transport is tcp, the mode is one of three, or the sp is
            // one of three listed values.
            return !"tcp".equalsIgnoreCase(device.streamTransport) && !OemUtils.isAnyAppMode(AppMode.papago, AppMode.gocam, AppMode.gosafe)
                    && !OemUtils.spMatchesAny(device, "JGHT", "JINGUANG", "WANHUI");
        } else if (devApiType == 10) {
            return !"tcp".equalsIgnoreCase(device.streamTransport);
        } else {
            // Unlisted API types start from false.
            isRtspTcp = false;
        }
        // This final override applies in two modes. Two models force true even when a type 2
        // device declared tcp.
        if (AppMode.pasens == DalterexSDK.appMode  || AppMode.carpotato == DalterexSDK.appMode ) {
            if (!StringUtils.isEmpty(model) && (model.equalsIgnoreCase("m6a") || model.equalsIgnoreCase("g13max"))) {
                isRtspTcp = true;
            }
        }
        return isRtspTcp;
    }

    public static boolean isNonGshjCam(Device device) {
        // Any sp other than the listed one counts, null included.
        return device.devType == 1 && !"GSHJ".equalsIgnoreCase(device.sp);
    }

    public static String buildMenuKey(String configKey, String attrName) {
        // 'on' and 'off' pass through unchanged, keeping their case. Any other value is wrapped:
        // configKey 'rec' with attrName '1080P' gives 'menu_rec_1080P'.
        if (!attrName.equalsIgnoreCase("on") && !attrName.equalsIgnoreCase("off")) {
            return "menu_" + configKey + "_" + attrName;
        }
        return attrName;
    }

    // 去掉 '$' 及 '@' 之后的部分
    public static String stripDeviceSuffix(Device device, String str) {
        if (!StringUtils.isEmpty(str)) {
            // 36 is the char code of '$'. Only a '$' after position 0 cuts, so a leading '$' is
            // kept.
            int indexOf = str.indexOf(36);
            if (indexOf > 0) {
                str = str.substring(0, indexOf);
            }
            if (str.contains("@")) {
                // Everything from the first '@' is then dropped. For example, 'ab@cd$ef' first
                // becomes 'ab@cd' and then 'ab'.
                str = str.split("@")[0];
            }
        }
        return str;
    }

    public static void prefixUuidWithModel(Device device, boolean updateDb) {
        // The uuid is prefixed only when both fields are nonempty and it doesn't already start
        // with the model, so a repeat call does nothing. Model 'X1' with uuid 'abc' gives
        // 'X1_abc', while 'X1abc' is left as is.
        if (!StringUtils.isEmpty(device.model) && !StringUtils.isEmpty(device.devUuid) && !device.devUuid.startsWith(device.model)) {
            device.devUuid = device.model + "_" + device.devUuid;
            // The change is saved only when requested, when the device already has a database id
            // above 0, and when the camera module is available.
            if (updateDb && device.getId() > 0L) {
                CameraService cameraService = DalterexSDK.getModule(CameraService.class);
                if (cameraService != null) {
                    cameraService.devDao.save(device);
                }
            }
        }
    }

    // 依次通过 IP、SSID 获取 MAC；都取不到时用 IMEI 加随机序号生成一个列表中未使用的 ID
    public static String generateDeviceId(List<Device> list, String ssid, String ip) {
        String deviceId = MacHandler.getMacByIpAddress(ip);
        if (StringUtils.isEmpty(deviceId)) {
            deviceId = MacHandler.getMacFromSSID(ssid);
            if (StringUtils.isEmpty(deviceId)) {
                // Math.random() is in [0,1), so the start runs from 10000 up to 99999. For
                // example, 0.5 gives (4.5+1)*10000 = 55000.
                int suffix = (int) ((Math.random() * 9.0 + 1.0) * 10000.0);
                // Each pass fetches the IMEI again and the suffix rises by one, until no device in
                // the list has that value as its bssid.
                while (true) {
                    String imei = DalterexSDK.getModule(PhoneService.class).getImei();
                    deviceId = imei + "_" + suffix;
                    suffix++;
                    if (findDeviceByBssid(list, deviceId) == null) {
                        return deviceId;
                    }
                }
            }
        }
        return deviceId;
    }

    public static Device findDeviceByBssid(List<Device> list, String bssid) {
        for (Device device : list) {
            // The bssid argument is the receiver, so it must be non-null, and devices with a null
            // bssid never match. The first match in list order wins.
            if (bssid.equals(device.bssid)) {
                return device;
            }
        }
        return null;
    }

    public static boolean isNotFitcam() {
        return DalterexSDK.appMode != AppMode.fitcamx;
    }

    public static boolean isSnapshotDisabled(Device device, boolean isPreviewScreenCapability) {
        if (device == null) {
            return true;
        }
        // A snapshot value of 2 counts only when the caller passes the preview-screen flag. A
        // value of 1 enables it in every case.
        if (isPreviewScreenCapability && device.capacity.snapshot == 2) {
            return false;
        }
        if (device.capacity.snapshot == 1) {
            return false;
        }
        String model = device.getModel();
        // These four models are enabled whatever their capability says.
        if (!StringUtils.isEmpty(model) && (model.equalsIgnoreCase("f986x") || model.equalsIgnoreCase("f986w") || model.equalsIgnoreCase("f990x") || model.equalsIgnoreCase("f990w"))) {
            return false;
        }
        String sp = device.getSp();
        // OULI 设备编码首位为 0 时返回 false
        if (!StringUtils.isEmpty(sp) && sp.equalsIgnoreCase("OULI") && !StringUtils.isEmpty(CameraModelResolver.ouliCode) && CameraModelResolver.ouliCode.charAt(0) == '0') {
            return false;
        }
        // Everything not matched above is disabled.
        return true;
    }

    // papago / gosafe 模式下多于 2 路摄像头时返回 true；其他模式下 XYCYZ 及列出的模式、设备返回 false
    public static boolean shouldShowFrontCamera(Device device) {
        if (DalterexSDK.appMode == AppMode.papago || DalterexSDK.appMode == AppMode.gosafe) {
            // In these modes, more than two cameras gives true. Otherwise the result is the
            // inverse of isViewedFront.
            if (device.params.getCamCount(device) > 2) {
                return true;
            }
            return !device.params.isViewedFront();
        }
        if (OemUtils.spMatchesAny(device, "XYCYZ")) {
            return false;
        }
        // Outside those modes, the result is true only when the mode is none of the listed ones,
        // the type is not 7, the sp is not exactly 'BSD' (case-sensitive) and the front view
        // hasn't been shown.
        return DalterexSDK.appMode != AppMode.looking && DalterexSDK.appMode != AppMode.hpmizhi && DalterexSDK.appMode != AppMode.mufuvideo && DalterexSDK.appMode != AppMode.fitcamx && DalterexSDK.appMode != AppMode.wuling && DalterexSDK.appMode != AppMode.motocam && DalterexSDK.appMode != AppMode.kycam2 && device.getDevType() != 7 && !"BSD".equals(device.sp) && DalterexSDK.appMode != AppMode.gaadicam && DalterexSDK.appMode != AppMode.hfkeyr && !device.params.isViewedFront();
    }

    // comcam 模式下 YANNUODA 设备为 20，其他为 50
    public static int getFrameInterval(Device device) {
        if (OemUtils.isAnyAppMode(AppMode.comcam) && OemUtils.spMatchesAny(device, "YANNUODA")) {
            return 20;
        }
        return 50;
    }

    // 是否允许删除锁定视频
    public static boolean canDeleteLockVideo(Device device) {
        // Checks run in order. The listed mode and a null device allow deletion first. A type 1
        // device whose digit is -1 cannot delete. After that, a digit of 1 or one further mode
        // forbids deletion.
        if (DalterexSDK.appMode == AppMode.suichepai) {
            return true;
        }
        if (device == null) {
            return true;
        }
        if (device.devType == 1 && device.capacity.cannotDeleteLockVideo == -1) {
            return false;
        }
        return device.capacity.cannotDeleteLockVideo != 1 && DalterexSDK.appMode != AppMode.nicedvr;
    }

    public static boolean isRecordTimeCapable(Device device) {
        // Types 1 and 6 qualify in two modes, type 1 in one more mode, and type 7 in every mode.
        if ((OemUtils.isAnyAppMode(AppMode.papago, AppMode.gosafe) && (device.devType == 1 || device.devType == 6)) || (AppMode.aspiring == DalterexSDK.appMode && device.devType == 1) || device.devType == 7) {
            return true;
        }
        // Type 10 needs one of the two SoCs; the second comparison is case-sensitive.
        if (device.devType == 10 && ("eeasytech".equalsIgnoreCase(device.soc) || "lombotech".equals(device.soc))) {
            return true;
        }
        if (device.devType == 2) {
            // Type 2 depends on the status flag; after that, only type 8 remains true.
            return device.status.hasShowRecDuration;
        }
        return device.devType == 8;
    }

    public static boolean isType10Device(Device device) {
        return device != null && device.devType == 10;
    }

    // 去掉下划线后取前 14 位按给定格式解析；失败时返回当前时间
    public static long parseFileTime(String fileName, SimpleDateFormat dateFormat) {
        try {
            // Underscores are removed before the first 14 characters are taken, so the format must
            // describe exactly those 14 characters of the joined name.
            return dateFormat.parse(fileName.replace("_", "").substring(0, 14)).getTime();
        } catch (Exception e) {
            // Any failure, including a name shorter than 14 characters, is logged and replaced by
            // the current time. Callers can't tell a parse failure from a real timestamp.
            Logger.logException("SocUtils", e);
            return System.currentTimeMillis();
        }
    }

    public static boolean isMovAviTsFile(String str) {
        String extension = FileUtils2.getExtension(str);
        // Two modes always give false. Otherwise mov, avi and ts extensions, in any case, give
        // true.
        return AppMode.papago != DalterexSDK.appMode && DalterexSDK.appMode != AppMode.gosafe && (extension.equalsIgnoreCase("mov") || extension.equalsIgnoreCase("avi") || extension.equalsIgnoreCase("ts"));
    }

    public static boolean isFhVersionOk(Device device) {
        // False only for this sp combined with one exact hardware version string; the version
        // comparison is case-sensitive.
        return !"FH".equalsIgnoreCase(device.sp) || !"V2.10-WIFI-RC6-20220516".equals(device.hardversion);
    }

    public static boolean isLingtuoDevice(Device device) {
        if (device == null) return false;
        return device.devType == 10 && OemUtils.spMatchesAny(device, "LINGTUO");
    }

    public static String getCurrentHostIp() {
        // Uses the SDK's context; getHostIp holds the fallback order.
        return getHostIp(DalterexSDK.getContext());
    }

    public static int getPollInterval(Device device) {
        // Type 10 gives 70, types 8 and 2 give 60, and all others give 20. No unit is defined
        // here.
        if (device.devType == 10) {
            return 70;
        }
        return (device.devType == 8 || device.devType == 2) ? 60 : 20;
    }

    public static boolean isEnabled(Device device) {
        return true;
    }

    public static boolean isPlayerTaskPoolUsed(Device device) {
        // False only for type 7 devices.
        return device.devType != 7;
    }

    public static boolean isAutonaviSupported() {
        return true;
    }

    public static boolean isDisabled(Device device) {
        return false;
    }

    public static boolean isDebugPreviewOnly(Device device) {
        if (device != null) {
            int devType = device.devType;
            if (devType != 9 && devType != 8) {
                boolean debug = DalterexSDK.IS_DEBUG;
                AppMode mode = AppMode.Viifactory;
            }
        }
        // Returns false for every input.
        return false;
    }

    public static boolean isBlockedDevice(Device device) {
        return false;
    }

    public static boolean isWifiOnlyRestricted(Device device) {
        return false;
    }

    public static boolean isCheckedDeviceSupported(Device device) {
        // OemUtils.checkDevice is called, and the result is false in every case.
        OemUtils.checkDevice(device);
        return false;
    }

    // 获取当前连接热点的 IP 地址：先从 DhcpInfo.serverAddress 获取，失败时从 WifiInfo.ipAddress 网段计算
    public static String getHostIp(Context context) {
        // 获取WIFI服务
        WifiManager wm = (WifiManager) context
                .getSystemService(Context.WIFI_SERVICE);
        try {
            DhcpInfo info = wm.getDhcpInfo();
            String ipAddress = Formatter.formatIpAddress(info.serverAddress);
            if (!StringUtils.isEmpty(ipAddress) && !ipAddress.equals("0.0.0.0")) {
                return ipAddress;
            }
        } catch (Exception e) {
            Logger.warn("SocUtils", "getHostIp.getDhcpInfo", e);
        }
        try {
            WifiInfo wifiInfo = wm.getConnectionInfo();
            if (wifiInfo != null) {
                String ipAddress = Formatter.formatIpAddress(wifiInfo.getIpAddress());
                if (StringUtils.isEmpty(ipAddress) || ipAddress.equals("0.0.0.0")) {
                    return null;
                }
                return ipAddress.substring(0, ipAddress.lastIndexOf(46)) + ".1";
            }
        } catch (Exception e2) {
            Logger.warn("SocUtils", "getHostIp.WifiInfo", e2);
        }
        // Null when neither source gives a usable address.
        return null;
    }

    // 返回解码器类型：自定义预览 9；API 类型 4 时媒体信息 netType 为 0 返回 1，否则 12；设备类型 7 返回 8；开启硬解 9，否则 10
    public static int getDecoderType(Device device) {
        if (needsCustomPreview(device)) {
            return 9;
        }
        if (device.devApiType == 4) {
            // The netType from ImageUtil.getMediaInfo picks between 1 and 12. With no session the
            // result is 12.
            if (Api4Manager.getInstance().session != null
                    && ImageUtil.getMediaInfo(device, Api4Manager.getInstance().session).netType == 0) {
                return 1;
            }
            return 12;
        }
        if (device.devType == 7) {
            return 8;
        } else if (DalterexSDK.configMgr.config.getIsHwDecoder()) {
            return 9;
        }
        return 10;
    }

    // 解析能力字符串（位0=gps, 位1=模式类型/警务设备, 位2=cameraParkAlbum, 位3=canLockVideo, 位4=cannotDeleteLockVideo, 位5=snapScreen, 位6=playbackType, 位7=snapshot, 位8=wifiInfoModify, 位9=copyFile, 位10=videoDownType）
    public static void parseCapability(Device device, String capability) {
        Logger.info("SocUtils", "capability:" + capability);
        // A null or empty string returns without touching the device. Otherwise the trimmed string
        // is stored, and position i is parsed only when length > i.
        if (StringUtils.isEmpty(capability)) {
            return;
        }
        capability = capability.trim();
        int length = capability.length();
        device.capacity.devCapabilityStr = capability;
        try {
            if (length > 0) {
                // Each position is parsed from one character by Integer.parseInt. A non-digit
                // throws and the catch logs it: earlier positions stay set, and later ones keep
                // their previous values.
                device.capacity.gps = Integer.parseInt(capability.substring(0, 1));
            }
            // 先恢复被覆盖前的模式类型
            if (DalterexSDK.appMode.savedModeType != -1) {
                DalterexSDK.appMode.modeType = DalterexSDK.appMode.savedModeType;
            }
            if (length > 1) {
                // A '1' saves the original modeType once and forces modeType to 1. Example: with
                // modeType 0, parsing '11' saves 0 and sets 1, and a later parse of '10' restores
                // 0.
                if (capability.charAt(1) == '1') {
                    if (DalterexSDK.appMode.savedModeType == -1) {
                        DalterexSDK.appMode.savedModeType = DalterexSDK.appMode.modeType;
                    }
                    DalterexSDK.appMode.modeType = 1;
                } else if (capability.charAt(1) == '2') {
                    // A '2' stores the preference flag and sets use type 3, which isPoliceCamera
                    // and isFileDownloadRestricted read.
                    PreferenceStore.put("connect_police_body_camera_tagboolean", Boolean.TRUE);
                    device.setUseType(3);
                }
                // These three brand/model matches force modeType 2 the same way. They run after
                // the position-1 handling, so they win over a '1'. This check only runs when the
                // string has at least two characters.
                if (("TANLINK".equalsIgnoreCase(device.brand) && "REDTIGER-H1".equalsIgnoreCase(device.model))
                    || ("AKEEYO".equalsIgnoreCase(device.brand) && "AKY-M1".equalsIgnoreCase(device.model))
                    || "JARVIS".equalsIgnoreCase(device.model)) {
                    if (DalterexSDK.appMode.savedModeType == -1) {
                        DalterexSDK.appMode.savedModeType = DalterexSDK.appMode.modeType;
                    }
                    DalterexSDK.appMode.modeType = 2;
                }
            }
            if (length > 2) {
                // For example, '101' sets gps 1, changes nothing for position 1 and sets
                // cameraParkAlbum 1.
                device.capacity.cameraParkAlbum = Integer.parseInt(capability.substring(2, 3));
            }
            if (length > 3) {
                device.capacity.canLockVideo = Integer.parseInt(capability.substring(3, 4));
            }
            if (length > 4) {
                device.capacity.cannotDeleteLockVideo = Integer.parseInt(capability.substring(4, 5));
            }
            if (length > 5) {
                device.capacity.snapScreen = Integer.parseInt(capability.substring(5, 6));
            }
            if (length > 6) {
                device.capacity.playbackType = Integer.parseInt(capability.substring(6, 7));
            }
            if (length > 7) {
                device.capacity.snapshot = Integer.parseInt(capability.substring(7, 8));
            }
            if (length > 8) {
                device.capacity.wifiInfoModify = Integer.parseInt(capability.substring(8, 9));
            }
            if (length > 9) {
                device.capacity.copyFile = Integer.parseInt(capability.substring(9, 10));
            }
            if (length > 10) {
                // Characters beyond index 10 are stored in devCapabilityStr but never parsed.
                device.capacity.videoDownType = Integer.parseInt(capability.substring(10, 11));
            }
        } catch (Exception e) {
            // Only the exception message is logged, and fields already written are not rolled
            // back.
            Logger.error("SocUtils", "capability is invalid:" + e.getMessage());
        }
    }
}
