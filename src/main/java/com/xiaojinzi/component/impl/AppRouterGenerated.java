/*
 * Registers the pages of the "app" host with the router. initMap fills the inherited routerBeanMap
 * with one RouterBean per page, keyed as "<default scheme>://app/<path>", and getHost reports the
 * host those keys use. Every entry has an empty description. Only user_info carries a page
 * interceptor, and it points by name at user_login, which is itself a route in this table. Keys
 * use whatever default scheme the Component config holds when initMap runs, so that config must be
 * ready before the map is built.
 */
package com.xiaojinzi.component.impl;

import androidx.annotation.Keep;

import com.xiaojinzi.component.Component;
import com.xiaojinzi.component.anno.support.ComponentGeneratedAnno;
import com.xiaojinzi.component.anno.support.RouterGeneratedAnno;

/**
* 组件路由表的类
*/
@Keep
@RouterGeneratedAnno
@ComponentGeneratedAnno
public final class AppRouterGenerated extends com.xiaojinzi.component.impl.ModuleRouterImpl{

    /**
     * Builds the route table. Each put replaces any earlier entry under the same key, so a
     * duplicated path would keep only the last class.
     */
    @Override
    public void initMap() {
        // The parent's initialisation runs first, before this host's entries are added.
        super.initMap();
        String defaultScheme = Component.getConfig().getDefaultScheme();
        // One variable is reused, but each route gets a fresh RouterBean, so no two keys share a
        // bean.
        com.xiaojinzi.component.bean.RouterBean bean;
        bean = new com.xiaojinzi.component.bean.RouterBean();
        bean.setDesc("");
        bean.setTargetClass(com.dalterex.app.ui.activity.AppFeedbackOptionActivity.class);
        // Capacity 0 matches the number of interceptors this page gets, and the list is still
        // non-null.
        bean.setPageInterceptors(new java.util.ArrayList<com.xiaojinzi.component.bean.PageInterceptorBean>(0));
        routerBeanMap.put(defaultScheme + "://app/app_feedback", bean);
        bean = new com.xiaojinzi.component.bean.RouterBean();
        bean.setDesc("");
        bean.setTargetClass(com.dalterex.app.ui.activity.AppSettingActivity.class);
        bean.setPageInterceptors(new java.util.ArrayList<com.xiaojinzi.component.bean.PageInterceptorBean>(0));
        routerBeanMap.put(defaultScheme + "://app/app_setting", bean);
        bean = new com.xiaojinzi.component.bean.RouterBean();
        bean.setDesc("");
        bean.setTargetClass(com.dalterex.app.ui.activity.UserInfoActivity.class);
        // Capacity 1 is for the single interceptor added on the next line.
        bean.setPageInterceptors(new java.util.ArrayList<com.xiaojinzi.component.bean.PageInterceptorBean>(1));
        // Attaches the interceptor named user_login, with the int argument 0, to the user_info
        // route.
        bean.getPageInterceptors().add(new com.xiaojinzi.component.bean.PageInterceptorBean(0, "user_login"));
        routerBeanMap.put(defaultScheme + "://app/user_info", bean);
        bean = new com.xiaojinzi.component.bean.RouterBean();
        bean.setDesc("");
        bean.setTargetClass(com.dalterex.app.ui.activity.AppPolicyActivity.class);
        bean.setPageInterceptors(new java.util.ArrayList<com.xiaojinzi.component.bean.PageInterceptorBean>(0));
        routerBeanMap.put(defaultScheme + "://app/app_policy", bean);
        bean = new com.xiaojinzi.component.bean.RouterBean();
        bean.setDesc("");
        bean.setTargetClass(com.dalterex.app.ui.activity.CameraPreviewActivity.class);
        bean.setPageInterceptors(new java.util.ArrayList<com.xiaojinzi.component.bean.PageInterceptorBean>(0));
        routerBeanMap.put(defaultScheme + "://app/device_preview", bean);
        bean = new com.xiaojinzi.component.bean.RouterBean();
        bean.setDesc("");
        bean.setTargetClass(com.dalterex.app.ui.activity.MainActivity.class);
        bean.setPageInterceptors(new java.util.ArrayList<com.xiaojinzi.component.bean.PageInterceptorBean>(0));
        routerBeanMap.put(defaultScheme + "://app/main", bean);
        bean = new com.xiaojinzi.component.bean.RouterBean();
        bean.setDesc("");
        bean.setTargetClass(com.dalterex.app.ui.activity.CameraGuideActivity.class);
        bean.setPageInterceptors(new java.util.ArrayList<com.xiaojinzi.component.bean.PageInterceptorBean>(0));
        routerBeanMap.put(defaultScheme + "://app/device_guide", bean);
        bean = new com.xiaojinzi.component.bean.RouterBean();
        bean.setDesc("");
        bean.setTargetClass(com.dalterex.app.ui.activity.AppAboutActivity.class);
        bean.setPageInterceptors(new java.util.ArrayList<com.xiaojinzi.component.bean.PageInterceptorBean>(0));
        routerBeanMap.put(defaultScheme + "://app/app_about", bean);
        bean = new com.xiaojinzi.component.bean.RouterBean();
        bean.setDesc("");
        bean.setTargetClass(com.dalterex.app.ui.activity.UserLoginActivity.class);
        bean.setPageInterceptors(new java.util.ArrayList<com.xiaojinzi.component.bean.PageInterceptorBean>(0));
        routerBeanMap.put(defaultScheme + "://app/user_login", bean);
        bean = new com.xiaojinzi.component.bean.RouterBean();
        bean.setDesc("");
        bean.setTargetClass(com.dalterex.app.ui.activity.NewUserIntroActivity.class);
        bean.setPageInterceptors(new java.util.ArrayList<com.xiaojinzi.component.bean.PageInterceptorBean>(0));
        routerBeanMap.put(defaultScheme + "://app/new_user", bean);
        bean = new com.xiaojinzi.component.bean.RouterBean();
        bean.setDesc("");
        bean.setTargetClass(com.dalterex.app.ui.activity.CameraListActivity.class);
        bean.setPageInterceptors(new java.util.ArrayList<com.xiaojinzi.component.bean.PageInterceptorBean>(0));
        routerBeanMap.put(defaultScheme + "://app/device_list", bean);
    }

    /**
     * Must equal the host segment "app" written into every key above.
     */
    @Override
    public String getHost() {
        return "app";
    }
}
