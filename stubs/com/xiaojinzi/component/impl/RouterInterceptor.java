// Stand-in for XiaoJinZi Component's RouterInterceptor: runs before a page opens and lets it open or not.
package com.xiaojinzi.component.impl;

import android.content.Context;

public interface RouterInterceptor {
    /** Calls proceed (now or later) to let the page open. */
    void intercept(Context context, Runnable proceed);
}
