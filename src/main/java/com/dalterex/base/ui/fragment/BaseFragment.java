package com.dalterex.base.ui.fragment;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.dalterex.base.ui.activity.BaseActivity;

/** Fragment hosted by a BaseActivity. */
public class BaseFragment extends Fragment {
    public BaseActivity baseActivity;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        baseActivity = (BaseActivity) context;
    }

    /** Returns true when the fragment handled the back press. */
    public boolean onBackPressed() {
        return false;
    }
}
