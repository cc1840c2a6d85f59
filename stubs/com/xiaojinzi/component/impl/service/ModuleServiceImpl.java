// Stand-in for XiaoJinZi Component's ModuleServiceImpl: base of a module's generated service table.
package com.xiaojinzi.component.impl.service;

import android.app.Application;

public abstract class ModuleServiceImpl {
    public void onCreate(Application application) {
    }

    public void onDestroy() {
    }

    public abstract String getHost();
}
