/*
 * Data access for stored Device rows, using the DeviceDao from the SDK's shared greenDAO session.
 * The update methods find the row with the same devUuid, copy one field from the given device onto
 * it and save it, and do nothing when no row matches. The queries order devices by last access
 * date, newest first.
 */
package com.dalterex.app.core.modules.camera.db;

import com.dalterex.app.core.fw.db.BaseDao;
import com.dalterex.app.core.fw.db.gdao.DeviceDao;
import com.dalterex.app.core.modules.base.DalterexSDK;
import com.dalterex.app.core.modules.camera.model.Device;

import java.util.List;

import util.StringUtils;

public class DeviceDaoPlus extends BaseDao<Device>{
	public DeviceDaoPlus() {
		dao = DalterexSDK.daoSession.getDeviceDao();
	}
	public void updateCamCount(Device dev) {
		// limit(1) means unique() returns at most the first match even when several rows share a
		// devUuid.
		Device foundDev = dao.queryBuilder().where(DeviceDao.Properties.DevUuid.eq(dev.devUuid)).limit(1).unique();
		if(foundDev != null){
			foundDev.camCount=dev.camCount;
			dao.save(foundDev);
		}
	}
	public void updateSdCapacity(Device dev) {
		Device foundDev = dao.queryBuilder().where(DeviceDao.Properties.DevUuid.eq(dev.devUuid)).limit(1).unique();
		if(foundDev != null){
			foundDev.sdCapacity=dev.sdCapacity;
			dao.save(foundDev);
		}
	}
	
	public List<Device> getDevicesOrderByAccessDate(){
		return dao.queryBuilder().orderDesc(DeviceDao.Properties.LastAccessDate ).build().list();
	}
	public Device getLastAccessedDevice(){
		// Returns null when no device is stored.
		return dao.queryBuilder().orderDesc(DeviceDao.Properties.LastAccessDate ).limit(1)
				.build().unique();
	}
	public void save(List<Device> list) {
		dao.saveInTx(list);
	}
	public int updateLastLoginByBssid(Device dev) {
		// Reads no database; returns 1 when the device has a non-empty bssid and 0 otherwise,
		// including for null.
		if(dev!=null&&!StringUtils.isEmpty(dev.bssid)){
			return 1;
		}
		return 0;
	}
}
