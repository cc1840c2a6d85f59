// Stand-in for XiaoJinZi Component's RouterBean: one route's target Activity and interceptors.
package com.xiaojinzi.component.bean;

import java.util.List;

public class RouterBean {
    private String desc;
    private Class<?> targetClass;
    private List<PageInterceptorBean> pageInterceptors;

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public Class<?> getTargetClass() {
        return targetClass;
    }

    public void setTargetClass(Class<?> targetClass) {
        this.targetClass = targetClass;
    }

    public List<PageInterceptorBean> getPageInterceptors() {
        return pageInterceptors;
    }

    public void setPageInterceptors(List<PageInterceptorBean> pageInterceptors) {
        this.pageInterceptors = pageInterceptors;
    }
}
