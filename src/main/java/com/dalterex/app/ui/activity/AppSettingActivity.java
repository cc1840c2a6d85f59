/*
 * Shows a radio group whose checked position is the stored dark mode index, and hands each new
 * choice to setDarkMode.
 */
package com.dalterex.app.ui.activity;

import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.dalterex.app.R;
import com.dalterex.app.core.fw.db.PreferenceStore;
import com.dalterex.base.ui.activity.AbsActionbarActivity;
import com.xiaojinzi.component.anno.RouterAnno;

/** App settings: the dark mode choice (follow system, light, dark) that BaseActivity.setDarkMode keeps. */
@RouterAnno(host = "app", path = "app_setting")
public class AppSettingActivity extends AbsActionbarActivity {

    @Override
    public int getLayoutResId() {
        return R.layout.activity_app_setting;
    }

    @Override
    public String getTitleText() {
        return getString(R.string.label_app_setting);
    }

    @Override
    public void initViews() {
        // The stored index picks the child to check, so the group's children must stay in index
        // order. The check is made before the listener is set, so it does not call setDarkMode.
        RadioGroup group = findViewById(R.id.rg_dark_mode);
        ((RadioButton) group.getChildAt(PreferenceStore.get("dark_mode_index_tagint", 0))).setChecked(true);
        group.setOnCheckedChangeListener((g, checkedId) -> setDarkMode(g.indexOfChild(g.findViewById(checkedId))));
    }
}
