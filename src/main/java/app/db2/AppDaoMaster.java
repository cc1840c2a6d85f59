/*
 * Defines the greenDAO schema for nine entity tables and is the entry point for reaching them. The
 * static helpers create or drop every table, and the abstract SchemaOpenHelper builds them when a
 * database file is first created. An instance wraps an opened Database, registers one DaoConfig
 * per DAO class, and newSession turns those configs into a DaoSession holding one DAO per entity.
 * The same nine DAOs are listed in table creation, dropping and registration, so adding an entity
 * means updating all three lists and DaoSession.
 */
package app.db2;

import android.content.Context;
import android.util.Log;

import com.dalterex.app.core.fw.db.gdao.AppBootScreenDao;
import com.dalterex.app.core.fw.db.gdao.ConfigInfoDao;
import com.dalterex.app.core.fw.db.gdao.DeviceCloudDao;
import com.dalterex.app.core.fw.db.gdao.DeviceDao;
import com.dalterex.app.core.fw.db.gdao.MessageDao;
import com.dalterex.app.core.fw.db.gdao.UserDao;
import com.dalterex.app.core.fw.db.gdao.VImageDao;
import com.dalterex.app.core.fw.db.gdao.VVideoDao;
import com.dalterex.app.core.fw.db.gdao.VersionDao;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

public class AppDaoMaster extends AbstractDaoMaster {
    /**
     * Passed to both the open helper and the master; raising it makes the open helper treat
     * existing databases as needing an upgrade, and SchemaOpenHelper does not override onUpgrade
     * itself.
     */
    public static final int SCHEMA_VERSION = 26;

    /** Creates underlying database table using DAOs. */
    public static void createAllTables(Database db, boolean ifNotExists) {
        // With ifNotExists true, calling this on a database that already has some tables only
        // creates the missing ones.
        UserDao.createTable(db, ifNotExists);
        VImageDao.createTable(db, ifNotExists);
        VVideoDao.createTable(db, ifNotExists);
        ConfigInfoDao.createTable(db, ifNotExists);
        DeviceDao.createTable(db, ifNotExists);
        DeviceCloudDao.createTable(db, ifNotExists);
        MessageDao.createTable(db, ifNotExists);
        AppBootScreenDao.createTable(db, ifNotExists);
        VersionDao.createTable(db, ifNotExists);
    }
    
    /** Drops underlying database table using DAOs. */
    public static void dropAllTables(Database db, boolean ifExists) {
        // With ifExists false, a missing table makes the drop fail.
        UserDao.dropTable(db, ifExists);
        VImageDao.dropTable(db, ifExists);
        VVideoDao.dropTable(db, ifExists);
        ConfigInfoDao.dropTable(db, ifExists);
        DeviceDao.dropTable(db, ifExists);
        DeviceCloudDao.dropTable(db, ifExists);
        MessageDao.dropTable(db, ifExists);
        AppBootScreenDao.dropTable(db, ifExists);
        VersionDao.dropTable(db, ifExists);
    }
    
    /**
     * Subclasses supply any upgrade handling; this class only creates tables on a fresh database.
     */
    public static abstract class SchemaOpenHelper extends DatabaseOpenHelper {
        public SchemaOpenHelper(Context context, String name) {
            super(context, name, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(Database db) {
            Log.i("greenDAO", "Creating tables for schema version " + SCHEMA_VERSION);
            // false is enough here because onCreate runs only when the database file has no schema
            // yet.
            createAllTables(db, false);
        }
    }

    public AppDaoMaster(Database db) {
        super(db, SCHEMA_VERSION);
        // Each registration puts a DaoConfig keyed by DAO class into daoConfigMap. DaoSession
        // looks these keys up, so a DAO left out here makes that lookup return null and its clone
        // call throw.
        registerDaoClass(UserDao.class);
        registerDaoClass(VImageDao.class);
        registerDaoClass(VVideoDao.class);
        registerDaoClass(ConfigInfoDao.class);
        registerDaoClass(DeviceDao.class);
        registerDaoClass(DeviceCloudDao.class);
        registerDaoClass(MessageDao.class);
        registerDaoClass(AppBootScreenDao.class);
        registerDaoClass(VersionDao.class);
    }

    @Override
    public DaoSession newSession() {
        // Session scope caches loaded entities per session, so loading the same key twice in one
        // session returns the same object.
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    @Override
    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }

}
