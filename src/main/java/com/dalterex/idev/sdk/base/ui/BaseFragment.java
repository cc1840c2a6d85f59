/*
 * Reflectively inflates the binding from its first type argument and gets a view model of the
 * second type from a ViewModelProvider scoped to this fragment. After that, setUpView runs and
 * then applyViewModel. The static typeArgument and inflate helpers are package-visible and are
 * also used by BaseBottomSheetDialogFragment. requestPermission passes a permission list and
 * callback to the Permissions helper with the fragment's context.
 */
package com.dalterex.idev.sdk.base.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import androidx.viewbinding.ViewBinding;

import java.lang.reflect.ParameterizedType;
import java.util.List;

import permission.PermissionCallback;
import permission.Permissions;

/**
 * Fragment whose view is the ViewBinding named by its first type argument and whose view model is the
 * second; after the view is made, setUpView then applyViewModel run.
 */
public abstract class BaseFragment<VB extends ViewBinding, VM extends ViewModel> extends Fragment {
    public final String TAG = getClass().getSimpleName();
    public VB mViewBinding;
    public VM mViewModel;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mViewBinding = inflate(typeArgument(getClass(), 0), inflater, container);
        return mViewBinding.getRoot();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The provider is scoped to this fragment, so the model outlives a recreated view; it is
        // fetched again on each onViewCreated.
        mViewModel = new ViewModelProvider(this).get(typeArgument(getClass(), 1));
        setUpView();
        // applyViewModel runs after setUpView, so model updates can be applied to views that are
        // already prepared.
        applyViewModel();
    }

    public void setUpView() {
    }

    public void applyViewModel() {
    }

    public void requestPermission(List<String> permissions, PermissionCallback callback) {
        // requireContext throws IllegalStateException when the fragment is not attached.
        Permissions.with(requireContext()).permission(permissions).request(callback);
    }

    /** The index-th type argument of cls's nearest generic superclass. */
    @SuppressWarnings("unchecked")
    static <T> Class<T> typeArgument(Class<?> cls, int index) {
        // For Child extends BaseFragment<ChildBinding, ChildVM>, the loop stops at Child, where
        // index 0 gives ChildBinding and 1 gives ChildVM. For Grand extends Child it climbs one
        // level.
        while (!(cls.getGenericSuperclass() instanceof ParameterizedType)) {
            cls = cls.getSuperclass();
        }
        // The cast to Class fails when the argument found is itself a type variable or a
        // parameterized type.
        return (Class<T>) ((ParameterizedType) cls.getGenericSuperclass()).getActualTypeArguments()[index];
    }

    @SuppressWarnings("unchecked")
    static <T> T inflate(Class<?> bindingClass, LayoutInflater inflater, ViewGroup container) {
        try {
            // attach is false because the fragment adds the root itself; container only supplies
            // layout params.
            return (T) bindingClass.getMethod("inflate", LayoutInflater.class, ViewGroup.class, boolean.class)
                    .invoke(null, inflater, container, false);
        } catch (ReflectiveOperationException e) {
            // A missing or failing static inflate, such as NoSuchMethodException or
            // InvocationTargetException, surfaces as an unchecked IllegalStateException.
            throw new IllegalStateException(e);
        }
    }
}
