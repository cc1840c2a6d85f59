// Stands in for LoadSir (status views over a target view): the entry point, LoadSir.getDefault().register(...).
package com.kingja.loadsir.core;

import android.view.View;

public class LoadSir {

    private static final LoadSir INSTANCE = new LoadSir();

    public static LoadSir getDefault() {
        return INSTANCE;
    }

    /** Registers target; a click on a shown status view calls reload. */
    public LoadService register(View target, View.OnClickListener reload) {
        return new LoadService(target, reload);
    }
}
