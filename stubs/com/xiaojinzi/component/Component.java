// Stand-in for XiaoJinZi Component's Component: holds the config and runs each Activity's *_inject class.
package com.xiaojinzi.component;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.xiaojinzi.component.support.Inject;

public class Component {
    private static Config config;

    /**
     * isDebug is ignored in this stub, while XiaoJinZi Component's own init keeps it as the
     * library's debug flag.
     */
    public static void init(boolean isDebug, Config config) {
        Component.config = config;
        config.getApplication().registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                inject(activity);
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }

    public static Config getConfig() {
        return config;
    }

    /** Runs the generated TargetClass_inject for target, if there is one. */
    @SuppressWarnings("unchecked")
    public static void inject(Object target) {
        Class<?> injectClass;
        try {
            injectClass = Class.forName(target.getClass().getName() + "_inject");
        } catch (ClassNotFoundException e) {
            return;
        }
        try {
            Inject<Object> inject = (Inject<Object>) injectClass.getDeclaredConstructor().newInstance();
            inject.injectAttrValue(target);
            inject.injectService(target);
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }
}
