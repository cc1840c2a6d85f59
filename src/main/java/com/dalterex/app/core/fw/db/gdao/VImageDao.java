/*
 * Maps VImage objects onto the VIMAGE SQLite table for greenDAO. createTable and dropTable manage
 * the schema, bindValues fills an insert or update statement, and readEntity rebuilds an entity
 * from a cursor row. The Properties ordinals, the createTable column order, the bind indexes and
 * the cursor offsets must line up. For example, makeType has ordinal 5, is bound at index 6 and is
 * read at offset + 5. The key lives in _id and is filled from the row id after an insert.
 */
package com.dalterex.app.core.fw.db.gdao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.dalterex.app.core.modules.album.model.VImage;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.database.StandardDatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

import app.db2.DaoSession;

/** DAO for table "VIMAGE" (greenDAO shape). */
public class VImageDao extends AbstractDao<VImage, Long> {

    /**
     * Same name as the one quoted in the table SQL below.
     */
    public static final String TABLENAME = "VIMAGE";

    /**
     * Column metadata for query builders; an ordinal is a column's position within the entity's
     * part of a row.
     */
    public static class Properties {
        /**
         * The boxed Long key may be null until the first insert; it is the only property flagged
         * as primary key.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property LocalUrl = new Property(1, String.class, "localUrl", false, "LOCAL_URL");
        public final static Property Name = new Property(2, String.class, "name", false, "NAME");
        public final static Property CreateTime = new Property(3, long.class, "createTime", false, "CREATE_TIME");
        public final static Property FileSize = new Property(4, long.class, "fileSize", false, "FILE_SIZE");
        public final static Property MakeType = new Property(5, int.class, "makeType", false, "MAKE_TYPE");
        /**
         * Held as INTEGER 0 or 1.
         */
        public final static Property IsFavorites = new Property(6, boolean.class, "isFavorites", false, "IS_FAVORITES");
    }

    /**
     * Takes the app.db2 DaoSession type rather than the abstract base session.
     */
    public VImageDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * ifNotExists true turns this into CREATE TABLE IF NOT EXISTS, so it does nothing if VIMAGE
     * already exists.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"VIMAGE\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT," +
                "\"LOCAL_URL\" TEXT," +
                "\"NAME\" TEXT," +
                "\"CREATE_TIME\" INTEGER NOT NULL," +
                "\"FILE_SIZE\" INTEGER NOT NULL," +
                "\"MAKE_TYPE\" INTEGER NOT NULL," +
                "\"IS_FAVORITES\" INTEGER NOT NULL);");
    }

    /**
     * With ifExists false, dropping a missing table makes execSQL fail.
     */
    public static void dropTable(Database db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"VIMAGE\"");
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, VImage entity) {
        // Resets all slots to NULL first, so a null localUrl or name is stored as NULL rather than
        // a value left over from an earlier bind.
        stmt.clearBindings();
        Long idV = entity.id;
        // Leaving index 1 NULL on insert lets SQLite choose the row id.
        if (idV != null) {
            stmt.bindLong(1, idV);
        }
        String localUrlV = entity.localUrl;
        if (localUrlV != null) {
            stmt.bindString(2, localUrlV);
        }
        String nameV = entity.name;
        if (nameV != null) {
            stmt.bindString(3, nameV);
        }
        // Primitive fields are always bound, matching their NOT NULL columns.
        stmt.bindLong(4, entity.createTime);
        stmt.bindLong(5, entity.fileSize);
        stmt.bindLong(6, entity.makeType);
        // true maps to 1 and false to 0.
        stmt.bindLong(7, entity.isFavorites ? 1L : 0L);
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, VImage entity) {
        // Adapts the Android statement so both overloads share one binding routine.
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Returns null for a NULL key column at offset.
        return cursor.isNull(offset) ? null : cursor.getLong(offset);
    }

    @Override
    public VImage readEntity(Cursor cursor, int offset) {
        VImage entity = new VImage();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, VImage entity, int offset) {
        // Each field reads offset plus its ordinal; with offset 0, isFavorites comes from column
        // 6.
        entity.id = cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
        entity.localUrl = cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1);
        entity.name = cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2);
        entity.createTime = cursor.getLong(offset + 3);
        entity.fileSize = cursor.getLong(offset + 4);
        entity.makeType = cursor.getInt(offset + 5);
        // Any nonzero stored value reads as true.
        entity.isFavorites = cursor.getShort(offset + 6) != 0;
    }

    @Override
    protected final Long updateKeyAfterInsert(VImage entity, long rowId) {
        // Storing the row id makes hasKey true, so later updates and deletes find the row.
        entity.id = rowId;
        return rowId;
    }

    @Override
    public Long getKey(VImage entity) {
        // A null entity gives null instead of an exception.
        return entity != null ? entity.id : null;
    }

    @Override
    public boolean hasKey(VImage entity) {
        // A null entity throws NullPointerException here.
        return entity.id != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Allows greenDAO to update existing VIMAGE rows from an entity.
        return true;
    }
}
