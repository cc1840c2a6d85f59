// Stand-in for XiaoJinZi Component's fragment table base: a module's @FragmentAnno keys and classes.
package com.xiaojinzi.component.impl.fragment;

import androidx.fragment.app.Fragment;

import java.util.HashMap;
import java.util.Map;

public abstract class ModuleFragmentImpl {
    public final Map<String, Class<? extends Fragment>> fragmentMap = new HashMap<>();

    public void initMap() {
    }

    public abstract String getHost();
}
