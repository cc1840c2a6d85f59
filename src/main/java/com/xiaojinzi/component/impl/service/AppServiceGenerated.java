/*
 * Registers the "app" module's service implementations when the module is created and removes them
 * when it is destroyed. DeviceAbilityService is bound to AppDeviceAbilityServicesImp and
 * JSBridgeService to SuiChePaiJSBridgeService, each through a SingletonCallable whose getRaw
 * builds the instance.
 */
package com.xiaojinzi.component.impl.service;

import android.app.Application;

import androidx.annotation.Keep;

import com.dalterex.app.ui.custom.suichepai.services.SuiChePaiJSBridgeService;
import com.dalterex.app.ui.fw.services.AppDeviceAbilityServicesImp;
import com.xiaojinzi.component.anno.support.ComponentGeneratedAnno;
import com.xiaojinzi.component.anno.support.ServiceGeneratedAnno;
import com.xiaojinzi.component.support.SingletonCallable;

import services.DeviceAbilityService;
import services.JSBridgeService;

/**
* 组件服务表的类
*/
@Keep
@ServiceGeneratedAnno
@ComponentGeneratedAnno
public final class AppServiceGenerated extends ModuleServiceImpl {

    @Override
    public String getHost() {
        return "app";
    }

    @Override
    public void onCreate(Application application) {
        super.onCreate(application);
        // Only the factory is registered here; no implementation object is constructed during
        // onCreate itself.
        ServiceManager.register(DeviceAbilityService.class, new SingletonCallable<AppDeviceAbilityServicesImp>() {
            @Override
            public AppDeviceAbilityServicesImp getRaw() {
                return new AppDeviceAbilityServicesImp();
            }
        });
        ServiceManager.register(JSBridgeService.class, new SingletonCallable<SuiChePaiJSBridgeService>() {
            @Override
            public SuiChePaiJSBridgeService getRaw() {
                return new SuiChePaiJSBridgeService();
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters the same two interfaces that onCreate registered, after the parent's
        // teardown.
        ServiceManager.unregister(DeviceAbilityService.class);
        ServiceManager.unregister(JSBridgeService.class);
    }
}
