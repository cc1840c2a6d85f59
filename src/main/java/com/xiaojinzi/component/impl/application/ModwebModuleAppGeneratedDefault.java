/*
 * Declares the "modweb" module's application lifecycle entry with nothing added: initList only
 * runs the parent's version, the priority is 0 and the host is "modweb".
 */
package com.xiaojinzi.component.impl.application;

import androidx.annotation.Keep;

import com.xiaojinzi.component.anno.support.ComponentGeneratedAnno;
import com.xiaojinzi.component.anno.support.ModuleApplicationGeneratedAnno;

/**
 * 组件应用生命周期的实现类
 */
@Keep
@ComponentGeneratedAnno
@ModuleApplicationGeneratedAnno
public final class ModwebModuleAppGeneratedDefault extends ModuleApplicationImpl {
    @Override
    public void initList() {
        super.initList();
    }

    @Override
    public int getPriority() {
        return 0;
    }

    @Override
    public String getHost() {
        return "modweb";
    }
}
