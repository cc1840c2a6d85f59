/*
 * Edits a camera's Wi-Fi name, its password, or both, depending on the settingType given to setup.
 * initView chooses which input sections are visible and sets the tips, length filters and name
 * prefix. initData then binds listeners. The confirm button opens a dialog, submit validates the
 * input, and saveAccount sends the values to the camera on a background task. That task updates
 * and persists the Device, waits for the camera, and the result handler either shows a reboot
 * notice or disconnects. Device heartbeat is paused while saving and re-enabled on failure and on
 * the manual-reboot path.
 */
package com.dalterex.app.ui.activity.fragment;

import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Pair;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.dalterex.app.R;
import com.dalterex.app.core.AppMode;
import com.dalterex.app.core.modules.base.DalterexSDK;
import com.dalterex.app.core.modules.camera.model.Device;
import com.dalterex.app.core.modules.camera.service.CameraService;
import com.dalterex.app.ui.activity.CameraSettingActivity;
import com.dalterex.app.ui.widget.edittext.FixedEditText;
import com.dalterex.base.ui.fragment.AbsFragment;

import java.text.MessageFormat;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.inputfilter.InputFilterFactory;

import app.oem.OemUtils;

import com.dalterex.app.core.modules.update.service.UpdateUtils;

import util.ByteUtils;
import util.Logger;
import util.StringUtils;

import task.BackgroundTask;

import tools.TimeFormatter;

import app.ui.DialogFactory;

import dialog.ConfirmDialog;
import dialogs.ProgressDialog;

public class SettingDeviceAccountFragment extends AbsFragment {

    /**
     * The three settingType values, compared with equals. Any other value leaves both input
     * sections as the layout defines them and makes submit do nothing.
     */
    public static final String SETTING_NAME = "setting_username";
    public static final String SETTING_PASSWORD = "setting_password";
    public static final String SETTING_BOTH = "setting_both";

    public CameraSettingActivity activity;
    public CameraService cameraService;
    public Device device;
    public FixedEditText nameEdit;
    public EditText confirmPasswordEdit,newPasswordEdit;
    public String settingType = SETTING_NAME;
    /**
     * A fixed SSID prefix shown ahead of the editable name. It stays null until initNamePrefix
     * runs, which happens only in the name and both modes.
     */
    public String namePrefix;

    /**
     * Must run before the view lifecycle, because initView and submit read device and settingType.
     */
    public SettingDeviceAccountFragment setup(CameraSettingActivity activity,
                                              CameraService cameraService,
                                              Device device,
                                              String type) {
        super.init(activity);
        this.activity = activity;
        this.cameraService = cameraService;
        this.device = device;
        this.settingType = type;
        return this;
    }

    @Override
    public View onBindView(LayoutInflater inflater, ViewGroup container) {
        View view = inflater.inflate(R.layout.setting_fragment_device_account_layout, null);
        return view;
    }

    public SettingDeviceAccountFragment() {
    }

    @Override
    public void initView() {
        nameEdit = (FixedEditText) findViewById(R.id.edit_name);
        newPasswordEdit = (EditText) findViewById(R.id.edit_new_password);
        confirmPasswordEdit = (EditText) findViewById(R.id.edit_confire_password);
        TextView nameView = ((TextView) findViewById(R.id.tv_title_name));
        TextView modifyTips = (TextView) findViewById(R.id.tv_modify_tips);
        TextView tvNameHinit = (TextView) findViewById(R.id.tv_name_hint);
        // Each Pair holds a minimum in first and a maximum in second. The maximum feeds the input
        // length filters; the minimum is checked in submit.
        Pair<Integer, Integer> nameRange = OemUtils.getNameLengthRange(device);
        Pair<Integer, Integer> pwdRange = OemUtils.getPasswordLengthRange(device);
        if (settingType.equals(SETTING_NAME)) {
            nameView.setText(R.string.setting_table_name_wifi_name);
            String wifiNameHelp = StringUtils.formatRange(nameRange);
            // Uses the fixed-length tip when isNameFixedLength holds. Otherwise it fills the range
            // text into the generic tip.
            modifyTips.setText(isNameFixedLength() ? getRString(R.string.modify_device_wifi_name_8bit_tips) : MessageFormat.format(getRString(R.string.modify_device_wifi_name_tips), wifiNameHelp));
            tvNameHinit.setText(getRString(R.string.setting_hint_camera_current_name) + ": " + device.ssid);

            initNamePrefix();
            // Caps how many characters can be typed into the name field at the range maximum.
            nameEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(nameRange.second)});

            findViewById(R.id.setting_device_name_layout).setVisibility(View.VISIBLE);
            findViewById(R.id.setting_device_password_layout).setVisibility(View.GONE);
            // Records the current SSID so that submit can close without saving when the name is
            // unchanged. It is set only in name mode.
            originalName = device.ssid;
        } else if (settingType.equals(SETTING_PASSWORD)) {
            nameView.setText(R.string.setting_table_name_wifi_password);
            String wifiPwdHelp = StringUtils.formatRange(pwdRange);
            modifyTips.setText(requiresFixedLengthPassword() ? getRString(R.string.modify_device_wifi_password_8bit_tips) : MessageFormat.format(getRString(R.string.modify_device_wifi_password_tips), wifiPwdHelp));
            // One filter array built from the password maximum is shared by both password fields.
            InputFilter[] inputFilters = InputFilterFactory.createPasswordFilters(pwdRange.second);
            newPasswordEdit.setFilters(inputFilters);
            confirmPasswordEdit.setFilters(inputFilters);

            findViewById(R.id.setting_device_name_layout).setVisibility(View.GONE);
            findViewById(R.id.setting_device_password_layout).setVisibility(View.VISIBLE);
        } else if (settingType.equals(SETTING_BOTH)) {
            nameView.setText(R.string.setting_table_name_wifi_name_password);
            String wifiNameHelp = StringUtils.formatRange(nameRange);
            String wifiPwdHelp = StringUtils.formatRange(pwdRange);
            // The combined mode always shows the range tip, never a fixed-length tip.
            modifyTips.setText(MessageFormat.format(getRString(R.string.modify_device_wifi_name_password_tips), wifiNameHelp, wifiPwdHelp));
            tvNameHinit.setText(getRString(R.string.setting_hint_camera_current_name) + ": " + device.ssid);

            initNamePrefix();
            InputFilter[] inputFilters = InputFilterFactory.createPasswordFilters(pwdRange.second);
            newPasswordEdit.setFilters(inputFilters);
            confirmPasswordEdit.setFilters(inputFilters);
            nameEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(nameRange.second)});

            findViewById(R.id.setting_device_name_layout).setVisibility(View.VISIBLE);
            findViewById(R.id.setting_device_password_layout).setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void initData() {
        // Listeners are bound here, after initView, because they use the views and nameEdit found
        // there.
        bindListeners();
    }

    public String originalName;

    /**
     * 名称带有固定前缀且为 kycam2 模式时，名称需限制为 8 位
     * @return true 表示名称长度需要固定为8位，否则可以自由修改
     */
    public final boolean isNameFixedLength() {
        // The name is treated as fixed-length only when a non-empty prefix was found and the app
        // runs in kycam2 mode.
        return !android.text.TextUtils.isEmpty(namePrefix)&&DalterexSDK.appMode== AppMode.kycam2;
    }

    public void submit() {
        // Name mode first checks the minimum against prefix plus typed text. It then applies the
        // fixed-length rule to the typed part alone, and skips saving when the name is unchanged.
        if (settingType.equals(SETTING_NAME)) {
            Pair<Integer, Integer> nameRange = OemUtils.getNameLengthRange(device);
            String name = buildNameInput();
            // Example: a 4-character prefix plus 2 typed characters gives a length of 6, so a
            // minimum of 8 shows the error and focuses the field.
            if (name.length() < nameRange.first) {
                nameEdit.setError(MessageFormat.format(getRString(R.string.setting_other_camera_name_error), nameRange.first));
                nameEdit.requestFocus();
                return;
            }

            if(isNameFixedLength()){
                String str = nameEdit.getText().toString().trim();
                // In fixed-length mode the typed part, without the prefix, may be at most 8
                // characters and must pass ByteUtils.isValidName.
                if (str.length()>8||!ByteUtils.isValidName(str)) {
                    nameEdit.setError(MessageFormat.format(getRString(R.string.modify_device_wifi_name_8bit_tips), 8));
                    nameEdit.requestFocus();
                    return;
                }
            }
            hideKeyboard();
            // Compares the full name, including the prefix, with the SSID recorded in initView; an
            // unchanged name closes without contacting the camera.
            if(name.equals(originalName)){
                finish();
                return;
            }

            // A name-only change resends the stored Wi-Fi password unchanged.
            saveAccount(name, device.wifiPwd);
        } else if (settingType.equals(SETTING_PASSWORD)) {
            Pair<Integer, Integer> pwdRange = OemUtils.getPasswordLengthRange(device);
            String pwd = newPasswordEdit.getText().toString();
            if(StringUtils.isEmpty(pwd))pwd = "";
            String confirmPwd = confirmPasswordEdit.getText().toString();
            if (StringUtils.isEmpty(confirmPwd)) confirmPwd = "";
            // Checks run in order: exact length 8 when required, then the minimum, then the
            // confirmation match, then alphanumeric. A 7-character password under kycam2 fails at
            // the first check whatever the minimum is.
            if (requiresFixedLengthPassword()&& pwd.length() != 8) {
                newPasswordEdit.setError(MessageFormat
                            .format(getRString(R.string.wifi_pwd_fix_length), 8));
                    newPasswordEdit.requestFocus();
                return;
            }
            if (pwd.length() < pwdRange.first) {
                newPasswordEdit.setError(MessageFormat
                        .format(getRString(R.string.wifi_pwd_noblank), pwdRange.first));
                newPasswordEdit.requestFocus();
                return;
            }
            if (!pwd.equals(confirmPwd)) {
                confirmPasswordEdit.setError(getRString(R.string.setting_other_camera_confirm_pwd_error));
                confirmPasswordEdit.requestFocus();
                return;
            }

            // The non-alphanumeric failure reuses the minimum-length message.
            if (!isAlphanumeric(pwd)) {
                newPasswordEdit.setError(MessageFormat.format(getRString(R.string.wifi_pwd_noblank), pwdRange.first));
                newPasswordEdit.requestFocus();
                return;
            }

            hideKeyboard();
            // confirmPwd equals pwd at this point, so either value could be sent. The SSID is kept
            // as it is.
            saveAccount(device.ssid, confirmPwd);
        } else if (settingType.equals(SETTING_BOTH)) {
            Pair<Integer, Integer> nameRange = OemUtils.getNameLengthRange(device);
            Pair<Integer, Integer> pwdRange = OemUtils.getPasswordLengthRange(device);
            String name = buildNameInput();
            if (name.length() < nameRange.first) {
                nameEdit.setError(MessageFormat.format(getRString(R.string.setting_other_camera_name_error), nameRange.first));
                nameEdit.requestFocus();
                return;
            }

            String pwd = newPasswordEdit.getText().toString();
            if(StringUtils.isEmpty(pwd))pwd = "";

            String confirmPwd = confirmPasswordEdit.getText().toString();
            if (StringUtils.isEmpty(confirmPwd)) confirmPwd = "";
            // The combined mode checks the minimum and alphanumeric together, before the match. It
            // has no 8-character rule and no unchanged-name shortcut.
            if (pwd.length() < pwdRange.first || !isAlphanumeric(pwd)) {
                newPasswordEdit.setError(MessageFormat .format(getRString(R.string.wifi_pwd_noblank), pwdRange.first));
                newPasswordEdit.requestFocus();
                return;
            }

            if (!pwd.equals(confirmPwd)) {
                confirmPasswordEdit.setError(getRString(R.string.setting_other_camera_confirm_pwd_error));
                confirmPasswordEdit.requestFocus();
                return;
            }

            hideKeyboard();
            saveAccount(name, confirmPwd);
        }
    }

    /**
     * Only the typed part is trimmed; the prefix is prepended unchanged.
     */
    public final String buildNameInput() {
        if (!TextUtils.isEmpty(namePrefix)) {
            return namePrefix + nameEdit.getText().toString().trim();
        }
        return nameEdit.getText().toString().trim();
    }

    public final void saveAccount(final String name, final String password) {
        // The loading dialog is shown before the task starts and dismissed in onPostExecute on
        // every outcome.
        ProgressDialog.create(activity, getRString(R.string.comm_loading_simple), true).show(activity);
        new BackgroundTask<Object, Integer>() {
            // Sentinel result codes. doInBackground returns only ERROR, 0 or -1.
            public int ERROR = 13579;
            public int NOTFOUND = 24680;
            public int SUCCESSED = 12345;

            @Override
            public Integer doInBackground(Object param) {
                try {
                    // 设置过程中暂停心跳
                    cameraService.setHearbeatEnable(device, false);

                    // The last argument is true only in name mode.
                    int resultCode = cameraService.cmdSender.setDeviceAccount(device, name, password, settingType.equals(SETTING_NAME)).code;
                    // Result codes 0 and 4120 both count as accepted. Any other code returns ERROR
                    // before the Device is changed, and the heartbeat stays paused until
                    // onPostExecute re-enables it.
                    if (resultCode != 0 && resultCode != 4120) {
                        return ERROR;
                    }
                    // The local model changes only after the camera has accepted the values;
                    // deviceName is set to the new SSID as well.
                    device.ssid = name;
                    device.wifiPwd = password;
                    device.deviceName = name;

                    cameraService.devDao.save(device);

                    // Devices that the user reboots by hand get a 1.5 s pause. Others are sent a
                    // Wi-Fi reboot command, and the task waits 10 s before reporting success.
                    if (UpdateUtils.isUserRebootDevManual(device)) {
                        TimeFormatter.sleep(1500);
                    } else {
                        boolean needRebootWifi = device.params.needRebootWifi;
                        cameraService.cmdSender.setDeviceRebootWifi(device);
                        TimeFormatter.sleep(10000);
                    }
                    return 0;
                } catch (Exception e) {
                    // Any exception is logged and falls through to -1, which onPostExecute treats
                    // as a failure.
                    Logger.error(TAG, e);
                }
                return -1;
            }

            @Override
            public void onPostExecute(Integer result) {
                ProgressDialog.dismissLoading();
                // Only 0 reaches this success branch.
                if (result != ERROR && result != -1) {
                    //成功
                    if (UpdateUtils.isUserRebootDevManual(device)) {
                        cameraService.setHearbeatEnable(device, true);
                        ConfirmDialog dialog = DialogFactory.createNoticeDialog(getContext(), getString(R.string.setting_camera_name_pwd_reboot_dev), "i_know");
                        dialog.show(activity);
                        dialog.setCancelText(getString(R.string.comm_btn_iknown));
                        dialog.setOnCancelClickListener((v) -> dialog.dismiss());
                    } else {
                        // This path ends the device connection rather than re-enabling the
                        // heartbeat.
                        cameraService.deviceDisconnect(device);
                    }
                } else {
                    //失败
                    cameraService.setHearbeatEnable(device, true);
                    toastShort(R.string.comm_msg_save_failed);
                }
            }
        }.execute();
    }

    /**
     * Hides the keyboard from all three fields, since any of them may hold focus. It is called
     * before saving, on Enter, and on pause.
     */
    public void hideKeyboard() {
        imm.hideSoftInputFromWindow(nameEdit.getWindowToken(), 0);
        imm.hideSoftInputFromWindow(newPasswordEdit.getWindowToken(), 0);
        imm.hideSoftInputFromWindow(confirmPasswordEdit.getWindowToken(), 0);
    }

    public final void initNamePrefix() {
        // Takes the first listed prefix that the current SSID starts with, so list order matters.
        // With prefixes "AB" then "ABC", the SSID "ABC1" gets "AB".
        for (String key : OemUtils.getSsidPrefixes(device)) {
            if (device.ssid.startsWith(key)) {
                namePrefix = key;
                break;
            }
        }
        // Falls back to the device's default prefix when no listed prefix matches.
        if (namePrefix == null) {
            namePrefix = OemUtils.getDefaultSsidPrefix(device);
        }
        if (namePrefix != null && !TextUtils.isEmpty(namePrefix)) {
            nameEdit.setFixedText(namePrefix);
        } else {
            nameEdit.setText(device.ssid);
            nameEdit.setHint(R.string.setting_hint_camera_new_ssid);
        }
    }

    public final void bindListeners() {
        nameEdit.addTextChangedListener(nameWatcher);
        View.OnKeyListener onKeyListener = new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int k, KeyEvent e) {
                // Hides the keyboard on an Enter key-down. Returning false lets the key event
                // continue to the default handling.
                if (k == KeyEvent.KEYCODE_ENTER && e.getAction() == KeyEvent.ACTION_DOWN) {
                    hideKeyboard();
                }
                return false;
            }
        };
        nameEdit.setOnKeyListener(onKeyListener);
        confirmPasswordEdit.setOnKeyListener(onKeyListener);
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int viewId = v.getId();
                // Saving happens only after the user confirms in the dialog; the dialog's confirm
                // listener calls submit.
                if (viewId == R.id.iv_btn_confirm) {
                    //显示提醒
                    String comfirmTip = getString(device.devType == 8 ? R.string.wifi_modify_confirm : R.string.wifi_info_modify_confirm);
                    ConfirmDialog dialog = DialogFactory.createConfirmDialog(getContext(), comfirmTip, "showConfirmDialog");
                    dialog.setCancelText(getString(R.string.comm_btn_cancel));
                    dialog.setConfirmText(getString(R.string.comm_btn_confirm));
                    dialog.setOnConfirmListener((vdl) -> {
                        dialog.dismiss();
                        //点击了确认
                        submit();
                    });
                    dialog.show(activity);
                } else if (viewId == R.id.iv_new_show) {
                    // The view tag serves as the show/hide flag: null means hidden, and an empty
                    // string marks the password as visible.
                    if (v.getTag() == null) {
                        v.setTag("");
                        v.setBackgroundResource(R.drawable.account_btn_display);
                        newPasswordEdit.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    } else {
                        v.setTag(null);
                        v.setBackgroundResource(R.drawable.account_btn_hide);
                        newPasswordEdit.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
                    }
                } else if (viewId == R.id.iv_confirm_show) {
                    if (v.getTag() == null) {
                        v.setTag("");
                        v.setBackgroundResource(R.drawable.account_btn_display);
                        confirmPasswordEdit.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    } else {
                        v.setTag(null);
                        v.setBackgroundResource(R.drawable.account_btn_hide);
                        confirmPasswordEdit.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
                    }
                }
            }
        };
        findViewById(R.id.iv_btn_confirm).setOnClickListener(onClickListener);
        findViewById(R.id.iv_new_show).setOnClickListener(onClickListener);
        findViewById(R.id.iv_confirm_show).setOnClickListener(onClickListener);
    }

    public TextWatcher nameWatcher = new TextWatcher() {
        // Holds the most recent text that passed isValidInput.
        public String last = "";

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // An invalid edit is replaced with the last valid text, and the cursor moves to the
            // end. The setText call re-enters this method with valid text, so it does not loop.
            if (StringUtils.isValidInput(s.toString())) {
                last = s.toString();
            } else {
                // If the last valid text is itself invalid, for example the initial empty string
                // when empty input is rejected, the invalid edit is left in place.
                if (StringUtils.isValidInput(last)) {
                    nameEdit.setText(last);
                    nameEdit.setSelection(last.length());
                }
            }
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes the watcher so it no longer acts on nameEdit once the fragment is destroyed.
        nameEdit.removeTextChangedListener(nameWatcher);
    }

    @Override
    public void onPause() {
        hideKeyboard();
        super.onPause();
    }


    /**
     * 判断 WiFi 密码是否需要固定为 8 位
     * @return true 表示该设备的 WiFi 密码长度需固定为 8 位
     */
    public final boolean requiresFixedLengthPassword(){
        // The password must be exactly 8 characters in kycam2 mode. The same holds for models
        // "a88", "m6s" or "m1pro" (any case) when both model and brand are non-empty, and for
        // device type 4.
        if (DalterexSDK.appMode== AppMode.kycam2) return true;
        if(!StringUtils.isEmpty(device.model) && !StringUtils.isEmpty(device.brand)&& (device.model.toLowerCase().equals("a88") || device.model.toLowerCase().equals("m6s")|| device.model.toLowerCase().equals("m1pro")))  return true;
       return device.devType==4;
    }

    /**
     * 验证字符串是否只包含英文字母或数字
     * @param text 待校验的文本
     * @return true 表示全部为字母或数字，false 表示包含其他字符
     */
    public final boolean isAlphanumeric(String text) {
        // The + quantifier needs at least one character, so an empty string fails. The pattern is
        // compiled on each call.
        Pattern pattern = Pattern.compile("^[A-Za-z0-9]+$");
        Matcher matcher = pattern.matcher(text);
        return matcher.matches();
    }

}
