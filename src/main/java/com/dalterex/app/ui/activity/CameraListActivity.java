/*
 * Lists the cameras from CameraService.getDeviceList by name and passes the tapped Device to
 * setDeviceStick before closing.
 */
package com.dalterex.app.ui.activity;

import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.dalterex.app.R;
import com.dalterex.app.core.modules.base.DalterexSDK;
import com.dalterex.app.core.modules.camera.model.Device;
import com.dalterex.app.core.modules.camera.service.CameraService;
import com.dalterex.base.ui.activity.AbsActionbarActivity;

import java.util.ArrayList;
import java.util.List;

/** The saved cameras; a tap makes that camera the current one. */
public class CameraListActivity extends AbsActionbarActivity {

    @Override
    public int getLayoutResId() {
        return R.layout.activity_camera_list;
    }

    @Override
    public String getTitleText() {
        return getString(R.string.camera_list_title);
    }

    @Override
    public void initViews() {
        CameraService cameraService = DalterexSDK.getModule(CameraService.class);
        List<Device> devices = cameraService.getDeviceList();
        List<String> names = new ArrayList<>();
        for (Device device : devices) {
            // A device with no name shows its ssid instead. names keeps the order of devices, so a
            // row position indexes both lists.
            names.add(device.getDeviceName() != null ? device.getDeviceName() : device.ssid);
        }
        ListView listView = findViewById(R.id.list_camera);
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
        // devices is the list read when the views were built and is not reread, so position maps
        // to the same Device shown in that row.
        listView.setOnItemClickListener((parent, view, position, id) -> {
            cameraService.setDeviceStick(devices.get(position));
            finish();
        });
    }
}
