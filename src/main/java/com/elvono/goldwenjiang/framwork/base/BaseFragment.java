package com.elvono.goldwenjiang.framwork.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Base of the app's tabs: inflates getResource(), then runs beforeInitView, initView and
 * initData when the view is made.
 */
public abstract class BaseFragment extends Fragment implements View.OnClickListener {
    private View rootView;

    protected abstract int getResource();

    protected abstract void beforeInitView();

    protected abstract void initView(View rootView);

    protected abstract void initData();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(getResource(), container, false);
        beforeInitView();
        initView(rootView);
        initData();
        return rootView;
    }

    protected <T extends View> T findViewByIdNoCast(int id) {
        return rootView.findViewById(id);
    }

    /**
     * Closes the loading dialog of the hosting screen, if one shows.
     */
    protected void cancleDialog() {
        if (getActivity() instanceof BaseActivity) {
            ((BaseActivity) getActivity()).cancleDialog();
        }
    }
}
