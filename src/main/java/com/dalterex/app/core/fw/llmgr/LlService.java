package com.dalterex.app.core.fw.llmgr;

import android.content.Context;

import com.dalterex.app.core.fw.db.PreferenceStore;
import com.dalterex.app.core.modules.base.AbsService;

/** Licence state of the big-screen (daping) build; active once an activation is stored. */
public class LlService extends AbsService {

    public LlService(Context context) {
        super(context);
    }

    public boolean isActive() {
        return PreferenceStore.get("ll_activated_tagboolean", false);
    }

    @Override
    public void init() {
    }

    @Override
    public void initDelay() {
    }

    @Override
    public void initInnerDelay() {
    }

    @Override
    public void onDestroy() {
    }
}
