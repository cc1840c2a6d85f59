/*
 * Wraps the DeviceCloud DAO, which the constructor takes from the shared session into the base
 * class's dao field. It adds lookups by uuid or by model and a delete by uuid.
 */
package com.dalterex.app.core.modules.camera.db;

import com.dalterex.app.core.fw.db.BaseDao;
import com.dalterex.app.core.fw.db.gdao.DeviceCloudDao;
import com.dalterex.app.core.modules.base.DalterexSDK;
import com.dalterex.app.core.modules.camera.model.DeviceCloud;

public class DeviceCloudDaoPlus extends BaseDao<DeviceCloud> {
    public DeviceCloudDaoPlus() {
        dao = DalterexSDK.daoSession.getDeviceCloudDao();
    }

    /** Null for a device without a uuid (a BLE device). */
    public DeviceCloud getByDeviceCloudUuid(String uuid) {
        // Since the query is limited to one row, unique() yields that row or null. If several rows
        // share a uuid, whichever the database returns first is used.
        return uuid == null ? null : dao.queryBuilder().where(DeviceCloudDao.Properties.Uuid.eq(uuid)).limit(1).unique();
    }

    public DeviceCloud getByDeviceCloudModel(String model) {
        // A null model is passed straight into the query, unlike the uuid lookup above, which
        // guards against null.
        return dao.queryBuilder().where(DeviceCloudDao.Properties.Model.eq(model)).limit(1).unique();
    }

    public void deleteDeviceCloudByUuid(String uuid) {
        // The delete runs in SQL without detaching entities, so DeviceCloud objects already held
        // by the session's identity scope can still be returned afterwards.
        dao.queryBuilder().where(DeviceCloudDao.Properties.Uuid.eq(uuid)).buildDelete().executeDeleteWithoutDetachingEntities();
    }
}
