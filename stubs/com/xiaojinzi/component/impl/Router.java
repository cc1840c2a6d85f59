// Stand-in for XiaoJinZi Component's Router: maps scheme://host/path to an Activity (after its named interceptors) and @FragmentAnno keys to Fragments.
package com.xiaojinzi.component.impl;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.xiaojinzi.component.Component;
import com.xiaojinzi.component.anno.RouterAnno;
import com.xiaojinzi.component.bean.PageInterceptorBean;
import com.xiaojinzi.component.bean.RouterBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Router {
    public static final Map<String, RouterBean> routes = new HashMap<>();
    public static final Map<String, Class<? extends Fragment>> fragments = new HashMap<>();
    public static final Map<String, RouterInterceptor> interceptors = new HashMap<>();
    private static boolean manifestScanned;

    /** Starts a page: Router.with(context).host("app").path("main").forward(), or .url("router://app/main"). */
    public static Navigator with(Context context) {
        return new Navigator(context);
    }

    /** Makes the Fragment registered under an @FragmentAnno key: Router.with("fragment.me").navigate(). */
    public static FragmentNavigator with(String fragmentFlag) {
        return new FragmentNavigator(fragmentFlag);
    }

    /** Looks up "scheme://host/path"; "host/path" or "/host/path" take the default scheme. */
    static synchronized RouterBean find(Context context, String url) {
        if (!url.contains("://")) {
            url = Component.getConfig().getDefaultScheme() + "://" + (url.startsWith("/") ? url.substring(1) : url);
        }
        if (!routes.containsKey(url) && !manifestScanned) {
            manifestScanned = true;
            scanManifest(context);
        }
        return routes.get(url);
    }

    /** Adds the @RouterAnno activities declared in the manifest that no generated table lists. */
    private static void scanManifest(Context context) {
        ActivityInfo[] activities;
        try {
            activities = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_ACTIVITIES).activities;
        } catch (PackageManager.NameNotFoundException e) {
            throw new RuntimeException(e);
        }
        String scheme = Component.getConfig().getDefaultScheme();
        for (ActivityInfo info : activities) {
            Class<?> clazz;
            try {
                clazz = Class.forName(info.name, false, Router.class.getClassLoader());
            } catch (ClassNotFoundException e) {
                continue;
            }
            RouterAnno anno = clazz.getAnnotation(RouterAnno.class);
            String key = anno == null ? null : scheme + "://" + anno.host() + "/" + anno.path();
            if (key != null && !routes.containsKey(key)) {
                RouterBean bean = new RouterBean();
                bean.setTargetClass(clazz);
                bean.setPageInterceptors(new ArrayList<>());
                for (String name : anno.interceptorNames()) {
                    bean.getPageInterceptors().add(new PageInterceptorBean(0, name));
                }
                routes.put(key, bean);
            }
        }
    }

    public static class Navigator {
        private final Context context;
        private final Bundle bundle = new Bundle();
        private String url;
        private String host;
        private String path;
        private int requestCode = -1;

        Navigator(Context context) {
            this.context = context;
        }

        public Navigator url(String url) {
            this.url = url;
            return this;
        }

        public Navigator host(String host) {
            this.host = host;
            return this;
        }

        public Navigator path(String path) {
            this.path = path;
            return this;
        }

        public Navigator putString(String key, String value) {
            bundle.putString(key, value);
            return this;
        }

        public Navigator putInt(String key, int value) {
            bundle.putInt(key, value);
            return this;
        }

        public Navigator putBoolean(String key, boolean value) {
            bundle.putBoolean(key, value);
            return this;
        }

        public Navigator putAll(Bundle extras) {
            bundle.putAll(extras);
            return this;
        }

        public Navigator requestCode(int requestCode) {
            this.requestCode = requestCode;
            return this;
        }

        /** Starts the registered Activity with the extras (and the url's query parameters) once its interceptors let it. */
        public void forward() {
            Uri uri = Uri.parse(url != null ? url : host + "/" + path);
            String key = url != null ? url.split("\\?")[0] : host + "/" + path;
            RouterBean bean = find(context, key);
            if (bean == null) {
                throw new ActivityNotFoundException("No route for " + key);
            }
            if (uri.isHierarchical()) {
                for (String name : uri.getQueryParameterNames()) {
                    bundle.putString(name, uri.getQueryParameter(name));
                }
            }
            Intent intent = new Intent(context, bean.getTargetClass()).putExtras(bundle);
            intercept(bean.getPageInterceptors(), 0, () -> start(intent));
        }

        private void intercept(List<PageInterceptorBean> beans, int index, Runnable start) {
            if (beans == null || index == beans.size()) {
                start.run();
                return;
            }
            RouterInterceptor interceptor = interceptors.get(beans.get(index).name);
            if (interceptor == null) {
                throw new IllegalStateException("No interceptor " + beans.get(index).name);
            }
            interceptor.intercept(context, () -> intercept(beans, index + 1, start));
        }

        private void start(Intent intent) {
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            } else if (requestCode >= 0) {
                ((Activity) context).startActivityForResult(intent, requestCode);
            } else {
                context.startActivity(intent);
            }
        }
    }

    public static class FragmentNavigator {
        private final String fragmentFlag;
        private final Bundle bundle = new Bundle();

        FragmentNavigator(String fragmentFlag) {
            this.fragmentFlag = fragmentFlag;
        }

        public FragmentNavigator putString(String key, String value) {
            bundle.putString(key, value);
            return this;
        }

        public FragmentNavigator putAll(Bundle extras) {
            bundle.putAll(extras);
            return this;
        }

        /** Returns a new instance of the Fragment registered under the key with the arguments, or null when none is. */
        public Fragment navigate() {
            Class<? extends Fragment> clazz = fragments.get(fragmentFlag);
            if (clazz == null) {
                return null;
            }
            try {
                Fragment fragment = clazz.getDeclaredConstructor().newInstance();
                fragment.setArguments(bundle);
                return fragment;
            } catch (ReflectiveOperationException e) {
                throw new RuntimeException(e);
            }
        }
    }
}
