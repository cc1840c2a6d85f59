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
     * Registers the web page as "<scheme>://modweb/app_web" with no interceptors; the host segment
     * must match getHost().
     */
    @Override
    public void initMap() {
        super.initMap();
        String defaultScheme = Component.getConfig().getDefaultScheme();
        com.xiaojinzi.component.bean.RouterBean bean;
        bean = new com.xiaojinzi.component.bean.RouterBean();
        bean.setDesc("");
        bean.setTargetClass(com.dalterex.web.ui.WebActivity.class);
        bean.setPageInterceptors(new java.util.ArrayList<com.xiaojinzi.component.bean.PageInterceptorBean>(0));
        routerBeanMap.put(defaultScheme + "://modweb/app_web", bean);
    }

    @Override
    public String getHost() {
        // Same text as the host segment of the key in initMap.
        return "modweb";
    }
}
