// Stand-in for XiaoJinZi Component's @RouterAnno: marks an Activity reachable at scheme://host/path.
package com.xiaojinzi.component.anno;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface RouterAnno {
    String host();

    String path();

    String[] interceptorNames() default {};
}
