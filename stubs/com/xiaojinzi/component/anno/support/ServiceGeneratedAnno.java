// Stand-in for XiaoJinZi Component's @ServiceGeneratedAnno: marks a generated table class.
package com.xiaojinzi.component.anno.support;

public @interface ServiceGeneratedAnno {
}
