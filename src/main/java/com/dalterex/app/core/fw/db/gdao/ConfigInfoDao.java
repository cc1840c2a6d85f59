/*
 * Maps ConfigInfo objects to the CONFIG_INFO table for greenDAO's AbstractDao, using the same
 * layout as the other DAOs here. Properties ordinal n is read at cursor offset + n and bound at
 * index n + 1. A null id is filled by SQLite and written back by updateKeyAfterInsert. Its one
 * boolean field is stored as an INTEGER holding 0 or 1.
 */
package com.dalterex.app.core.fw.db.gdao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.dalterex.app.core.modules.base.model.ConfigInfo;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.database.StandardDatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** DAO for table "CONFIG_INFO" (greenDAO shape). */
public class ConfigInfoDao extends AbstractDao<ConfigInfo, Long> {

    public static final String TABLENAME = "CONFIG_INFO";

    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property SpeedUnit = new Property(1, String.class, "speedUnit", false, "SPEED_UNIT");
        public final static Property TimeFormat = new Property(2, String.class, "timeFormat", false, "TIME_FORMAT");
        public final static Property AutoDownImg = new Property(3, int.class, "autoDownImg", false, "AUTO_DOWN_IMG");
        /**
         * SQLite has no boolean type, so IS_HW_DECODER is declared INTEGER NOT NULL below and
         * converted in bindValues and readEntity.
         */
        public final static Property IsHwDecoder = new Property(4, boolean.class, "isHwDecoder", false, "IS_HW_DECODER");
    }

    public ConfigInfoDao(DaoConfig config, AbstractDaoSession daoSession) {
        super(config, daoSession);
    }

    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"CONFIG_INFO\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT," +
                "\"SPEED_UNIT\" TEXT," +
                "\"TIME_FORMAT\" TEXT," +
                "\"AUTO_DOWN_IMG\" INTEGER NOT NULL," +
                "\"IS_HW_DECODER\" INTEGER NOT NULL);");
    }

    public static void dropTable(Database db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"CONFIG_INFO\"");
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, ConfigInfo entity) {
        // Clearing first makes each null String skipped below go in as SQL NULL rather than keep
        // an earlier binding.
        stmt.clearBindings();
        Long idV = entity.id;
        if (idV != null) {
            stmt.bindLong(1, idV);
        }
        String speedUnitV = entity.speedUnit;
        if (speedUnitV != null) {
            stmt.bindString(2, speedUnitV);
        }
        String timeFormatV = entity.timeFormat;
        if (timeFormatV != null) {
            stmt.bindString(3, timeFormatV);
        }
        // autoDownImg is an int widened for bindLong. Its column is NOT NULL, so it is bound even
        // when zero.
        stmt.bindLong(4, entity.autoDownImg);
        // true is written as 1 and false as 0.
        stmt.bindLong(5, entity.isHwDecoder ? 1L : 0L);
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, ConfigInfo entity) {
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset) ? null : cursor.getLong(offset);
    }

    @Override
    public ConfigInfo readEntity(Cursor cursor, int offset) {
        ConfigInfo entity = new ConfigInfo();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, ConfigInfo entity, int offset) {
        // Column offset + 0 holds _id. Each nullable column is null-checked, while the NOT NULL
        // ones are read without a check.
        entity.id = cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
        entity.speedUnit = cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1);
        entity.timeFormat = cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2);
        entity.autoDownImg = cursor.getInt(offset + 3);
        // Any nonzero stored value reads back as true, so 1 gives true and 0 gives false.
        entity.isHwDecoder = cursor.getShort(offset + 4) != 0;
    }

    @Override
    protected final Long updateKeyAfterInsert(ConfigInfo entity, long rowId) {
        // The row id SQLite returned for the insert is the new _id. It is copied onto the entity
        // so later updates and deletes can find the row.
        entity.id = rowId;
        return rowId;
    }

    @Override
    public Long getKey(ConfigInfo entity) {
        return entity != null ? entity.id : null;
    }

    @Override
    public boolean hasKey(ConfigInfo entity) {
        return entity.id != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
