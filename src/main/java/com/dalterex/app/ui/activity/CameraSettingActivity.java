/*
 * Builds and runs the camera settings screen: a scrolling list of grouped rows (switches, option
 * pickers, seekbars, text inputs) plus sub-page fragments that replace the list. Fixed rows come
 * from buildItems and extra rows come from the SDK's shared setting table. initSettingViews lays
 * out both kinds in the order the order manager supplies. Values are first painted from cached
 * device.params by refreshViews and refreshItemStates, then painted again when QueryDeviceTask has
 * queried the device. Each user change goes through applySetting or a sibling on a BackgroundTask,
 * after which the rows are repainted. Leaving goes through reloadAndFinish, which waits for a
 * running query, takes the device out of its settings UI, returns to preview and finishes.
 */
package com.dalterex.app.ui.activity;

import android.annotation.SuppressLint;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.dalterex.app.R;
import com.dalterex.app.core.AppMode;
import com.dalterex.app.core.custom.api.AbsApi;
import com.dalterex.app.core.fw.msg.CameraEBusMsg;
import com.dalterex.app.core.modules.base.DalterexSDK;
import com.dalterex.app.core.modules.camera.model.Device;
import com.dalterex.app.core.modules.camera.model.DeviceParamInfo;
import com.dalterex.app.core.modules.camera.model.DeviceParamInfo.RecordResolutionInfo;
import com.dalterex.app.core.modules.camera.model.DeviceSdCard;
import com.dalterex.app.core.modules.camera.model.DeviceVersionInfo;
import com.dalterex.app.core.modules.camera.service.AbsDevApiSender;
import com.dalterex.app.core.modules.camera.service.CameraService;
import com.dalterex.app.ui.activity.fragment.GpsSignalFragment;
import com.dalterex.app.ui.activity.fragment.QRCodeFragment;
import com.dalterex.app.ui.activity.fragment.SettingDeviceAccountFragment;
import com.dalterex.app.ui.activity.fragment.SettingEdogRadarFragment;
import com.dalterex.app.ui.activity.fragment.VoltageLevelFragment;
import com.dalterex.app.ui.activity.fragment.custom.SettingAiKaiyiFragment;
import com.dalterex.app.ui.activity.fragment.custom.SettingPlatformKaiyiFragment;
import com.dalterex.app.ui.activity.fragment.custom.SettingSDCardFormatFragment;
import com.dalterex.app.ui.activity.fragment.custom.SettingSecondPageFragment;
import com.dalterex.app.ui.widget.config.ConfigTableGroup;
import com.dalterex.app.ui.widget.config.ConfigTableView;
import com.dalterex.app.ui.widget.dialogs.BottomSettingSelectDialog;
import com.dalterex.base.ui.activity.AbsActionbarActivity;
import com.dalterex.base.ui.fragment.AbsFragment;
import com.dalterex.base.ui.fragment.BaseFragment;
import com.dalterex.libs.transport.model.CommandResult;

import api.ApiCaller;
import app.capability.DeviceCapability;
import app.lorvara.config.CameraSettingHolder;
import dialog.ConfirmDialog;
import dialog.WaitingDialog;
import app.inputfilter.InputFilterFactory;
import manager.CapabilityManager;
import app.oem.OemUtils;
import order.SettingOrderManager;
import page.SecondPageUtils;
import app.soc.SettingTable;
import app.soc.SocUtils;
import app.startup.ActivityStack;
import app.startup.ErrCodeTranslator;
import app.toast.ToastUtils;
import app.ui.DialogFactory;
import helper.ScreenUtils;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import util.Logger;
import util.NamedThread;
import util.ThreadUtils;
import util.ViewUtils;

import task.BackgroundTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import util.StringUtils;
import text.TextUtils2;

/**
 * Device setting page.
 */
public class CameraSettingActivity extends AbsActionbarActivity {
    /**
     * Intent extras read as booleans: when true, performPendingClicks opens the storage row or the
     * password row straight after onCreate. When that page is later closed, backToPrevious also
     * leaves the activity through reloadAndFinish.
     */
    public static final  String KEY_DEVICE_STORAGE  = "key_device_storage";
    public static final  String KEY_MODIFY_PASSWORD = "key_modify_password";
    /**
     * Log tag used by every Logger call in this class, including the nested QueryDeviceTask.
     */
    public static final  String TAG                 = "CameraSettingActivity";

    ////////////////////////////////////////////////////////////////////////////////////////////////
    // Controls
    ////////////////////////////////////////////////////////////////////////////////////////////////
    public LinearLayout itemContainer;

    ////////////////////////////////////////////////////////////////////////////////////////////////
    // Fields
    ////////////////////////////////////////////////////////////////////////////////////////////////
    public Device           device;
    /**
     * Taken from the SDK module registry in onCreate; its deviceRouter sends the enter and leave
     * settings-UI commands, and its cmdSender is stored in apiSender.
     */
    public CameraService    cameraService;
    /**
     * Capability flags for this device, fetched once in onCreate; refreshViews consults it for the
     * visibility of wide dynamic, Wi-Fi, e-dog radar, storage format, firmware and factory-reset
     * rows.
     */
    public DeviceCapability capability;
    /**
     * Copied from device.devType in onCreate and -1 until then; onDeviceMsgReceive acts on the
     * periodic refresh message only when this is 1.
     */
    public int              devType  = -1;
    // setting values of the device, refreshed with every view update
    public DeviceParamInfo  paramInfo;
    /**
     * Command sender taken from cameraService in onCreate; every set action in this class goes
     * through it inside a BackgroundTask, never directly on a click.
     */
    public AbsDevApiSender  apiSender;
    /**
     * Group setting id → rows created under that group, fixed and SDK rows alike; refreshViews
     * walks it to hide a group header whose rows are all hidden.
     */
    public Map<Integer, List<ConfigTableView>> viewsByGroup = new LinkedHashMap<>();
    /**
     * Group setting id → header view; the LinkedHashMap keeps creation order, which is the order
     * the groups are attached to itemContainer. Group 9002 is the fallback for SDK rows whose own
     * group was never created.
     */
    public HashMap<Integer, ConfigTableGroup>  groupViews   = new LinkedHashMap<>();
    /**
     * Every fixed row keyed by setting id, filled in buildItems; applySetting reads switch state
     * back from here, e.g. itemsById.get(5).itemView.isChecked() for wide dynamic.
     */
    public Map<Integer, SettingItem>           itemsById    = new LinkedHashMap<>();
    /**
     * Holds only rows made by addItemView from the SDK table; refreshItemStates repaints these and
     * nothing else.
     */
    public List<ConfigTableView>               listedViews  = new ArrayList<>();
    /**
     * Index-aligned with the switches array built in refreshViews; 49 entries each, so adding or
     * moving one entry requires the same change there.
     */
    public SettingItem[]                       switchItems;
    /**
     * Index-aligned with the values and labels arrays in refreshViews, 49 entries each; a mismatch
     * would paint a value on the wrong row.
     */
    public SettingItem[]                       valueItems;

    ////////////////////////////////////////////////////////////////////////////////////////////////
    // Field of the fragment
    ////////////////////////////////////////////////////////////////////////////////////////////////
    public TextView    titleView;
    /**
     * Shown while a sub-page is open and hidden otherwise; backToPrevious uses its visibility to
     * choose between closing a page and leaving the activity.
     */
    public FrameLayout fragmentContainer;
    /**
     * Holds the main list; it is hidden and shown opposite to fragmentContainer with open and
     * close animations.
     */
    public ScrollView  scrollView;
    /**
     * Page last opened by a click handler; set back to null when the last page is closed, and
     * asked first in backToPrevious whether it consumes the back press.
     */
    public AbsFragment currentFragment;

    /**
     * Rows kept in fields because refreshViews, bindSeekBars, getTimelapseValue or
     * performPendingClicks change them after layout; each itemView stays null if the order manager
     * never lists its id.
     */
    public SettingItem resolutionItem;
    public SettingItem micSensitivityItem;
    public SettingItem sensorSensitivityItem;
    public SettingItem powerSaveItem;
    public SettingItem speakerVolumeItem;
    public SettingItem wideDynamicItem;
    public SettingItem voltageItem;
    public SettingItem parkModeItem;
    public SettingItem quickVideoItem;
    public SettingItem horMirrorItem;
    public SettingItem verFlipItem;
    public SettingItem exposureItem;
    public SettingItem languageItem;
    public SettingItem gpsSignalItem;
    public SettingItem qrCodeItem;
    public SettingItem wifiPasswordItem;
    public SettingItem wifiNameItem;
    public SettingItem edogRadarItem;
    public SettingItem firmwareItem;
    public SettingItem rearVersionItem;
    public SettingItem sdcardFormatItem;
    public SettingItem restoreFactoryItem;
    /**
     * Progress units per option on every seekbar here: a bar with n options gets max (n - 1) * 10,
     * and progress / 10 gives the option index, e.g. progress 34 means option 3.
     */
    public int         seekStep = 10;

    /**
     * Starts true so the first onResume does not send the enter-settings command that
     * QueryDeviceTask already sends; onPause clears it and nothing sets it back, so every later
     * resume of a devType 2 device sends the command.
     */
    public boolean isResumed         = true;
    /**
     * Set by reloadAndFinish so the onPause that follows finish does not send its own
     * leave-settings command on top of the one reloadAndFinish sends.
     */
    public boolean reloadingSettings = false;
    /**
     * Time of the last loadSettings call; onDeviceMsgReceive reloads and finishes a devType 1
     * device only when more than 80000 ms have passed since then.
     */
    public long    lastRefreshTime   = 0L;

    /**
     * Cleared while the firmware-row query runs and set again in its onPostExecute, so further
     * taps during that time neither start a second query nor copy the version.
     */
    public boolean isQueryAllowed = true;

    /**
     * Volatile because the main thread sets it in loadSettings and restoreFactory and clears it in
     * QueryDeviceTask.onPostExecute, while reloadAndFinish polls it from a background thread.
     */
    public volatile boolean isBusy = false;

    ////////////////////////////////////////////////////////////////////////////////////////////////
    // Click items
    ////////////////////////////////////////////////////////////////////////////////////////////////
    public final View.OnClickListener itemClick = view -> {
        // Click handler for picker-style rows; the row tag is its setting id. An SDK table item
        // with a value other than -1 takes priority and opens a picker over its own labels.
        // Otherwise the id chooses a picker over paramInfo, a sub-page fragment, or a special
        // confirm flow. Every picker leads to onSelectConfirm and then applySetting with the
        // chosen index.
        Object tag = view.getTag();
        if (!(tag instanceof Integer)) {
            return;
        }

        int key = (Integer) tag;
        SettingTable settingTable = DalterexSDK.settingTable;
        // The SDK table may be missing; then item is null and only the switch below handles the
        // click.
        app.soc.SettingItem item = settingTable != null ? settingTable.getItemMap().get(key) : null;
        if (item != null && item.value != -1) {
            showOptionDialog(view, key, item.value, item.labels);
            return;
        }

        // Each picker case pairs a current index from paramInfo with its label array; the index
        // only marks the preselected entry, while the chosen position is what gets sent.
        switch (key) {
            case 14:
                showOptionDialog(view, key, paramInfo.videoEncode, paramInfo.videoEncodeLabels);
                break;

            case 40:
                showOptionDialog(view, key, paramInfo.rearMirror, paramInfo.rearMirrorLabels);
                break;

            case 301:
                // Sub-pages replace the list through showFragment and set their own title;
                // backToPrevious restores the camera-settings title when the last page closes.
                currentFragment = new SettingEdogRadarFragment().setup(this, cameraService, device, capability, apiSender);
                showFragment(currentFragment);
                setTitle(getString(R.string.setting_table_name_edog_radar));
                break;

            case 101:
                // With a storage error the format page opens directly; otherwise
                // onSpecialItemClick starts a confirm flow, which on multi-card devices may first
                // ask which card to format.
                if (SocUtils.hasStorageError(device)) {
                    currentFragment = new SettingSDCardFormatFragment().initWith(this);
                    showFragment(currentFragment);
                } else {
                    onSpecialItemClick(view, key);
                }
                break;

            case 102:
                onSpecialItemClick(view, key);
                break;

            // The current resolution is stored by its option's index value, not by list position,
            // so the loop converts it: options with index 3, 5, 7 and a current index of 5 give
            // position 1. When nothing matches, the loop leaves index equal to the option count.
            case 201: {
                String[] qualityLables = paramInfo.videoGraphicQCLabels;
                // position of the current resolution in the option list
                int index = 0;
                for (RecordResolutionInfo option : paramInfo.videoGraphicQCOptions) {
                    if (option.index == paramInfo.videoGraphicQC.index) {
                        break;
                    }
                    index++;
                }
                showOptionDialog(view, key, index, qualityLables);
                break;
            }

            case 202:
                showOptionDialog(view, key, paramInfo.gSensor, paramInfo.gSensorLabels);
                break;

            case 203:
                showOptionDialog(view, key, paramInfo.parkingSensor, paramInfo.parkingSensorLabels);
                break;

            case 204:
                showOptionDialog(view, key, paramInfo.captureQuality, paramInfo.captureQualityLabels);
                break;

            case 205:
                showOptionDialog(view, key, paramInfo.recordFileDuration, paramInfo.recordFileDurationLabels);
                break;

            case 207:
                // Quick-video duration is refused with a toast while powerSupplyMode is 0;
                // applySetting refuses the quick-video switch (id 9) in the same state by
                // returning -2.
                if (device.params.powerSupplyMode == 0) {
                    showToast(R.string.setting_table_name_qucikvideo_err);
                    break;
                }
                showOptionDialog(view, key, paramInfo.timelapseRecDuration, paramInfo.timelapseRecDurationLabels);
                break;

            case 208:
                showOptionDialog(view, key, paramInfo.antiFlicker, paramInfo.antiFlickerLabels);
                break;

            case 209:
                showOptionDialog(view, key, paramInfo.voiceSpeaker, paramInfo.voiceSpeakerLabels);
                break;

            case 210:
                showOptionDialog(view, key, paramInfo.movieExposure, paramInfo.movieExposureLabels);
                break;

            case 211:
                showOptionDialog(view, key, paramInfo.timelapseRecFrameRate, paramInfo.timelapseRecFrameRateLabels);
                break;

            case 213:
                showOptionDialog(view, key, paramInfo.formateType, paramInfo.formateTypeLabels);
                break;

            case 214:
                showOptionDialog(view, key, paramInfo.devWorkMode, paramInfo.devWorkModeLabels);
                break;

            case 215:
                showOptionDialog(view, key, paramInfo.micSensitivity, paramInfo.micSensitivityLabels);
                break;

            case 216:
                showOptionDialog(view, key, paramInfo.screenLight, paramInfo.screenLightLabels);
                break;

            case 217:
                showOptionDialog(view, key, paramInfo.autoScreenSaverDuration, paramInfo.autoScreenSaverDurationLabels);
                break;

            case 218:
                showOptionDialog(view, key, paramInfo.autoPowerOffDuration, paramInfo.autoPowerOffDurationLabels);
                break;

            case 219:
                showOptionDialog(view, key, paramInfo.displayMode, paramInfo.displayModeLabels);
                break;

            case 220:
                showOptionDialog(view, key, paramInfo.captureResolution, paramInfo.captureResolutionLabels);
                break;

            case 221:
                if (device.params.powerSupplyMode == 0) {
                    showToast(R.string.setting_table_name_qucikvideo_err);
                    Logger.warn(TAG, "powerSupplyMode is:" + device.params.powerSupplyMode);
                    break;
                }
                // For two app modes the park-mode picker opens at once. For the rest,
                // onSpecialItemClick first shows a warning confirm, and onDialogConfirm opens the
                // same picker after the user accepts.
                if (DalterexSDK.appMode != AppMode.peztio && DalterexSDK.appMode != AppMode.navycrest) {
                    onSpecialItemClick(view, 221);
                } else {
                    showOptionDialog(view, key, paramInfo.parkMode, paramInfo.parkModeLabels);
                }
                break;

            case 222:
                showOptionDialog(view, key, paramInfo.videoOsdItem, paramInfo.videoOsdItemLabels);
                break;

            case 223:
                showOptionDialog(view, key, paramInfo.gestureSensor, paramInfo.gestureSensorLabels);
                break;

            case 224:
                showOptionDialog(view, key, paramInfo.speedUnit, paramInfo.speedUnitLabels);
                break;

            case 225:
                showOptionDialog(view, key, paramInfo.formateTimeDuration, paramInfo.formateTimeDurationLabels);
                break;

            case 226:
                showOptionDialog(view, key, paramInfo.theme, paramInfo.themeLabels);
                break;

            case 228:
                showOptionDialog(view, key, paramInfo.adasItem, paramInfo.adasItemLabels);
                break;

            case 229:
                // When hasVoltageLabels holds (non-zero voltage and at least one label), a
                // dedicated voltage page opens; otherwise a plain picker over voltageIndex is
                // shown.
                if (hasVoltageLabels(paramInfo)) {
                    currentFragment = new VoltageLevelFragment().setup(this, cameraService, device);
                    showFragment(currentFragment);
                    setTitle(getString(R.string.setting_table_name_voltage));
                } else {
                    showOptionDialog(view, key, paramInfo.voltageIndex, paramInfo.voltageLabels);
                }
                break;

            case 230:
                showOptionDialog(view, key, paramInfo.language, paramInfo.languageLabels);
                break;

            case 231:
                showOptionDialog(view, key, paramInfo.drivingFatigueDuration, paramInfo.drivingFatigueDurationLabels);
                break;

            case 232:
                showOptionDialog(view, key, paramInfo.captureExposure, paramInfo.captureExposureLabels);
                break;

            case 233:
                showOptionDialog(view, key, paramInfo.captureSharpness, paramInfo.captureSharpnessLabels);
                break;

            case 234:
                showOptionDialog(view, key, paramInfo.captureISO, paramInfo.captureISOLabels);
                break;

            case 235:
                showOptionDialog(view, key, paramInfo.captureOSDItem, paramInfo.captureOSDItemLabels);
                break;

            case 236:
                showOptionDialog(view, key, paramInfo.captureWhiteBalance, paramInfo.captureWhiteBalanceLabels);
                break;

            case 237:
                showOptionDialog(view, key, paramInfo.motionDetect, paramInfo.motionDetectLabels);
                break;

            case 238:
                showOptionDialog(view, key, paramInfo.timeZone, paramInfo.timeZoneLabels);
                break;

            case 239:
                showOptionDialog(view, key, paramInfo.videoFileFormat, paramInfo.videoFileFormatLabels);
                break;

            case 240:
                showOptionDialog(view, key, paramInfo.timeFormat, paramInfo.timeFormatLabels);
                break;

            case 241:
                showOptionDialog(view, key, paramInfo.slowMotionPlay, paramInfo.slowMotionPlayLabels);
                break;

            case 242:
                showOptionDialog(view, key, paramInfo.screenSaverMode, paramInfo.screenSaverModeLabels);
                break;

            case 243:
                showOptionDialog(view, key, paramInfo.hourClock, paramInfo.hourClockLabels);
                break;

            case 244:
                showOptionDialog(view, key, paramInfo.bitRate, paramInfo.bitRateLabels);
                break;

            case 245:
                showOptionDialog(view, key, paramInfo.videoColor, paramInfo.videoColorLabels);
                break;

            case 246:
                showOptionDialog(view, key, paramInfo.bsd, paramInfo.bsdLabels);
                break;

            case 247:
                showOptionDialog(view, key, paramInfo.bsdVoiceMode, paramInfo.bsdVoiceModeLabels);
                break;

            case 248:
                showOptionDialog(view, key, paramInfo.hudMode, paramInfo.hudModeLabels);
                break;

            case 249:
                showOptionDialog(view, key, paramInfo.captureDelay, paramInfo.captureDelayLabels);
                break;

            case 250:
                showOptionDialog(view, key, paramInfo.autoScreenSaverSecDuration, paramInfo.autoScreenSaverSecDurationLabels);
                break;

            case 251:
                showOptionDialog(view, key, paramInfo.irSwitch, paramInfo.irSwitchLabels);
                break;

            case 8000:
                // Both account rows open the same fragment type; they are told apart only by the
                // key string passed to setup.
                currentFragment = new SettingDeviceAccountFragment().setup(this, cameraService, device, "setting_username");
                showFragment(currentFragment);
                setTitle(getString(R.string.device_setting_wifi_name));
                break;

            case 8001:
                currentFragment = new SettingDeviceAccountFragment().setup(this, cameraService, device, "setting_password");
                showFragment(currentFragment);
                setTitle(getString(R.string.device_setting_wifi_password));
                break;

            case 8002:
                // When device.sp equals the literal tested and no earlier query is running, a
                // local update command goes to the device in the background. Otherwise the
                // firmware version is copied to the clipboard.
                if ("".equalsIgnoreCase(device.sp) && isQueryAllowed) {
                    isQueryAllowed = false;
                    new BackgroundTask<String, Integer>() {
                        @Override
                        public Integer doInBackground(String param) {
                            CommandResult res = ApiCaller.call(device, AbsApi.DEV_UPDATE_LOCAL);
                            // The 1 s pause keeps isQueryAllowed false a little longer after the
                            // reply, so repeated taps in that window are ignored instead of
                            // queueing more commands.
                            ThreadUtils.sleep(1000L);
                            return res.code;
                        }

                        @Override
                        public void onPostExecute(Integer result) {
                            isQueryAllowed = true;
                        }
                    }.execute();
                } else {
                    // Looked up by the "clipboard" service name; the version string goes in as a
                    // plain-text clip labelled "text", and a long toast confirms the copy.
                    final ClipboardManager clipboardManager = (ClipboardManager) getSystemService("clipboard");
                    clipboardManager.setPrimaryClip(ClipData.newPlainText("text", device.version));
                    showLongToastText(getString(R.string.comm_msg_copy_success));
                }
                break;

            case 8003:
                currentFragment = new QRCodeFragment().bind(this, device);
                showFragment(currentFragment);
                setTitle(getString(R.string.setting_table_name_qrcode));
                break;

            case 8004:
                currentFragment = new GpsSignalFragment().bind(this, device);
                showFragment(currentFragment);
                setTitle(getString(R.string.setting_table_gps_signal));
                break;

            default:
                break;
        }
    };

    // valueClick: click value view for setting second table
    public final View.OnClickListener valueClick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // get table item tag set
            int              settingId = (Integer) view.getTag();
            // Input rows (SDK view type 5) carry their SDK setting id as tag. The item is looked
            // up in the SDK table and edited in an input dialog, and setInputItem then saves the
            // text.
            app.soc.SettingItem item      = DalterexSDK.settingTable.getItemMap().get(settingId);

            // show the input confirm dialog of the item
            if (item != null) {
                showItemConfirm(view, item);
            }
        }
    };
    /**
     * Second-page rows (SDK view types 6 and 8) are looked up in topItems by their tag. Two keys
     * whose command object on the device exists open their own fragments. Any other key opens the
     * generic second page built from secondPageItems, which is keyed by item.key.hashCode(). If no
     * page is found, the click does nothing.
     */
    public final View.OnClickListener secondPageClick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // get setting item by setting id
            app.soc.SettingItem item = DalterexSDK.settingTable.topItems.get(view.getTag());

            // if item  is exists, try to enter second table page
            if (item != null) {
                // device.cmdMap is cast to CameraSettingHolder here and in initSettingViews, so
                // these paths expect the device to carry that holder type.
                if (item.key.equals("") && ((CameraSettingHolder) device.cmdMap).aiCmd != null) {
                    // enter car driver second page
                    currentFragment = new SettingAiKaiyiFragment().setup(CameraSettingActivity.this, device);
                    showFragment(currentFragment);
                } else if (item.key.equals("setting.kaiyi.platform") && ((CameraSettingHolder) device.cmdMap).platformCmd != null) {
                    // enter setting platform page
                    currentFragment = new SettingPlatformKaiyiFragment().setup(CameraSettingActivity.this, device);
                    showFragment(currentFragment);
                } else if (DalterexSDK.settingTable.secondPageItems.size() > 0) {
                    // get second table items
                    Map<Integer, app.soc.SettingItem> values = DalterexSDK.settingTable.secondPageItems.get(item.key.hashCode());
                    // if second table extists, then enter second table
                    if (values != null && values.size() > 0) {
                        currentFragment = new SettingSecondPageFragment().setup(CameraSettingActivity.this, device, item, values);
                        showFragment(currentFragment);
                    }
                }
            }
        }
    };
    /**
     * Switch rows pass 1 when the row reads as checked and 0 otherwise. For SDK rows this number
     * is what gets sent. For fixed rows applySetting mostly reads isChecked() from the row again
     * and uses the number only in its generic default case.
     */
    public final View.OnClickListener switchClick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // get setting item by setting id
            SettingTable settingTable = DalterexSDK.settingTable;
            app.soc.SettingItem item = settingTable != null ? settingTable.getItemMap().get((Integer) view.getTag()) : null;

            // modify settings
            applySetting(view, (Integer) view.getTag(), item,
                         ((ConfigTableView) view).isChecked() ? 1 : 0);
        }
    };

    ////////////////////////////////////////////////////////////////////////////////////////////////
    // Lifecycle
    ////////////////////////////////////////////////////////////////////////////////////////////////
    @Override
    public void onCreate(Bundle bundle) {
        // Setup order matters: the device must be known before any view is built, because
        // buildItems reads device.params for the rear mirror and frame-rate rows.
        super.onCreate(bundle);
        setContentView(R.layout.activity_camera_setting);
        setStatusBarStyle(0, !StringUtils.isEmpty(getString(R.string.status_bar_black)));

        this.cameraService = DalterexSDK.getModule(CameraService.class);
        this.device = this.cameraService.curConnectedDevice;
        this.apiSender = this.cameraService.cmdSender;
        // Without a connected device the page closes before any view is built; the early return
        // skips the EventBus registration too.
        if (this.device == null || !this.device.isConnected()) {
            Logger.info(TAG, "device is null or device is disconnected");
            finish();
            return;
        }
        this.devType = this.device.devType;
        this.capability = CapabilityManager.getInstance().getCapability(this.device);
        // initSettingViews builds the rows, and loadSettings paints them and sets paramInfo.
        // bindSeekBars reads paramInfo, so it must come after loadSettings, and
        // performPendingClicks needs the row views, so it comes last.
        initSettingViews();
        loadSettings();
        bindSeekBars();

        // for MAIN page to this page
        performPendingClicks();
        // Registered after setup, so device messages arrive only once rows and paramInfo exist;
        // onDestroy unregisters before the base class tears down.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
        // Removes the entry that onResume adds on every resume.
        ActivityStack.getInstance().removeActivity(this);
    }

    /**
     * EventBus MAIN mode delivers these on the main thread, so views are touched directly here.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDeviceMsgReceive(CameraEBusMsg event) {
        switch (event.msgId) {
            // Message 263426 closes the page at once, without the leave-settings and preview steps
            // that reloadAndFinish performs.
            case 263426:
                finish();
                break;

            case 589834:
                // For a devType 1 device, message 589834 reloads and finishes only when more than
                // 80 s have passed since loadSettings last ran and the activity is still alive.
                // recordInfo.uiHistoryStatus is set to 1 before leaving.
                if (devType == 1) {
                    long now = System.currentTimeMillis();
                    if (now - lastRefreshTime > 80000L && !isActivityDead()) {
                        device.recordInfo.uiHistoryStatus = 1;
                        reloadAndFinish();
                    }
                }
                break;

            case 265732:
                // Message 265732 can only reveal the GPS signal row, once gpsSignalArray is
                // present; an already visible row is skipped, so this path does not hide it again.
                if (isResumed() && gpsSignalItem.itemView.getVisibility() != View.VISIBLE) {
                    boolean need = device.status.gpsSignalArray == null ? false : true;
                    gpsSignalItem.itemView.setVisibility((need) ? View.VISIBLE : View.GONE);
                }
                break;

            default:
                break;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Marks the pause so the next onResume sends the enter-settings command again.
        this.isResumed = false;

        // For devType 2 the device is told to leave its settings UI on a named background thread,
        // which keeps the device call off the main thread. This is skipped while reloadAndFinish
        // is already sending the same command.
        if (!reloadingSettings && device.devType == 2) {
            new NamedThread("out_setting_ui") {
                @Override
                public void vrun() {
                    cameraService.deviceRouter.intoSettingUi(device, false);
                }
            }.start();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Added on every resume; the stack's handling of repeated adds is up to ActivityStack.
        ActivityStack.getInstance().addActivity(this);
        // After any pause, a devType 2 device is told to enter its settings UI again on a
        // background thread; the first resume skips this because isResumed starts true.
        if (!isResumed && device.devType == 2) {
            new NamedThread("into_setting_ui") {
                @Override
                public void vrun() {
                    cameraService.deviceRouter.intoSettingUi(device, true);
                }
            }.start();
        }
    }


    @Override
    public void onFragmentAttached(BaseFragment fragment) {
        // Sends an attached-fragment notice through the same back handling as the back key.
        this.onBackPressed();
    }

    @Override
    public void onBackPressed() {
        // The back key closes the open sub-page first and leaves the activity only from the main
        // list, through backToPrevious(false).
        goBack();
    }

    @Override
    public void onActionBack(View view) {
        // The action bar back button leaves the whole activity, even while a sub-page is shown.
        reloadAndFinish();
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////
    // Fragment methods
    ////////////////////////////////////////////////////////////////////////////////////////////////
    public final boolean hasVoltageLabels(DeviceParamInfo info) {
        // True only for a non-zero voltage with at least one voltage label; itemClick uses it to
        // choose the voltage page, and refreshViews uses it to show the voltage text.
        return info.voltage != 0.0F && info.voltageLabels != null && info.voltageLabels.length > 0;
    }

    public void goBack() {
        backToPrevious(false);
    }

    /**
     * With a sub-page shown, the page closes unless the fragment consumes back in its own
     * onBackPressed; finish set to true skips that question. The list is repainted first, since
     * the page may have changed settings. With more than one back-stack entry one page is popped;
     * with one left, the container slides out and the list slides back. Without a sub-page, or on
     * any exception, the activity goes through reloadAndFinish.
     */
    public final void backToPrevious(boolean finish) {
        try {
            if (fragmentContainer.getVisibility() == View.VISIBLE) {
                FragmentManager fragmentManager = getSupportFragmentManager();
                int             count           = fragmentManager.getBackStackEntryCount();
                if ((currentFragment == null || finish == true || !currentFragment.onBackPressed())) {
                    refreshViews();
                    if (count > 1) {
                        fragmentManager.popBackStack();
                    } else {
                        this.currentFragment = null;
                        // RemoveAnimListener receives the fragment manager and the container, so
                        // the last fragment is cleared when the close animation runs rather than
                        // by a pop here.
                        scrollView.setAnimation(AnimationUtils.loadAnimation(this, this.getCloseEnterAnim()));
                        scrollView.setVisibility(View.VISIBLE);
                        Animation fragAnim = AnimationUtils.loadAnimation(this, this.getCloseExitAnim());
                        fragAnim.setAnimationListener(new AbsFragment.RemoveAnimListener(fragmentManager, fragmentContainer));
                        fragmentContainer.setAnimation(fragAnim);
                        setTitle(getString(R.string.setting_table_title_camera));
                        // The activity was opened straight into this page by an intent extra, so
                        // closing the page leaves the activity as well.
                        if (getIntent().getBooleanExtra(KEY_MODIFY_PASSWORD, false) || getIntent().getBooleanExtra(KEY_DEVICE_STORAGE, false)) {
                            reloadAndFinish();
                        }
                    }
                }
            } else {
                reloadAndFinish();
            }
        } catch (Exception e) {
            // Any failure while closing a page is logged and the activity leaves normally instead
            // of staying half closed.
            Logger.error(TAG, e);
            reloadAndFinish();
        }
    }

    public final void showFragment(AbsFragment fragment) {
        showFragmentWithoutTag(fragment, null);
    }

    /**
     * Each page replaces the previous one in the container and goes onto the back stack, which
     * lets backToPrevious pop page by page. commitAllowingStateLoss lets the commit go through
     * even after state has been saved. The tag argument is passed on as the fragment tag, and
     * showFragment passes null.
     */
    public final void showFragmentWithoutTag(AbsFragment fragment, String tag) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(fragmentContainer.getId(), fragment, tag);
        transaction.addToBackStack(null);
        transaction.commitAllowingStateLoss();

        // The open animations play only when the container was hidden, so only the first page
        // slides in; later pages swap inside the visible container.
        if (fragmentContainer.getVisibility() != View.VISIBLE) {
            fragmentContainer.setAnimation(AnimationUtils.loadAnimation(this, this.getOpenEnterAnim()));
            fragmentContainer.setVisibility(View.VISIBLE);
            scrollView.setAnimation(AnimationUtils.loadAnimation(this, this.getOpenExitAnim()));
            scrollView.setVisibility(View.GONE);
        }
    }

    /**
     * Writes to the title view found in initSettingViews, not to the window title, and is called
     * each time a sub-page opens or the last one closes.
     */
    public void setTitle(String title) {
        titleView.setText(title);
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////
    // Methods
    ////////////////////////////////////////////////////////////////////////////////////////////////
    public final void reloadAndFinish() {
        // Set before anything else, so the onPause caused by finish does not send a second leave
        // command.
        reloadingSettings = true;
        (loadingDialog = WaitingDialog.create(this, getString(R.string.comm_wait_simple), Boolean.TRUE)).show(this, 5);
        // In the background this waits for a running QueryDeviceTask, then sends the
        // leave-settings command and an SD card presence query, and asks the camera service to go
        // back to the preview UI. The activity finishes only if it is still alive.
        new BackgroundTask<Object, Integer>() {
            @Override
            public Integer doInBackground(Object param) {
                // wait for a running device query
                while (isBusy) {
                    // Polls every 50 ms until QueryDeviceTask clears isBusy in its onPostExecute,
                    // so the leave command cannot overlap the enter command and label loading.
                    ThreadUtils.sleep(50L);
                }
                // The leave command's result code is returned but not checked afterwards; the page
                // finishes whatever the code is.
                int result = cameraService.deviceRouter.intoSettingUi(device, false).code;
                cameraService.cmdSender.sdcardPresentQuery(device);
                cameraService.backToPreviewUI();
                return result;
            }

            @Override
            public void onPostExecute(Integer result) {
                loadingDialog.dismiss();
                if (isActivityDead()) {
                    return;
                }
                finish();
            }
        }.execute();
    }

    /**
     * Creates every fixed row and registers it in itemsById. Group rows (type 1, ids 9000 to 9005)
     * become headers, and item rows (type 2) use viewType 0 for a picker, 1 for a switch and 4 for
     * a seekbar. Some rows are also kept in fields for later updates. App mode, uiStyle, model and
     * devType decide which ids are present and where. The key set then goes to the order manager,
     * whose itemIds list drives the layout in initSettingViews.
     */
    public void buildItems() {
        final SettingItem videoGroup             = new SettingItem(9000, 1, getString(R.string.select_file_video_title));
        final SettingItem imageGroup             = new SettingItem(9001, 1, getString(R.string.select_file_image_title));
        final SettingItem advanceGroup           = new SettingItem(9002, 1, getString(R.string.setting_table_name_advance_title));
        final SettingItem emptyGroup             = new SettingItem(9005, 1, "");
        final SettingItem parkProtectGroup       = new SettingItem(9003, 1, getString(R.string.setting_table_name_park_protect_title));
        final SettingItem universalGroup         = new SettingItem(9004, 1, getString(R.string.mine_setting_head_universal));
        final SettingItem phoneSyncDateItem      = new SettingItem(43, 2, 1, getString(R.string.setting_table_name_phone_sync_date), null);
        final SettingItem speedSnapshotItem      = new SettingItem(44, 2, 1, getString(R.string.setting_table_name_speed_snapshot), null);
        final SettingItem microphoneItem         = new SettingItem(4, 2, 1, getString(R.string.setting_table_name_microphone), null);
        final SettingItem speakerItem            = new SettingItem(33, 2, 1, getString(R.string.setting_table_name_speaker), null);
        final SettingItem voiceCtrlItem          = new SettingItem(34, 2, 1, getString(R.string.setting_table_name_voice_ctrl), getString(R.string.setting_table_name_voice_ctrl_hit));
        this.wideDynamicItem = new SettingItem(5, 2, 1, getString(R.string.setting_table_name_wide_dynamic), null);
        final SettingItem antiProtectItem        = new SettingItem(20, 2, 1, getString(R.string.setting_table_name_anti_protect), null);
        final SettingItem autoRecordItem         = new SettingItem(7, 2, 1, getString(R.string.setting_table_name_auto_record), null);
        final SettingItem gpsSyncTimeItem        = new SettingItem(36, 2, 1, getString(R.string.setting_table_name_gps_synctime), null);
        final SettingItem videoWaterItem         = new SettingItem(10, 2, 1, getString(R.string.setting_table_name_videowater), null);
        final SettingItem speedWaterItem         = new SettingItem(18, 2, 1, getString(R.string.setting_table_name_speed_videowater), null);
        final SettingItem osdGpsItem             = new SettingItem(52, 2, 1, getString(R.string.setting_name_osd_gps), null);
        final SettingItem allMirrorItem          = new SettingItem(13, 2, 1, getString(R.string.setting_table_name_all_mirror), getString(R.string.setting_table_name_all_mirror_detail));
        this.horMirrorItem = new SettingItem(11, 2, 1, getString(R.string.setting_table_name_hor_mirror), null);
        this.verFlipItem = new SettingItem(12, 2, 1, getString(R.string.setting_table_name_ver_flip), null);
        final SettingItem emotionTipItem         = new SettingItem(31, 2, 1, getString(R.string.setting_table_name_emotiontip), null);
        final SettingItem edogVoiceItem          = new SettingItem(32, 2, 1, getString(R.string.setting_table_name_edog_voice), null);
        final SettingItem gpsReadyVoiceItem      = new SettingItem(23, 2, 1, getString(R.string.setting_table_name_gpsready_voice), null);
        final SettingItem gestureSnapVoiceItem   = new SettingItem(27, 2, 1, getString(R.string.setting_table_name_gesture_snap_voice), null);
        final SettingItem gsensorSnapVoiceItem   = new SettingItem(28, 2, 1, getString(R.string.setting_table_name_gsensor_snap_voice), null);
        final SettingItem phoneSnapVoiceItem     = new SettingItem(29, 2, 1, getString(R.string.setting_table_name_phone_snap_voice), null);
        final SettingItem monitorVoiceItem       = new SettingItem(30, 2, 1, getString(R.string.setting_table_name_monitor_voice), null);
        // The seven-argument constructor can turn this row into a switch even though viewType 0 is
        // passed: it does so with null options or labels, or with two options starting with "OFF".
        // The frame-rate row below is built the same way.
        final SettingItem rearMirrorItem         = new SettingItem(40, 2, 0, getString(R.string.setting_table_name_rear_mirror), null, this.device.params.rearMirrorOptions, this.device.params.rearMirrorLabels);
        final SettingItem motionCheckItem        = new SettingItem(6, 2, 1, getString(R.string.setting_table_name_motion_check), null);
        this.powerSaveItem = new SettingItem(17, 2, 1, getString(R.string.setting_table_name_savepower), null);
        final SettingItem tiltSnapshotItem       = new SettingItem(16, 2, 1, getString(R.string.setting_table_name_tilt_snapshoot), null);
        final SettingItem ldwsItem               = new SettingItem(25, 2, 1, getString(R.string.setting_table_name_ldws), null);
        final SettingItem fcwsItem               = new SettingItem(26, 2, 1, getString(R.string.setting_table_name_fcws), null);
        final SettingItem adasSwitchItem         = new SettingItem(35, 2, 1, getString(R.string.setting_table_name_adas), null);
        final SettingItem dmsItem                = new SettingItem(37, 2, 1, getString(R.string.setting_table_name_dms), null);
        final SettingItem headlightAlertItem     = new SettingItem(41, 2, 1, getString(R.string.setting_table_name_headlight_alert), null);
        final SettingItem toneItem               = new SettingItem(15, 2, 1, getString(R.string.setting_table_name_tone), null);
        final SettingItem startupVoiceItem       = new SettingItem(21, 2, 1, getString(R.string.setting_table_name_startup_voice), null);
        final SettingItem powerOffVoiceItem      = new SettingItem(22, 2, 1, getString(R.string.setting_table_name_poweroff_voice), null);
        final SettingItem formatAlertItem        = new SettingItem(42, 2, 1, getString(R.string.setting_table_name_30_days_formatting_alert), null);
        // getLabelOrDefault lets a translator label looked up by field name replace the string
        // resource; several park and screen-saver rows use it for both title and hint.
        final SettingItem parkProtectItem        = new SettingItem(19, 2, 1, getLabelOrDefault(R.string.setting_table_name_park_protect, "setting_table_name_park_protect"), getLabelOrDefault(R.string.setting_table_name_park_protect_hit, "setting_table_name_park_protect_hit"));
        this.quickVideoItem = new SettingItem(9, 2, 1, getString(R.string.setting_table_name_qucikvideo), getString(R.string.setting_table_name_qucikvideo_hit));
        final SettingItem rearPreviewItem        = new SettingItem(45, 2, 1, getString(R.string.setting_table_name_rear_preview), getString(R.string.setting_table_name_rear_preview_hit));
        final SettingItem externalStorageItem    = new SettingItem(46, 2, 1, getString(R.string.setting_table_name_external_storage));
        final SettingItem vibrationRecItem       = new SettingItem(47, 2, 1, getString(R.string.setting_table_name_vibration_rec), getString(R.string.setting_table_name_vibration_rec_hit));
        final SettingItem emrRecLockItem         = new SettingItem(429, 2, 1, getString(R.string.setting_table_name_emerrec_lock));
        final SettingItem logoOsdItem            = new SettingItem(430, 2, 1, getString(R.string.setting_table_name_logo_osd));
        final SettingItem preRecItem             = new SettingItem(431, 2, 1, getString(R.string.setting_table_name_pre_rec));
        final SettingItem delayRecItem           = new SettingItem(432, 2, 1, getString(R.string.setting_table_name_delay_rec));
        final SettingItem bsdVoiceSwitchItem     = new SettingItem(48, 2, 1, getString(R.string.setting_table_name_bsdvoice_switch));
        final SettingItem backCarSignalItem      = new SettingItem(49, 2, 1, getString(R.string.setting_table_name_backcar_signal));
        final SettingItem cycleRecItem           = new SettingItem(50, 2, 1, getString(R.string.setting_table_name_cycle_rec));
        final SettingItem statusLedItem          = new SettingItem(51, 2, 1, getString(R.string.setting_table_name_status_led));
        final SettingItem captureSequenceItem    = new SettingItem(38, 2, 1, getString(R.string.setting_table_name_capture_sequence), null);
        final SettingItem antiShakingItem        = new SettingItem(39, 2, 1, getString(R.string.setting_table_name_capture_antishaking), null);
        this.micSensitivityItem = new SettingItem(215, 2, 0, getString(R.string.setting_table_name_mic_sensitivity), null);
        // These icon ids are not used during layout; bindSeekBars hands them to the row when it
        // turns speaker volume (and exposure below) into a seekbar.
        this.speakerVolumeItem = new SettingItem(209, 2, 0, getString(R.string.setting_table_name_speaker_volume), R.drawable.volume_min, R.drawable.volume_max);
        final SettingItem captureResItem         = new SettingItem(220, 2, 0, getString(R.string.setting_table_name_capture_res), null);
        final SettingItem captureSizeItem        = new SettingItem(204, 2, 0, getString(R.string.setting_table_name_capture_size), null);
        this.resolutionItem = new SettingItem(201, 2, 0, getString(R.string.setting_table_name_record_resolution), null);
        final SettingItem recFileDurationItem    = new SettingItem(205, 2, 0, getString(R.string.setting_table_name_rec_file_duration), getString(R.string.setting_table_name_rec_file_duration_hit));
        final SettingItem antiFlickerItem        = new SettingItem(208, 2, 0, getString(R.string.setting_table_name_anti_flicker), null);
        final SettingItem recordEncodeItem       = new SettingItem(14, 2, 0, getString(R.string.setting_table_name_record_encode), null);
        final SettingItem videoFileFormatItem    = new SettingItem(239, 2, 0, getString(R.string.setting_table_name_video_file_format), null);
        this.exposureItem = new SettingItem(210, 2, 0, getString(R.string.setting_table_name_video_exposure), R.drawable.light_min, R.drawable.light_max);
        final SettingItem videoOsdItem           = new SettingItem(222, 2, 0, getString(R.string.setting_table_name_video_osd_item), null);
        final SettingItem tvModeItem             = new SettingItem(219, 2, 0, getString(R.string.setting_table_name_tv_mode), null);
        final SettingItem autoPowerOffItem       = new SettingItem(218, 2, 0, getString(R.string.setting_table_name_auto_power_off), null);
        final SettingItem captureExposureItem    = new SettingItem(232, 2, 0, getString(R.string.setting_table_name_capture_exposure), null);
        final SettingItem captureIsoItem         = new SettingItem(234, 2, 0, getString(R.string.setting_table_name_capture_iso), null);
        final SettingItem captureSharpnessItem   = new SettingItem(233, 2, 0, getString(R.string.setting_table_name_capture_sharpness), null);
        final SettingItem captureOsdItem         = new SettingItem(235, 2, 0, getString(R.string.setting_table_name_capture_osditem), null);
        final SettingItem whiteBalanceItem       = new SettingItem(236, 2, 0, getString(R.string.setting_table_name_capture_whitebalance), null);
        final SettingItem delaySnapshotItem      = new SettingItem(249, 2, 0, getString(R.string.setting_name_delay_shapshot), null);
        final SettingItem motionDetectItem       = new SettingItem(237, 2, 0, getString(R.string.setting_table_name_motion_check), null);
        final SettingItem workModeItem           = new SettingItem(214, 2, 0, getString(R.string.setting_table_name_workmode), null);
        final SettingItem adasItem               = new SettingItem(228, 2, 0, getString(R.string.setting_table_name_adas), null);
        this.sensorSensitivityItem = new SettingItem(202, 2, 0, getString(R.string.setting_table_name_sensor_sensitivity), getString(R.string.setting_table_name_sensor_sensitivity_hit));
        final SettingItem gestureSensitivityItem = new SettingItem(223, 2, 0, getString(R.string.setting_table_name_gesture_sensitivity), null);
        final SettingItem speedUnitItem          = new SettingItem(224, 2, 0, getString(R.string.setting_table_name_unit_speed), null);
        final SettingItem drivingFatigueItem     = new SettingItem(231, 2, 0, getString(R.string.setting_table_name_driving_fatigue), null);
        final SettingItem screenLightItem        = new SettingItem(216, 2, 0, getString(R.string.setting_table_name_screen_light), getLabelOrDefault(R.string.setting_table_name_screen_light_hint, "setting_table_name_screen_light_hint"));
        final SettingItem screenSaverItem        = new SettingItem(217, 2, 0, getLabelOrDefault(R.string.setting_table_name_into_screen_saver, "setting_table_name_into_screen_saver"), getLabelOrDefault(R.string.setting_table_name_screen_light_hint, "setting_table_name_screen_light_hint"));
        final SettingItem screenSaverSecItem     = new SettingItem(250, 2, 0, getLabelOrDefault(R.string.setting_table_name_into_screen_saver_sec, "setting_table_name_into_screen_saver_sec"), getLabelOrDefault(R.string.setting_table_name_screen_light_hint, "setting_table_name_screen_light_hint"));
        final SettingItem timeZoneItem           = new SettingItem(238, 2, 0, getString(R.string.setting_table_name_timezone), null);
        final SettingItem timeFormatItem         = new SettingItem(240, 2, 0, getString(R.string.setting_table_name_timeformat), null);
        final SettingItem themeItem              = new SettingItem(226, 2, 0, getString(R.string.setting_table_name_dev_theme), null);
        this.parkModeItem = new SettingItem(221, 2, 0, getLabelOrDefault(R.string.setting_table_name_parking_mode, "setting_table_name_parking_mode"), getLabelOrDefault(R.string.setting_table_name_parking_mode_hit, "setting_table_name_parking_mode_hit"));
        final SettingItem parkingSecurityItem    = new SettingItem(203, 2, 0, getLabelOrDefault(R.string.setting_table_name_parking_security, "setting_table_name_parking_security"), getLabelOrDefault(R.string.setting_table_name_parking_security_hit, "setting_table_name_parking_security_hit"));
        final SettingItem quickVideoDurationItem = new SettingItem(207, 2, 0, getLabelOrDefault(R.string.setting_table_name_qucikvideo_duration, "setting_table_name_qucikvideo_duration"), getLabelOrDefault(R.string.setting_table_name_qucikvideo_duration_hit, "setting_table_name_qucikvideo_duration_hit"));
        final SettingItem quickVideoFrameRateItem = new SettingItem(211, 2, 0, getLabelOrDefault(R.string.setting_table_name_qucikvideo_framerate, "setting_table_name_qucikvideo_framerate"), getLabelOrDefault(R.string.setting_table_name_qucikvideo_framerate_hit, "setting_table_name_qucikvideo_framerate_hit"), this.device.params.timelapseRecFrameRateOptions, this.device.params.timelapseRecFrameRateLabels);
        this.voltageItem = new SettingItem(229, 2, 0, getString(R.string.setting_table_name_voltage), getString(R.string.modify_device_voltage_warnning));
        this.languageItem = new SettingItem(230, 2, 0, getString(R.string.setting_table_name_language));
        this.edogRadarItem = new SettingItem(301, 2, 0, getString(R.string.setting_table_name_edog_radar));

        final SettingItem formatTypeItem         = new SettingItem(213, 2, 0, getString(R.string.setting_table_name_format_type));
        final SettingItem formatTimeDurationItem = new SettingItem(225, 2, 0, getString(R.string.setting_table_name_format_time_duration));
        final SettingItem slowMotionItem         = new SettingItem(241, 2, 0, getString(R.string.setting_table_name_slowmotion_play));
        final SettingItem screenSaverModeItem    = new SettingItem(242, 2, 0, getString(R.string.setting_table_name_screensaver), getLabelOrDefault(R.string.setting_table_name_screen_light_hint, "setting_table_name_screen_light_hint"));
        final SettingItem hourClockItem          = new SettingItem(243, 2, 0, getString(R.string.setting_table_name_hourclock));
        final SettingItem bitRateItem            = new SettingItem(244, 2, 0, getString(R.string.setting_table_name_bitrate));
        final SettingItem videoColorItem         = new SettingItem(245, 2, 0, getString(R.string.setting_table_name_video_color));
        final SettingItem bsdItem                = new SettingItem(246, 2, 0, getString(R.string.setting_table_name_bsdItem));
        final SettingItem bsdVoiceModeItem       = new SettingItem(247, 2, 0, getString(R.string.setting_table_name_bsdvoice_mode));
        final SettingItem hudModeItem            = new SettingItem(248, 2, 0, getString(R.string.setting_table_name_hud_mode));
        final SettingItem infraredItem           = new SettingItem(251, 2, 0, getString(R.string.setting_table_infrared_mode));
        // The ids from 8000 upward are local to this screen: itemClick opens pages or copies text
        // for them rather than sending a setting.
        this.gpsSignalItem = new SettingItem(8004, 2, 0, getString(R.string.setting_table_gps_signal));
        this.qrCodeItem = new SettingItem(8003, 2, 0, getString(R.string.setting_table_name_qrcode));
        this.wifiNameItem = new SettingItem(8000, 2, 0, getString(R.string.setting_table_name_wifi_name));
        this.wifiPasswordItem = new SettingItem(8001, 2, 0, getString(R.string.setting_table_name_wifi_password), getString(R.string.setting_table_name_modify_wifipwd_detail));
        this.firmwareItem = new SettingItem(8002, 2, 0, getString(R.string.setting_table_name_firmware_version));
        this.rearVersionItem = new SettingItem(8005, 2, 0, getString(R.string.setting_table_rear_version));
        this.sdcardFormatItem = new SettingItem(101, 2, 0, getString(R.string.setting_table_name_sdcard_format));
        this.restoreFactoryItem = new SettingItem(102, 2, 0, getString(R.string.setting_table_name_restore_factory));

        // the insertion order is the display order
        itemsById.put(9000, videoGroup);
        // Each put appends a new key at the end of the LinkedHashMap, while a put for an existing
        // key keeps its first position; the conditional puts below therefore place each id exactly
        // once.
        itemsById.put(43, phoneSyncDateItem);
        itemsById.put(44, speedSnapshotItem);
        itemsById.put(4, microphoneItem);
        itemsById.put(215, micSensitivityItem);
        itemsById.put(209, speakerVolumeItem);
        itemsById.put(33, speakerItem);
        itemsById.put(220, captureResItem);
        itemsById.put(204, captureSizeItem);
        itemsById.put(201, resolutionItem);
        itemsById.put(205, recFileDurationItem);
        itemsById.put(208, antiFlickerItem);
        itemsById.put(210, exposureItem);
        itemsById.put(14, recordEncodeItem);
        itemsById.put(239, videoFileFormatItem);
        itemsById.put(5, wideDynamicItem);
        itemsById.put(20, antiProtectItem);
        itemsById.put(7, autoRecordItem);
        itemsById.put(36, gpsSyncTimeItem);
        itemsById.put(10, videoWaterItem);
        itemsById.put(430, logoOsdItem);
        itemsById.put(222, videoOsdItem);
        itemsById.put(18, speedWaterItem);
        itemsById.put(52, osdGpsItem);
        itemsById.put(13, allMirrorItem);
        itemsById.put(11, horMirrorItem);
        itemsById.put(40, rearMirrorItem);
        itemsById.put(12, verFlipItem);
        itemsById.put(31, emotionTipItem);
        itemsById.put(23, gpsReadyVoiceItem);
        itemsById.put(27, gestureSnapVoiceItem);
        itemsById.put(28, gsensorSnapVoiceItem);
        itemsById.put(29, phoneSnapVoiceItem);
        itemsById.put(30, monitorVoiceItem);
        itemsById.put(218, autoPowerOffItem);
        itemsById.put(45, rearPreviewItem);
        itemsById.put(241, slowMotionItem);
        itemsById.put(46, externalStorageItem);
        itemsById.put(50, cycleRecItem);
        itemsById.put(51, statusLedItem);
        itemsById.put(9001, imageGroup);
        itemsById.put(232, captureExposureItem);
        itemsById.put(38, captureSequenceItem);
        itemsById.put(39, antiShakingItem);
        itemsById.put(233, captureSharpnessItem);
        itemsById.put(234, captureIsoItem);
        itemsById.put(235, captureOsdItem);
        itemsById.put(236, whiteBalanceItem);
        itemsById.put(249, delaySnapshotItem);
        itemsById.put(9002, advanceGroup);
        itemsById.put(429, emrRecLockItem);
        itemsById.put(431, preRecItem);
        itemsById.put(432, delayRecItem);
        itemsById.put(244, bitRateItem);
        itemsById.put(245, videoColorItem);
        itemsById.put(219, tvModeItem);
        // Motion check (6) goes here when uiStyle is not 0 and near the park rows when uiStyle is
        // 0; the two tests exclude each other, so the id is put once.
        if (DalterexSDK.appMode.uiStyle != 0) {
            itemsById.put(6, motionCheckItem);
        }
        itemsById.put(214, workModeItem);
        itemsById.put(17, powerSaveItem);
        itemsById.put(16, tiltSnapshotItem);
        itemsById.put(25, ldwsItem);
        itemsById.put(26, fcwsItem);
        itemsById.put(35, adasSwitchItem);
        itemsById.put(37, dmsItem);
        itemsById.put(228, adasItem);
        itemsById.put(202, sensorSensitivityItem);
        itemsById.put(223, gestureSensitivityItem);
        itemsById.put(231, drivingFatigueItem);
        itemsById.put(41, headlightAlertItem);
        itemsById.put(216, screenLightItem);
        itemsById.put(217, screenSaverItem);
        itemsById.put(250, screenSaverSecItem);
        itemsById.put(15, toneItem);
        itemsById.put(21, startupVoiceItem);
        itemsById.put(22, powerOffVoiceItem);
        itemsById.put(224, speedUnitItem);
        itemsById.put(251, infraredItem);
        // Format time duration (225) goes into the advanced part for two app modes and into the
        // universal part for every other mode, through the opposite test further down.
        if (DalterexSDK.appMode == AppMode.papago || DalterexSDK.appMode == AppMode.gosafe) {
            itemsById.put(225, formatTimeDurationItem);
        }
        itemsById.put(240, timeFormatItem);
        itemsById.put(42, formatAlertItem);
        itemsById.put(34, voiceCtrlItem);
        itemsById.put(238, timeZoneItem);
        itemsById.put(242, screenSaverModeItem);
        itemsById.put(32, edogVoiceItem);
        itemsById.put(8003, qrCodeItem);
        itemsById.put(8004, gpsSignalItem);
        itemsById.put(243, hourClockItem);
        itemsById.put(226, themeItem);
        itemsById.put(48, bsdVoiceSwitchItem);
        itemsById.put(49, backCarSignalItem);
        itemsById.put(246, bsdItem);
        itemsById.put(247, bsdVoiceModeItem);
        itemsById.put(248, hudModeItem);
        itemsById.put(230, languageItem);
        itemsById.put(9005, emptyGroup);
        itemsById.put(9003, parkProtectGroup);
        // For one app mode park protection comes before park mode; otherwise the order is
        // reversed. Both rows are present in either case.
        if (DalterexSDK.appMode == AppMode.peztio) {
            itemsById.put(19, parkProtectItem);
            itemsById.put(221, parkModeItem);
        } else {
            itemsById.put(221, parkModeItem);
            itemsById.put(19, parkProtectItem);
        }
        itemsById.put(47, vibrationRecItem);
        itemsById.put(203, parkingSecurityItem);
        itemsById.put(9, quickVideoItem);
        itemsById.put(207, quickVideoDurationItem);
        itemsById.put(211, quickVideoFrameRateItem);
        if (DalterexSDK.appMode.uiStyle == 0) {
            itemsById.put(6, motionCheckItem);
        }
        itemsById.put(237, motionDetectItem);
        itemsById.put(229, voltageItem);

        String model = device.getModel();
        // For one app mode the park-protection header is dropped when devType is 4 or the model
        // matches the literal tested; the rows themselves stay in the map.
        if (DalterexSDK.appMode == AppMode.peztio && (device.devType == 4 || "".equalsIgnoreCase(model))) {
            itemsById.remove(9003);
        }
        itemsById.put(9004, universalGroup);
        itemsById.put(8000, wifiNameItem);
        itemsById.put(8001, wifiPasswordItem);
        itemsById.put(301, edogRadarItem);
        itemsById.put(213, formatTypeItem);
        // The counterpart of the earlier test, so 225 ends up in exactly one place for every app
        // mode.
        if (DalterexSDK.appMode != AppMode.papago && DalterexSDK.appMode != AppMode.gosafe) {
            itemsById.put(225, formatTimeDurationItem);
        }
        itemsById.put(8002, firmwareItem);
        itemsById.put(8005, rearVersionItem);
        itemsById.put(101, sdcardFormatItem);
        itemsById.put(102, restoreFactoryItem);

        // Order must match the switches array in refreshViews entry for entry, e.g. position 9 is
        // the speed-watermark row, shown from paramInfo.osdSpeed.
        switchItems = new SettingItem[]{emotionTipItem, dmsItem, gpsSyncTimeItem, voiceCtrlItem, speakerItem,
                edogVoiceItem, tiltSnapshotItem, antiProtectItem, parkProtectItem, speedWaterItem, powerSaveItem,
                adasSwitchItem, fcwsItem, ldwsItem, monitorVoiceItem, phoneSnapVoiceItem, gsensorSnapVoiceItem,
                gestureSnapVoiceItem, gpsReadyVoiceItem, powerOffVoiceItem, startupVoiceItem, toneItem,
                microphoneItem, quickVideoItem, videoWaterItem, horMirrorItem, allMirrorItem, verFlipItem,
                wideDynamicItem, motionCheckItem, autoRecordItem, captureSequenceItem, antiShakingItem,
                headlightAlertItem, formatAlertItem, phoneSyncDateItem, speedSnapshotItem, rearPreviewItem,
                externalStorageItem, vibrationRecItem, emrRecLockItem, logoOsdItem, preRecItem, delayRecItem,
                bsdVoiceSwitchItem, backCarSignalItem, cycleRecItem, statusLedItem, osdGpsItem};

        // Order must match the values and labels arrays in refreshViews, e.g. position 0 is the
        // quick-video duration row, painted with getTimelapseValue() and
        // timelapseRecDurationLabels.
        valueItems = new SettingItem[]{quickVideoDurationItem, micSensitivityItem, quickVideoFrameRateItem,
                                       captureSizeItem, captureResItem, recFileDurationItem,
                                       speakerVolumeItem, exposureItem, recordEncodeItem, sensorSensitivityItem,
                                       parkingSecurityItem, antiFlickerItem, screenLightItem, screenSaverItem,
                                       autoPowerOffItem, tvModeItem, parkModeItem, videoOsdItem,
                                       gestureSensitivityItem, speedUnitItem, themeItem, adasItem, voltageItem,
                                       workModeItem, formatTypeItem, formatTimeDurationItem, captureExposureItem,
                                       captureSharpnessItem, captureIsoItem, captureOsdItem, whiteBalanceItem,
                                       languageItem, timeZoneItem, drivingFatigueItem, motionDetectItem,
                                       videoFileFormatItem, timeFormatItem, slowMotionItem, screenSaverModeItem,
                                       hourClockItem, bitRateItem, videoColorItem, bsdItem, bsdVoiceModeItem,
                                       hudModeItem, delaySnapshotItem, screenSaverSecItem, infraredItem,
                                       rearMirrorItem};

        // prepare receives the ids in insertion order; initSettingViews then reads the manager's
        // itemIds for the real layout.
        SettingOrderManager.getInstance().getOrder(device).prepare(device, itemsById.keySet());
    }

    /**
     * Lays out the rows. For each id in the manager's order, a fixed row is built if one exists,
     * and an SDK table row with the same id is added right after it in the same group. Each id is
     * removed from both working copies when used, so a repeated id produces one row. SDK rows not
     * matched by the order are added afterwards, and the groups are then attached to itemContainer
     * in creation order.
     */
    public final void initSettingViews() {
        buildItems();
        // instantiate resource controls
        titleView = findViewById(R.id.tv_title_ver);
        fragmentContainer = findViewById(R.id.setting_fragment_container);
        scrollView = findViewById(R.id.setting_scroll_view);
        itemContainer = findViewById(R.id.setting_item_container);

        LinearLayout.LayoutParams itemsParams  = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        LinearLayout.LayoutParams groupParams  = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // Header metrics converted from dp once: 40 dp minimum height, 12 dp left padding, 5 dp
        // bottom padding.
        int                       groupHeight  = ScreenUtils.dp2px(this, 40.0F);
        int                       groupPadding = ScreenUtils.dp2px(this, 12.0F);
        int                       groupMargin  = ScreenUtils.dp2px(this, 5.0F);
        Drawable                  nextIcon     = getDrawable(R.drawable.common_btn_next);

        // get second table item maps, if exists
        SettingTable settingTable = DalterexSDK.settingTable;
        Map<Integer, app.soc.SettingItem> map2 = null;
        // map2 is a copy, so the removals below leave the SDK's topItems intact; it stays null
        // when there is no table or no top items.
        if (settingTable != null && settingTable.topItems.size() > 0) {
            map2 = new LinkedHashMap<>();
            map2.putAll(DalterexSDK.settingTable.topItems);
        }

        // clone all items to map table name
        Map<Integer, SettingItem> itemMap = new LinkedHashMap<>();
        // A copy as well, so itemsById keeps every row for later lookups while this loop removes
        // the rows it has used.
        itemMap.putAll(itemsById);

        // point current group
        ConfigTableGroup currentGroup = null;
        SettingItem      groupItem    = null;

        // read and build setting items and setting items (groups item parent with child)
        for (Integer key : SettingOrderManager.getInstance().getOrder(device).itemIds) {
            // This relies on a group id coming before the first item id in the order: item rows
            // are added to currentGroup and read groupItem.settingId, and both stay null until a
            // group has been met.
            SettingItem item = itemMap.remove(key);
            if (item != null) {
                if (item.type == SettingItem.SETTING_GROUP) {
                    groupItem = item;
                    currentGroup = new ConfigTableGroup(this);
                    groupViews.put(item.settingId, currentGroup);

                    // create subtable text view
                    TextView textView = new TextView(this);
                    textView.setText(item.title);
                    textView.setTextColor(getColor(R.color.color_font_normal_hit));
                    textView.setBackgroundColor(getColor(R.color.color_table_head_bg));
                    textView.setPadding(groupPadding, 0, 0, groupMargin);
                    textView.setGravity(Gravity.BOTTOM);
                    textView.setMinimumHeight(groupHeight);

                    currentGroup.addView(textView, groupParams);
                    item.groupView = currentGroup;

                    // Every group gets a list even if no row follows, so refreshViews hides a
                    // group that ends up empty.
                    if (viewsByGroup.get(item.settingId) == null) {
                        viewsByGroup.put(item.settingId, new ArrayList<>());
                    }

                    // In one app mode every header text except that of group 9004 is hidden; the
                    // group and its rows are still built and shown.
                    if ((DalterexSDK.appMode == AppMode.sargo)
                                && 9004 != item.settingId) {
                        textView.setVisibility(View.GONE);
                    }
                } else if (item.type == SettingItem.SETTING_ITEM) {
                    // create new item view
                    ConfigTableView tableView = new ConfigTableView(this);
                    tableView.setName(item.title);
                    tableView.setHint(item.detail);
                    tableView.setBackgroundResource(R.drawable.row_selector_bg_radius0);
                    tableView.setType(item.viewType);

                    // Registers the row under the current header's id so refreshViews can hide the
                    // header when all its rows are hidden.
                    List<ConfigTableView> views = viewsByGroup.get(groupItem.settingId);
                    if(views == null){
                        views = new ArrayList<>();
                        viewsByGroup.put(groupItem.settingId, views);
                    }
                    views.add(tableView);
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    // Picker rows open through itemClick with a next arrow, switch rows toggle
                    // through switchClick, and viewType 4 rows get a 56 dp height and their icons
                    // but no click listener.
                    if (item.viewType == 0) {
                        tableView.setOnClickListener(itemClick);
                        tableView.setNextIcon(nextIcon);
                    } else if(item.viewType == 1){
                        tableView.setOnClickListener(switchClick);
                    } else if(item.viewType == 4){
                        params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ScreenUtils.dp2px(this, 56.0F));
                        tableView.setSeekBarLeftIcon(item.seekBarLeftIcon);
                        tableView.setSeekBarRightIcon(item.seekBarRightIcon);
                    }

                    // Links the row back to its item; from here on the fields such as
                    // resolutionItem.itemView are usable.
                    item.itemView = tableView;

                    //set item id as the view tag
                    tableView.setTag(key);
                    // The tag set just above is the setting id that itemClick and switchClick read
                    // back.
                    currentGroup.addView(tableView, params);
                }
            }

            // find subtable item by key, and add it to current group
            if (map2 != null) {
                // An SDK row with the same id is placed directly after the fixed row. Its group id
                // is the current header's id, or the item's own groupId when that id is not
                // positive. Rows the item marks as not displayable are dropped.
                app.soc.SettingItem tableItem = map2.remove(key);
                if (tableItem != null && tableItem.isDisplayable()) {
                    int groupId = groupItem.settingId;
                    if (groupId <= 0) {
                        groupId = tableItem.groupId;
                    }
                    addItemView(key, tableItem, currentGroup, groupId, nextIcon);
                }
            }
        }

        // read items other setting table name, and add it to group
        if (map2 != null && map2.size() > 0) {
            // Leftover SDK rows keep their table order and are appended to the end of their group,
            // after the fixed rows.
            for (Map.Entry<Integer, app.soc.SettingItem> entry : map2.entrySet()) {
                app.soc.SettingItem item = entry.getValue();
                int groupId = item.groupId;

                // Skipped: rows not displayable, the platform row when the command holder reports
                // the platform unsupported, and the row tested for AI support when that is
                // reported unsupported.
                if (!item.isDisplayable()
                    || item.key.equalsIgnoreCase("setting.kaiyi.platform") && !((CameraSettingHolder) device.cmdMap).isPlatformSupported()
                    || item.key.equalsIgnoreCase("") && !((CameraSettingHolder) device.cmdMap).isAiSupported()) {
                    continue;
                }

                ConfigTableGroup group = groupViews.get(item.groupId);
                // A missing group falls back to the advanced group 9002; groupId follows, so the
                // row is counted under 9002 for header visibility.
                if (group == null) {
                    group   = groupViews.get(9002);
                    groupId = 9002;
                }
                addItemView(entry.getKey(), item, group, groupId, nextIcon);
            }
        }

        // Headers are attached in creation order. The spacer added next gives 20 dp of bottom
        // padding to the group that was current when the order loop ended.
        for (ConfigTableGroup group : groupViews.values()) {
            itemContainer.addView(group, itemsParams);
        }

        // add bottom padding to last subtable item
        currentGroup.addView(new View(this),
                             new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ScreenUtils.dp2px(this, 20.0F)));
    }

    /**
     * Builds one row from an SDK table item. The view type chooses the behaviour: 0 opens a picker
     * via itemClick, 5 an input dialog, 6 and 8 a second page, and 1 is a switch. Type 4 is an 84
     * dp seekbar, and 7 is a stepper sent through applySimpleSetting. A value of 255 shows the row
     * disabled. The row is stored in listedViews for refreshItemStates.
     */
    public final void addItemView(final int itemKey, final app.soc.SettingItem item, ConfigTableGroup currentGroup, int groupId, Drawable nextIcon) {
        // create new item view
        final ConfigTableView tableView = new ConfigTableView(this);
        // A resource id other than -1 wins over the plain name; the hint follows the same rule.
        tableView.setName(item.nameRes != -1 ? getString(item.nameRes) : item.name);
        tableView.setHint(item.hintRes != -1 ? getString(item.hintRes) : item.hint);
        tableView.setBackgroundResource(R.drawable.row_selector_bg_radius0);
        int viewType = item.getViewType();
        tableView.setType(viewType);

        List<ConfigTableView> views = viewsByGroup.get(groupId);
        if(views == null){
            views = new ArrayList<>();
            viewsByGroup.put(groupId, views);
        }
        views.add(tableView);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        if (viewType == 0) {
            tableView.setOnClickListener(itemClick);
            tableView.setNextIcon(nextIcon);
            // 255 disables the row and skips the label lookup. Any other value indexes
            // item.labels, so value 2 with labels [a, b, c] shows the translated c.
            if (item.value == 255) {
                tableView.setTableViewDisable(true);
            } else {
                tableView.setText(ErrCodeTranslator.translate(item.labels[item.value], device));
            }
        } else if (viewType == 5) {
            // Input rows show the item's current text and open showItemConfirm through valueClick.
            tableView.setOnClickListener(valueClick);
            tableView.setNextIcon(nextIcon);
            tableView.setText(item.text);
        } else if (viewType == 8 || viewType == 6) {
            // Second-page rows show no value, only the next arrow; secondPageClick decides which
            // page opens.
            tableView.setOnClickListener(secondPageClick);
            tableView.setNextIcon(nextIcon);
        } else if (viewType == 1) {
            // For switches, 255 disables the row, 1 checks it, and any other value leaves it
            // unchecked.
            if (item.value == 255) {
                tableView.setTableViewDisable(true);
            } else {
                tableView.setChecked(item.value == 1);
            }
            tableView.setOnClickListener(switchClick);
        } else if (viewType == 4) {
            params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ScreenUtils.dp2px(this, 84.0F));
            // Icons win over text labels when either icon id is positive; the text labels go
            // through the translator.
            if (item.leftIcon > 0 || item.rightIcon > 0) {
                tableView.setSeekBarLeftIcon(item.leftIcon);
                tableView.setSeekBarRightIcon(item.rightIcon);
            } else if (item.leftText != null || item.rightText != null) {
                tableView.setSeekBarLeftString(ErrCodeTranslator.translateText(item.leftText));
                tableView.setSeekBarRightString(ErrCodeTranslator.translateText(item.rightText));
            }

            // Progress is kept in seekStep units: dragging to 27 shows labels[2], and on release
            // index 2 is applied and the thumb snaps to 20.
            tableView.seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    tableView.setText(item.labels[progress / seekStep]);
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    applySetting(tableView, itemKey, item, seekBar.getProgress() / seekStep);
                    // 27 / 10 * 10 = 20 in integer arithmetic, so the thumb rests exactly on an
                    // option.
                    seekBar.setProgress(seekBar.getProgress() / seekStep * seekStep);
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                }
            });

            // Five options give max (5 - 1) * 10 = 40, and a current value of 3 puts the thumb at
            // 30.
            int max = (item.options.length - 1) * seekStep;
            tableView.seekBar.setMax(max);
            tableView.seekBar.setProgress(item.value * seekStep);
        } else if (viewType == 7) {
            tableView.optView.setup(item.optStart, item.optEnd, item.optStep, item.optCurrent, item.optUnit);
            // Stepper values go out unchanged, without index conversion, and after saving only the
            // SDK rows are repainted.
            tableView.optView.setOnOptListener(value -> applySimpleSetting(tableView, itemKey, item, value));
        }

        tableView.setTag(itemKey);
        // Only SDK rows enter this list; refreshItemStates looks each one up by its tag.
        this.listedViews.add(tableView);
        currentGroup.addView(tableView, params);
    }


    public final void loadSettings() {
        // Marks this load for the 80 s check in onDeviceMsgReceive.
        lastRefreshTime = System.currentTimeMillis();
        // Label arrays are refreshed through the setting router first, so refreshViews paints with
        // current labels even before the device is queried.
        cameraService.deviceRouter.settingRouter.updateLabels(device);
        refreshViews();
        refreshItemStates();
        // Set before the task starts, so a reloadAndFinish started in between waits for the query;
        // QueryDeviceTask clears it in onPostExecute.
        isBusy = true;
        new QueryDeviceTask(this).execute();
    }

    /**
     * Turns the speaker-volume and exposure rows into 84 dp seekbars when the device offers
     * suitable options; otherwise they stay picker rows that open through itemClick. Seekbar rows
     * lose their click listener and send the option index through applySetting on release, then
     * snap the thumb. Range and position are set by refreshViews.
     */
    public final void bindSeekBars() {
        int height = ScreenUtils.dp2px(this, 84.0F);
        final ConfigTableView speakerView = speakerVolumeItem.itemView;
        if (speakerView != null) {
            // Speaker volume becomes a seekbar only with more than two options and either a
            // numeric first option or one app mode. Options "0", "1", "2", "3" qualify; "OFF",
            // "LOW", "HIGH" qualify only in that app mode.
            if (device != null && paramInfo.voiceSpeakerOptions != null &&
                paramInfo.voiceSpeakerOptions.length > 2 && (StringUtils.isNumeric(paramInfo.voiceSpeakerOptions[0])
                                                             || DalterexSDK.appMode == AppMode.papago)) {

                // Removing the click listener stops a tap from also opening the speaker picker
                // while the seekbar is in use.
                speakerView.setOnClickListener(null);

                ViewGroup.LayoutParams params = speakerView.getLayoutParams();
                params.height = height;
                speakerView.setLayoutParams(params);

                speakerView.setType(4);
                speakerView.setSeekBarLeftIcon(speakerVolumeItem.seekBarLeftIcon);
                speakerView.setSeekBarRightIcon(speakerVolumeItem.seekBarRightIcon);
                speakerView.seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                    @Override
                    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                        // The speaker label goes through ErrCodeTranslator, while the exposure
                        // seekbar below shows its labels as they are.
                        speakerView.setText(ErrCodeTranslator.translate(paramInfo.voiceSpeakerLabels[progress / seekStep], device));
                    }

                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {
                        // A null item sends applySetting into its id switch, so id 209 reaches
                        // setVoiceSpeakerLevel with the index.
                        applySetting(speakerView, 209, null, seekBar.getProgress() / seekStep);
                        seekBar.setProgress(seekBar.getProgress() / seekStep * seekStep);
                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {
                    }
                });
            } else {
                speakerView.setOnClickListener(itemClick);
            }
        }

        final ConfigTableView exposureView = exposureItem.itemView;
        if (exposureView != null) {
            // Exposure needs just one option to become a seekbar, unlike speaker volume.
            if (device != null && paramInfo.movieExposureOptions != null &&
                paramInfo.movieExposureOptions.length > 0) {
                exposureView.setOnClickListener(null);

                ViewGroup.LayoutParams params = exposureView.getLayoutParams();
                params.height = height;
                exposureView.setLayoutParams(params);

                exposureView.setType(4);
                exposureView.setSeekBarLeftIcon(exposureItem.seekBarLeftIcon);
                exposureView.setSeekBarRightIcon(exposureItem.seekBarRightIcon);
                exposureView.seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {
                        // Id 210 with a null item reaches setMovieExposure with the index, e.g.
                        // release at 43 sends 4.
                        applySetting(exposureView, 210, null, seekBar.getProgress() / seekStep);
                        seekBar.setProgress(seekBar.getProgress() / seekStep * seekStep);
                    }

                    @Override
                    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                        exposureView.setText(paramInfo.movieExposureLabels[progress / seekStep]);
                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {
                    }
                });
            } else {
                exposureView.setOnClickListener(itemClick);
            }
        }
    }

    /**
     * Looks up a label by field name through the error-code translator and returns the string
     * resource when StringUtils.isEmpty reports no label, so translator labels take precedence
     * over resources.
     */
    public final String getLabelOrDefault(int resId, String labelFieldName) {
        String label = ErrCodeTranslator.getLabel(labelFieldName);
        return StringUtils.isEmpty(label) ? getString(resId) : label;
    }

    /**
     * Value for the park mode row, where -1 hides the row. The stored park mode is returned as is
     * unless three conditions hold together: the app mode is one of the three tested, devApiType
     * is 3, and powerSupplyMode is 0. In that case 0 is shown, e.g. a stored park mode of 2 is
     * painted as option 0.
     */
    public final int getParkModeValue() {
        DeviceParamInfo info = paramInfo;
        int parkMode = info.parkMode;
        if (parkMode == -1) {
            return -1;
        }
        if (DalterexSDK.appMode != AppMode.papago && DalterexSDK.appMode != AppMode.gocam
            && DalterexSDK.appMode != AppMode.gosafe || device.devApiType != 3 || info.powerSupplyMode != 0) {
            return parkMode;
        }
        return 0;
    }

    /**
     * Value for the parking security row, where -1 hides the row. For the three app modes,
     * devApiType 2 hides it while parkProtect is 0. devApiType 3 with a non-empty model shows it
     * only in the conditions tested below. Every other case returns parkingSensor unchanged.
     */
    public final int getParkingSensorValue() {
        DeviceParamInfo info = paramInfo;
        if (info.parkingSensor == -1) {
            return -1;
        }
        if (DalterexSDK.appMode == AppMode.papago || DalterexSDK.appMode == AppMode.gocam
            || DalterexSDK.appMode == AppMode.gosafe) {
            int devApiType = device.devApiType;
            if (devApiType == 2) {
                if (info.parkProtect == 0) {
                    return -1;
                }
            } else if (devApiType == 3) {
                String model = device.getModel();
                if (!StringUtils.isEmpty(model)) {
                    if (model.equalsIgnoreCase("")) {
                        return paramInfo.powerSupplyMode == 1 ? paramInfo.parkingSensor : -1;
                    }
                    // E.g. powerSupplyMode 1 with parkMode 0 hides the row, while powerSupplyMode
                    // 1 with parkMode 1 shows the stored level.
                    if (paramInfo.powerSupplyMode == 1 && paramInfo.parkMode == 1) {
                        return paramInfo.parkingSensor;
                    }
                    return -1;
                }
            }
        }
        return paramInfo.parkingSensor;
    }

    /**
     * Rear mirror is hidden when the device reports -1. It is shown for one app mode regardless of
     * camera count, and otherwise only with more than one camera.
     */
    public final int getRearMirrorValue() {
        if (paramInfo.rearMirror == -1) {
            return -1;
        }
        if (OemUtils.isAppMode(AppMode.akeeyo)) {
            return paramInfo.rearMirror;
        }
        if (device.params.getCamCount(device) > 1) {
            return paramInfo.rearMirror;
        }
        return -1;
    }

    /**
     * Value for the quick-video duration row, where -1 hides it. For the three app modes with a
     * non-empty model, the row is hidden when powerSupplyMode is 0, when parkMode is 0, or when
     * parkMode is 1 and there are at least four park mode options. With four options and parkMode
     * 2 it stays visible.
     */
    public final int getTimelapseValue() {
        if (DalterexSDK.appMode == AppMode.papago || DalterexSDK.appMode == AppMode.gocam
            || DalterexSDK.appMode == AppMode.gosafe) {
            String model = device.getModel();
            if (!StringUtils.isEmpty(model)) {
                // Side effect: for matching models and versions the park mode row is renamed here,
                // so this getter also changes a title each time refreshViews runs.
                if (OemUtils.modelMatchesAny(device, "", "", "", "")
                    || model.equalsIgnoreCase("") && TextUtils2.compareVersion(device.version, "") >= 0) {
                    parkModeItem.itemView.setName(getString(R.string.setting_table_name_parking_rec_mode));
                }
                DeviceParamInfo info = paramInfo;
                if (info.powerSupplyMode == 0) {
                    return -1;
                }
                int parkMode = info.parkMode;
                if (parkMode == 0) {
                    return -1;
                }
                String[] parkModeOptions = info.parkModeOptions;
                if (parkModeOptions != null && parkModeOptions.length >= 4 && parkMode == 1) {
                    return -1;
                }
            }
        }
        return paramInfo.timelapseRecDuration;
    }

    /**
     * devType 6 hides the watermark switch whatever the device reports.
     */
    public final int getVideoOsdValue() {
        if (device.devType == 6) {
            return -1;
        }
        return paramInfo.videoOsd;
    }

    /**
     * Repaints every fixed row from device.params. Throughout, -1 hides a row, 255 shows it
     * disabled, and other numbers are option indexes or switch states. After the rows come the
     * dependent enable states, then group header visibility. The Wi-Fi, QR code, GPS, storage,
     * firmware, rear version and factory rows are handled next, and the two seekbars get range and
     * position last.
     */
    public final void refreshViews() {
        Logger.info(TAG, "updateViews mInfo");
        ConfigTableView tableView;
        // Reassigned so every later reader in this class uses the latest params object.
        paramInfo = device.params;

        tableView = resolutionItem.itemView;
        if (tableView != null) {
            List<RecordResolutionInfo> graphicQCOptions = paramInfo.videoGraphicQCOptions;
            // Hidden without a current resolution or option list, and also when device.sp equals
            // one of the two literals tested while the service is in live mode 7 or work mode 0.
            if (paramInfo.videoGraphicQC == null || graphicQCOptions == null ||
                graphicQCOptions.isEmpty() || (("".equals(device.sp) || "JINGUANG".equals(device.sp)) &&
                                               (cameraService.curLiveMode == 7 || cameraService.curWorkMode == 0))) {
                tableView.setVisibility(View.GONE);
            } else {
                String[] qualityLabels = paramInfo.videoGraphicQCLabels;
                // A negative stored index counts as 0. When no option matches, the stored index
                // itself is used and then capped at the last label: stored index 9 with three
                // labels shows labels[2].
                final int quality      = paramInfo.videoGraphicQC.index < 0 ? 0 : paramInfo.videoGraphicQC.index;
                // position of the current resolution, the index itself when it is not listed
                int index    = quality;
                int position = 0;
                for (RecordResolutionInfo option : graphicQCOptions) {
                    if (option.index == quality) {
                        index = position;
                        break;
                    }
                    position++;
                }
                if (index >= qualityLabels.length) {
                    index = qualityLabels.length - 1;
                }
                tableView.setText(ErrCodeTranslator.translate(qualityLabels[index], device));
                tableView.setVisibility(View.VISIBLE);
            }
        }

        // One entry per switchItems row, same order; getVideoOsdValue can yield -1 here and hide
        // the watermark row.
        Integer[] switches = new Integer[]{
                paramInfo.emotionTip, paramInfo.dmsSwitch,
                paramInfo.gpsSyncTime, paramInfo.voiceCtrlSwitch,
                paramInfo.voiceSpeakerSwitch, paramInfo.edogSwitch,
                paramInfo.tiltSnapshootSwitch,
                paramInfo.antiProtect, paramInfo.parkProtect, paramInfo.osdSpeed,
                paramInfo.powerSaveSwitch, paramInfo.adasSwitch, paramInfo.fcwsSwitch,
                paramInfo.ldwsSwitch, paramInfo.snapshotVoiceMonitorSwitch,
                paramInfo.snapshotVoicePhoneSwitch,
                paramInfo.snapshotVoiceGsensorSwitch, paramInfo.snapshotVoiceGestureSwitch,
                paramInfo.gpsReadyVoiceSwitch, paramInfo.powerOffVoiceSwitch,
                paramInfo.startupVoiceSwitch,
                paramInfo.toneSwitch, paramInfo.voiceMicrophone, paramInfo.timelapseRecMode,
                getVideoOsdValue(), paramInfo.horizontalMirrorMode,
                paramInfo.allMirrorMode, paramInfo.verticalMirrorMode, paramInfo.wdrSwitch,
                paramInfo.motionCheck,
                paramInfo.autoRecord, paramInfo.captureSequenceSwitch, paramInfo.captureAntiShakingSwitch,
                paramInfo.headLightAlert, paramInfo.formatAlert,
                paramInfo.phoneSyncDateSwitch,
                paramInfo.speedSnapshotSwitch, paramInfo.rearFirstPreviewSwitch,
                paramInfo.externalRecSwitch,
                paramInfo.vibrationRecSwitch, paramInfo.emrRecLockSwitch,
                paramInfo.logoOSDSwitch, paramInfo.preRecSwitch, paramInfo.delayRecSwitch,
                paramInfo.bsdVoiceSwitch, paramInfo.backCarSignalSwitch, paramInfo.cycleRecSwitch, paramInfo.statusLedSwitch,
                paramInfo.osdGps
        };

        for (int index = 0; index < switchItems.length; index++) {
            tableView = switchItems[index].itemView;
            if (tableView != null) {
                // -1 hides the row, 255 greys it out, and 1 checks it; other values show it
                // unchecked and enabled.
                tableView.setChecked(switches[index] == 1);

                switchItems[index].itemView.setVisibility(switches[index] == -1 ? View.GONE : View.VISIBLE);
                if (switches[index] == 255) {
                    switchItems[index].itemView.setTableViewDisable(true);
                } else {
                    switchItems[index].itemView.setTableViewDisable(false);
                }
            }
        }


        // Runs after the loop, so the capability flag overrides whatever visibility the device
        // value gave the wide-dynamic row.
        wideDynamicItem.itemView.setVisibility(capability.showWideDynamic() ? View.VISIBLE : View.GONE);

        // One entry per valueItems row; four entries come from the getters above, which can turn a
        // stored value into -1 or 0.
        Integer[] values = new Integer[]{
                getTimelapseValue(), paramInfo.micSensitivity, paramInfo.timelapseRecFrameRate,
                paramInfo.captureQuality, paramInfo.captureResolution,
                paramInfo.recordFileDuration,
                paramInfo.voiceSpeaker, paramInfo.movieExposure,
                paramInfo.videoEncode, paramInfo.gSensor,
                getParkingSensorValue(), paramInfo.antiFlicker,
                paramInfo.screenLight, paramInfo.autoScreenSaverDuration,
                paramInfo.autoPowerOffDuration, paramInfo.displayMode,
                getParkModeValue(),
                paramInfo.videoOsdItem,
                paramInfo.gestureSensor, paramInfo.speedUnit,
                paramInfo.theme, paramInfo.adasItem,
                paramInfo.voltageIndex, paramInfo.devWorkMode,
                paramInfo.formateType, paramInfo.formateTimeDuration,
                paramInfo.captureExposure, paramInfo.captureSharpness,
                paramInfo.captureISO, paramInfo.captureOSDItem,
                paramInfo.captureWhiteBalance,
                paramInfo.language, paramInfo.timeZone, paramInfo.drivingFatigueDuration,
                paramInfo.motionDetect, paramInfo.videoFileFormat, paramInfo.timeFormat,
                paramInfo.slowMotionPlay, paramInfo.screenSaverMode, paramInfo.hourClock,
                paramInfo.bitRate, paramInfo.videoColor, paramInfo.bsd,
                paramInfo.bsdVoiceMode, paramInfo.hudMode,
                paramInfo.captureDelay, paramInfo.autoScreenSaverSecDuration,
                paramInfo.irSwitch, getRearMirrorValue()
        };
        // 49 label arrays in the same order as values and valueItems; the loop bound below matches
        // that count.
        String[][] labels = new String[49][];
        labels[0] = paramInfo.timelapseRecDurationLabels;
        labels[1] = paramInfo.micSensitivityLabels;
        labels[2] = paramInfo.timelapseRecFrameRateLabels;
        labels[3] = paramInfo.captureQualityLabels;
        labels[4] = paramInfo.captureResolutionLabels;
        labels[5] = paramInfo.recordFileDurationLabels;
        labels[6] = paramInfo.voiceSpeakerLabels;
        labels[7] = paramInfo.movieExposureLabels;
        labels[8] = paramInfo.videoEncodeLabels;
        labels[9] = paramInfo.gSensorLabels;
        labels[10] = paramInfo.parkingSensorLabels;
        labels[11] = paramInfo.antiFlickerLabels;
        labels[12] = paramInfo.screenLightLabels;
        labels[13] = paramInfo.autoScreenSaverDurationLabels;
        labels[14] = paramInfo.autoPowerOffDurationLabels;
        labels[15] = paramInfo.displayModeLabels;
        labels[16] = paramInfo.parkModeLabels;
        labels[17] = paramInfo.videoOsdItemLabels;
        labels[18] = paramInfo.gestureSensorLabels;
        labels[19] = paramInfo.speedUnitLabels;
        labels[20] = paramInfo.themeLabels;
        labels[21] = paramInfo.adasItemLabels;
        labels[22] = paramInfo.voltageLabels;
        labels[23] = paramInfo.devWorkModeLabels;
        labels[24] = paramInfo.formateTypeLabels;
        labels[25] = paramInfo.formateTimeDurationLabels;
        labels[26] = paramInfo.captureExposureLabels;
        labels[27] = paramInfo.captureSharpnessLabels;
        labels[28] = paramInfo.captureISOLabels;
        labels[29] = paramInfo.captureOSDItemLabels;
        labels[30] = paramInfo.captureWhiteBalanceLabels;
        labels[31] = paramInfo.languageLabels;
        labels[32] = paramInfo.timeZoneLabels;
        labels[33] = paramInfo.drivingFatigueDurationLabels;
        labels[34] = paramInfo.motionDetectLabels;
        labels[35] = paramInfo.videoFileFormatLabels;
        labels[36] = paramInfo.timeFormatLabels;
        labels[37] = paramInfo.slowMotionPlayLabels;
        labels[38] = paramInfo.screenSaverModeLabels;
        labels[39] = paramInfo.hourClockLabels;
        labels[40] = paramInfo.bitRateLabels;
        labels[41] = paramInfo.videoColorLabels;
        labels[42] = paramInfo.bsdLabels;
        labels[43] = paramInfo.bsdVoiceModeLabels;
        labels[44] = paramInfo.hudModeLabels;
        labels[45] = paramInfo.captureDelayLabels;
        labels[46] = paramInfo.autoScreenSaverSecDurationLabels;
        labels[47] = paramInfo.irSwitchLabels;
        labels[48] = paramInfo.rearMirrorLabels;
        for (int index = 0; index < 49; index++) {
            tableView = valueItems[index].itemView;
            if (tableView == null) {
                continue;
            }

            // Checks run in this order: -1 hides, 255 shows the row disabled, and switch-type rows
            // are checked for 1. Picker rows show a translated label, and picker rows without
            // labels are hidden. The switch branch covers rows the seven-argument constructor
            // turned into switches, such as a rear mirror without options.
            if (values[index] == -1) {
                valueItems[index].itemView.setVisibility(View.GONE);
            } else if (values[index] == 255) {
                valueItems[index].itemView.setVisibility(View.VISIBLE);
                valueItems[index].itemView.setTableViewDisable(true);
            } else if (valueItems[index].viewType == 1) {
                valueItems[index].itemView.setVisibility(View.VISIBLE);
                valueItems[index].itemView.setTableViewDisable(false);
                valueItems[index].itemView.setChecked(values[index] == 1);
            } else if (labels[index] != null && labels[index].length > 0) {
                valueItems[index].itemView.setVisibility(View.VISIBLE);
                valueItems[index].itemView.setTableViewDisable(false);

                // Out-of-range values are clamped: 7 with four labels shows labels[3], and a
                // negative value other than -1 shows labels[0].
                int value = values[index] >= labels[index].length ? labels[index].length - 1 : values[index];
                value = Math.max(value, 0);

                valueItems[index].itemView.setText(ErrCodeTranslator.translate(labels[index][value], device));
            } else {
                valueItems[index].itemView.setVisibility(View.GONE);
            }
        }

        ConfigTableView micTable = micSensitivityItem.itemView;
        if (micTable != null) {
            // Runs after the loop and overrides its enable state: mic sensitivity is greyed out
            // while the microphone is off.
            micTable.setTableViewDisable(paramInfo.voiceMicrophone == 0 || paramInfo.micSensitivity == 255);
        }

        ConfigTableView gsensorTable = sensorSensitivityItem.itemView;
        if (gsensorTable != null) {
            // Sensor sensitivity is greyed out while tilt snapshot is off in MOTO_WORK_MODE, or
            // when the device reports 255.
            gsensorTable.setTableViewDisable((paramInfo.tiltSnapshootSwitch == 0 && paramInfo.devWorkMode == DeviceParamInfo.MOTO_WORK_MODE) || paramInfo.gSensor == 255);
        }

        ConfigTableView saveTable = powerSaveItem.itemView;
        if (saveTable != null) {
            // Power save is greyed out in CAR_WORK_MODE, or when the device reports 255.
            saveTable.setTableViewDisable(paramInfo.devWorkMode == DeviceParamInfo.CAR_WORK_MODE || paramInfo.powerSaveSwitch == 255);
        }

        tableView = languageItem.itemView;
        // Language text is shown without translation, like the language picker in
        // showOptionDialog. It is skipped when the row is hidden or the value is 255.
        if (tableView != null && tableView.getVisibility() == View.VISIBLE && paramInfo.language != 255) {
            languageItem.itemView.setText(paramInfo.languageLabels[paramInfo.language]);
        }

        tableView = voltageItem.itemView;
        // When hasVoltageLabels holds, the voltage number replaces the label text and the row is
        // made visible, whatever the value loop decided.
        if (tableView != null && this.hasVoltageLabels(paramInfo)) {
            voltageItem.itemView.setText(paramInfo.voltage == 0.0F ? "" : paramInfo.voltage + "");
            voltageItem.itemView.setVisibility(View.VISIBLE);
        }

        // For the three app modes the quick-video switch is hidden, and the two mirror switches
        // are hidden on devices with fewer than two cameras.
        if (DalterexSDK.appMode == AppMode.papago
            || DalterexSDK.appMode == AppMode.gocam
            || DalterexSDK.appMode == AppMode.gosafe) {
            tableView = quickVideoItem.itemView;
            if (tableView != null) {
                tableView.setVisibility(View.GONE);
            }

            if (device.params.getCamCount(device) < 2) {
                horMirrorItem.itemView.setVisibility(View.GONE);
                verFlipItem.itemView.setVisibility(View.GONE);
            }
        }

        // show the groups with a visible item, hide the others
        boolean find;
        // Shows a header when at least one of its rows is visible. The Wi-Fi, QR, GPS, storage,
        // firmware, rear version and factory rows get their visibility further down, so here they
        // count with the visibility they had when this loop runs.
        for(int key: viewsByGroup.keySet()){
            find = false;
            for(ConfigTableView view : viewsByGroup.get(key)){
                if(view.getVisibility() == View.VISIBLE){
                    find = true;
                    break;
                }
            }
            groupViews.get(key).setVisibility(find ? View.VISIBLE : View.GONE);
        }

        ConfigTableView configTableView = wifiNameItem.itemView;
        if (configTableView != null) {
            // The SSID is shortened by TextUtils2.ellipsize with a limit of 25. The row shows only
            // when both the capability and the device allow changing the name.
            wifiNameItem.itemView.setText(TextUtils2.ellipsize(device.ssid, 25));
            wifiNameItem.itemView.setVisibility(capability.showWifiName() &&
                                                device.capacity.isSupportModifyWifiName() ? View.VISIBLE : View.GONE);
            // In four app modes the Wi-Fi name row is display-only.
            if (DalterexSDK.appMode == AppMode.honourrobot || DalterexSDK.appMode == AppMode.pasens || DalterexSDK.appMode == AppMode.carpotato || DalterexSDK.appMode == AppMode.luzhitong) {
                wifiNameItem.itemView.setTableViewOnlyShow(true);
            }
        }

        tableView = wifiPasswordItem.itemView;
        if (tableView != null) {
            // The password row needs both the capability flag and device support for changing the
            // Wi-Fi password.
            tableView.setVisibility(capability.showWifiPassword() &&
                                    device.capacity.isSupportModifyWifiPwd() ? View.VISIBLE : View.GONE);
        }

        tableView = edogRadarItem.itemView;
        if (tableView != null) {
            tableView.setVisibility(capability.showEdogRadar() ? View.VISIBLE : View.GONE);
        }

        tableView = qrCodeItem.itemView;
        if (tableView != null) {
            // The QR code row needs both ICCID and IMEI to be non-empty.
            boolean need = StringUtils.isEmpty(device.params.iccid) || StringUtils.isEmpty(device.params.imei) ? false : true;
            qrCodeItem.itemView.setVisibility((need) ? View.VISIBLE : View.GONE);
        }

        tableView = gpsSignalItem.itemView;
        if (tableView != null) {
            // Shown only while the device status holds a GPS signal array; the message handler can
            // reveal it later.
            boolean need = device.status.gpsSignalArray == null ? false : true;
            gpsSignalItem.itemView.setVisibility((need) ? View.VISIBLE : View.GONE);
        }

        tableView = sdcardFormatItem.itemView;
        if (tableView != null) {
            tableView.setVisibility(capability.showSdcardFormat()
                                    ? View.VISIBLE
                                    : View.GONE);
            // Sizes arrive in bytes and are shown in GiB with at most two decimals, e.g.
            // 34359738368 bytes gives 32.
            NumberFormat ddf1 = NumberFormat.getInstance();
            ddf1.setMaximumFractionDigits(2);
            double capacityGb = 0.0;
            double freeGb = 0.0;
            String diskInfo;
            // With several cards each one gets a line starting with its name and a colon; lines
            // are joined with newlines.
            if (this.paramInfo.hasMultiStorage()) {
                List<DeviceSdCard> list = this.device.params.storageList;
                StringBuilder builder = new StringBuilder();

                for (int i = 0; i < list.size(); ++i) {
                    DeviceSdCard sdcard = list.get(i);
                    if (i > 0) {
                        builder.append("\n");
                    }

                    builder.append(sdcard.name).append(":");

                    // Status 0 shows sizes; any other status shows the short card error text.
                    if (sdcard.getStatus(this.device) == 0) {
                        capacityGb = sdcard.sdCapacity * 1.0 / 1024.0 / 1024.0 / 1024.0;
                        freeGb = sdcard.sdFree * 1.0 / 1024.0 / 1024.0 / 1024.0;

                        // The branches below cover the cases where free space or capacity is not
                        // positive, each with its own text.
                        if (capacityGb > 0 && freeGb > 0) {
                            diskInfo = ddf1.format(freeGb) + "" + ddf1.format(capacityGb) + "";
                        } else if (capacityGb <= 0) {
                            diskInfo = freeGb + "";
                        } else if (freeGb <= 0) {
                            diskInfo = "--/" + capacityGb + "";
                        } else {
                            diskInfo = "";
                        }
                    } else {
                        if (sdcard.getStatus(this.device) == 12) {
                            diskInfo = getString(R.string.comm_lable_sdcard_exp_simple);
                        } else {
                            diskInfo = getString(R.string.comm_lable_sdcard_exp_simple);
                        }
                    }

                    builder.append(diskInfo);
                }

                sdcardFormatItem.itemView.setText(builder.toString());
            } else {
                // A single card that cannot work shows an error text, replaced by the unplugged
                // text when the card is missing.
                if (!this.device.status.isStorageCanWork()) {
                    diskInfo = getString(R.string.comm_lable_sdcard_exp);
                    if (this.device.status.isTFExpNeedFormat()) {
                        diskInfo = getString(R.string.comm_lable_sdcard_exp);
                    } else if (this.device.status.isTFUnPlugin()) {
                        diskInfo = getString(R.string.storage_con_dev_sdcard_format_unplugin);
                    }

                    // Texts up to 25 characters go in the value slot and longer ones into the
                    // hint; the firmware and rear version rows below use the same rule.
                    if (diskInfo.length() <= 25) {
                        sdcardFormatItem.itemView.setText(diskInfo);
                    } else {
                        sdcardFormatItem.itemView.setHint(diskInfo);
                    }
                } else {
                    // Capacity comes from the device object and free space from the params, both
                    // in bytes.
                    capacityGb = this.device.sdCapacity * 1.0 / 1024.0 / 1024.0 / 1024.0;
                    freeGb = this.paramInfo.sdFree * 1.0 / 1024.0 / 1024.0 / 1024.0;

                    // Both sizes zero clears the text; otherwise a missing side shows as "--" in
                    // the space format, e.g. 12.5 free of 0 gives "12.5" and "--".
                    if (capacityGb != 0 || freeGb != 0) {
                        diskInfo = String.format(getString(R.string.comm_lable_sdcard_space_all),
                                                 "--", "--");
                        if (capacityGb > 0 && freeGb > 0) {
                            diskInfo = String.format(getString(R.string.comm_lable_sdcard_space_all),
                                                     ddf1.format(freeGb) + "", ddf1.format(capacityGb) + "");
                        } else if (capacityGb <= 0) {
                            diskInfo = String.format(getString(R.string.comm_lable_sdcard_space_all),
                                                     ddf1.format(freeGb) + "", "--");
                        } else if (freeGb <= 0) {
                            diskInfo = String.format(getString(R.string.comm_lable_sdcard_space_all),
                                                     "--", ddf1.format(capacityGb) + "");
                        }

                        sdcardFormatItem.itemView.setText(diskInfo);
                    } else {
                        sdcardFormatItem.itemView.setText("");
                    }
                }
            }
        }

        tableView = firmwareItem.itemView;
        if (tableView != null) {
            // The firmware row needs the capability flag and a non-empty version string.
            tableView.setVisibility(capability.showFirmwareVersion()
                                    && !StringUtils.isEmpty(device.version) ? View.VISIBLE : View.GONE);

            // Display-only unless device.sp equals the literal tested, the same case in which a
            // tap on this row sends a local update query from itemClick.
            if (!"".equalsIgnoreCase(device.sp)) {
                firmwareItem.itemView.setTableViewOnlyShow(true);
            }
            if (!StringUtils.isEmpty(device.version)) {
                if (device.version.length() <= 25) {
                    firmwareItem.itemView.setText(device.version);
                } else {
                    firmwareItem.itemView.setHint(device.version);
                }
            }
        }

        tableView = rearVersionItem.itemView;
        if (tableView != null) {
            tableView.setTableViewOnlyShow(true);
            // Rear version comes from the device info entry named "Rear"; the row is hidden
            // without one and is always display-only.
            DeviceVersionInfo info = device.getDeviceInfoByName("Rear");
            ViewUtils.setVisible((info != null && !TextUtils.isEmpty(info.Version)), rearVersionItem.itemView);
            if (info != null && !TextUtils.isEmpty(info.Version)) {
                if (info.Version.length() <= 25) {
                    rearVersionItem.itemView.setText(info.Version);
                } else {
                    rearVersionItem.itemView.setHint(info.Version);
                }
            }
        }

        tableView = restoreFactoryItem.itemView;
        if (null != tableView) {
            tableView.setVisibility(capability.showRestoreFactory() ? View.VISIBLE : View.GONE);
        }

        tableView = speakerVolumeItem.itemView;
        // The speaker bar range is (options - 1) * 10, or 100 without options: four options give
        // 30, and volume 2 puts the thumb at 20.
        int speakerMax = 100;
        if (tableView != null) {
            if (paramInfo.voiceSpeakerOptions != null) {
                speakerMax = (paramInfo.voiceSpeakerOptions.length - 1) * seekStep;
            }
            tableView.seekBar.setMax(speakerMax);
            speakerVolumeItem.itemView.seekBar.setProgress(paramInfo.voiceSpeaker * seekStep);
        }

        tableView = exposureItem.itemView;
        if (tableView != null) {
            // The exposure bar falls back to the speaker range when the device reports no exposure
            // options.
            int max = paramInfo.movieExposureOptions != null ? (paramInfo.movieExposureOptions.length - 1) * seekStep : speakerMax;
            tableView.seekBar.setMax(max);
            exposureItem.itemView.seekBar.setProgress(paramInfo.movieExposure * seekStep);
        }
    }

    /**
     * Repaints only the SDK rows in listedViews from the SDK item map, matched by tag. 255
     * disables a row; other values re-enable it and show the label at that index for picker rows
     * or the checked state for switch rows. Other view types keep their content, and nothing
     * happens before an SDK row exists.
     */
    public final void refreshItemStates() {
        if (!listedViews.isEmpty()) {
            Map<Integer, app.soc.SettingItem> items = DalterexSDK.settingTable.getItemMap();
            if (items != null) {
                for (ConfigTableView view : listedViews) {
                    app.soc.SettingItem item = items.get(view.getTag());
                    if (item.value == 255) {
                        view.setTableViewDisable(true);
                    } else {
                        view.setTableViewDisable(false);
                        if (view.type == 0) {
                            view.setText(ErrCodeTranslator.translate(item.labels[item.value], device));
                        } else if (view.type == 1) {
                            view.setChecked(item.value == 1);
                        }
                    }
                }
            }
        }
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////
    // Methods for modifying settings
    ////////////////////////////////////////////////////////////////////////////////////////////////
    public final void showItemConfirm(View view, app.soc.SettingItem item) {
        // The title comes from the item's name resource when nameRes is positive, otherwise from
        // its plain name.
        ConfirmDialog dialog = DialogFactory.createInputDialog(this, item.nameRes > 0 ? getString(item.nameRes) : item.name, "showConfirmDialog");
        dialog.setCancelText(getString(R.string.comm_btn_cancel));
        dialog.setConfirmText(getString(R.string.comm_btn_confirm));

        // Keys in this list, compared lower-cased, get the combined length and symbol filters that
        // InputFilterFactory builds with argument 9.
        if (!TextUtils.isEmpty(item.key) && Arrays.asList(new String[]{"19024", "9166", "camera.menu.carplate"}).contains(item.key.toLowerCase())) {
            dialog.setInputFilters(InputFilterFactory.createLengthAndSymbolFilters(9));
        }
        CameraSettingActivity activity = this;
        // Confirm passes the dialog along so onInputConfirm can read the typed text before
        // dismissing it.
        dialog.setOnConfirmListener(dialogView -> activity.onInputConfirm(dialog, view, item, dialogView));
        dialog.show(this);
    }

    /**
     * Language labels (key 230) are shown as they are, while all others go through
     * ErrCodeTranslator first. selected marks the preselected entry, and -1 is passed for the
     * storage picker. The chosen position reaches onSelectConfirm.
     */
    public final void showOptionDialog(View view, int key, int selected, String... labels) {
        List<String> options = new ArrayList<>(labels.length);
        if (key == 230) {
            options = Arrays.asList(labels);
        } else {
            for (int i = 0; i < labels.length; i++) {
                options.add(ErrCodeTranslator.translate(labels[i], device));
            }
        }
        CameraSettingActivity activity = this;
        // The callback carries the key and row, so the same picker serves every setting.
        new BottomSettingSelectDialog(this, (dialog, text, which) -> activity.onSelectConfirm(key, view, dialog, text, which),
                selected, options).showDialog();
    }

    /**
     * Closes the picker and applies the chosen position. The SDK item is looked up again so
     * applySetting takes the generic path for SDK rows and the id switch for fixed rows.
     */
    private void onSelectConfirm(int key, View view, BottomSettingSelectDialog dialog, List text, int which) {
        dialog.dismiss();
        SettingTable settingTable = DalterexSDK.settingTable;
        app.soc.SettingItem item = settingTable != null ? settingTable.getItemMap().get(key) : null;
        applySetting(view, key, item, which);
    }

    private void onInputConfirm(ConfirmDialog dialog, View view, app.soc.SettingItem item, View dialogView) {
        // Read before dismiss, while the dialog's input is still available.
        String text = dialog.getInputText();
        dialog.dismiss();
        setInputItem(view, item, text);
    }

    /**
     * Sends the text in the background without a waiting dialog. Result 0 shows item.text on the
     * row; any other code shows a save-failed toast and leaves the old text.
     */
    public final void setInputItem(View view, app.soc.SettingItem item, final String text) {
        new BackgroundTask<Integer, Integer>() {
            @Override
            public Integer doInBackground(Integer param) {
                return apiSender.setInputSimpleItemAction(item, device, text).code;
            }

            @Override
            public void onPostExecute(Integer result) {
                if (result == 0) {
                    ((ConfigTableView) view).setText(item.text);
                } else {
                    showToast(R.string.comm_msg_save_failed);
                }
            }
        }.execute();
    }

    /**
     * which carries the card index for key 101, from onSpecialItemClick or the storage picker, and
     * is not used by the other keys.
     */
    private void onDialogConfirm(ConfirmDialog dialog, int key, int which, View view, View dialogView) {
        dialog.dismiss();
        switch (key) {
            case 101:
                formatSdCard(which);
                break;

            case 102:
                restoreFactory();
                break;

            // Key 221 opens the park mode picker only after the warning was accepted; the picker
            // then goes through applySetting as usual.
            case 221:
                DeviceParamInfo info     = paramInfo;
                String[]        keyLabel = info.parkModeLabels;
                showOptionDialog(view, 221, info.parkMode, keyLabel);
                break;

            default:
                break;
        }
    }

    public final void showConfirmDialog(View view, int key, String message, int which) {
        // Single-storage devices with an unplugged card get a toast instead of a format confirm;
        // multi-storage devices always get the dialog.
        if (key == 101 && device.status.isTFUnPlugin() && !this.paramInfo.hasMultiStorage()) {
            showToast(R.string.storage_con_dev_sdcard_format_unplugin);
            return;
        }

        // The message is prepared by the caller, so the same dialog serves the format, factory
        // reset and park mode warnings.
        ConfirmDialog dialog = DialogFactory.createConfirmDialog(this, message, "showConfirmDialog");
        dialog.setCancelText(getString(R.string.comm_btn_cancel));
        dialog.setConfirmText(getString(R.string.comm_btn_confirm));
        CameraSettingActivity activity = this;
        dialog.setOnConfirmListener(dialogView -> activity.onDialogConfirm(dialog, key, which, view, dialogView));
        dialog.show(this);
    }

    public void applySimpleSetting(View view, int key, app.soc.SettingItem item, int position) {
        (loadingDialog = WaitingDialog.create(this, getString(R.string.comm_wait_simple), Boolean.TRUE)).show(this);
        // Used by stepper rows: position is sent unchanged through setSimpleItemAction. With a
        // null item nothing is sent and 0 counts as success.
        new BackgroundTask<Integer, Integer>(key) {
            public int lastId = -1;

            @Override
            public Integer doInBackground(Integer id) {
                lastId = id;
                return item != null ? apiSender.setSimpleItemAction(id.intValue(), device, position).code : 0;
            }

            @Override
            public void onPostExecute(Integer result) {
                // The waiting dialog is closed even when the activity is gone, before the alive
                // check.
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }

                if (isActivityDead()) {
                    return;
                }

                if (result != 0) {
                    showToast(R.string.comm_msg_save_failed);
                }
                // Only the SDK rows are repainted here; fixed rows keep their state until the next
                // refreshViews.
                refreshItemStates();
            }
        }.execute();
    }

    /**
     * Confirm flows for rows that need an extra step: 101 formats storage, 102 restores factory
     * settings, and 221 warns before changing park mode.
     */
    @SuppressLint("StringFormatInvalid")
    public void onSpecialItemClick(View view, int key) {
        // format sdcard
        if (key == 101) {
            // With several storage entries, cards whose status is not 2 are counted. canFormat
            // keeps the index of the last such card, e.g. statuses [0, 2] with indices "1", "2"
            // give cnt 1 and canFormat 1.
            if (device.params.hasMultiStorage()) {
                int cnt = 0;
                int canFormat = 0;
                for (int i = 0; i < device.params.storageList.size(); i++) {
                    if (device.params.storageList.get(i).getStatus(device) != 2) {
                        ++cnt;
                        canFormat = Integer.parseInt(device.params.storageList.get(i).index);
                    }
                }

                // More than one such card: a picker over sdcardLabels asks which one first.
                if (cnt > 1) {
                    // let the user pick the card to format
                    String[] labels = new String[device.params.sdcardLabels.length];
                    for (int i = 0; i < device.params.sdcardLabels.length; i++) {
                        labels[i] = ErrCodeTranslator.translate(device.params.sdcardLabels[i], device);
                    }
                    // Key 227 with nothing preselected; after a successful selection, applySetting
                    // asks to confirm formatting of the chosen card.
                    showOptionDialog(view, 227, -1, labels);
                    return;
                }
                // Exactly one card that can be formatted, or none: the confirm carries canFormat,
                // which stays 0 when no card qualified.
                showConfirmDialog(view, 101,
                                  String.format(getString(R.string.storage_con_dev_sdcard_format_confirm), ""), canFormat);
            } else {
                // A single storage is formatted with index 1.
                showConfirmDialog(view, 101,
                                  String.format(getString(R.string.storage_con_dev_sdcard_format_confirm), ""), 1);
            }
        } else if (key == 102) {
            // restore factory
            showConfirmDialog(view, key, getString(R.string.reset_system_cfg_confirm), -1);
        } else if (key == 221) {
            // The park mode warning; on confirm, onDialogConfirm opens the park mode picker.
            showConfirmDialog(view, key, getString(R.string.setting_table_name_parking_mode_warn), -1);
        }
    }

    /**
     * Central path for fixed and SDK rows. Positions below -1 are ignored, and -1 is passed on. A
     * waiting dialog stays up until the result. An SDK item with a value other than -1 goes
     * straight to setSimpleItemAction, and other ids choose a sender call in the switch below,
     * with unknown ids falling to setNormalItemAction. Afterwards errors are reported and either
     * the open second page or the whole list is repainted.
     */
    public void applySetting(@Nullable View view, int key, app.soc.SettingItem item, int position) {
        if (position < -1) {
            return;
        }

        (loadingDialog = WaitingDialog.create(this, getString(R.string.comm_wait_simple), Boolean.TRUE)).show(this);

        new BackgroundTask<Integer, Integer>(key) {
            public int lastId = -1;

            @Override
            public Integer doInBackground(Integer id) {
                lastId = id;
                int result;
                // An SDK item wins over the fixed handling even for ids that also have a case
                // below.
                if (item != null && item.value != -1) {
                    result = apiSender.setSimpleItemAction(id, device, position).code;
                } else {
                    switch (id) {
                        case 4:
                            // The microphone case reads isChecked() from the passed view itself,
                            // while the other switch cases read it from the row in itemsById.
                            result = apiSender.setVoiceMicrophoneSetting(device, ((ConfigTableView) view).isChecked()).code;
                            break;

                        case 5:
                            result = apiSender.setVideoWideDynamic(device, itemsById.get(5).itemView.isChecked()).code;
                            break;

                        case 6:
                            result = apiSender.setVideoMotionCheck(device, itemsById.get(6).itemView.isChecked()).code;
                            break;

                        case 7:
                            result = apiSender.setVideoAutoRecord(device, itemsById.get(7).itemView.isChecked()).code;
                            break;

                        case 9:
                            // -2 marks the quick-video switch refused without power supply;
                            // onPostExecute turns it into the matching toast instead of a plain
                            // save failure.
                            result = device.params.powerSupplyMode == 0 ? -2
                                    : apiSender.setTimelapseRecMode(device, itemsById.get(9).itemView.isChecked()).code;
                            break;

                        case 10:
                            result = apiSender.setVideoWatermark(device, itemsById.get(10).itemView.isChecked()).code;
                            break;

                        case 11:
                            result = apiSender.setVideoHorMirror(device, itemsById.get(11).itemView.isChecked()).code;
                            break;

                        case 12:
                            result = apiSender.setVideoVerFlip(device, itemsById.get(12).itemView.isChecked()).code;
                            break;

                        case 13:
                            result = apiSender.setVideoAllMirror(device, itemsById.get(13).itemView.isChecked()).code;
                            break;

                        case 14:
                            // Picker cases send position, the index in the label list the user
                            // saw, e.g. the third encoding option sends 2.
                            result = apiSender.setVideoEncode(device, position).code;
                            break;

                        case 15:
                            result = apiSender.setVTone(device, itemsById.get(15).itemView.isChecked()).code;
                            break;

                        case 16:
                            result = apiSender.setTiltSnapshoot(device, itemsById.get(16).itemView.isChecked()).code;
                            break;

                        case 17:
                            result = apiSender.setPowerSave(device, itemsById.get(17).itemView.isChecked()).code;
                            break;

                        case 18:
                            result = apiSender.setRecOsdSpeed(device, itemsById.get(18).itemView.isChecked()).code;
                            break;

                        case 19:
                            result = apiSender.setParkProtect(device, itemsById.get(19).itemView.isChecked()).code;
                            break;

                        case 20:
                            result = apiSender.setAntiProtect(device, itemsById.get(20).itemView.isChecked()).code;
                            break;

                        case 21:
                            result = apiSender.setStartUpVoice(device, itemsById.get(21).itemView.isChecked()).code;
                            break;

                        case 22:
                            result = apiSender.setPowerOffVoice(device, itemsById.get(22).itemView.isChecked()).code;
                            break;

                        case 24:
                            result = apiSender.setSnapshotAssociateVideo(device, itemsById.get(24).itemView.isChecked()).code;
                            break;

                        case 25:
                            result = apiSender.setLDWS(device, itemsById.get(25).itemView.isChecked()).code;
                            break;

                        case 26:
                            result = apiSender.setFCWS(device, itemsById.get(26).itemView.isChecked()).code;
                            break;

                        case 31:
                            result = apiSender.setEmotionTip(device, itemsById.get(31).itemView.isChecked()).code;
                            break;

                        case 32:
                            result = apiSender.setEDogVoice(device, itemsById.get(32).itemView.isChecked()).code;
                            break;

                        case 33:
                            result = apiSender.setVoiceSpeakerSwitch(device, itemsById.get(33).itemView.isChecked()).code;
                            break;

                        case 34:
                            result = apiSender.setVoiceCtrlSwitch(device, itemsById.get(34).itemView.isChecked()).code;
                            break;

                        case 35:
                            result = apiSender.setAdas(device, itemsById.get(35).itemView.isChecked()).code;
                            break;

                        case 251:
                            // The infrared mode picker sends the chosen index; it is one of the
                            // few pickers with its own sender call below the switch ids.
                            result = apiSender.setIRMode(device, position).code;
                            break;

                        // plain switches
                        case 23:
                        case 27:
                        case 28:
                        case 29:
                        case 30:
                        case 36:
                        case 38:
                        case 39:
                        case 43:
                        case 44:
                        case 45:
                        case 46:
                        case 47:
                        case 48:
                        case 49:
                        case 50:
                        case 51:
                        case 52:
                        case 429:
                        case 430:
                        case 431:
                        case 432:
                            // These switches share one generic call that takes the id and the
                            // row's checked state.
                            result = apiSender.setNormalSwitchAction(id, device, itemsById.get(id).itemView.isChecked()).code;
                            break;

                        case 40:
                            // The rear mirror picker sends the chosen index through its own sender
                            // call.
                            result = apiSender.setRearMirror(device, position).code;
                            break;

                        case 41:
                            result = apiSender.setHeadLightAlert(device, itemsById.get(41).itemView.isChecked()).code;
                            break;

                        case 42:
                            result = apiSender.setFormattingAlert(device, itemsById.get(42).itemView.isChecked()).code;
                            break;

                        case 201:
                            // The resolution picker position is sent as is; a failure for this id
                            // gets the not-supported toast.
                            result = apiSender.setVideoQuality(device, position).code;
                            break;

                        case 202:
                            result = apiSender.setSnapshotSensor(device, position).code;
                            break;

                        case 203:
                            result = apiSender.setParkingSensorLevel(device, position).code;
                            break;

                        case 204:
                            result = apiSender.setSnapshotImageQuality(device, position).code;
                            break;

                        case 205:
                            result = apiSender.setVideoRecordFileDuration(device, position).code;
                            break;

                        case 207:
                            result = apiSender.setTimelapseRecDuration(device, position).code;
                            break;

                        case 208:
                            result = apiSender.setAntiFlicker(device, position).code;
                            break;

                        case 209:
                            result = apiSender.setVoiceSpeakerLevel(device, position).code;
                            break;

                        case 210:
                            result = apiSender.setMovieExposure(device, position).code;
                            break;

                        case 211:
                            result = apiSender.setTimelapseRecFrameRate(device, position).code;
                            break;

                        case 213:
                            result = apiSender.setFormatType(device, position).code;
                            break;

                        case 214:
                            result = apiSender.setDevWorkMode(device, position).code;
                            break;

                        case 215:
                            result = apiSender.setMicRecordSentivity(device, position).code;
                            break;

                        case 216:
                            result = apiSender.setScreenLight(device, position).code;
                            break;

                        case 217:
                            result = apiSender.setIntoScreenSaverDuration(device, position).code;
                            break;

                        case 218:
                            result = apiSender.setAutoPowerOffDuration(device, position).code;
                            break;

                        case 219:
                            result = apiSender.setTvMode(device, position).code;
                            break;

                        case 220:
                            result = apiSender.setSnapshotImageRes(device, position).code;
                            break;

                        case 221:
                            result = apiSender.setParkingModel(device, position).code;
                            break;

                        case 222:
                            result = apiSender.setVideoWaterOsdItem(device, position).code;
                            break;

                        case 223:
                            result = apiSender.setSnapshotGesture(device, position).code;
                            break;

                        case 224:
                            result = apiSender.setUnitSpeed(device, position).code;
                            break;

                        case 225:
                            result = apiSender.setFormatTimeDuration(device, position).code;
                            break;

                        case 226:
                            result = apiSender.setDevTheme(device, position).code;
                            break;

                        case 227:
                            // Selecting a card sends a command only when the model and brand match
                            // the literals tested. Otherwise 0 is returned without a call, so the
                            // format confirm still follows.
                            result = "".equalsIgnoreCase(device.model)
                                     && "FISANG".equalsIgnoreCase(device.brand)
                                     ? apiSender.setSelectSdCard(device, position).code : 0;
                            break;

                        case 228:
                            result = apiSender.setAdasItem(device, position).code;
                            break;

                        case 229:
                            result = apiSender.setParkingVoltageLevelSaving(device, position).code;
                            break;

                        case 230:
                            result = apiSender.setDevLanguage(device, position).code;
                            break;

                        case 231:
                            result = apiSender.setDrivingFatigueDuration(device, position).code;
                            break;

                        case 238:
                            result = apiSender.setDevTimeZone(device, position).code;
                            break;

                        case 239:
                            result = apiSender.setVideoFileFormat(device, position).code;
                            break;

                        case 240:
                            result = apiSender.setDevTimeFormat(device, position).code;
                            break;

                        default:
                            // callback with item id
                            result = apiSender.setNormalItemAction(id, device, position).code;
                            break;
                    }
                }

                // Devices matched by brand, OEM rule or sp get a full query of all item values
                // after any change. Its result does not affect the returned code.
                if ("".equalsIgnoreCase(device.brand) || OemUtils.needQueryAllItems(device)
                    || OemUtils.spMatchesAny(device, "")) {
                    ApiCaller.call(device, AbsApi.Config_All_Items_Value);
                }

                return result;
            }

            @Override
            public void onPostExecute(Integer result) {
                // The waiting dialog is closed before the alive check, so it does not remain over
                // a finished activity.
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }

                if (isActivityDead()) {
                    return;
                }

                if (result != 0) {
                    // Errors: id 201 reports the option as unsupported, id 9 with -2 shows the
                    // quick-video power message, and anything else is a save failure.
                    if (lastId == 201) {
                        showToast(R.string.comm_dev_unsupport);
                    } else if (lastId == 9 && result == -2) {
                        showToast(R.string.setting_table_name_qucikvideo_err);
                    } else {
                        showToast(R.string.comm_msg_save_failed);
                    }
                } else if (lastId == 227) {
                    // format the selected sdcard
                    DeviceSdCard sdcard = device.params.storageList.get(position);
                    // A successful storage pick (227) leads straight to the format confirm for
                    // storageList.get(position), naming the card and passing its parsed index.
                    showConfirmDialog(sdcardFormatItem.itemView, 101,
                                      String.format(getString(R.string.storage_con_dev_sdcard_format_confirm), sdcard.name), Integer.parseInt(sdcard.index));
                }
                // A finishing activity skips the repaint.
                if (isFinishing()) {
                    return;
                }

                // An SDK item in a second-page group, with a page open, refreshes only that page.
                // Everything else repaints the fixed rows and the SDK rows.
                if (item != null && currentFragment != null && SecondPageUtils.isSecondPageGroup(item.groupId)) {
                    currentFragment.updateViews();
                } else {
                    refreshViews();
                    refreshItemStates();
                }
            }
        }.execute();
    }

    /**
     * index is the card index from the confirm flow, e.g. 1 for a single storage.
     */
    public final void formatSdCard(final int index) {
        final WaitingDialog dialog = WaitingDialog.create(this, getString(R.string.storage_con_dev_sdcard_formating), Boolean.TRUE);
        // The format dialog cannot be cancelled by the user and is passed the device's poll
        // interval when shown.
        dialog.setNotCancelable();
        dialog.show(this, SocUtils.getPollInterval(device));
        new BackgroundTask<Object, Integer>() {
            @Override
            public Integer doInBackground(Object param) {
                return apiSender.setDeviceSdcardFormat(device, index).code;
            }

            @Override
            public void onPostExecute(Integer result) {
                // The dialog is closed before the alive check, and the toast below reports either
                // outcome when the activity is alive.
                dialog.dismiss();

                if (isActivityDead()) {
                    return;
                }

                // On success the format page refreshes itself if it is the open page; otherwise
                // the fixed rows are repainted.
                if (result == 0) {
                    if (currentFragment instanceof SettingSDCardFormatFragment) {
                        currentFragment.updateViews();
                    } else {
                        refreshViews();
                    }
                }

                showToast(result != 0 ? R.string.storage_msg_dev_sdcard_format_fail
                          : R.string.storage_msg_dev_sdcard_format_success);
            }
        }.execute();
    }

    /**
     * Restores factory settings on the device. After success it waits 5 s before returning, which
     * keeps the waiting dialog up while the device applies the reset.
     */
    public final void restoreFactory() {
        final WaitingDialog dialog = WaitingDialog.create(this, getString(R.string.comm_loading_simple), Boolean.TRUE);
        dialog.show(this);

        new BackgroundTask<Object, Integer>() {
            @Override
            public Integer doInBackground(Object param) {
                // The device router sends the restore command; only code 0 triggers the 5 s wait.
                int result = cameraService.deviceRouter.restoreFactorySettings(device).code;
                if (result == 0) {
                    ThreadUtils.sleep(5000L);
                }

                return result;
            }

            @Override
            public void onPostExecute(Integer result) {
                dialog.dismiss();

                if (isActivityDead()) {
                    return;
                }

                showToast(result != 0 ? R.string.reset_system_cfg_failed
                          : R.string.reset_system_cfg_success);
                if (isActivityDead()) {
                    return;
                }

                showToast(result != 0 ? R.string.reset_system_cfg_failed
                          : R.string.reset_system_cfg_success);
                // On success most devApiType values get a fresh query, with isBusy set before it
                // starts. Types 4, 2, 9 and 10 are disconnected instead.
                if (result == 0) {
                    showToast(R.string.reset_system_cfg_success);
                    if (device.devApiType != 4 && device.devApiType != 2 && device.devApiType != 9 && device.devApiType != 10) {
                        isBusy = true;
                        new QueryDeviceTask(CameraSettingActivity.this).execute();
                    } else {
                        cameraService.deviceDisconnect(device);
                    }
                } else if (result == 4120) {
                    // Result code 4120 also ends in a disconnect rather than a failure toast.
                    cameraService.deviceDisconnect(device);
                } else {
                    showToast(R.string.reset_system_cfg_failed);
                }
            }
        }.execute();
    }

    /**
     * Clicks the password or storage row when the intent asks for it, as if the user tapped it.
     * With both extras set, both clicks run in that order.
     */
    public final void performPendingClicks() {
        // The rows must exist, which holds because this runs after initSettingViews in onCreate.
        if (getIntent().getBooleanExtra(KEY_MODIFY_PASSWORD, false)) {
            wifiPasswordItem.itemView.performClick();
        }

        if (getIntent().getBooleanExtra(KEY_DEVICE_STORAGE, false)) {
            sdcardFormatItem.itemView.performClick();
        }
    }

    /**
     * Describes one fixed row: its id, which is also the view tag and the applySetting key, and
     * whether it is a header or a row. It also holds the view type, title and detail, optional
     * options and labels, seekbar icons, and the views built for it.
     */
    public static class SettingItem {
        /**
         * type values: 1 makes a group header in initSettingViews, 2 makes a row inside the
         * current group.
         */
        public static final int SETTING_GROUP = 1;
        public static final int SETTING_ITEM  = 2;

        /**
         * Null until initSettingViews builds the row, and null for good when the order manager
         * leaves the id out.
         */
        public ConfigTableView itemView;
        /**
         * Set only for headers, to the group view the header text sits in.
         */
        public View            groupView;
        /**
         * Drawable ids used when bindSeekBars turns the row into a seekbar; zero when not given.
         */
        public int             seekBarLeftIcon;
        public int             seekBarRightIcon;
        /**
         * Setting id, unique within itemsById; ids 9000 and up are headers, and 8000 to 8005 are
         * local rows.
         */
        public int             settingId;
        public int             type;
        /**
         * 0 for a picker row, 1 for a switch, 4 for a seekbar; the three- and four-argument
         * constructors leave it at 0.
         */
        public int             viewType;
        public String          title;
        public String          detail;
        /**
         * Set only by the seven-argument constructor; both stay null otherwise.
         */
        public String[]        options;
        public String[]        labels;

        /**
         * Header constructor: type and title only, with detail null.
         */
        public SettingItem(int settingId, int type, String title) {
            this(settingId, type, title, null);
        }

        /**
         * Leaves viewType at 0.
         */
        public SettingItem(int settingId, int type, String title, String detail) {
            this.settingId = settingId;
            this.type = type;
            this.title = title;
            this.detail = detail;
        }

        public SettingItem(int settingId, int type, int viewType, String title, String detail) {
            this.settingId = settingId;
            this.type = type;
            this.viewType = viewType;
            this.title = title;
            this.detail = detail;
        }

        /**
         * Besides storing the values, this constructor forces a switch in three cases: two options
         * starting with "OFF", two labels passing the label test below, or options or labels
         * missing. E.g. options ["OFF", "ON"] give viewType 1, and so do null options on the rear
         * mirror row.
         */
        public SettingItem(int settingId, int type, int viewType, String title, String detail, String[] options, String[] labels) {
            this.settingId = settingId;
            this.type = type;
            this.viewType = viewType;
            this.title = title;
            this.detail = detail;
            this.options = options;
            this.labels = labels;

            // two options starting with OFF are shown as a switch
            if (options != null && options.length == 2 && options[0].equalsIgnoreCase("OFF")) {
                this.viewType = 1;
            }

            if (labels != null && labels.length == 2 && labels[0].equalsIgnoreCase("OFF")
                && labels[1].equalsIgnoreCase("")) {
                this.viewType = 1;
            }

            // Missing options or labels also force a switch, which refreshViews then checks for
            // value 1.
            if (options == null || labels == null) {
                this.viewType = 1;
            }
        }

        public SettingItem(int settingId, int type, int viewType, String title) {
            this(settingId, type, viewType, title, null);
        }

        /**
         * Seekbar-capable row with no detail text; the icons are used only when bindSeekBars
         * converts it.
         */
        public SettingItem(int settingId, int type, int viewType, String title, int seekBarLeftIcon, int seekBarRightIcon) {
            this(settingId, type, viewType, title, null);
            this.seekBarLeftIcon = seekBarLeftIcon;
            this.seekBarRightIcon = seekBarRightIcon;
        }
    }

    /**
     * Queries the device for the settings page off the main thread: it enters the device's
     * settings UI, checks SD card presence and loads all labels and item values. It remembers
     * whether recording was on before entering and off afterwards, and then shows a
     * recording-stopped toast. On completion it clears isBusy, even when the activity is dead,
     * then repaints the rows.
     */
    public final class QueryDeviceTask extends BackgroundTask<CameraSettingActivity, Boolean> {
        /**
         * Set when entering the settings UI stopped a running recording.
         */
        public boolean mIsCloseRecord = false;

        public QueryDeviceTask(CameraSettingActivity context) {
            super(context);
        }

        @Override
        public Boolean doInBackground(CameraSettingActivity context) {
            // Read before the enter command, because entering the settings UI may stop recording.
            boolean isRecord = context.device.recordInfo.isStarted;
            context.cameraService.deviceRouter.intoSettingUi(context.device, true);
            if (isRecord && !context.device.recordInfo.isStarted) {
                mIsCloseRecord = true;
            }
            // Storage presence is queried after entering settings, so refreshViews can show the
            // card text from fresh data.
            context.cameraService.cmdSender.sdcardPresentQuery(context.device);
            // load all labels
            context.cameraService.deviceRouter.loadingItemsIntoSetting(context.device);

            return Boolean.TRUE;
        }

        @Override
        public void onPostExecute(Boolean result) {
            // Cleared before the alive check, so a reloadAndFinish waiting in its background loop
            // always gets to continue.
            isBusy = false;
            if (CameraSettingActivity.this.isActivityDead()) {
                return;
            }

            // On success the fixed rows and the SDK rows are repainted from the freshly loaded
            // params; a false result closes the page.
            if (result) {
                if (mIsCloseRecord) {
                    ToastUtils.showShortRes(R.string.comm_msg_rec_off_success);
                }
                ((CameraSettingActivity) getTarget()).refreshViews();
                ((CameraSettingActivity) getTarget()).refreshItemStates();
            } else {
                Logger.info(TAG, "query device param failed");
                ((CameraSettingActivity) getTarget()).finish();
            }
        }
    }
}
