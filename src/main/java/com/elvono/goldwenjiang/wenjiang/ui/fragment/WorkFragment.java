/*
 * Gives BaseFragment the fragment_work layout and adds no setup or click handling, so the tab
 * shows that layout as it is.
 */
package com.elvono.goldwenjiang.wenjiang.ui.fragment;

import android.view.View;

import com.elvono.goldwenjiang.R;
import com.elvono.goldwenjiang.framwork.base.BaseFragment;

/**
 * A main-screen tab showing its layout's text only.
 */
public class WorkFragment extends BaseFragment {

    @Override
    protected int getResource() {
        return R.layout.fragment_work;
    }

    @Override
    protected void beforeInitView() {

    }

    @Override
    protected void initView(View rootView) {

    }

    @Override
    protected void initData() {

    }

    @Override
    public void onClick(View v) {

    }
}
