/*
 * Holds one ready-to-use DAO per entity for a single unit of work over an opened database. The
 * constructor takes the master's per-DAO configs, copies each one and gives the copy its own
 * identity cache. It then builds each DAO on its copy and registers the DAO under its entity
 * class. Callers either use the typed DAO fields or getters, or call the inherited generic
 * methods, which find the DAO by entity class.
 */
package app.db2;

import com.dalterex.app.core.fw.db.gdao.AppBootScreenDao;
import com.dalterex.app.core.fw.db.gdao.ConfigInfoDao;
import com.dalterex.app.core.fw.db.gdao.DeviceCloudDao;
import com.dalterex.app.core.fw.db.gdao.DeviceDao;
import com.dalterex.app.core.fw.db.gdao.MessageDao;
import com.dalterex.app.core.fw.db.gdao.UserDao;
import com.dalterex.app.core.fw.db.gdao.VImageDao;
import com.dalterex.app.core.fw.db.gdao.VVideoDao;
import com.dalterex.app.core.fw.db.gdao.VersionDao;
import com.dalterex.app.core.modules.account.model.User;
import com.dalterex.app.core.modules.album.model.VImage;
import com.dalterex.app.core.modules.album.model.VVideo;
import com.dalterex.app.core.modules.base.model.ConfigInfo;
import com.dalterex.app.core.modules.camera.model.Device;
import com.dalterex.app.core.modules.camera.model.DeviceCloud;
import com.dalterex.app.core.modules.msger.model.Message;
import com.dalterex.app.core.modules.skin.model.AppBootScreen;
import com.dalterex.app.core.modules.update.model.Version;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

public class DaoSession extends AbstractDaoSession {

    /**
     * Session-private copies of the master's configs; each carries this session's identity cache,
     * if it has one.
     */
    public final DaoConfig userConfig;
    public final DaoConfig vImageConfig;
    public final DaoConfig vVideoConfig;
    public final DaoConfig configInfoConfig;
    public final DaoConfig deviceConfig;
    public final DaoConfig deviceCloudConfig;
    public final DaoConfig messageConfig;
    public final DaoConfig appBootScreenConfig;
    public final DaoConfig versionConfig;

    /**
     * Built once in the constructor and reused for the life of the session.
     */
    public final UserDao userDao;
    public final VImageDao vImageDao;
    public final VVideoDao vVideoDao;
    public final ConfigInfoDao configInfoDao;
    public final DeviceDao deviceDao;
    public final DeviceCloudDao deviceCloudDao;
    public final MessageDao messageDao;
    public final AppBootScreenDao appBootScreenDao;
    public final VersionDao versionDao;


    public DaoSession(Database db, IdentityScopeType type,
                      Map<Class<? extends AbstractDao<?, ?>>, DaoConfig> daoConfigMap) {
        super(db);

        // Cloning keeps the identity cache set up below inside this session. Sessions created from
        // the same master therefore never share cached entities. Without the clone, every session
        // would write its cache into the master's shared config. A DAO missing from the map fails
        // here with a NullPointerException.
        userConfig = daoConfigMap.get(UserDao.class).clone();
        // IdentityScopeType.None leaves the config without a cache. Session gives it one, so
        // repeated loads of a key return the same instance until the session's caches are cleared.
        userConfig.initIdentityScope(type);

        vImageConfig = daoConfigMap.get(VImageDao.class).clone();
        vImageConfig.initIdentityScope(type);

        vVideoConfig = daoConfigMap.get(VVideoDao.class).clone();
        vVideoConfig.initIdentityScope(type);

        configInfoConfig = daoConfigMap.get(ConfigInfoDao.class).clone();
        configInfoConfig.initIdentityScope(type);

        deviceConfig = daoConfigMap.get(DeviceDao.class).clone();
        deviceConfig.initIdentityScope(type);

        deviceCloudConfig = daoConfigMap.get(DeviceCloudDao.class).clone();
        deviceCloudConfig.initIdentityScope(type);

        messageConfig = daoConfigMap.get(MessageDao.class).clone();
        messageConfig.initIdentityScope(type);

        appBootScreenConfig = daoConfigMap.get(AppBootScreenDao.class).clone();
        appBootScreenConfig.initIdentityScope(type);

        versionConfig = daoConfigMap.get(VersionDao.class).clone();
        versionConfig.initIdentityScope(type);

        // The configs must be prepared before this point, because each DAO takes its config, with
        // the identity scope already set, at construction.
        userDao = new UserDao(userConfig, this);
        vImageDao = new VImageDao(vImageConfig, this);
        vVideoDao = new VVideoDao(vVideoConfig, this);
        configInfoDao = new ConfigInfoDao(configInfoConfig, this);
        deviceDao = new DeviceDao(deviceConfig, this);
        deviceCloudDao = new DeviceCloudDao(deviceCloudConfig, this);
        messageDao = new MessageDao(messageConfig, this);
        appBootScreenDao = new AppBootScreenDao(appBootScreenConfig, this);
        versionDao = new VersionDao(versionConfig, this);

        // Maps the entity class to its DAO so the inherited generic calls, such as insert(entity)
        // or load(Class, key), can route by the entity's class. An entity type left out here fails
        // in those generic calls but still works through its typed DAO.
        registerDao(User.class, userDao);
        registerDao(VImage.class, vImageDao);
        registerDao(VVideo.class, vVideoDao);
        registerDao(ConfigInfo.class, configInfoDao);
        registerDao(Device.class, deviceDao);
        registerDao(DeviceCloud.class, deviceCloudDao);
        registerDao(Message.class, messageDao);
        registerDao(AppBootScreen.class, appBootScreenDao);
        registerDao(Version.class, versionDao);
    }

    /**
     * Each getter returns the same DAO instance as the matching public field.
     */
    public AppBootScreenDao getAppBootScreenDao() {
        return appBootScreenDao;
    }

    public ConfigInfoDao getConfigInfoDao() {
        return configInfoDao;
    }

    public DeviceCloudDao getDeviceCloudDao() {
        return deviceCloudDao;
    }

    public DeviceDao getDeviceDao() {
        return deviceDao;
    }

    public MessageDao getMessageDao() {
        return messageDao;
    }

    public UserDao getUserDao() {
        return userDao;
    }

    public VImageDao getVImageDao() {
        return vImageDao;
    }

    public VVideoDao getVVideoDao() {
        return vVideoDao;
    }

    public VersionDao getVersionDao() {
        return versionDao;
    }

}
