package com.dalterex.base.ui.fragment;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.dalterex.base.ui.activity.BaseActivity;

import app.toast.ToastUtils;

/** Fragment hosted by a BaseActivity. */
public class BaseFragment extends Fragment {
    public final String TAG = getClass().getSimpleName();
    public BaseActivity baseActivity;
    public InputMethodManager imm;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        baseActivity = (BaseActivity) context;
        imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    /** Returns true when the fragment handled the back press. */
    public boolean onBackPressed() {
        return false;
    }

    /** Asks the host activity to close this fragment's page. */
    public void finish() {
        baseActivity.onFragmentAttached(this);
    }

    /** True once the fragment is no longer added to its activity. */
    public boolean isDestroy() {
        return !isAdded();
    }

    public void toastShort(int resId) {
        ToastUtils.showShortRes(resId);
    }

    public void toastLong(int resId) {
        ToastUtils.showLongRes(resId);
    }

    public void toastLong(String text) {
        ToastUtils.showLong(text);
    }
}
