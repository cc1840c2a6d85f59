// Stand-in for XiaoJinZi Component's ParameterSupport: reads route parameters from a Bundle.
package com.xiaojinzi.component.support;

import android.os.Bundle;

public class ParameterSupport {
    public static String getString(Bundle bundle, String key, String defaultValue) {
        return bundle.getString(key, defaultValue);
    }
}
