package com.dalterex.app.core.modules.base;

import android.content.Context;

/** A module of the SDK: built with the app context, then init, initDelay and initInnerDelay in order. */
public abstract class AbsService {

    public Context context;

    public AbsService(Context context) {
        this.context = context;
    }

    public abstract void init();

    public abstract void initDelay();

    public void initInnerDelay() {
    }

    public abstract void onDestroy();
}
