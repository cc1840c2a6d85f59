/*
 * Maps Device objects to the 30-column DEVICE table for greenDAO's AbstractDao, which calls these
 * methods when inserting, updating and loading rows. Properties lists the columns by ordinal 0 to
 * 29, and createTable declares them in that order. bindValues binds ordinal n at index n + 1, and
 * readEntity reads it at offset + n, so a new field must go in at the same position in all four.
 * The 20 String fields are nullable, while the seven int and two long fields are NOT NULL and
 * always bound.
 */
package com.dalterex.app.core.fw.db.gdao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.dalterex.app.core.modules.camera.model.Device;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.database.StandardDatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

import app.db2.DaoSession;

/** DAO for table "DEVICE" (greenDAO shape). */
public class DeviceDao extends AbstractDao<Device, Long> {

    public static final String TABLENAME = "DEVICE";

    public static class Properties {
        /**
         * Ordinals run from 0 to 29 with no gaps. An ordinal is the column's position relative to
         * the cursor offset, not its bind index.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property DevUuid = new Property(1, String.class, "devUuid", false, "DEV_UUID");
        public final static Property DeviceName = new Property(2, String.class, "deviceName", false, "DEVICE_NAME");
        public final static Property Ssid = new Property(3, String.class, "ssid", false, "SSID");
        public final static Property Bssid = new Property(4, String.class, "bssid", false, "BSSID");
        public final static Property WifiPwd = new Property(5, String.class, "wifiPwd", false, "WIFI_PWD");
        public final static Property Model = new Property(6, String.class, "model", false, "MODEL");
        public final static Property Brand = new Property(7, String.class, "brand", false, "BRAND");
        public final static Property Sp = new Property(8, String.class, "sp", false, "SP");
        public final static Property Soc = new Property(9, String.class, "soc", false, "SOC");
        public final static Property Version = new Property(10, String.class, "version", false, "VERSION");
        public final static Property Hardversion = new Property(11, String.class, "hardversion", false, "HARDVERSION");
        public final static Property InnerModel = new Property(12, String.class, "innerModel", false, "INNER_MODEL");
        public final static Property InnerVersion = new Property(13, String.class, "innerVersion", false, "INNER_VERSION");
        public final static Property EdogModel = new Property(14, String.class, "edogModel", false, "EDOG_MODEL");
        public final static Property EdogVersion = new Property(15, String.class, "edogVersion", false, "EDOG_VERSION");
        public final static Property RadarModel = new Property(16, String.class, "radarModel", false, "RADAR_MODEL");
        public final static Property RadarVersion = new Property(17, String.class, "radarVersion", false, "RADAR_VERSION");
        public final static Property Gpsid = new Property(18, String.class, "gpsid", false, "GPSID");
        /**
         * From here to ordinal 26 the fields are Java primitives. That is why their columns are
         * declared NOT NULL and read without a null check.
         */
        public final static Property DevType = new Property(19, int.class, "devType", false, "DEV_TYPE");
        public final static Property DevApiType = new Property(20, int.class, "devApiType", false, "DEV_API_TYPE");
        public final static Property UseType = new Property(21, int.class, "useType", false, "USE_TYPE");
        public final static Property Weight = new Property(22, int.class, "weight", false, "WEIGHT");
        public final static Property PartType = new Property(23, int.class, "partType", false, "PART_TYPE");
        public final static Property CamCount = new Property(24, int.class, "camCount", false, "CAM_COUNT");
        public final static Property SdCapacity = new Property(25, long.class, "sdCapacity", false, "SD_CAPACITY");
        public final static Property LastAccessDate = new Property(26, long.class, "lastAccessDate", false, "LAST_ACCESS_DATE");
        /**
         * The two string columns at ordinals 27 and 28 sit between the primitive block and
         * MAIL_SOCKET_PORT. So bind indexes 28 and 29 are null-checked, while index 30 is not.
         */
        public final static Property IpAddrStr = new Property(27, String.class, "ipAddrStr", false, "IP_ADDR_STR");
        public final static Property AppIp = new Property(28, String.class, "appIp", false, "APP_IP");
        public final static Property MailSocketPort = new Property(29, int.class, "mailSocketPort", false, "MAIL_SOCKET_PORT");
    }

    public DeviceDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // The statement lists the columns in ordinal order. ifNotExists lets it run against a
        // database that already has the table without an error.
        db.execSQL("CREATE TABLE " + constraint + "\"DEVICE\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT," +
                "\"DEV_UUID\" TEXT," +
                "\"DEVICE_NAME\" TEXT," +
                "\"SSID\" TEXT," +
                "\"BSSID\" TEXT," +
                "\"WIFI_PWD\" TEXT," +
                "\"MODEL\" TEXT," +
                "\"BRAND\" TEXT," +
                "\"SP\" TEXT," +
                "\"SOC\" TEXT," +
                "\"VERSION\" TEXT," +
                "\"HARDVERSION\" TEXT," +
                "\"INNER_MODEL\" TEXT," +
                "\"INNER_VERSION\" TEXT," +
                "\"EDOG_MODEL\" TEXT," +
                "\"EDOG_VERSION\" TEXT," +
                "\"RADAR_MODEL\" TEXT," +
                "\"RADAR_VERSION\" TEXT," +
                "\"GPSID\" TEXT," +
                "\"DEV_TYPE\" INTEGER NOT NULL," +
                "\"DEV_API_TYPE\" INTEGER NOT NULL," +
                "\"USE_TYPE\" INTEGER NOT NULL," +
                "\"WEIGHT\" INTEGER NOT NULL," +
                "\"PART_TYPE\" INTEGER NOT NULL," +
                "\"CAM_COUNT\" INTEGER NOT NULL," +
                "\"SD_CAPACITY\" INTEGER NOT NULL," +
                "\"LAST_ACCESS_DATE\" INTEGER NOT NULL," +
                "\"IP_ADDR_STR\" TEXT," +
                "\"APP_IP\" TEXT," +
                "\"MAIL_SOCKET_PORT\" INTEGER NOT NULL);");
    }

    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists set, dropping a missing table does not fail.
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"DEVICE\"");
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Device entity) {
        // Clearing first makes every null String skipped below go in as SQL NULL, rather than a
        // value from an earlier binding of this statement.
        stmt.clearBindings();
        Long idV = entity.id;
        if (idV != null) {
            // A null id leaves index 1 unbound, so AUTOINCREMENT assigns the next row id.
            stmt.bindLong(1, idV);
        }
        String devUuidV = entity.devUuid;
        if (devUuidV != null) {
            stmt.bindString(2, devUuidV);
        }
        String deviceNameV = entity.deviceName;
        if (deviceNameV != null) {
            stmt.bindString(3, deviceNameV);
        }
        String ssidV = entity.ssid;
        if (ssidV != null) {
            stmt.bindString(4, ssidV);
        }
        String bssidV = entity.bssid;
        if (bssidV != null) {
            stmt.bindString(5, bssidV);
        }
        String wifiPwdV = entity.wifiPwd;
        if (wifiPwdV != null) {
            stmt.bindString(6, wifiPwdV);
        }
        String modelV = entity.model;
        if (modelV != null) {
            stmt.bindString(7, modelV);
        }
        String brandV = entity.brand;
        if (brandV != null) {
            stmt.bindString(8, brandV);
        }
        String spV = entity.sp;
        if (spV != null) {
            stmt.bindString(9, spV);
        }
        String socV = entity.soc;
        if (socV != null) {
            stmt.bindString(10, socV);
        }
        String versionV = entity.version;
        if (versionV != null) {
            stmt.bindString(11, versionV);
        }
        String hardversionV = entity.hardversion;
        if (hardversionV != null) {
            stmt.bindString(12, hardversionV);
        }
        String innerModelV = entity.innerModel;
        if (innerModelV != null) {
            stmt.bindString(13, innerModelV);
        }
        String innerVersionV = entity.innerVersion;
        if (innerVersionV != null) {
            stmt.bindString(14, innerVersionV);
        }
        String edogModelV = entity.edogModel;
        if (edogModelV != null) {
            stmt.bindString(15, edogModelV);
        }
        String edogVersionV = entity.edogVersion;
        if (edogVersionV != null) {
            stmt.bindString(16, edogVersionV);
        }
        String radarModelV = entity.radarModel;
        if (radarModelV != null) {
            stmt.bindString(17, radarModelV);
        }
        String radarVersionV = entity.radarVersion;
        if (radarVersionV != null) {
            stmt.bindString(18, radarVersionV);
        }
        String gpsidV = entity.gpsid;
        if (gpsidV != null) {
            stmt.bindString(19, gpsidV);
        }
        // The int fields are widened to long for bindLong. They and the long fields are bound even
        // when zero, because their columns are NOT NULL.
        stmt.bindLong(20, entity.devType);
        stmt.bindLong(21, entity.devApiType);
        stmt.bindLong(22, entity.useType);
        stmt.bindLong(23, entity.weight);
        stmt.bindLong(24, entity.partType);
        stmt.bindLong(25, entity.camCount);
        // sdCapacity and lastAccessDate are Java longs, bound unchanged at indexes 26 and 27.
        stmt.bindLong(26, entity.sdCapacity);
        stmt.bindLong(27, entity.lastAccessDate);
        String ipAddrStrV = entity.ipAddrStr;
        if (ipAddrStrV != null) {
            // For example, ipAddrStr has ordinal 27, so it binds at index 28 here and is read from
            // offset + 27 in readEntity.
            stmt.bindString(28, ipAddrStrV);
        }
        String appIpV = entity.appIp;
        if (appIpV != null) {
            stmt.bindString(29, appIpV);
        }
        // mailSocketPort, ordinal 29, is the last column and binds at index 30.
        stmt.bindLong(30, entity.mailSocketPort);
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, Device entity) {
        // Wraps the platform statement so both overloads share the binding routine above.
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the first column of the entity's block, so it is read at offset itself.
        return cursor.isNull(offset) ? null : cursor.getLong(offset);
    }

    @Override
    public Device readEntity(Cursor cursor, int offset) {
        // Builds an empty Device and fills it through the three-argument readEntity, so the column
        // mapping lives in one place.
        Device entity = new Device();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, Device entity, int offset) {
        // offset is where this entity's _id column sits in the cursor. Every other field is read
        // at offset plus its ordinal, so the same reader works when other columns come before
        // these.
        entity.id = cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
        entity.devUuid = cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1);
        entity.deviceName = cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2);
        entity.ssid = cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3);
        entity.bssid = cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4);
        entity.wifiPwd = cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5);
        entity.model = cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6);
        entity.brand = cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7);
        entity.sp = cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8);
        entity.soc = cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9);
        entity.version = cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10);
        entity.hardversion = cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11);
        entity.innerModel = cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12);
        entity.innerVersion = cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13);
        entity.edogModel = cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14);
        entity.edogVersion = cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15);
        entity.radarModel = cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16);
        entity.radarVersion = cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17);
        entity.gpsid = cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18);
        // Columns at offsets 19 to 26 are NOT NULL primitives. They are read directly with getInt
        // or getLong to match the field types.
        entity.devType = cursor.getInt(offset + 19);
        entity.devApiType = cursor.getInt(offset + 20);
        entity.useType = cursor.getInt(offset + 21);
        entity.weight = cursor.getInt(offset + 22);
        entity.partType = cursor.getInt(offset + 23);
        entity.camCount = cursor.getInt(offset + 24);
        // getLong is used here because these two fields are long and their values may exceed the
        // int range.
        entity.sdCapacity = cursor.getLong(offset + 25);
        entity.lastAccessDate = cursor.getLong(offset + 26);
        // The two string columns after the primitive block are null-checked like the earlier
        // strings.
        entity.ipAddrStr = cursor.isNull(offset + 27) ? null : cursor.getString(offset + 27);
        entity.appIp = cursor.isNull(offset + 28) ? null : cursor.getString(offset + 28);
        entity.mailSocketPort = cursor.getInt(offset + 29);
    }

    @Override
    protected final Long updateKeyAfterInsert(Device entity, long rowId) {
        // For an INTEGER PRIMARY KEY table, the rowId from the insert equals the new _id. Writing
        // it back gives the Device its key for later updates and deletes.
        entity.id = rowId;
        return rowId;
    }

    @Override
    public Long getKey(Device entity) {
        // Returns null for a null entity or for one whose id is unset.
        return entity != null ? entity.id : null;
    }

    @Override
    public boolean hasKey(Device entity) {
        // Reads entity.id directly, so the entity must not be null. A false result marks a Device
        // whose id is unset.
        return entity.id != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true tells AbstractDao that Device entities can be updated.
        return true;
    }
}
