/*
 * Keeps the cloud URLs as static strings that stay null until initUrls runs, and a singleton with
 * album database switches.
 */
package config;

import com.dalterex.app.core.modules.base.service.ConfigMgr;

/** Cloud gateway URLs, built on the configured base URL (ConfigMgr.getCloudUrl) at each start of the modules. */
public class AppConfig {

    public static String APPGW_HOST, USER_LOGIN, USER_LOGOUT;

    public static void initUrls() {
        APPGW_HOST = ConfigMgr.getCloudUrl();
        // The endpoints are plain concatenations computed once, so initUrls has to run again after
        // the base URL changes.
        USER_LOGIN = APPGW_HOST + "/api/user/login";
        USER_LOGOUT = APPGW_HOST + "/api/user/logout";
    }

    private static final AppConfig instance = new AppConfig();
    public final DbConfig dbConfig = new DbConfig();

    public static AppConfig getInstance() {
        return instance;
    }

    public static class DbConfig {
        public final AlbumConfig albumConfig = new AlbumConfig();
    }

    public static class AlbumConfig {
        /**
         * Favourites are on by default; the field is public and can be switched at run time.
         */
        public boolean favoritesEnabled = true;

        public boolean isFavoritesEnabled() {
            return favoritesEnabled;
        }
    }
}
