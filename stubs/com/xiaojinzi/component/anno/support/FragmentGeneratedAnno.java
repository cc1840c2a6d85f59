// Stand-in for XiaoJinZi Component's @FragmentGeneratedAnno: marks a generated table class.
package com.xiaojinzi.component.anno.support;

public @interface FragmentGeneratedAnno {
}
