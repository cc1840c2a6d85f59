// Stand-in for XiaoJinZi Component's Inject: implemented by the generated *_inject classes.
package com.xiaojinzi.component.support;

import android.os.Bundle;

public interface Inject<T> {
    void injectService(T target);

    void injectAttrValue(T target);

    void injectAttrValue(T target, Bundle bundle);
}
