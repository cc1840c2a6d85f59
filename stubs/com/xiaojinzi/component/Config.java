// Stand-in for XiaoJinZi Component's Config: the application and the default route scheme.
package com.xiaojinzi.component;

import android.app.Application;

public class Config {
    private final Application application;

    private Config(Application application) {
        this.application = application;
    }

    public static Builder with(Application application) {
        return new Builder(application);
    }

    public Application getApplication() {
        return application;
    }

    /**
     * This stub always returns "router"; XiaoJinZi Component's Config returns the scheme set
     * through its builder's defaultScheme, which can be another.
     */
    public String getDefaultScheme() {
        return "router";
    }

    public static class Builder {
        private final Application application;

        Builder(Application application) {
            this.application = application;
        }

        public Config build() {
            return new Config(application);
        }
    }
}
