// Stand-in for XiaoJinZi Component's ServiceManager: service interface -> implementation registry.
package com.xiaojinzi.component.impl.service;

import com.xiaojinzi.component.support.SingletonCallable;

import java.util.HashMap;
import java.util.Map;

public class ServiceManager {
    private static final Map<Class<?>, SingletonCallable<?>> services = new HashMap<>();

    public static synchronized <T> void register(Class<T> type, SingletonCallable<? extends T> callable) {
        services.put(type, callable);
    }

    public static synchronized void unregister(Class<?> type) {
        services.remove(type);
    }

    /** Returns the registered implementation, or null when no module registered one. */
    public static synchronized <T> T get(Class<T> type) {
        SingletonCallable<?> callable = services.get(type);
        return callable == null ? null : type.cast(callable.get());
    }
}
