/*
 * Maps Message objects to the four-column MESSAGE table for greenDAO's AbstractDao. The columns
 * are a nullable _id key assigned by SQLite, two nullable text columns and a NOT NULL time. As in
 * the other DAOs here, Properties ordinal n, CREATE TABLE position n, bind index n + 1 and cursor
 * offset + n must all refer to the same field.
 */
package com.dalterex.app.core.fw.db.gdao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.dalterex.app.core.modules.msger.model.Message;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.database.StandardDatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** DAO for table "MESSAGE" (greenDAO shape). */
public class MessageDao extends AbstractDao<Message, Long> {

    public static final String TABLENAME = "MESSAGE";

    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Title = new Property(1, String.class, "title", false, "TITLE");
        public final static Property Des = new Property(2, String.class, "des", false, "DES");
        /**
         * time is a Java long, so its column is INTEGER NOT NULL. It is always bound and is read
         * without a null check.
         */
        public final static Property Time = new Property(3, long.class, "time", false, "TIME");
    }

    public MessageDao(DaoConfig config, AbstractDaoSession daoSession) {
        super(config, daoSession);
    }

    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"MESSAGE\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT," +
                "\"TITLE\" TEXT," +
                "\"DES\" TEXT," +
                "\"TIME\" INTEGER NOT NULL);");
    }

    public static void dropTable(Database db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"MESSAGE\"");
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Message entity) {
        // Clearing first makes a null title or des go in as SQL NULL, rather than a value from an
        // earlier binding.
        stmt.clearBindings();
        Long idV = entity.id;
        if (idV != null) {
            stmt.bindLong(1, idV);
        }
        String titleV = entity.title;
        if (titleV != null) {
            stmt.bindString(2, titleV);
        }
        String desV = entity.des;
        if (desV != null) {
            stmt.bindString(3, desV);
        }
        // For example, time has ordinal 3, so it binds at index 4 and is read from offset + 3.
        stmt.bindLong(4, entity.time);
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, Message entity) {
        // Wraps the platform statement so both overloads share one binding routine.
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset) ? null : cursor.getLong(offset);
    }

    @Override
    public Message readEntity(Cursor cursor, int offset) {
        Message entity = new Message();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, Message entity, int offset) {
        // offset marks this entity's _id column in the cursor, so the reader works whatever
        // columns come first.
        entity.id = cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
        entity.title = cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1);
        entity.des = cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2);
        entity.time = cursor.getLong(offset + 3);
    }

    @Override
    protected final Long updateKeyAfterInsert(Message entity, long rowId) {
        // For this INTEGER PRIMARY KEY table, rowId equals the new _id, so the entity gets its key
        // right after insert.
        entity.id = rowId;
        return rowId;
    }

    @Override
    public Long getKey(Message entity) {
        return entity != null ? entity.id : null;
    }

    @Override
    public boolean hasKey(Message entity) {
        // getKey accepts a null entity, but this method reads entity.id directly and needs a
        // non-null Message.
        return entity.id != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
