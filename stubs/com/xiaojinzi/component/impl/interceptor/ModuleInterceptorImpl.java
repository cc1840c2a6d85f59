// Stand-in for XiaoJinZi Component's ModuleInterceptorImpl: base of a module's generated table of named interceptors.
package com.xiaojinzi.component.impl.interceptor;

import com.xiaojinzi.component.impl.RouterInterceptor;

import java.util.HashMap;
import java.util.Map;

public abstract class ModuleInterceptorImpl {
    public final Map<String, RouterInterceptor> interceptorMap = new HashMap<>();

    public abstract void initInterceptorMap();
}
