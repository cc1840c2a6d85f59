package com.dalterex.base.ui.activity;

import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.viewbinding.ViewBinding;

import java.lang.reflect.ParameterizedType;

/**
 * Activity whose content is the ViewBinding named by its type argument. onCreate runs the hooks in order:
 * initData(extras) (false finishes), initContentView, initListener, observeData, initData.
 */
public abstract class AbsViewBindingActivity<VB extends ViewBinding> extends BaseActivity {
    public VB binding;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!initData(getIntent().getExtras())) {
            finish();
            return;
        }
        binding = inflateBinding(getClass(), getLayoutInflater());
        setContentView(binding.getRoot());
        setTitle(getTitleId());
        initContentView();
        initListener();
        observeData();
        initData();
    }

    /** Inflates the binding class given as the first type argument of cls's generic superclass. */
    @SuppressWarnings("unchecked")
    static <T> T inflateBinding(Class<?> cls, LayoutInflater inflater) {
        while (!(cls.getGenericSuperclass() instanceof ParameterizedType)) {
            cls = cls.getSuperclass();
        }
        Class<?> bindingClass = (Class<?>) ((ParameterizedType) cls.getGenericSuperclass()).getActualTypeArguments()[0];
        try {
            return (T) bindingClass.getMethod("inflate", LayoutInflater.class).invoke(null, inflater);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    public String getTitleId() {
        return "";
    }

    /** Reads the intent extras; returning false finishes the activity. */
    public boolean initData(Bundle savedInstanceState) {
        return true;
    }

    public void initContentView() {
    }

    public void initListener() {
    }

    public void observeData() {
    }

    public void initData() {
    }
}
