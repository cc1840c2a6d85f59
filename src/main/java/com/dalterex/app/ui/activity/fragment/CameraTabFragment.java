/*
 * Shows the device that the camera service currently marks as stuck on this home card, and starts
 * connecting to it. Lifecycle callbacks, clicks and help dialogs only set request flags:
 * needConnect, needDiscover, pendingAdd and the static isGotoDiscover. connectDevice then consumes
 * them together, clearing them and passing copies to a ConnectDeviceTask that discovers and
 * connects off the main thread. EventBus camera messages and two LiveDataBus channels, for BLE
 * name and BLE connect state, update the card, mostly through refreshDeviceViews, which rereads
 * the stuck device each time. The static accessors near the end hand this fragment's fields to the
 * task and callback classes of this package.
 */
package com.dalterex.app.ui.activity.fragment;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.CycleInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.lifecycle.Observer;

import ble.BleNameResult;

import com.clj.fastble.data.BleDevice;
import com.dalterex.app.R;
import com.dalterex.app.core.AppMode;
import com.dalterex.app.core.fw.db.PreferenceStore;
import com.dalterex.app.core.fw.msg.CameraEBusMsg;
import com.dalterex.app.core.modules.base.DalterexSDK;
import com.dalterex.app.core.modules.base.service.ConfigMgr;
import com.dalterex.app.core.modules.camera.model.Device;
import com.dalterex.app.core.modules.camera.model.DeviceCloud;
import com.dalterex.app.core.modules.camera.service.CameraService;
import com.dalterex.app.ui.activity.CameraGuideActivity;
import com.dalterex.app.ui.activity.CameraListActivity;
import com.dalterex.app.ui.activity.CameraPreviewActivity;
import com.dalterex.app.ui.activity.MainActivity;
import com.dalterex.app.ui.custom.tutk.TutkCameraPreviewActivity;
import com.dalterex.app.ui.widget.dialogs.BottomDeviceInfoDialog;
import com.dalterex.base.ui.activity.BaseActivity;
import com.dalterex.base.ui.fragment.BaseTabFragment;
import com.dalterex.base.widget.dialogs.BottomConnectHelpDialog;
import com.dalterex.base.widget.dialogs.BottomSelectDialog;
import com.dalterex.idev.sdk.base.util.LiveDataBus;
import com.dalterex.idev.sdk.refrigerator.RefrigeratorHomeActivity;
import com.dalterex.idev.sdk.refrigerator.model.BleDeviceConnectState;
import com.lanterel.api.W18DVToolApi;

import java.io.File;
import java.util.List;

import util.Callback;
import util.Logger;
import util.StringUtils;
import util.ViewUtils;

import component.AppComponent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import app.update.UpdateHandler;

import tools.NetworkUtils;
import text.TextUtils2;

import toolapi.ToolApiState;

import app.oem.OemUtils;

import helper.AppLauncher;
import helper.DrawableUtils;

import text.LinkTextHelper;

import app.ui.PermissionUtils;
import app.ui.SdCardStatusText;

import task.BackgroundTask;

import dialog.ConfirmDialog;
import dialogs.ProgressDialog;

/**
 * 摄像头相关功能区
 */
public class CameraTabFragment extends BaseTabFragment implements OnClickListener {

	public ImageView brandLogoView, sloganView, recordStatusIcon, batteryIconView;
	public TextView cameraNameView, explainView, connectButton;
	public TextView modelView, batteryLabelView, batteryValueView, sdcardErrorView;
	public TextView recordStatusView;
	/**
	 * The device the card shows. refreshDeviceViews overwrites it with
	 * cameraService.getStickDevice(), so a value assigned elsewhere (onResume, the BLE observer, a
	 * help retry) lasts only until the next refresh.
	 */
	public Device device;
	public CameraService cameraService;
	/**
	 * Pending connect requests, read and cleared together by connectDevice. pendingAdd makes the
	 * task discover without the selected device and open the camera guide when nothing is found.
	 * needDiscover makes a successful connect open the preview directly; without it a success
	 * shows a toast and may start a device update check.
	 */
	public boolean needConnect = false, needDiscover = false, pendingAdd = false;

	/**
	 * Created in initView with the host activity; used for the one-time update check on first
	 * resume and, through ConnectDeviceTask, for the device update check after a connect.
	 */
	public UpdateHandler connectHelper;
	/**
	 * Blocks repeated taps while onConnectOrPreviewClick is busy; every branch there sets it back
	 * to true, the disconnected branch only in its background task's onPostExecute.
	 */
	public boolean canClick = true;
	/**
	 * Makes the app update check in onResume run at most once per instance, and only on a resume
	 * with no pending connect request.
	 */
	public boolean firstResume = true;
	/**
	 * Static, so it is shared by every instance and survives the activity switch into the camera
	 * flow. It is set by GotoDiscoverCallback and by the connect help dialog, and read by onResume
	 * and connectDevice.
	 */
	public static boolean isGotoDiscover;

	@Override
	public String getTitle() {
		return titleName;
	}

	@Override
	public void onTabFragmentAppear() {
	}

	@Override
	public View onBindView(LayoutInflater lIInflater, ViewGroup viewGroup) {
		View mContentView = lIInflater.inflate(R.layout.camera_tab_fragment_layout, viewGroup, false);
		return mContentView;
	}

	@Override
	public void initView() {
		// Until this runs, cameraService is null, and refreshDeviceViews returns without touching
		// any view.
		cameraService = DalterexSDK.getModule(CameraService.class);
		connectHelper = new UpdateHandler(baseActivity);

		cameraNameView = (TextView) findViewById(R.id.tv_camera_name);
		explainView = (TextView) findViewById(R.id.tv_camera_explain);
		connectButton = (TextView) findViewById(R.id.btn_camera_conn);
		brandLogoView = (ImageView) findViewById(R.id.iv_camera_brand_logo);
		sloganView = (ImageView) findViewById(R.id.tv_camera_slogan);
		modelView = (TextView) findViewById(R.id.tv_camera_model);
		batteryLabelView = (TextView) findViewById(R.id.tv_camera_battery);
		batteryValueView = (TextView) findViewById(R.id.tv_camera_battery_value);
		batteryIconView = (ImageView) findViewById(R.id.iv_camera_battery);
		recordStatusIcon = (ImageView) findViewById(R.id.iv_record_status);
		recordStatusView = (TextView) findViewById(R.id.tv_record_status);

		findViewById(R.id.ll_add_guide).setOnClickListener(this);
		findViewById(R.id.bar_my_camera).setOnClickListener(this);
		findViewById(R.id.bar_add_camera).setOnClickListener(this);
		findViewById(R.id.btn_add_camera).setOnClickListener(this);
		findViewById(R.id.btn_camera_conn).setOnClickListener(this);
		findViewById(R.id.tv_camera_help).setOnClickListener(this);
		findViewById(R.id.tv_title_emtpy).setOnClickListener(this);
		findViewById(R.id.empty_camera_layout).setOnClickListener(this);

		// observeForever is not bound to the fragment lifecycle, so onDestroy must remove these
		// same observer instances or they keep receiving values after the view is gone.
		LiveDataBus.INSTANCE.with("device_name_for_user").observeForever(deviceNameObserver);
		LiveDataBus.INSTANCE.with("ble_device_connect_state").observeForever(bleStateObserver);
	}

	@Override
	public void initData() {
		// Paired with the unregister in onDestroy. EventBus rejects registering the same
		// subscriber twice, so initData must run once per instance.
		EventBus.getDefault().register(this);
		TextView addHelpView = (TextView) findViewById(R.id.add_camera_help);
		// The help text is turned into clickable links only when the layout has that view and its
		// text is non-empty. Each link goes to showHelpLink, which ignores the flag and opens the
		// url.
		if (addHelpView != null && !TextUtils.isEmpty(addHelpView.getText().toString())) {
			new LinkTextHelper().setLinkColor(ContextCompat.getColor(baseActivity, R.color.orange_f29157)).setText(addHelpView.getText().toString()).setTextView(addHelpView).setOnLinkClickListener((flag,url)->{
				showHelpLink(flag,url);
			});
		}
	}

	@Override
	public void onClick(final View view) {
		// The connect button and the play icon share one path: login check first, then the
		// location permission, and only then onConnectOrPreviewClick.
		switch (view.getId()) {
		case R.id.btn_camera_conn:
		case R.id.iv_into_device_play: {
			if (AppLauncher.checkLoginOrGoto(baseActivity, true, false)) {
				PermissionUtils.checkLocationPermission(baseActivity, () -> {
					onConnectOrPreviewClick();
				});
			}
			break;
		}
		case R.id.bar_my_camera:
		{
			baseActivity.startActivity(new Intent(baseActivity, CameraListActivity.class));
		}
		break;
		case R.id.bar_add_camera:
		{
			if (AppLauncher.checkLoginOrGoto(baseActivity, true, false)) {
				PermissionUtils.checkLocationPermission(baseActivity, () -> {
					onAddCameraClick();
				});
			}
		}
		break;
		case R.id.btn_add_camera:
		{
			if (AppLauncher.checkLoginOrGoto(baseActivity, true, false)) {
				PermissionUtils.checkLocationPermission(baseActivity, () -> {
					onAddDeviceClick();
				});
			}
		}
		break;
		case R.id.tv_camera_help: {
			// The connect help dialog is offered only for a known, disconnected device whose
			// right-side hint icon is visible. ConnectDeviceTask shows that icon after a failed
			// non-add discovery and hides it on every other outcome.
			if (device == null || device.isConnected()
					|| findViewById(R.id.iv_camera_conn_exp_right).getVisibility() != View.VISIBLE) {
				return;
			}
			new BottomConnectHelpDialog(baseActivity, new Callback() {
				@Override
				public Object call(Object caller) {
					// Setting needConnect before leaving for the camera flow makes the next
					// onResume call connectDevice when the user returns.
					needConnect = true;
					AppLauncher.launchCameraFlow(baseActivity);
					return null;
				}
			}).showDialog();
		}
		break;
		case R.id.ll_add_guide:
			// Clearing the preference stops refreshDeviceViews from replaying the guide animation.
			// The delayed runnable there also routes through this case to hide the view after the
			// animation.
			PreferenceStore.putBoolean("need_guide_add_camera_tagboolean", false);
			view.setVisibility(View.GONE);
			break;
		}
	}

	private void showHelpLink(String flag, String url){
		AppLauncher.openUrl((BaseActivity) getActivity(),url);
	}

	private void onAddCameraClick() {
		showAddDeviceDialog(false);
	}

	private void onAddDeviceClick() {
		showAddDeviceDialog(true);
	}

	public final void showAddDeviceDialog(boolean isScan) {
		// In wolfbox mode the user first picks a device type, and onSelectDeviceType applies the
		// same camera logic as the else branch. In other modes isScan chooses directly between a
		// scan-and-connect and the camera guide activity. Both camera paths do nothing when the
		// user is not logged in.
		if(DalterexSDK.appMode == AppMode.wolfbox){
			BottomSelectDialog dialog = new BottomSelectDialog((BaseActivity) getContext(),
					(dialog1,list,position) -> onSelectDeviceType(isScan,dialog1,list,position),
					-1,getResources().getStringArray(R.array.add_dev_type));
			dialog.setTitle(getString(R.string.add_dev_type_title));
			dialog.showDialog();
		} else {
			if(isScan){
				if (AppLauncher.isLoggedIn()) {
					pendingAdd = true;
					// Setting pendingAdd makes the task call deviceDiscover with null instead of
					// the shown device.
					connectDevice();
				}
			} else {
				if (AppLauncher.isLoggedIn()) {
					Intent intent = new Intent(baseActivity, CameraGuideActivity.class);
					baseActivity.startActivityForResult(intent, 2001);
				}
			}
		}
	}

	private void onSelectDeviceType(boolean isScan, BottomSelectDialog dialog1, List list, int position){
		dialog1.dismiss();
		// Position 1 of the add_dev_type list opens the refrigerator screen in add mode. Any other
		// position takes the camera path chosen by isScan.
		if(position == 1){
			Intent intent = new Intent(getContext(), RefrigeratorHomeActivity.class);
			RefrigeratorHomeActivity.locale = ConfigMgr.appInfo.curLocale;
			intent.putExtra("ref_is_add", true);
			startActivity(intent);
		} else if(isScan){
			if (AppLauncher.isLoggedIn()) {
				pendingAdd = true;
				connectDevice();
			}
		} else {
			if (AppLauncher.isLoggedIn()) {
				Intent intent = new Intent(baseActivity, CameraGuideActivity.class);
				baseActivity.startActivityForResult(intent, 2001);
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// When UpdateHandler.isForUpdateConnentDevWifi is set, this resume skips all connect logic
		// once and clears the flag.
		if(!UpdateHandler.isForUpdateConnentDevWifi){
			// A device found on the current Wi-Fi replaces the field only when it is not
			// connected. It also requests a connect, except for devType 11 or a device reporting
			// isOtherLogin. An already connected device is reconnected only when the OEM feature
			// is on and the app has just come back from the background.
			Device d = cameraService.getDeviceOfCurWiFi();
			if (d != null) {
				if (d.isNotConnected()) {
					device = d;
					if (device.devType != 11) {
						if (!device.isOtherLogin()) {
							needConnect = true;
						}
					}
				} else {
					if(OemUtils.isFeatureEnabled() && MainActivity.isHasSwitchToBg){
						needConnect = true;
					}
				}
			}
			// Any pending request starts a connect; otherwise the first resume runs the update
			// check instead, so both never start on the same resume.
			if(isGotoDiscover || needConnect || needDiscover){
				connectDevice();
			} else{
				if (firstResume) {
					firstResume = false;
					connectHelper.checkUpdate(false);
				}
			}
		} else{
			UpdateHandler.isForUpdateConnentDevWifi = false;
		}
		// Cleared on every resume, so a return from the background affects only the resume that
		// follows it.
		MainActivity.isHasSwitchToBg = false;
	}

	@Override
	public void onStart() {
		super.onStart();
		// Runs on every start, so the card reflects the stuck device after returning from other
		// screens even when onResume starts no connect.
		refreshDeviceViews();
	}

	@Override
	public void onDestroy() {
		EventBus.getDefault().unregister(this);
		super.onDestroy();
		LiveDataBus.INSTANCE.with("device_name_for_user").removeObserver(deviceNameObserver);
		LiveDataBus.INSTANCE.with("ble_device_connect_state").removeObserver(bleStateObserver);
	}

	/**
	 * Delivered on the main thread, so views can be changed directly. The first four ids redraw
	 * the whole card; the others update only the SD card warning, the record status or the brand
	 * logo.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onDeviceMsgReceive(CameraEBusMsg event) {
		switch (event.msgId) {
		case 264452:
		case 264453:
		case 264454:
		case 264705:
		{
			refreshDeviceViews();
			break;
		}
		case 263426:
			// This id also shows the comm_msg_camera_disconnect toast before redrawing.
			toastLong(R.string.comm_msg_camera_disconnect);
			refreshDeviceViews();
			break;
		case 589832:
		{
			TextView warningView = (TextView) findViewById(R.id.tv_sdcard_error);
			warningView.setVisibility(device.status.isStorageCanWork() ? View.GONE : View.VISIBLE);
			warningView.setText(SdCardStatusText.getText(getContext(), device));
			break;
		}
		case 264449:
		{
			recordStatusIcon.setImageDrawable(getResources().getDrawable(device.recordInfo.isStarted ? 
					R.drawable.home_ic_rec : R.drawable.home_ic_un_rec));
			// When the device's capability lacks record-status support, the label shows connected
			// or offline instead of recording on or off; the icon still follows
			// recordInfo.isStarted.
			if(!AppComponent.getInstance().capabilityMgr.getCapability(device).supportsRecordStatus()) {
				recordStatusView.setText(device.isConnected() ? R.string.comm_exp_camera_connected : R.string.comm_exp_camera_offline);
			} else {
				recordStatusView.setText(device.recordInfo.isStarted ? R.string.comm_msg_rec_on_success : R.string.comm_msg_rec_off_success);
			}
			break;
		}
		case 265730:
		{
			if (!isDestroy()) {
				DeviceCloud devCloud = (DeviceCloud) event.param;
				// The event param is a DeviceCloud. The logo is swapped only when its brand and
				// model both match the shown device and its local file exists.
				if(device.brand.equals(devCloud.brand) && device.model.equals(devCloud.model)){
					File logoF = devCloud.isLocalExist();
					if (logoF != null && logoF.exists()) {
						brandLogoView.setImageURI(Uri.fromFile(logoF));
					}
				}
			}
			break;
		}
		}
	}

	public final void refreshDeviceViews() {
		if(cameraService == null){
			return;
		}
		// The device is reread here on every refresh, replacing any device assigned elsewhere.
		device = cameraService.getStickDevice();
		updateTitleBar(device);
		// With no stuck device only the empty-state views are shown. The method returns before any
		// code below dereferences device.
		if (device == null) {
			findViewById(R.id.tv_title_emtpy).setVisibility(View.VISIBLE);
			findViewById(R.id.empty_camera_layout).setVisibility(View.VISIBLE);
			findViewById(R.id.bar_my_camera).setVisibility(View.GONE);
			findViewById(R.id.bar_add_camera).setVisibility(View.GONE);
			findViewById(R.id.exist_camera_layout).setVisibility(View.GONE);
			return;
		} else{
			findViewById(R.id.tv_title_emtpy).setVisibility(View.GONE);
			findViewById(R.id.empty_camera_layout).setVisibility(View.GONE);
			findViewById(R.id.bar_my_camera).setVisibility(View.VISIBLE);
			findViewById(R.id.bar_add_camera).setVisibility(View.VISIBLE);
			findViewById(R.id.exist_camera_layout).setVisibility(View.VISIBLE);
		}
		loadDeviceImage();

		// guide animation init
		boolean needGuideAnim = PreferenceStore.getBoolean("need_guide_add_camera_tagboolean", true);
		// The guide bobs vertically between -5 and 5 pixels. CycleInterpolator(6) repeats the
		// motion 6 times over 6000 ms, so one cycle takes 1000 ms.
		if (needGuideAnim) {
			TranslateAnimation trans = new TranslateAnimation(0f, 0f, -5f, 5f);
			trans.setInterpolator(new CycleInterpolator(6.0f));
			trans.setDuration(3000 * 2);
			findViewById(R.id.ll_add_guide).setAnimation(trans);
			findViewById(R.id.ll_add_guide).setVisibility(View.VISIBLE);
			// hide the tips after 6 seconds
			baseActivity.runOnUiThreadDelayed(new Runnable() {
				@Override
				public void run() {
					// Calling onClick with this view hits the ll_add_guide case, which stores
					// false and hides the guide, so the animation plays until the first refresh
					// that lasts 6000 ms.
					onClick(findViewById(R.id.ll_add_guide));
				}
			}, 3000 * 2);
		}

		// update slogan
		sloganView.setVisibility((DalterexSDK.appMode == AppMode.gocam) ? View.VISIBLE : View.GONE);
		// The model text is shown only when it is non-null and OemUtils reports a standard model;
		// otherwise it is cleared to an empty string.
		modelView.setText((device.model != null && OemUtils.isStandardModel(device)) ? device.model : "");
		if (StringUtils.isEmpty(device.deviceName)) {
			cameraNameView.setText(R.string.app_name);
		} else {
			// Long names are cut to 22 characters by TextUtils2.ellipsize.
			cameraNameView.setText(TextUtils2.ellipsize(device.deviceName, 22));
		}
		// This block runs after loadDeviceImage, so for these modes, and for gocam where the
		// slogan was just made visible, it overrides any cloud logo with the default camera image
		// and hides the model.
		if (DalterexSDK.appMode == AppMode.hpmizhi
				|| DalterexSDK.appMode == AppMode.mufuvideo
				|| DalterexSDK.appMode == AppMode.finalcamx
				|| sloganView.getVisibility() == View.VISIBLE) {
			modelView.setVisibility(View.GONE);
			brandLogoView.setImageResource(R.drawable.home_img_camera);
		}

		boolean isConnected = device.isConnected();
		if (isConnected) {
			connectButton.setText(R.string.comm_btn_into_camera);
			// Record, SD card and battery details appear only for a connected device whose useType
			// is not 2, outside Geqimo mode. Other connected devices get the plain connected line
			// with a green dot.
			if (device.useType != 2 && !OemUtils.isGeqimoMode()) {
				findViewById(R.id.ll_conn_info_layout).setVisibility(View.GONE);
				findViewById(R.id.ll_rec_info_layout).setVisibility(View.VISIBLE);
				sdcardErrorView = (TextView) findViewById(R.id.tv_sdcard_error);
				sdcardErrorView.setVisibility(device.status.isStorageCanWork() ? View.GONE : View.VISIBLE);
				sdcardErrorView.setText(SdCardStatusText.getText(getContext(), device));
				// A negative getBatteryStatus() hides the battery row; updateBatteryView below
				// still runs.
				findViewById(R.id.ll_battery_layout).setVisibility((device.status
						.getBatteryStatus() < 0) ? View.GONE : View.VISIBLE);
				recordStatusIcon.setImageDrawable(getResources().getDrawable(device.recordInfo.isStarted ? 
						R.drawable.home_ic_rec : R.drawable.home_ic_un_rec));
				if(!AppComponent.getInstance().capabilityMgr.getCapability(device).supportsRecordStatus()) {
					recordStatusView.setText(device.isConnected() ? R.string.comm_exp_camera_connected : R.string.comm_exp_camera_offline);
				} else {
					recordStatusView.setText(device.recordInfo.isStarted ? R.string.comm_msg_rec_on_success
							: R.string.comm_msg_rec_off_success);
				}
				updateBatteryView();
			} else {
				findViewById(R.id.ll_conn_info_layout).setVisibility(View.VISIBLE);
				findViewById(R.id.ll_rec_info_layout).setVisibility(View.GONE);
				findViewById(R.id.ll_battery_layout).setVisibility(View.GONE);
				explainView.setText(R.string.comm_exp_camera_connected);
				explainView.setTextColor(getResources().getColor(R.color.color_font_normal));
				findViewById(R.id.iv_camera_conn_exp_left).setBackgroundResource(R.drawable.round_camera_online_green);
			}
		} else {
			findViewById(R.id.ll_conn_info_layout).setVisibility(View.VISIBLE);
			findViewById(R.id.ll_rec_info_layout).setVisibility(View.GONE);
			connectButton.setText(R.string.comm_btn_conn_camera);
			explainView.setText(R.string.comm_exp_camera_offline);
			explainView.setTextColor(getResources().getColor(R.color.color_A0A6B0));
			findViewById(R.id.iv_camera_conn_exp_left).setBackgroundResource(R.drawable.round_camera_offline_gray);
			findViewById(R.id.tv_sdcard_error).setVisibility(View.GONE);
			findViewById(R.id.ll_battery_layout).setVisibility(View.GONE);
		}

		// This block comes after the generic branches because it overwrites the explain text, its
		// colors and the connect button's colors and icon for asanicam.
		if (OemUtils.isAnyAppMode(AppMode.asanicam)) {
			explainView.setText(isConnected ? R.string.label_online : R.string.label_offline);
			explainView.setBackgroundColor(ContextCompat.getColor(explainView.getContext(),
					isConnected ? R.color.color_33CB63 : R.color.red_e50011));
			explainView.setTextColor(ContextCompat.getColor(explainView.getContext(), R.color.white_full));
			connectButton.setTextColor(ContextCompat.getColor(connectButton.getContext(), isConnected ?
					R.color.white_full : R.color.color_font_normal));
			DrawableUtils.setCompoundDrawable(connectButton.getContext(), connectButton,
					isConnected ? R.drawable.ic_camera_wifi_on : R.drawable.ic_camera_wifi_off);

			final ViewGroup bottomLayout = (ViewGroup) findViewById(R.id.ll_camera_bottom);
			if(bottomLayout != null){
				bottomLayout.setBackgroundColor(ContextCompat.getColor(explainView.getContext(),
						isConnected ? R.color.darkgrey : R.color.dark_gray_1));
			}
		}
		// Called last because it reads device.isConnected() to swap the connect button and the
		// play icon.
		updateBottomButtons();
	}

	public final void updateTitleBar(Device d) {
		// Only mgdvrpro changes the title bar. Its changes are applied only while the tab is
		// visible to the user.
		if (DalterexSDK.appMode != AppMode.mgdvrpro) {
			return;
		}
		if (getUserVisibleHint()) {
			boolean d_isnull = (d == null);
			((MainActivity) baseActivity).applyStatusBarStyle(d_isnull);
			ViewUtils.setVisible(!d_isnull, this.findViewById(R.id.acitonbar_layout));
			if (d_isnull) {
				rootView.setBackgroundColor(ContextCompat.getColor(baseActivity, R.color.black_full));
			} else {
				rootView.setBackgroundResource(R.drawable.activity_bg_theme);
			}
		}
	}

	public final void updateBatteryView() {
		// Label and value visibility are reset first because status 5 changes both, and a later
		// call with another status must undo that.
		this.batteryLabelView.setText(R.string.setting_table_name_battery);
		this.batteryValueView.setVisibility(View.VISIBLE);
		// The percentage text is set only when OemUtils reports battery capacity; otherwise the
		// value view keeps its previous text.
		if(OemUtils.hasBatteryCapacity(device)) {
			this.batteryValueView.setText((device.status.batteryCapactiy + "%"));
		}
		// Statuses 0 to 4 map to icons from full to exhausted, 8 to the high icon and 5 to
		// charging. Any other value leaves the previous icon in place.
		switch (device.status.getBatteryStatus()) {
		case 5:
			this.batteryIconView.setImageResource(R.drawable.battery_charge_green);
			this.batteryLabelView.setText(R.string.setting_table_name_battery_charging);
			this.batteryValueView.setVisibility(View.GONE);
			break;
		case 0:
			this.batteryIconView.setImageResource(R.drawable.battery_full_gray);
			break;
		case 1:
			this.batteryIconView.setImageResource(R.drawable.battery_med_gray);
			break;
		case 2:
			this.batteryIconView.setImageResource(R.drawable.battery_low_gray);
			break;
		case 3:
			this.batteryIconView.setImageResource(R.drawable.battery_empty_gray);
			break;
		case 4:
			this.batteryIconView.setImageResource(R.drawable.battery_exhausted_red);
			break;
		case 8:
			this.batteryIconView.setImageResource(R.drawable.battery_high_gray);
		default:
			break;
		}
	}

	public final void loadDeviceImage() {
		// The cloud record is looked up by device uuid first, then by model when the model is
		// non-empty.
		DeviceCloud dc = cameraService.devCloudDao.getByDeviceCloudUuid(device.devUuid);
		if (dc == null && !StringUtils.isEmpty(device.model)) {
			dc = cameraService.devCloudDao.getByDeviceCloudModel(device.model);
		}
		if (dc != null) {
			File logoF = dc.isLocalExist();
			// A non-null local file is used as the logo without checking that it exists. Without
			// one, useType 2 gets the refrigerator image and all other types get the camera image.
			if (logoF != null) {
				brandLogoView.setImageURI(Uri.fromFile(logoF));
				return;
			}
		}
		int logoId = device.useType == 2 ? R.drawable.car_refrigerator : R.drawable.home_img_camera;
		brandLogoView.setImageResource(logoId);
	}
	
	public final void updateBottomButtons() {
		// Listeners are set again on every refresh. The play icon uses this fragment's onClick,
		// which treats it like the connect button.
		ViewUtils.setOnClickListener(view -> {
			showDeviceInfo(view);
		}, findViewById(R.id.iv_device_more));
		ViewUtils.setOnClickListener(this, findViewById(R.id.iv_into_device_play));
		// In Geqimo mode with a connected device the play icon replaces the connect button;
		// otherwise only the button shows.
		boolean geqimoMode = OemUtils.isGeqimoMode() && device.isConnected();
		ViewUtils.setVisible(!geqimoMode, connectButton);
		ViewUtils.setVisible(geqimoMode, findViewById(R.id.iv_into_device_play));
	}
	
	private void showDeviceInfo(View view) {
		BottomDeviceInfoDialog dialog = new BottomDeviceInfoDialog(baseActivity, device);
		dialog.showDialog();
	}
	
	public final void connectDevice() {
		// This does nothing unless at least one request flag is set.
		if (isGotoDiscover || needConnect || needDiscover || pendingAdd) {
			boolean tmpGotoDiscover = isGotoDiscover;
			boolean tmpConnect = needConnect;
			boolean tmpDiscover = needDiscover;
			boolean tmpPrepareAdd = pendingAdd;
			// Flags are cleared before the task starts, so any flag set while it runs, such as by
			// the help dialog, belongs to the next call.
			isGotoDiscover = needConnect = needDiscover = pendingAdd = false;
			connectButton.setText(R.string.comm_btn_connecting);
			ProgressDialog connectingDialog = ProgressDialog
					.create(getContext(), getContext().getString(R.string.comm_btn_connecting), true);
			// Stored in the inherited dialog field so ConnectDeviceTask can find it and dismiss
			// it. The task also uses its presence to pad its run time.
			dialog = connectingDialog;
			// With no device shown, the dialog is given 45 instead of 30.
			connectingDialog.show(baseActivity, device == null ? 45 : 30);
			// In sargo and Viidure modes the W18DV tool API is initialized once per process,
			// guarded by the static ToolApiState flag.
			if (!ToolApiState.w18DVToolApiInited && (DalterexSDK.appMode == AppMode.sargo
					|| DalterexSDK.appMode == AppMode.Viidure)) {
				W18DVToolApi.initTool(AppComponent.getInstance().app);
				ToolApiState.w18DVToolApiInited = true;
			}
			// The argument order matches the constructor: goto-discover, add, discover, connect.
			ConnectDeviceTask task = new ConnectDeviceTask(this, tmpGotoDiscover, tmpPrepareAdd, tmpDiscover, tmpConnect);
			task.execute();
		}
	}

	public final void onConnectOrPreviewClick() {
		if(device == null || !canClick) {
            return;
        }
		canClick = false;
		// useType 2 opens the refrigerator screen for this device's bssid and name. A connected
		// camera opens its preview, with devType 11 using the TUTK preview. A disconnected camera
		// first checks its network in the background.
		if (device.useType == 2) {
			Intent intent = new Intent(getContext(), RefrigeratorHomeActivity.class);
			RefrigeratorHomeActivity.locale = ConfigMgr.appInfo.curLocale;
			intent.putExtra("ref_is_add", false);
			intent.putExtra("bssid", device.getBssid());
			intent.putExtra("dev_name", device.getDeviceName());
			startActivity(intent);
			canClick = true;
		} else if (device.isConnected()) {
			NetworkUtils.endWifiWait();
			if (device.devType == 11) {
				startActivity(new Intent(baseActivity, TutkCameraPreviewActivity.class));
			} else {
				startActivity(new Intent(baseActivity, CameraPreviewActivity.class));
			}
			canClick = true;
		} else{
			new BackgroundTask<Object,Object>(){
				public boolean deviceReachable = false;
				@Override
				public Object doInBackground(Object params) {
					// A device is reachable when it is already connected or the phone is on the
					// network with the device's ssid. Otherwise the task returns early and
					// deviceReachable stays false.
					if(!getSelectedDevice(CameraTabFragment.this).isConnected()){
						if(!getCameraService(CameraTabFragment.this).isDeviceNetworkConnected(getSelectedDevice(CameraTabFragment.this).ssid)){
						   return null;
						}
					}
					deviceReachable = true;
					return null;
				}

				@Override
				public void onPostExecute(Object result) {
					if(deviceReachable){
						// A reachable device gets needDiscover, so a successful connect opens the
						// preview directly. An unreachable one, for a logged-in user, goes to the
						// camera flow with needConnect so the next resume connects.
						needDiscover = true;
						connectDevice();
					} else{
						if (AppLauncher.isLoggedIn()) {
							needConnect = true;
							AppLauncher.launchCameraFlow(baseActivity);
						}
					}
					canClick = true;
				}
			}.execute();
		}
	}
	
	/**
	 * These static accessors expose fields to ConnectDeviceTask, FormatSdcardTask and
	 * GotoDiscoverCallback. Many return the same baseActivity, or the same dialog field, under
	 * different names, and each setter returns the value it stored.
	 */
	public static void refreshDevice(CameraTabFragment fragment) {
		fragment.refreshDeviceViews();
	}
	
	public static BaseActivity getGuideIntentActivity(CameraTabFragment fragment) {
		return fragment.baseActivity;
	}
	
	public static BaseActivity getConnectActivity(CameraTabFragment fragment) {
		return fragment.baseActivity;
	}
	
	public static ConfirmDialog getConnectDialog(CameraTabFragment fragment) {
		return fragment.dialog;
	}
	
	public static BaseActivity getPreviewActivity(CameraTabFragment fragment) {
		return fragment.baseActivity;
	}
	
	public static BaseActivity getDiscoverActivity(CameraTabFragment fragment) {
		return fragment.baseActivity;
	}
	
	public static BaseActivity getHelpActivity(CameraTabFragment fragment) {
		return fragment.baseActivity;
	}
	
	public static BaseActivity getGuideHostActivity(CameraTabFragment fragment) {
		return fragment.baseActivity;
	}
	
	public static ConfirmDialog getDialog(CameraTabFragment fragment) {
		return fragment.dialog;
	}
	
	public static BaseActivity getDialogActivity(CameraTabFragment fragment) {
		return fragment.baseActivity;
	}
	
	public static View findAddGuideView(CameraTabFragment fragment, int id) {
		return fragment.findViewById(id);
	}
	
	public static BaseActivity getHelpTargetActivity(CameraTabFragment fragment) {
		return fragment.baseActivity;
	}
	
	public static BaseActivity getHelpDialogActivity(CameraTabFragment fragment) {
		return fragment.baseActivity;
	}
	
	public static View findChildViewAt(CameraTabFragment fragment, int id) {
		return fragment.findViewById(id);
	}
	
	public static BaseActivity getGuideActivity(CameraTabFragment fragment) {
		return fragment.baseActivity;
	}
	
	public static BaseActivity getPreviewHostActivity(CameraTabFragment fragment) {
		return fragment.baseActivity;
	}
	
	public static View findChildViewById(CameraTabFragment fragment, int id) {
		return fragment.findViewById(id);
	}
	
	public static BaseActivity getFormatActivity(CameraTabFragment fragment) {
		return fragment.baseActivity;
	}
	
	public static BaseActivity getToastDialogActivity(CameraTabFragment fragment) {
		return fragment.baseActivity;
	}
	
	public static BaseActivity getTutkActivity(CameraTabFragment fragment) {
		return fragment.baseActivity;
	}
	
	public static TextView getSdcardErrorView(CameraTabFragment fragment) {
		return fragment.sdcardErrorView;
	}
	
	public static CameraService getCameraService(CameraTabFragment fragment) {
		return fragment.cameraService;
	}
	
	public static UpdateHandler getConnectHelper(CameraTabFragment fragment) {
		return fragment.connectHelper;
	}
	
	public static boolean setNeedDiscover(CameraTabFragment fragment, boolean need) {
		fragment.needDiscover = need;
		return need;
	}
	
	public static void reconnectDevice(CameraTabFragment fragment) {
		fragment.connectDevice();
	}
	
	public static Device getSelectedDevice(CameraTabFragment fragment) {
		return fragment.device;
	}
	
	public static boolean setCanClick(CameraTabFragment fragment, boolean canClick) {
		fragment.canClick = canClick;
		return canClick;
	}
	
	public static Device setSelectedDevice(CameraTabFragment fragment, Device device) {
		fragment.device = device;
		return device;
	}
	
	public static boolean setNeedConnect(CameraTabFragment fragment, boolean need) {
		fragment.needConnect = need;
		return need;
	}
	
	public static ConfirmDialog getLoadingDialog(CameraTabFragment fragment) {
		return fragment.dialog;
	}

	/**
	 * Kept as fields so onDestroy can remove exactly the instances registered in initView.
	 */
	public Observer<Object> deviceNameObserver = o -> onBleNameChanged(o);
	public Observer<Object> bleStateObserver = o -> onBleStateChanged(o);

	private void onBleNameChanged(Object o) {
		try {
			// Any value that is not a BleNameResult, or any failure while renaming, is caught and
			// logged. A null device or an empty name is ignored.
			BleDevice bleDevice = (BleDevice) ((BleNameResult) o).getDevice();
			if (bleDevice != null
					&& !StringUtils.isEmpty((String) ((BleNameResult) o).getName())) {
				String name = (String) ((BleNameResult) o).getName();
				// Both the stored device name and the shown title are updated; the title is
				// ellipsized to 22 characters like in refreshDeviceViews.
				cameraService.deviceBleUpdateName(bleDevice, name);
				cameraNameView.setText(TextUtils2.ellipsize(name, 22));
			}
		} catch (Exception e) {
			Logger.error(TAG, e);
		}
	}

	/**
	 * A connected state selects the discovered device and marks it connected. A disconnect changes
	 * the shown device only when its bssid matches bleDevice.getMac().
	 */
	private void onBleStateChanged(Object o) {
		if (o instanceof BleDeviceConnectState) {
			BleDeviceConnectState state = (BleDeviceConnectState) o;
			BleDevice bleDevice = state.bleDevice;
			Logger.w(TAG, "on state = " + o + ",dev:" + bleDevice.getName() + ",isconnected:" + state.isConnected);
			if (state.isConnected) {
				// A null discovery result leaves the field null and skips the refresh. A non-null
				// one is marked connected, but refreshDeviceViews then replaces the field with the
				// stuck device.
				device = cameraService.deviceBleDiscover(bleDevice);
				if (device != null) {
					device.status.isConnected = true;
					refreshDeviceViews();
				}
			} else if (device != null && device.getBssid().equals(bleDevice.getMac())) {
				device.status.isConnected = false;
				refreshDeviceViews();
			}
		}
	}
}
