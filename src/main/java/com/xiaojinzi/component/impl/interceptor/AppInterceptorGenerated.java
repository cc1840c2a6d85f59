/*
 * Registers one interceptor, a new UserLoginInterceptor under the name "user_login", in the
 * module's interceptor map.
 */
package com.xiaojinzi.component.impl.interceptor;

import com.dalterex.app.ui.interceptor.UserLoginInterceptor;

/** The app module's named page interceptors. */
public final class AppInterceptorGenerated extends ModuleInterceptorImpl {

    @Override
    public void initInterceptorMap() {
        interceptorMap.put("user_login", new UserLoginInterceptor());
    }
}
