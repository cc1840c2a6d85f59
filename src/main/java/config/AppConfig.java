package config;

import com.dalterex.app.core.modules.base.service.ConfigMgr;

/** Cloud gateway URLs, built on the configured base URL (ConfigMgr.getCloudUrl). */
public class AppConfig {

    public static final String APPGW_HOST = ConfigMgr.getCloudUrl();
    public static final String USER_LOGIN = APPGW_HOST + "/api/user/login";
    public static final String USER_LOGOUT = APPGW_HOST + "/api/user/logout";

    private static final AppConfig instance = new AppConfig();
    public final DbConfig dbConfig = new DbConfig();

    public static AppConfig getInstance() {
        return instance;
    }

    public static class DbConfig {
        public final AlbumConfig albumConfig = new AlbumConfig();
    }

    public static class AlbumConfig {
        public boolean favoritesEnabled = true;

        public boolean isFavoritesEnabled() {
            return favoritesEnabled;
        }
    }
}
