/*
 * Maps AppBootScreen objects to the APP_BOOT_SCREEN SQLite table for greenDAO's AbstractDao, which
 * calls these methods during insert, update and load. The Properties ordinals, the CREATE TABLE
 * column order, the 1-based bind indexes and the cursor offsets all describe the same seven
 * columns. A new or moved field must change in all four places together. The _id key is a nullable
 * Long that SQLite fills on insert and that updateKeyAfterInsert copies back onto the entity.
 */
package com.dalterex.app.core.fw.db.gdao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.dalterex.app.core.modules.skin.model.AppBootScreen;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.database.StandardDatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** DAO for table "APP_BOOT_SCREEN" (greenDAO shape). */
public class AppBootScreenDao extends AbstractDao<AppBootScreen, Long> {

    public static final String TABLENAME = "APP_BOOT_SCREEN";

    public static class Properties {
        /**
         * Each Property gives ordinal, Java type, field name, primary-key flag and column name.
         * Ordinal n is read at cursor offset + n and bound at index n + 1.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property AdResUrl = new Property(1, String.class, "adResUrl", false, "AD_RES_URL");
        public final static Property AdResLocalPath = new Property(2, String.class, "adResLocalPath", false, "AD_RES_LOCAL_PATH");
        public final static Property AdLink = new Property(3, String.class, "adLink", false, "AD_LINK");
        public final static Property ShowTime = new Property(4, int.class, "showTime", false, "SHOW_TIME");
        public final static Property StartTime = new Property(5, long.class, "startTime", false, "START_TIME");
        public final static Property EndTime = new Property(6, long.class, "endTime", false, "END_TIME");
    }

    public AppBootScreenDao(DaoConfig config, AbstractDaoSession daoSession) {
        super(config, daoSession);
    }

    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists set, the statement can run against a database that already has the
        // table without failing.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"APP_BOOT_SCREEN\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT," +
                "\"AD_RES_URL\" TEXT," +
                "\"AD_RES_LOCAL_PATH\" TEXT," +
                "\"AD_LINK\" TEXT," +
                "\"SHOW_TIME\" INTEGER NOT NULL," +
                "\"START_TIME\" INTEGER NOT NULL," +
                "\"END_TIME\" INTEGER NOT NULL);");
    }

    public static void dropTable(Database db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"APP_BOOT_SCREEN\"");
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, AppBootScreen entity) {
        // Clearing first makes every nullable field skipped below go in as SQL NULL instead of
        // keeping a value from an earlier binding.
        stmt.clearBindings();
        Long idV = entity.id;
        // A null id leaves index 1 unbound, so INTEGER PRIMARY KEY AUTOINCREMENT assigns the next
        // row id on insert.
        if (idV != null) {
            stmt.bindLong(1, idV);
        }
        String adResUrlV = entity.adResUrl;
        if (adResUrlV != null) {
            stmt.bindString(2, adResUrlV);
        }
        String adResLocalPathV = entity.adResLocalPath;
        if (adResLocalPathV != null) {
            stmt.bindString(3, adResLocalPathV);
        }
        String adLinkV = entity.adLink;
        if (adLinkV != null) {
            stmt.bindString(4, adLinkV);
        }
        // The three primitive fields are always bound because their columns are NOT NULL. showTime
        // is an int widened to long for bindLong.
        stmt.bindLong(5, entity.showTime);
        stmt.bindLong(6, entity.startTime);
        stmt.bindLong(7, entity.endTime);
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, AppBootScreen entity) {
        // Wraps the platform statement so both overloads share the one binding routine above.
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset) ? null : cursor.getLong(offset);
    }

    @Override
    public AppBootScreen readEntity(Cursor cursor, int offset) {
        AppBootScreen entity = new AppBootScreen();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, AppBootScreen entity, int offset) {
        // offset is the cursor column holding this entity's _id, so the reader still works when
        // other columns come first. Nullable columns are null-checked, and the NOT NULL ones are
        // read directly.
        entity.id = cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
        entity.adResUrl = cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1);
        entity.adResLocalPath = cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2);
        entity.adLink = cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3);
        entity.showTime = cursor.getInt(offset + 4);
        entity.startTime = cursor.getLong(offset + 5);
        entity.endTime = cursor.getLong(offset + 6);
    }

    @Override
    protected final Long updateKeyAfterInsert(AppBootScreen entity, long rowId) {
        // For an INTEGER PRIMARY KEY table, rowId equals the new _id, so the entity gains its key
        // right after insert.
        entity.id = rowId;
        return rowId;
    }

    @Override
    public Long getKey(AppBootScreen entity) {
        // getKey accepts a null entity and returns null, while hasKey reads entity.id directly and
        // needs a non-null entity.
        return entity != null ? entity.id : null;
    }

    @Override
    public boolean hasKey(AppBootScreen entity) {
        return entity.id != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
