// Stand-in for XiaoJinZi Component's @RouterGeneratedAnno: marks a generated table class.
package com.xiaojinzi.component.anno.support;

public @interface RouterGeneratedAnno {
}
