/*
 * Maps DeviceCloud objects to the DEVICE_CLOUD table for greenDAO's AbstractDao. Apart from the
 * _id key, every column is nullable TEXT. Each string field is bound only when non-null and read
 * back as null when the cell is NULL. The Properties ordinals, CREATE TABLE order, bind indexes
 * and cursor offsets must stay aligned: ordinal n is read at offset + n and bound at index n + 1.
 */
package com.dalterex.app.core.fw.db.gdao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.dalterex.app.core.modules.camera.model.DeviceCloud;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.database.StandardDatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

import app.db2.DaoSession;

/** DAO for table "DEVICE_CLOUD" (greenDAO shape). */
public class DeviceCloudDao extends AbstractDao<DeviceCloud, Long> {

    public static final String TABLENAME = "DEVICE_CLOUD";

    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        /**
         * The six ordinals 0 to 5 match the six columns of the CREATE TABLE statement, in the same
         * order.
         */
        public final static Property Uuid = new Property(1, String.class, "uuid", false, "UUID");
        public final static Property Brand = new Property(2, String.class, "brand", false, "BRAND");
        public final static Property Model = new Property(3, String.class, "model", false, "MODEL");
        public final static Property LogoUrl = new Property(4, String.class, "logoUrl", false, "LOGO_URL");
        public final static Property LogoLocalPath = new Property(5, String.class, "logoLocalPath", false, "LOGO_LOCAL_PATH");
    }

    public DeviceCloudDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // _id is INTEGER PRIMARY KEY AUTOINCREMENT, so SQLite assigns it when an insert leaves it
        // unbound. The other five columns have no NOT NULL constraint.
        db.execSQL("CREATE TABLE " + constraint + "\"DEVICE_CLOUD\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT," +
                "\"UUID\" TEXT," +
                "\"BRAND\" TEXT," +
                "\"MODEL\" TEXT," +
                "\"LOGO_URL\" TEXT," +
                "\"LOGO_LOCAL_PATH\" TEXT);");
    }

    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists set, dropping a table that is not there raises no error.
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"DEVICE_CLOUD\"");
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, DeviceCloud entity) {
        // Clearing first means every field skipped below as null is inserted as SQL NULL, not as a
        // value from an earlier binding.
        stmt.clearBindings();
        Long idV = entity.id;
        if (idV != null) {
            stmt.bindLong(1, idV);
        }
        String uuidV = entity.uuid;
        if (uuidV != null) {
            stmt.bindString(2, uuidV);
        }
        String brandV = entity.brand;
        if (brandV != null) {
            stmt.bindString(3, brandV);
        }
        String modelV = entity.model;
        if (modelV != null) {
            stmt.bindString(4, modelV);
        }
        String logoUrlV = entity.logoUrl;
        if (logoUrlV != null) {
            stmt.bindString(5, logoUrlV);
        }
        String logoLocalPathV = entity.logoLocalPath;
        if (logoLocalPathV != null) {
            // For example, logoLocalPath has ordinal 5, so it binds at index 6 and is read from
            // offset + 5.
            stmt.bindString(6, logoLocalPathV);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, DeviceCloud entity) {
        // Wraps the platform statement so both overloads share one binding routine.
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset) ? null : cursor.getLong(offset);
    }

    @Override
    public DeviceCloud readEntity(Cursor cursor, int offset) {
        DeviceCloud entity = new DeviceCloud();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, DeviceCloud entity, int offset) {
        // offset marks where this entity's _id column sits in the cursor, so the same reader works
        // whatever columns come before it.
        entity.id = cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
        entity.uuid = cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1);
        entity.brand = cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2);
        entity.model = cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3);
        entity.logoUrl = cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4);
        entity.logoLocalPath = cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5);
    }

    @Override
    protected final Long updateKeyAfterInsert(DeviceCloud entity, long rowId) {
        // For this INTEGER PRIMARY KEY table, rowId equals the new _id. It is stored on the entity
        // and returned as its key.
        entity.id = rowId;
        return rowId;
    }

    @Override
    public Long getKey(DeviceCloud entity) {
        return entity != null ? entity.id : null;
    }

    @Override
    public boolean hasKey(DeviceCloud entity) {
        // Unlike getKey, which returns null for a null entity, this reads entity.id directly and
        // needs a non-null entity.
        return entity.id != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
