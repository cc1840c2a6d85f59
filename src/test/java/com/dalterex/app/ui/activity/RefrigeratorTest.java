/*
 * Robolectric tests that add a car refrigerator over BLE from the camera tab in the wolfbox build,
 * then drive its home and settings screens. BleManager's inRange list plays the devices found by a
 * scan, and each BleDevice's values map holds the refrigerator state the app reads and writes.
 * addFromCameraTab builds and places the device, grants permissions, picks the device type in the
 * add dialog, then starts the home activity itself from the recorded intent. tearDown resets the
 * static click debounce and LiveDataBus keys, disconnects the device and restores the app mode, so
 * the tests can run in any order.
 */
package com.dalterex.app.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.SeekBar;

import androidx.fragment.app.Fragment;

import com.clj.fastble.BleManager;
import com.clj.fastble.data.BleDevice;
import com.dalterex.app.core.AppMode;
import com.dalterex.app.core.modules.base.DalterexSDK;
import com.dalterex.app.ui.activity.fragment.CameraTabFragment;
import com.dalterex.base.widget.dialogs.BottomSelectDialog;
import com.dalterex.idev.sdk.base.util.LiveDataBus;
import com.dalterex.idev.sdk.refrigerator.RefrigeratorHomeActivity;
import com.dalterex.idev.sdk.refrigerator.dialog.CommonDialog;
import com.dalterex.idev.sdk.refrigerator.dialog.SelectTempUnitDialog;
import com.dalterex.idev.sdk.refrigerator.fragment.RefrigeratorHomeFragment;
import com.dalterex.idev.sdk.refrigerator.fragment.RefrigertatorSettingFragment;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Camera tab → add a car refrigerator (BLE stand-in in range) → its home and settings screens. */
@RunWith(RobolectricTestRunner.class)
public class RefrigeratorTest {
    /**
     * Captured when the test object is built so tearDown can restore the static mode that
     * addFromCameraTab sets to wolfbox.
     */
    final AppMode mode = DalterexSDK.appMode;
    BleDevice fridge;
    MainActivity main;
    /**
     * The controller is kept so tearDown can take the screen through pause, stop and destroy.
     */
    ActivityController<RefrigeratorHomeActivity> screenController;
    RefrigeratorHomeActivity screen;

    /** The screen goes first: its settings page takes no empty state. Link and click debounce are app-wide. */
    @After
    public void tearDown() throws Exception {
        // The debounce time lives in a static field, so it is set through reflection with a null
        // target. Zero keeps this test's last tap from swallowing the next test's first.
        Field lastClick = Class.forName("ext.ViewExtKt").getDeclaredField("lastClickTime");
        lastClick.setAccessible(true);
        lastClick.setLong(null, 0);
        screenController.pause().stop().destroy();
        BleManager.getInstance().disconnect(fridge);
        BleManager.getInstance().inRange.clear();
        shadowOf(Looper.getMainLooper()).idle();
        // Both keys are cleared so the next test's screens don't see a connection state or name
        // left from this one.
        LiveDataBus.INSTANCE.with("ble_device_connect_state").setValue(null);
        LiveDataBus.INSTANCE.with("device_name_for_user").setValue(null);
        DalterexSDK.appMode = mode;
    }

    /** Taps after the click debounce has passed. */
    static void tap(View v) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    <T extends Fragment> T shown(Class<T> type) {
        // Fragments and dialogs of the screen are looked up in the child manager of the primary
        // navigation fragment. This gives the resumed instance of the type, or null when none is
        // showing.
        for (Fragment f : screen.getSupportFragmentManager().getPrimaryNavigationFragment().getChildFragmentManager().getFragments()) {
            if (type.isInstance(f) && f.isResumed()) {
                return type.cast(f);
            }
        }
        return null;
    }

    /** A one-zone refrigerator. */
    static BleDevice refrigerator(String mac, String name, int rightTemp, int voltage) {
        // Robolectric's shadow adapter supplies the BluetoothDevice, and the shadow sets the name
        // that the home title shows.
        BluetoothDevice bt = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(mac);
        shadowOf(bt).setName(name);
        BleDevice device = new BleDevice(bt);
        // Power on, one zone, a set point of -4 and a range of -20 to 10. The voltage is in
        // tenths, shown as "12.4 V" for 124.
        device.values.putAll(Map.of("power", 1, "zones", 1, "rightSet", -4, "rightTemp", rightTemp,
                "minTemp", -20, "maxTemp", 10, "voltage", voltage));
        return device;
    }

    /** A refrigerator in range, found first, added from the camera tab (wolfbox builds offer the device type). */
    RefrigeratorHomeFragment addFromCameraTab() throws Exception {
        fridge = refrigerator("C0:FF:EE:00:00:01", "WB-Fridge", 3, 124);
        // Inserting at index 0 puts this refrigerator ahead of any device already in range, so it
        // is the one found first.
        BleManager.getInstance().inRange.add(0, fridge);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.BLUETOOTH_SCAN,
                Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_ADVERTISE);
        DalterexSDK.appMode = AppMode.wolfbox;
        main = AppStartTest.startToHome();

        ((CameraTabFragment) main.tabs.get(0).getFragment()).showAddDeviceDialog(true);
        shadowOf(Looper.getMainLooper()).idle();
        BottomSelectDialog types = (BottomSelectDialog) main.getSupportFragmentManager().findFragmentByTag("BottomSelectDialog");
        LocalAlbumTest.clickText(types.rootView, "Car refrigerator");
        // Robolectric records the started intent without launching it, so the test builds the home
        // activity from that intent.
        Intent add = AppStartTest.nextStarted(main);
        assertTrue(add.getBooleanExtra("ref_is_add", false));
        screenController = Robolectric.buildActivity(RefrigeratorHomeActivity.class, add).setup();
        screen = screenController.get();
        // The home screen counts as ready once it shows the set point of -4 from the device's
        // values.
        AppStartTest.idleUntil(() -> shown(RefrigeratorHomeFragment.class) != null
                && "-4 °C".contentEquals(shown(RefrigeratorHomeFragment.class).mViewBinding.tvSetTemp.getText()));
        return shown(RefrigeratorHomeFragment.class);
    }

    @Test
    public void searchConnectsFirstRefrigeratorFoundAndOpensItsHome() throws Exception {
        BleDevice other = refrigerator("C0:FF:EE:00:00:02", "WB-Other", 8, 120);
        BleManager.getInstance().inRange.add(other);
        RefrigeratorHomeFragment home = addFromCameraTab();

        // Nothing was read from the second device, so the app connected only to the first one
        // found.
        assertTrue(BleManager.getInstance().read(other).isEmpty());
        assertEquals("WB-Fridge", home.mViewBinding.tvTitle.getText().toString());
        assertEquals("3 °C", home.mViewBinding.tvRealTemp.getText().toString());
        assertEquals("12.4 V", home.mViewBinding.tvVoltage.getText().toString());
        CameraTabFragment tab = (CameraTabFragment) main.tabs.get(0).getFragment();
        assertEquals(2, tab.device.useType);
        assertEquals("WB-Fridge", tab.device.getDeviceName());
    }

    @Test
    public void setTemperatureAndPowerReachRefrigerator() throws Exception {
        RefrigeratorHomeFragment home = addFromCameraTab();
        SeekBar bar = home.mViewBinding.sbTemp;
        // The drag is reproduced through the bar's own listener: start tracking, move the
        // progress, stop tracking.
        SeekBar.OnSeekBarChangeListener drag = shadowOf(bar).getOnSeekBarChangeListener();
        drag.onStartTrackingTouch(bar);
        bar.setProgress(14);
        drag.onStopTrackingTouch(bar);
        shadowOf(Looper.getMainLooper()).idle();
        // From minTemp -20, progress 14 is expected to give a set point of -6 on the device.
        assertEquals(-6, (int) fridge.values.get("rightSet"));
        assertEquals("-6 °C", home.mViewBinding.tvSetTemp.getText().toString());

        // Tapping power switches the device's power value from 1 to 0.
        tap(home.mViewBinding.clPower);
        assertEquals(0, (int) fridge.values.get("power"));
        assertEquals(home.getString(com.dalterex.idev.sdk.refrigerator.R.string.power_off),
                home.mViewBinding.tvPower.getText().toString());
    }

    @Test
    public void unitChangeShowsFahrenheit() throws Exception {
        // The right icon on the home screen opens the settings page.
        tap(addFromCameraTab().mViewBinding.ivRight);
        RefrigertatorSettingFragment settings = shown(RefrigertatorSettingFragment.class);
        assertEquals("WB-Fridge", settings.mViewBinding.tvDeviceName.getText().toString());
        assertEquals("°C", settings.mViewBinding.tvTempUnit.getText().toString());

        tap(settings.mViewBinding.llTempUnitChange);
        // The unit dialog is found through shown, so it lives in the same child manager as the
        // pages.
        tap(shown(SelectTempUnitDialog.class).mViewBinding.tvTempUnitF);

        // Choosing Fahrenheit stores unit 1 on the device.
        assertEquals(1, (int) fridge.values.get("unit"));
        assertEquals("°F", settings.mViewBinding.tvTempUnit.getText().toString());
    }

    @Test
    public void resetReachesRefrigeratorAndSettingsShowItsState() throws Exception {
        tap(addFromCameraTab().mViewBinding.ivRight);
        RefrigertatorSettingFragment settings = shown(RefrigertatorSettingFragment.class);
        tap(settings.mViewBinding.llReset);

        // Confirming the dialog's positive button sends the reset.
        tap(((AlertDialog) shown(CommonDialog.class).getDialog()).getButton(DialogInterface.BUTTON_POSITIVE));

        assertEquals(1, (int) fridge.values.get("reset"));
        // After the reset the settings page shows the device's unit, Celsius.
        assertEquals("°C", settings.mViewBinding.tvTempUnit.getText().toString());
    }
}
