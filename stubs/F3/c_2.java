// Stands in for LoadSir (status views over a target view): the entry point, LoadSir.getDefault().register(...).
package F3;

import android.view.View;

public class c_2 {

    private static final c_2 INSTANCE = new c_2();

    public static c_2 c() {
        return INSTANCE;
    }

    /** Registers target; a click on a shown status view calls reload. */
    public b_2 d(View target, View.OnClickListener reload) {
        return new b_2(target, reload);
    }
}
