// Stand-in for XiaoJinZi Component's PageInterceptorBean: a named interceptor of a page.
package com.xiaojinzi.component.bean;

public class PageInterceptorBean {
    public final int priority;
    public final String name;

    public PageInterceptorBean(int priority, String name) {
        this.priority = priority;
        this.name = name;
    }
}
