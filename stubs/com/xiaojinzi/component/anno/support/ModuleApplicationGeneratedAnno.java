// Stand-in for XiaoJinZi Component's @ModuleApplicationGeneratedAnno: marks a generated table class.
package com.xiaojinzi.component.anno.support;

public @interface ModuleApplicationGeneratedAnno {
}
