// Stand-in for XiaoJinZi Component's @ComponentGeneratedAnno: marks a generated table class.
package com.xiaojinzi.component.anno.support;

public @interface ComponentGeneratedAnno {
}
