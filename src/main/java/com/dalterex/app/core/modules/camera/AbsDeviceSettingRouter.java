/*
 * Base for loading a camera's settings, first its capabilities and then its items. The base
 * methods only log, and loadingSettingItems returns null. asynLoadingSetting runs both steps, in
 * that order, on a named background thread.
 */
package com.dalterex.app.core.modules.camera;

import android.content.Context;

import com.dalterex.app.core.modules.camera.model.Device;
import com.dalterex.libs.transport.model.CommandResult;

import util.Logger;
import util.NamedThread;

public abstract class AbsDeviceSettingRouter {
	protected Context mContext;
	public final String TAG="AbsDeviceSettingRouter";
	public AbsDeviceSettingRouter(Context context) {
		mContext=context;
	}
	public void loadingSettingCapability(Device dev) {
		Logger.info(TAG, "start to loadingSettingCapability");
	}
	public CommandResult loadingSettingItems(Device dev) {
		Logger.info(TAG, "start to loadingSettingItems");
		return null;
	}
	@SuppressWarnings("unused")
	public abstract void updateLabels(Device dev) ;
	public void asynLoadingSetting(final Device dev) {
		new NamedThread("setting_loading"){

			@Override
			public void vrun() {
				loadingSettingCapability(dev);
				loadingSettingItems(dev);
			} 
		}.start();
	}
}
