/*
 * Inflates its binding reflectively. It walks up from the runtime class to the nearest superclass
 * declared with type arguments and takes the first argument as the binding class. It then calls
 * that class's static inflate(LayoutInflater, ViewGroup, boolean) with attach set to false. After
 * the view is created, initVariants runs and then initView.
 */
package com.dalterex.base.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import java.lang.reflect.ParameterizedType;

/** Fragment whose view is the ViewBinding named by its type argument; runs initVariants then initView. */
public abstract class AbsViewBindingFragment<VB extends ViewBinding> extends BaseFragment {
    public VB binding;

    @SuppressWarnings("unchecked")
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Class<?> cls = getClass();
        // For MyFrag extends AbsViewBindingFragment<MyBinding>, the loop stops at MyFrag at once;
        // for a further subclass of MyFrag it climbs one level.
        while (!(cls.getGenericSuperclass() instanceof ParameterizedType)) {
            cls = cls.getSuperclass();
        }
        Class<?> bindingClass = (Class<?>) ((ParameterizedType) cls.getGenericSuperclass()).getActualTypeArguments()[0];
        try {
            // attach is false because the fragment manager adds the returned root itself; the
            // container only supplies layout params.
            binding = (VB) bindingClass.getMethod("inflate", LayoutInflater.class, ViewGroup.class, boolean.class)
                    .invoke(null, inflater, container, false);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Arguments are read before views are set up, so initView can rely on them.
        initVariants();
        initView();
    }

    /** Reads the arguments. */
    public void initVariants() {
    }

    public void initView() {
    }
}
