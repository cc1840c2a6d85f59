// Stand-in for XiaoJinZi Component's ModuleManager: loads each module's generated tables by name.
package com.xiaojinzi.component.impl.application;

import com.xiaojinzi.component.Component;
import com.xiaojinzi.component.impl.ModuleRouterImpl;
import com.xiaojinzi.component.impl.Router;
import com.xiaojinzi.component.impl.fragment.ModuleFragmentImpl;
import com.xiaojinzi.component.impl.interceptor.ModuleInterceptorImpl;
import com.xiaojinzi.component.impl.service.ModuleServiceImpl;

/**
 * Each host's first letter is upper-cased to build class names under com.xiaojinzi.component.impl
 * (host "user" gives UserRouterGenerated). The tables it finds are merged into Router's static
 * maps, where a later host overwrites a duplicate key. An empty host throws at charAt(0).
 */
public class ModuleManager {
    private static final ModuleManager instance = new ModuleManager();

    public static ModuleManager getInstance() {
        return instance;
    }

    /** Registers each module host; a module without generated classes is skipped. */
    public void registerArr(String... hosts) {
        for (String host : hosts) {
            String name = Character.toUpperCase(host.charAt(0)) + host.substring(1);
            ModuleApplicationImpl app = load("application." + name + "ModuleAppGeneratedDefault");
            if (app != null) {
                app.initList();
            }
            ModuleRouterImpl router = load(name + "RouterGenerated");
            if (router != null) {
                router.initMap();
                Router.routes.putAll(router.routerBeanMap);
            }
            ModuleInterceptorImpl interceptors = load("interceptor." + name + "InterceptorGenerated");
            if (interceptors != null) {
                interceptors.initInterceptorMap();
                Router.interceptors.putAll(interceptors.interceptorMap);
            }
            ModuleFragmentImpl fragments = load("fragment." + name + "FragmentGenerated");
            if (fragments != null) {
                fragments.initMap();
                Router.fragments.putAll(fragments.fragmentMap);
            }
            ModuleServiceImpl service = load("service." + name + "ServiceGenerated");
            if (service != null) {
                service.onCreate(Component.getConfig().getApplication());
            }
        }
    }

    @SuppressWarnings("unchecked")
    private static <T> T load(String simpleName) {
        try {
            return (T) Class.forName("com.xiaojinzi.component.impl." + simpleName).getDeclaredConstructor().newInstance();
        } catch (ClassNotFoundException e) {
            return null;
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }
}
