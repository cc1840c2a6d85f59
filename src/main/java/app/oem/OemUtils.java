/*
 * Answers yes/no and small lookup questions by comparing the global DalterexSDK.appMode and
 * reading Device fields such as sp, brand, model, devType, params and capacity. The helpers build
 * on each other: isAnyAppMode, spMatchesAny and modelMatchesAny supply mode checks and
 * case-insensitive string matching. isHcxaiDevice backs supportsDataTpl and supportsAdasData, and
 * through supportsDataTpl(null) it also backs isArSupported. Some checks look up the connected or
 * last used device in CameraService, or ask AppComponent's capability manager. canStartRecording
 * is the one method that also writes to the device it is given.
 */
package app.oem;

import android.text.TextUtils;
import android.util.Pair;

import com.dalterex.app.core.AppMode;
import com.dalterex.app.core.modules.base.DalterexSDK;
import com.dalterex.app.core.modules.camera.model.Device;
import com.dalterex.app.core.modules.camera.model.DeviceParamInfo;
import com.dalterex.app.core.modules.camera.model.DeviceSdCard;
import com.dalterex.app.core.modules.camera.service.CameraService;
import com.dalterex.libs.video.VideoLib;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import component.AppComponent;
import util.Logger;
import util.StringUtils;

/**
 * Static checks on the global DalterexSDK.appMode and on device fields. Nothing is cached, so each
 * call reflects the current mode and device state.
 */
public class OemUtils {

    public static final String TAG = "OemUtils";

    public static boolean isOnrealMode() {
        return DalterexSDK.appMode == AppMode.onreal;
    }

    /**
     * Makes the same comparison as isOnrealMode, so it is true only in onreal mode.
     */
    public static boolean isOemBuild() {
        return DalterexSDK.appMode == AppMode.onreal;
    }

    /**
     * Returns false in kycam2, lenovo or carpotato mode, and false when the model is "NA" in any
     * letter case. Because of short-circuiting, the model is read only when none of those modes
     * match.
     */
    public static boolean isStandardModel(Device device) {
        return !(isAnyAppMode(AppMode.kycam2, AppMode.lenovo, AppMode.carpotato)
                || "NA".equalsIgnoreCase(device.model));
    }

    /**
     * All six conditions must hold. A voiceMicrophone value of -1 rules the microphone out in
     * every mode, and the device must be non-null because getUseType is read first.
     */
    public static boolean hasVoiceMicrophone(Device device) {
        return device.getUseType() != 3
                && device.params.voiceMicrophone != -1
                && DalterexSDK.appMode != AppMode.honourrobot
                && DalterexSDK.appMode != AppMode.hpmizhi && DalterexSDK.appMode != AppMode.mufuvideo
                && DalterexSDK.appMode != AppMode.aiguozhe
                && !BuildFlags.isNeoMe;
    }

    /**
     * isDisabledFeature is constant false, so the result equals isHcxaiDevice(device), and a null
     * device falls back to the last used device there.
     */
    public static boolean supportsDataTpl(Device device) {
        return isHcxaiDevice(device) || isDisabledFeature();
    }

    /**
     * A batteryCapactiy of zero or below counts as having no capacity, and looking mode gives
     * false for every device.
     */
    public static boolean hasBatteryCapacity(Device device) {
        return DalterexSDK.appMode != AppMode.looking
                && device.status.batteryCapactiy > 0;
    }

    /**
     * Use type 3 or aiguozhe mode returns false without touching the device; otherwise the result
     * is true unless the BSD case below applies.
     */
    public static boolean canStartRecording(Device device) {
        if (device.getUseType() == 3 || DalterexSDK.appMode == AppMode.aiguozhe) {
            return false;
        }
        // A devType 7 device whose sp is BSD in any case also gets false, but it first has
        // recordInfo.goPlusResumeRecord set to true, so callers change the device's state by
        // asking.
        if (device.devType == 7 && spMatchesAny(device, "BSD")) {//bsd go_plus
            device.recordInfo.goPlusResumeRecord = true;
            return false;
        }
        return true;
    }

    public static boolean isAiguozheMode(Device device) {
        return DalterexSDK.appMode == AppMode.aiguozhe;
    }

    /**
     * Makes the same first test as canStartRecording, without the BSD branch or its side effect.
     */
    public static boolean isAiguozheOrUseType3(Device device) {
        return device.getUseType() == 3 || DalterexSDK.appMode == AppMode.aiguozhe;
    }

    /**
     * 是否支持远程文件转码
     *
     * @param filePath 地址
     * @return 是否支持
     */
    public static boolean isConvertibleVideoFile(String filePath) {
        // Only paths ending in "ts" or "mov" after lower-casing can qualify; for example,
        // "clip.TS" passes this step. A mov file also needs the currently connected device to have
        // sp HUAXIN, so with no connected device it is false. In both cases VideoLib gets the
        // final say.
        boolean needConvert = false;
        if (filePath.toLowerCase().endsWith("ts")) {
            needConvert = true;
        } else if (filePath.toLowerCase().endsWith("mov")) {
            Device device = DalterexSDK.getModule(CameraService.class).curConnectedDevice;
            needConvert = device != null && "HUAXIN".equalsIgnoreCase(device.sp);
        }

        return needConvert && VideoLib.getInstance().isSupportConvertCodeCWhenDown(filePath);
    }

    /**
     * @param device device, may be null
     */
    public static boolean isCzsFamily(Device device) {
        // Mode checks run first: the five listed modes return true even for a null device, and
        // lenovo mode returns false before sp is read. In any other mode, a null device gives
        // false.
        if (isAnyAppMode(AppMode.fitcamx, AppMode.skycamm, AppMode.motocam, AppMode.gaadicam,
                AppMode.pelseedashcam)) {
            return true;
        }
        if (DalterexSDK.appMode == AppMode.lenovo) {
            return false;
        }
        return device != null && "CZS".equalsIgnoreCase(device.sp);
    }

    public static boolean isPelseedashcamMode() {
        return DalterexSDK.appMode == AppMode.pelseedashcam;
    }

    public static boolean isRoadrayDevice(Device device) {
        // Unlike most sp checks here, this match is case-sensitive, and a null device throws
        // NullPointerException.
        return "ROADRAY".equals(device.sp);
    }

    /**
     * 是否支持AR功能
     */
    public static boolean isArSupported() {
        // Passing null makes isHcxaiDevice fall back to CameraService.lastUsedDevice, so the
        // result depends on which device was used last. Papago and gosafe modes qualify
        // regardless, and every call logs the result as a warning.
        boolean flag = supportsDataTpl(null) || DalterexSDK.appMode == AppMode.papago
                || DalterexSDK.appMode == AppMode.gosafe;
        Logger.w(TAG, "support ar:" + flag);
        return flag;
    }

    public static boolean canCopyFile(Device device) {
        boolean canCopy = false;
        // A null device gives false. Copying needs params.isCanCopy or capacity.copyFile == 1, and
        // then the storage entry at index params.sdcard must have type "0"; a null storageList
        // gives false.
        if (device != null) {
            DeviceParamInfo params = device.params;
            if (params.isCanCopy || device.capacity.copyFile == 1) {
                List<DeviceSdCard> storageList = params.storageList;
                if (storageList != null && storageList.get(params.sdcard).type.equals("0")) {
                    canCopy = true;
                }
            }
        }
        return canCopy;
    }

    public static final boolean isGyroSupported(Device device) {
        // Because && binds tighter than ||, there are three alternatives: HYT with devType 6, ARK
        // with devType 1, or HUAXIN with devType 10 and brand PAPAGO. The brand test applies only
        // to the HUAXIN case, and every string compare ignores case.
        boolean supported = "HYT".equalsIgnoreCase(device.sp) && device.devType == 6
                || "ARK".equalsIgnoreCase(device.sp) && device.devType == 1
                || "HUAXIN".equalsIgnoreCase(device.sp) && device.devType == 10
                && "PAPAGO".equalsIgnoreCase(device.brand);
        Logger.w(TAG, "isSupport gyro:" + supported);
        return supported;
    }

    public static boolean isPapagoOrGocamMode() {
        return DalterexSDK.appMode == AppMode.papago
                || DalterexSDK.appMode == AppMode.gocam
                || DalterexSDK.appMode == AppMode.peztio
                || DalterexSDK.appMode == AppMode.navycrest
                || DalterexSDK.appMode == AppMode.gosafe;
    }

    /**
     * Constant false. supportsDataTpl relies on it, so changing it would make supportsDataTpl, and
     * through it isArSupported, true in every case.
     */
    public static boolean isDisabledFeature() {
        return false;
    }

    public static boolean isHfkeyrMode() {
        return isAnyAppMode(AppMode.hfkeyr);
    }

    public static boolean isNicedvrMode(Device device) {
        // The device argument is not read; only the mode decides.
        return DalterexSDK.appMode == AppMode.nicedvr;
    }

    public static boolean isHcxaiDevice(Device device) {
        // A null device is replaced by CameraService's lastUsedDevice, and the result is false if
        // that is also null. It needs both an HCXAI sp in any case and camaster mode.
        if (device == null) {
            device = DalterexSDK.getModule(CameraService.class).lastUsedDevice;
        }

        return device != null && "HCXAI".equalsIgnoreCase(device.sp)
                && isAnyAppMode(AppMode.camaster);
    }

    public static boolean isAnyAppMode(AppMode... modes) {
        // Null or empty varargs give false. Otherwise it returns true at the first mode equal to
        // the current one; for example, in lenovo mode, (kycam2, lenovo) matches on the second
        // element.
        if (modes == null || modes.length == 0) {
            return false;
        }
        for (AppMode mode : modes) {
            if (DalterexSDK.appMode == mode) {
                return true;
            }
        }
        return false;
    }

    public static boolean isAppMode(AppMode mode) {
        return DalterexSDK.appMode == mode;
    }

    /**
     * Returns the "PPG_xxx_" prefix of the device's SSID in papago mode, else null.
     */
    public static String getDefaultSsidPrefix(Device device) {
        // A null or empty ssid returns null before the mode is checked.
        if (TextUtils.isEmpty(device.ssid)) {
            return null;
        }
        if (DalterexSDK.appMode == AppMode.papago) {
            // The pattern needs "PPG_", then one or more letters, digits or hyphens, then "_",
            // then at least one more character. For example, "PPG_S60_1234" gives group 1
            // "PPG_S60_", but "PPG_S60_" alone fails because .+ needs a character after the
            // underscore.
            Matcher matcher = Pattern.compile("^(PPG_[A-Za-z0-9-]+_).+").matcher(device.ssid);
            if (matcher.find()) {
                String prefix = matcher.group(1);
                if (prefix != null && device.ssid.startsWith(prefix)) {
                    return prefix;
                }
            }
        }
        return null;
    }

    public static Pair<Integer, Integer> getNameLengthRange(Device device) {
        // Returns the (min, max) name length: 4 to 16 in veecar mode and 4 to 22 otherwise. The
        // device is not read.
        boolean isVeecar = isAnyAppMode(AppMode.veecar);
        Integer min = 4;
        if (isVeecar) {
            return Pair.create(min, 16);
        }
        return Pair.create(min, 22);
    }

    public static Pair<Integer, Integer> getPasswordLengthRange(Device device) {
        // Returns the (min, max) password length: 8 to 16 in veecar mode and 8 to 22 otherwise.
        // The device is not read.
        boolean isVeecar = isAnyAppMode(AppMode.veecar);
        Integer min = 8;
        if (isVeecar) {
            return Pair.create(min, 16);
        }
        return Pair.create(min, 22);
    }

    public static String[] getSsidPrefixes(Device device) {
        // The mode picks the list: papago gets a fixed list, kycam2 derives a single prefix from
        // the device's ssid, and every other mode gets the default list. The device is read only
        // in kycam2 mode.
        switch (DalterexSDK.appMode) {
            case papago:
                return new String[]{"F666_", "PAPAGO_", "P100pro_I6-", "S100pro_I6-", "P500pro_", "PPG_S60_", "P600_",
                        "F888_", "GS970_", "S36-4K-", "PAPAGO-N291-", "PAPAGO-N291S-", "S200pro_", "RayP_", "PPG_S60-",
                        "Ray9_", "P200pro-", "MotoOne-", "GS110-", "P5_", "F300_", "PAPAGO-Moto3-", "GS560WiFi-",
                        "PPG_S60P_", "PAPAGO-Moto5-", "P6_", "P300P_", "G360_", "N200_", "P200_", "N200pro_",
                        "P100plus_", "P200_", "S100plus_", "N200pro_", "P100plus_", "F222_", "S200plus_", "Ray500_",
                        "G640_", "G620_"};
            case kycam2: {
                String ssid = device.ssid;
                if (StringUtils.isNotEmpty(ssid)) {
                    // The split uses "_" or "-" as separators and needs a second part and a first
                    // part of at most 10 characters. For example, "AB12-xyz" gives ["AB12",
                    // "xyz"], so the prefix is "AB12-".
                    String[] parts = ssid.split("_|-");
                    if (parts.length > 1 && parts[0].length() <= 10) {
                        // prefix up to and including the first separator
                        return new String[]{ssid.substring(0, parts[0].length() + 1)};
                    }
                }
                // Reached when the ssid is empty or fails the split rule. For example, "AB12_"
                // splits into a single part because Java drops trailing empty strings, so it ends
                // here.
                return new String[]{"MT53_"};
            }
            default:
                return new String[]{"DB-1_", "WJC_", "WJC-", "hp_", "NVT_", "SAMEUO_", "FISANG-", "SUNLINK", "CARDV-",
                        "CarDV_", "XB", "D1Plus-", "GS560WiFi-", "MT", "CAR-", "car-", "car_", "Lhd_", "youpuda_",
                        "YPD_", "CAR_", "H6_", "BDDVR_", "HiDvr_", "himc_", "Playing_", "car boy dvr", "P5_", "hp_",
                        "HALO ", "CVR_", "M-", "D100_", "BSJ_", "X9_", "H2930_", "H2980_", "R815_", "SUNLINK",
                        "HimDvr_", "LLHT301_", "DY831_", "D101_", "Peztio_", "NPD_", "hp_", "wifi_camera_ac54_",
                        "MATEGO-", "Numbus-", "Midland ", "GPCVR_", "GPLUSPRO", "PILOT ", "BD_", "fvDvr_", "GS970_",
                        "S36-4K-", "RayP_", "Ray9_", "BSJ_S8PRO_", "Onlook_"};
        }
    }

    public static boolean isNotLegacyApiDevice(Device device) {
        // devApiType 7 or 8 returns false before any mode check, and a null device skips this
        // test. Otherwise the result is false only in redtiger, wolfbox, asanicam and veecar
        // modes.
        if (device != null && (device.devApiType == 8 || device.devApiType == 7)) {
            return false;
        }
        return !isAnyAppMode(AppMode.redtiger, AppMode.wolfbox, AppMode.asanicam, AppMode.veecar);
    }

    public static boolean isSargoG10Series(Device device) {
        // sp (JGHT or JINGUANG) and brand SARGO are matched case-sensitively; the model is matched
        // case-insensitively through modelMatchesAny.
        return (("JGHT".equals(device.sp) || "JINGUANG".equals(device.sp)) && "SARGO".equals(device.brand))
                && modelMatchesAny(device, "G10", "G10+", "A11", "G20X");
    }

    public static boolean modelMatchesAny(Device device, String... targetModels) {
        // A null or empty model, or no target models, gives false; each target is compared
        // ignoring case.
        if (TextUtils.isEmpty(device.model) || targetModels == null || targetModels.length == 0) {
            return false;
        }
        for (String model : targetModels) {
            if (model.equalsIgnoreCase(device.model)) {
                return true;
            }
        }
        return false;
    }

    public static boolean hasDevCapability0110(Device device) {
        // Two families qualify: JGHT Motocam S2, or JGHT/JINGUANG SARGO with model A11, G20,
        // G20Pro or A9PRO. sp and brand compare case-sensitively and models do not. Either family
        // must also have capacity.devCapabilityStr equal to exactly "0110".
        boolean hasRequiredBrands = ("JGHT".equals(device.sp) && "Motocam".equals(device.brand) && "S2".equalsIgnoreCase(device.getModel())) ||
                (("JGHT".equals(device.sp) || "JINGUANG".equals(device.sp)) && "SARGO".equals(device.brand) && ("A11".equalsIgnoreCase(device.getModel())
                        || "G20".equalsIgnoreCase(device.getModel())
                        || "G20Pro".equalsIgnoreCase(device.getModel())
                        || "A9PRO".equalsIgnoreCase(device.getModel())));
        return hasRequiredBrands && "0110".equals(device.capacity.devCapabilityStr);
    }

    public static boolean spMatchesAny(Device device, String... targetSps) {
        // Works like modelMatchesAny but on sp: an empty sp or no targets gives false.
        if (TextUtils.isEmpty(device.sp) || targetSps == null || targetSps.length == 0) {
            return false;
        }
        for (String sp : targetSps) {
            if (sp.equalsIgnoreCase(device.sp)) {
                return true;
            }
        }
        return false;
    }

    public static boolean needsSpecialHandling(Device device) {
        // devType 3 qualifies when sp is FH and the model is not X1 or 2950, or when sp is not
        // JUNTAIDA. devType 1 qualifies unless sp is Goke or GSHJ, and devType 4 always qualifies.
        // For example, devType 3 with sp JUNTAIDA fails both inner tests and gives false, while
        // devType 3 with an empty sp gives true.
        return (device.devType == 3 &&
                (spMatchesAny(device, "FH") && !modelMatchesAny(device, "X1", "2950")
                        || !spMatchesAny(device, "JUNTAIDA"))
                || (device.devType == 1 && !spMatchesAny(device, "Goke", "GSHJ"))
                || device.devType == 4);
    }

    public static boolean checkDevice(Device device) {
        // Outside aiguozhe mode this is always false; inside it, only sp DSJ gives true.
        if (isAnyAppMode(AppMode.aiguozhe)) {
            return spMatchesAny(device, "DSJ");
        }
        return false;
    }

    public static boolean supportsAdasData(Device device) {
        return isHcxaiDevice(device);
    }

    public static boolean shouldStopRecOnMicSwitch(Device device) {
        // Order matters: the capacity flag gates everything. A PAPAGO brand is then decided by
        // model F666 or p200pro alone, and a ZHENXIANG sp returns true. Every path after the
        // ZHENXIANG check returns false.
        if (!device.capacity.isNeedStopRecWhenMicSwitch) {
            return false;
        }
        if ("PAPAGO".equalsIgnoreCase(device.brand)) {
            return "F666".equalsIgnoreCase(device.getModel()) || "p200pro".equalsIgnoreCase(device.getModel());
        }
        if ("ZHENXIANG".equalsIgnoreCase(device.sp)) {
            return true;
        }
        if (device.devType != 2 && !BuildFlags.isNeoMe) {
            return false;
        }
        if (!"LELIAN".equals(device.sp) && !"LUKE".equals(device.sp)) {
            "JIMU".equals(device.sp);
        }
        return false;
    }

    public static boolean canLockVideo(Device device) {
        // In papago mode, a use-type-3 device is refused. Otherwise either the capability
        // manager's bSupportP2pLockVideo or capacity.canLockVideo == 1 allows locking.
        return (DalterexSDK.appMode != AppMode.papago || device.getUseType() != 3)
                && (AppComponent.getInstance().capabilityMgr.getCapability(device).bSupportP2pLockVideo
                || device.capacity.canLockVideo == 1);
    }

    public static boolean isGlobalAppMode() {
        return isAnyAppMode(AppMode.Viidure, AppMode.papago, AppMode.gosafe, AppMode.motocam, AppMode.aobenma,
                AppMode.youche);
    }

    public static boolean isNotSpecialMode() {
        return DalterexSDK.appMode != AppMode.zjty
                && DalterexSDK.appMode != AppMode.heaboli
                && DalterexSDK.appMode != AppMode.lincoln
                && DalterexSDK.appMode != AppMode.changma;
    }

    public static boolean isGeqimoMode() {
        return isAnyAppMode(AppMode.geqimo, AppMode.faninso);
    }

    public static boolean isPapagoB100(Device device) {
        // A non-papago mode gives false without reading the model; the model compare ignores case.
        return DalterexSDK.appMode == AppMode.papago
                && "B100".equalsIgnoreCase(device.model);
    }

    public static boolean isSpecialSargoDevice(Device dev) {
        return OemUtils.isSargoG10Series(dev) || OemUtils.hasDevCapability0110(dev);
    }

    public static boolean isLiveOsdEnabled(Device device) {
        // Both parameters must equal exactly 1.
        return device.params.displayLiveOSD == 1
                && device.params.videoOsd == 1;

    }

    public static boolean isTestToolMode() {
        // True when AppComponent.testToolSelectAppMode is non-empty, or in sgktest mode.
        return !TextUtils.isEmpty(AppComponent.testToolSelectAppMode) || isAnyAppMode(AppMode.sgktest);
    }

    public static boolean isFeatureEnabled() {
        // Returns true in every mode.
        if (DalterexSDK.appMode != AppMode.papago) {
            boolean isDebug = DalterexSDK.IS_DEBUG;
            AppMode factoryMode = AppMode.Viifactory;
        }
        return true;
    }

    public static boolean isHwCodecEnabled() {
        // Constant true, so getOverlayOption returns false.
        return true;
    }

    /** Overlay encodes in software when hardware codecs are off, like toMp4. */
    public static boolean getOverlayOption() {
        return !isHwCodecEnabled();
    }

    public static boolean isLandscapeMapSupported() {
        return true;
    }

    public static boolean canSkipLogin() {
        return true;
    }

    public static boolean needQueryAllItems(Device device) {
        // For PAPAGO brand in any case, devTypes 1, 2, 3, 6, 8, 9, 10 and 11 give true; for other
        // brands only devType 8 does. For example, devType 6 is true for PAPAGO and false for any
        // other brand.
        if ("PAPAGO".equalsIgnoreCase(device.brand)) {
            int devType = device.devType;
            return devType == 2 || devType == 1 || devType == 6 || devType == 9 || devType == 10 || devType == 3
                    || devType == 8 || devType == 11;
        }
        return device.devType == 8;
    }

    public static boolean canDeleteFile(Device device) {
        // A null device gives true. Otherwise the capability manager's supportsDeleteFiles
        // decides, and devType 7 also needs status.isCanDeleteFile.
        boolean flag = true;
        if (device != null) {
            boolean supportsDelete = AppComponent.getInstance().capabilityMgr.getCapability(device).supportsDeleteFiles();
            if (device.devType == 7) {
                flag = supportsDelete && device.status.isCanDeleteFile;
            } else {
                flag = supportsDelete;
            }
        }
        return flag;
    }
}
