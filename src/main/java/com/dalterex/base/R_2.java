package com.dalterex.base;

/** The app's resource ids under the name the base module's bindings use. */
public final class R_2 {
    private R_2() {}

    public static final class id extends com.dalterex.app.R.id { private id() {} }

    public static final class layout extends com.dalterex.app.R.layout { private layout() {} }
}
