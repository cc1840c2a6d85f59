/*
 * Maps User objects onto the USER SQLite table for greenDAO. createTable and dropTable manage the
 * schema, bindValues writes an entity's fields into an insert or update statement, and readEntity
 * rebuilds an entity from a cursor row. Four things must stay in step: the Properties ordinals,
 * the column order in createTable, the bind indexes (ordinal plus one) and the cursor offsets
 * (offset plus ordinal). A new field therefore has to be added in all four places at the same
 * position. The key is the nullable _id column, filled from the SQLite row id after an insert.
 */
package com.dalterex.app.core.fw.db.gdao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.dalterex.app.core.modules.account.model.User;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.database.StandardDatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** DAO for table "USER" (greenDAO shape). */
public class UserDao extends AbstractDao<User, Long> {

    /**
     * Same name as the one quoted in the createTable and dropTable SQL.
     */
    public static final String TABLENAME = "USER";

    /**
     * Column metadata for query builders. Each ordinal is the column's position in a row, so Sex,
     * with ordinal 12, is read at cursor offset + 12 and bound at statement index 13.
     */
    public static class Properties {
        /**
         * Only the key is a boxed Long, so it can be null before the first insert; the true flag
         * marks it as the primary key, stored in _id.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        /**
         * Primitive Java types here pair with NOT NULL columns in createTable, String types with
         * nullable TEXT columns.
         */
        public final static Property Userid = new Property(1, long.class, "userid", false, "USERID");
        public final static Property Username = new Property(2, String.class, "username", false, "USERNAME");
        public final static Property Password = new Property(3, String.class, "password", false, "PASSWORD");
        public final static Property WechatCode = new Property(4, String.class, "wechatCode", false, "WECHAT_CODE");
        public final static Property Pcode = new Property(5, String.class, "pcode", false, "PCODE");
        public final static Property Tenant = new Property(6, String.class, "tenant", false, "TENANT");
        public final static Property Roles = new Property(7, String.class, "roles", false, "ROLES");
        public final static Property Status = new Property(8, String.class, "status", false, "STATUS");
        public final static Property Nickname = new Property(9, String.class, "nickname", false, "NICKNAME");
        public final static Property Avatar = new Property(10, String.class, "avatar", false, "AVATAR");
        public final static Property Contact = new Property(11, String.class, "contact", false, "CONTACT");
        public final static Property Sex = new Property(12, int.class, "sex", false, "SEX");
        public final static Property City = new Property(13, String.class, "city", false, "CITY");
        public final static Property Region = new Property(14, String.class, "region", false, "REGION");
        public final static Property Sign = new Property(15, String.class, "sign", false, "SIGN");
        /**
         * Kept as an INTEGER column holding 0 or 1.
         */
        public final static Property IsManualLogout = new Property(16, boolean.class, "isManualLogout", false, "IS_MANUAL_LOGOUT");
        public final static Property LoginServerTime = new Property(17, long.class, "loginServerTime", false, "LOGIN_SERVER_TIME");
        public final static Property LoginPhoneTime = new Property(18, long.class, "loginPhoneTime", false, "LOGIN_PHONE_TIME");
    }

    public UserDao(DaoConfig config, AbstractDaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * With ifNotExists true the statement reads CREATE TABLE IF NOT EXISTS "USER", so running it
     * on a database that already has the table does nothing instead of failing.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"USER\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT," +
                "\"USERID\" INTEGER NOT NULL," +
                "\"USERNAME\" TEXT," +
                "\"PASSWORD\" TEXT," +
                "\"WECHAT_CODE\" TEXT," +
                "\"PCODE\" TEXT," +
                "\"TENANT\" TEXT," +
                "\"ROLES\" TEXT," +
                "\"STATUS\" TEXT," +
                "\"NICKNAME\" TEXT," +
                "\"AVATAR\" TEXT," +
                "\"CONTACT\" TEXT," +
                "\"SEX\" INTEGER NOT NULL," +
                "\"CITY\" TEXT," +
                "\"REGION\" TEXT," +
                "\"SIGN\" TEXT," +
                "\"IS_MANUAL_LOGOUT\" INTEGER NOT NULL," +
                "\"LOGIN_SERVER_TIME\" INTEGER NOT NULL," +
                "\"LOGIN_PHONE_TIME\" INTEGER NOT NULL);");
    }

    /**
     * With ifExists false, dropping a table that is not there makes execSQL fail.
     */
    public static void dropTable(Database db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"USER\"");
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, User entity) {
        // Clearing first means every skipped index is bound to NULL, so a null field never
        // inherits a value bound for an earlier entity on the same reused statement.
        stmt.clearBindings();
        Long idV = entity.id;
        // A null id leaves index 1 as NULL, so an insert lets SQLite assign the next row id.
        if (idV != null) {
            stmt.bindLong(1, idV);
        }
        // SQL parameters are 1-based, so each index is the property ordinal plus one: userid,
        // ordinal 1, goes to index 2.
        stmt.bindLong(2, entity.userid);
        String usernameV = entity.username;
        if (usernameV != null) {
            stmt.bindString(3, usernameV);
        }
        String passwordV = entity.password;
        if (passwordV != null) {
            stmt.bindString(4, passwordV);
        }
        String wechatCodeV = entity.wechatCode;
        if (wechatCodeV != null) {
            stmt.bindString(5, wechatCodeV);
        }
        String pcodeV = entity.pcode;
        if (pcodeV != null) {
            stmt.bindString(6, pcodeV);
        }
        String tenantV = entity.tenant;
        if (tenantV != null) {
            stmt.bindString(7, tenantV);
        }
        String rolesV = entity.roles;
        if (rolesV != null) {
            stmt.bindString(8, rolesV);
        }
        String statusV = entity.status;
        if (statusV != null) {
            stmt.bindString(9, statusV);
        }
        String nicknameV = entity.nickname;
        if (nicknameV != null) {
            stmt.bindString(10, nicknameV);
        }
        String avatarV = entity.avatar;
        if (avatarV != null) {
            stmt.bindString(11, avatarV);
        }
        String contactV = entity.contact;
        if (contactV != null) {
            stmt.bindString(12, contactV);
        }
        stmt.bindLong(13, entity.sex);
        String cityV = entity.city;
        if (cityV != null) {
            stmt.bindString(14, cityV);
        }
        String regionV = entity.region;
        if (regionV != null) {
            stmt.bindString(15, regionV);
        }
        String signV = entity.sign;
        if (signV != null) {
            stmt.bindString(16, signV);
        }
        // true becomes 1 and false 0, which readEntity turns back with getShort != 0.
        stmt.bindLong(17, entity.isManualLogout ? 1L : 0L);
        stmt.bindLong(18, entity.loginServerTime);
        stmt.bindLong(19, entity.loginPhoneTime);
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, User entity) {
        // Wraps the raw Android statement so both overloads share one binding path.
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads only the key column at offset; a NULL key gives null rather than a number.
        return cursor.isNull(offset) ? null : cursor.getLong(offset);
    }

    @Override
    public User readEntity(Cursor cursor, int offset) {
        User entity = new User();
        // Delegates so that building a new entity and refilling an existing one use the same
        // column mapping.
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, User entity, int offset) {
        // offset is where this entity's first column sits in the cursor, so each field reads
        // offset plus its ordinal; with offset 0, sign is at 15.
        entity.id = cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
        entity.userid = cursor.getLong(offset + 1);
        entity.username = cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2);
        entity.password = cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3);
        entity.wechatCode = cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4);
        entity.pcode = cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5);
        entity.tenant = cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6);
        entity.roles = cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7);
        entity.status = cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8);
        entity.nickname = cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9);
        entity.avatar = cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10);
        entity.contact = cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11);
        entity.sex = cursor.getInt(offset + 12);
        entity.city = cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13);
        entity.region = cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14);
        entity.sign = cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15);
        // Any nonzero stored value counts as true.
        entity.isManualLogout = cursor.getShort(offset + 16) != 0;
        entity.loginServerTime = cursor.getLong(offset + 17);
        entity.loginPhoneTime = cursor.getLong(offset + 18);
    }

    @Override
    protected final Long updateKeyAfterInsert(User entity, long rowId) {
        // Copies the SQLite row id into the entity, so hasKey becomes true and later updates or
        // deletes address that row.
        entity.id = rowId;
        return rowId;
    }

    @Override
    public Long getKey(User entity) {
        // A null entity yields null here instead of throwing.
        return entity != null ? entity.id : null;
    }

    @Override
    public boolean hasKey(User entity) {
        // Unlike getKey, this dereferences the entity, so a null argument throws
        // NullPointerException.
        return entity.id != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true lets greenDAO's update calls rewrite rows of this table from an entity.
        return true;
    }
}
