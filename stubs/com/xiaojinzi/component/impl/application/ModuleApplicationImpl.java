// Stand-in for XiaoJinZi Component's ModuleApplicationImpl: base of a module's generated application table.
package com.xiaojinzi.component.impl.application;

public abstract class ModuleApplicationImpl {
    public void initList() {
    }

    public abstract int getPriority();

    public abstract String getHost();
}
