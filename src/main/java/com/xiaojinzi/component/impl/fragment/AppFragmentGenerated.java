/*
 * Registers the app module's fragments with the component router. initMap first runs the parent's
 * setup, then adds three keys mapped to fragment classes, and getHost names the module "app".
 */
package com.xiaojinzi.component.impl.fragment;

import androidx.annotation.Keep;

import com.xiaojinzi.component.anno.support.ComponentGeneratedAnno;
import com.xiaojinzi.component.anno.support.FragmentGeneratedAnno;

/**
 * Fragment table of the app module: the @FragmentAnno keys and their classes.
 */
@Keep
@FragmentGeneratedAnno
@ComponentGeneratedAnno
public final class AppFragmentGenerated extends ModuleFragmentImpl {

    @Override
    public void initMap() {
        super.initMap();
        fragmentMap.put("fragment.album", com.dalterex.app.ui.activity.fragment.AlbumTabFragment.class);
        fragmentMap.put("fragment.common_config", com.dalterex.app.ui.activity.fragment.CommonConfigFragment.class);
        fragmentMap.put("fragment.me", com.dalterex.app.ui.activity.fragment.MeTabFragment.class);
    }

    @Override
    public String getHost() {
        return "app";
    }
}
