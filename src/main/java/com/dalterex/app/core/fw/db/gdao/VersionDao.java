/*
 * Maps Version objects onto the VERSION SQLite table for greenDAO. createTable and dropTable
 * manage the schema, bindValues fills an insert or update statement, and readEntity rebuilds a
 * Version from a cursor row. The Properties ordinals, the column order in createTable, the
 * statement indexes and the cursor offsets must correspond. For instance, md5 has ordinal 8, is
 * bound at index 9 and is read at offset + 8. Integer fields (category, size, resp, suggest) are
 * NOT NULL columns; the text fields may be NULL. The _id key is filled from the row id after an
 * insert.
 */
package com.dalterex.app.core.fw.db.gdao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.dalterex.app.core.modules.update.model.Version;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.database.StandardDatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** DAO for table "VERSION" (greenDAO shape). */
public class VersionDao extends AbstractDao<Version, Long> {

    /**
     * Same name as the one quoted in the table SQL below.
     */
    public static final String TABLENAME = "VERSION";

    /**
     * Column metadata for query builders, ordered as the table's columns.
     */
    public static class Properties {
        /**
         * The boxed Long key may be null before insertion; it is the only primary-key property.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Category = new Property(1, int.class, "category", false, "CATEGORY");
        public final static Property Model = new Property(2, String.class, "model", false, "MODEL");
        /**
         * Its column is also named VERSION, the same as the table; the SQL quotes every
         * identifier, so the clash does not matter.
         */
        public final static Property Version = new Property(3, String.class, "version", false, "VERSION");
        /**
         * A long, kept in an INTEGER NOT NULL column.
         */
        public final static Property Size = new Property(4, long.class, "size", false, "SIZE");
        public final static Property Des = new Property(5, String.class, "des", false, "DES");
        public final static Property DownloadPath = new Property(6, String.class, "downloadPath", false, "DOWNLOAD_PATH");
        public final static Property LocalPath = new Property(7, String.class, "localPath", false, "LOCAL_PATH");
        public final static Property Md5 = new Property(8, String.class, "md5", false, "MD5");
        public final static Property Resp = new Property(9, int.class, "resp", false, "RESP");
        public final static Property Suggest = new Property(10, int.class, "suggest", false, "SUGGEST");
    }

    /**
     * Takes the abstract session type, as UserDao does.
     */
    public VersionDao(DaoConfig config, AbstractDaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * ifNotExists true yields CREATE TABLE IF NOT EXISTS, so an existing table causes no error.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"VERSION\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT," +
                "\"CATEGORY\" INTEGER NOT NULL," +
                "\"MODEL\" TEXT," +
                "\"VERSION\" TEXT," +
                "\"SIZE\" INTEGER NOT NULL," +
                "\"DES\" TEXT," +
                "\"DOWNLOAD_PATH\" TEXT," +
                "\"LOCAL_PATH\" TEXT," +
                "\"MD5\" TEXT," +
                "\"RESP\" INTEGER NOT NULL," +
                "\"SUGGEST\" INTEGER NOT NULL);");
    }

    /**
     * With ifExists false, dropping a missing table makes execSQL fail.
     */
    public static void dropTable(Database db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"VERSION\"");
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Version entity) {
        // Every slot becomes NULL first, so a null model, version, des, path or md5 is stored as
        // NULL and never inherits a value bound for an earlier entity.
        stmt.clearBindings();
        Long idV = entity.id;
        // A null id leaves index 1 NULL, and SQLite assigns the row id on insert.
        if (idV != null) {
            stmt.bindLong(1, idV);
        }
        // Index 2 is category's ordinal 1 plus one, because SQL parameters start at 1.
        stmt.bindLong(2, entity.category);
        String modelV = entity.model;
        if (modelV != null) {
            stmt.bindString(3, modelV);
        }
        String versionV = entity.version;
        if (versionV != null) {
            stmt.bindString(4, versionV);
        }
        // size is a primitive long, always bound, matching its NOT NULL column.
        stmt.bindLong(5, entity.size);
        String desV = entity.des;
        if (desV != null) {
            stmt.bindString(6, desV);
        }
        String downloadPathV = entity.downloadPath;
        if (downloadPathV != null) {
            stmt.bindString(7, downloadPathV);
        }
        String localPathV = entity.localPath;
        if (localPathV != null) {
            stmt.bindString(8, localPathV);
        }
        String md5V = entity.md5;
        if (md5V != null) {
            stmt.bindString(9, md5V);
        }
        // resp and suggest are ints, bound as longs; readEntity reads them back with getInt.
        stmt.bindLong(10, entity.resp);
        stmt.bindLong(11, entity.suggest);
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, Version entity) {
        // Adapts the Android statement so both overloads share one binding routine.
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // NULL in the key column gives null.
        return cursor.isNull(offset) ? null : cursor.getLong(offset);
    }

    @Override
    public Version readEntity(Cursor cursor, int offset) {
        Version entity = new Version();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, Version entity, int offset) {
        // Each field reads offset plus its ordinal; with offset 0, suggest comes from column 10.
        entity.id = cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
        entity.category = cursor.getInt(offset + 1);
        entity.model = cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2);
        entity.version = cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3);
        // size is read as a long, matching how it was bound.
        entity.size = cursor.getLong(offset + 4);
        entity.des = cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5);
        entity.downloadPath = cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6);
        entity.localPath = cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7);
        entity.md5 = cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8);
        entity.resp = cursor.getInt(offset + 9);
        entity.suggest = cursor.getInt(offset + 10);
    }

    @Override
    protected final Long updateKeyAfterInsert(Version entity, long rowId) {
        // Putting the row id into the entity makes hasKey true, so later updates and deletes
        // address this row.
        entity.id = rowId;
        return rowId;
    }

    @Override
    public Long getKey(Version entity) {
        // A null entity gives null instead of throwing.
        return entity != null ? entity.id : null;
    }

    @Override
    public boolean hasKey(Version entity) {
        // A null entity throws NullPointerException here.
        return entity.id != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Allows greenDAO to update existing VERSION rows from an entity.
        return true;
    }
}
