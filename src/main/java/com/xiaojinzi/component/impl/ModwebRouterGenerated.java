/*
 * Registers the three web pages of the "modweb" host in the inherited routerBeanMap. Each entry
 * has an empty description, no interceptors and a key built from the configured default scheme,
 * and getHost returns the matching host name.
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
public final class ModwebRouterGenerated extends com.xiaojinzi.component.impl.ModuleRouterImpl{

    /**
     * Registers the web pages ("<scheme>://modweb/app_web", app_common_web, app_help_web) with no interceptors; the host segment
     * must match getHost().
     */
    @Override
    public void initMap() {
        // The parent's initialisation runs before the entries are added.
        super.initMap();
        String defaultScheme = Component.getConfig().getDefaultScheme();
        com.xiaojinzi.component.bean.RouterBean bean;
        bean = new com.xiaojinzi.component.bean.RouterBean();
        bean.setDesc("");
        bean.setTargetClass(com.dalterex.web.ui.WebActivity.class);
        bean.setPageInterceptors(new java.util.ArrayList<com.xiaojinzi.component.bean.PageInterceptorBean>(0));
        routerBeanMap.put(defaultScheme + "://modweb/app_web", bean);
        bean = new com.xiaojinzi.component.bean.RouterBean();
        bean.setDesc("");
        bean.setTargetClass(com.dalterex.web.core.webview.CommonWebActivity.class);
        bean.setPageInterceptors(new java.util.ArrayList<com.xiaojinzi.component.bean.PageInterceptorBean>(0));
        // A later put under an existing key would replace that entry rather than add a second one.
        routerBeanMap.put(defaultScheme + "://modweb/app_common_web", bean);
        bean = new com.xiaojinzi.component.bean.RouterBean();
        bean.setDesc("");
        bean.setTargetClass(com.dalterex.web.ui.VHelperWebActivity.class);
        bean.setPageInterceptors(new java.util.ArrayList<com.xiaojinzi.component.bean.PageInterceptorBean>(0));
        routerBeanMap.put(defaultScheme + "://modweb/app_help_web", bean);
    }

    @Override
    public String getHost() {
        // Same text as the host segment in every key built in initMap.
        return "modweb";
    }
}
