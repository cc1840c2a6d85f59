/*
 * Copies the string under "extra_data" from the extras of the intent that launched a
 * RecognizingBirdsActivity into the activity through its setter, and injectService does nothing.
 * The one-argument overload reads getIntent().getExtras(), and a null bundle leaves the target
 * unchanged.
 */
package com.dalterex.app.recognize.bird;

import android.os.Bundle;

import androidx.annotation.Keep;

import com.xiaojinzi.component.anno.support.ComponentGeneratedAnno;
import com.xiaojinzi.component.support.Inject;
import com.xiaojinzi.component.support.ParameterSupport;

@Keep
@ComponentGeneratedAnno
public final class RecognizingBirdsActivity_inject implements Inject<RecognizingBirdsActivity> {
    @Override
    public void injectService(RecognizingBirdsActivity target) {
    }

    @Override
    public void injectAttrValue(RecognizingBirdsActivity target) {
        injectAttrValue(target, target.getIntent().getExtras());
    }

    @Override
    public void injectAttrValue(RecognizingBirdsActivity target, Bundle bundle) {
        if (bundle == null) {
            return;
        }
        // The target's current value is passed as the fallback for when the key is absent.
        target.setExtraData(ParameterSupport.getString(bundle,"extra_data", target.getExtraData()));
    }
}
