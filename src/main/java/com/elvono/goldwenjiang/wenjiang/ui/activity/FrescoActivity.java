/*
 * Loads the same remote image into several SimpleDraweeView widgets through the shared ImageLoader
 * instance, as a demonstration of Fresco image display. initView binds the views and initData
 * starts the loads, so initView must run first.
 */
package com.elvono.goldwenjiang.wenjiang.ui.activity;

import android.view.View;

import com.facebook.drawee.view.SimpleDraweeView;
import com.elvono.goldwenjiang.R;
import com.elvono.goldwenjiang.framwork.base.BaseActivity;
import com.elvono.goldwenjiang.framwork.image.ImageLoader;

/**
 * Fresco图片显示
 */
public class FrescoActivity extends BaseActivity {
    /**
     * Six of these views are bound in initView and receive the image in initData.
     */
    private SimpleDraweeView sdv_1;
    private SimpleDraweeView sdv_2;
    private SimpleDraweeView sdv_3;
    private SimpleDraweeView sdv_4;

    private SimpleDraweeView sdv_7;
    private SimpleDraweeView sdv_8;
    private SimpleDraweeView sdv_9;
    private SimpleDraweeView sdv_10;
    private SimpleDraweeView sdv_11;

    /**
     * Single image address used for every view.
     */
    String url="http://ww3.sinaimg.cn/large/610dc034jw1f6m4aj83g9j20zk1hcww3.jpg";

    @Override
    public int getContentViewId() {
        return R.layout.activity_fresco;
    }

    @Override
    public void beforeInitView() {

    }

    @Override
    public void initView() {
        sdv_1 = findViewByIdNoCast(R.id.sdv_1);
        sdv_2 = findViewByIdNoCast(R.id.sdv_2);
        sdv_3 = findViewByIdNoCast(R.id.sdv_3);
        sdv_4 = findViewByIdNoCast(R.id.sdv_4);

        sdv_7= findViewByIdNoCast(R.id.sdv_7);
        sdv_8 = findViewByIdNoCast(R.id.sdv_8);
    }

    @Override
    public void initData() {
        // disPlayImage receives each view with the url; fetching and decoding are left to
        // ImageLoader.
        ImageLoader.getInstance().disPlayImage(sdv_1,url);
        ImageLoader.getInstance().disPlayImage(sdv_2,url);
        ImageLoader.getInstance().disPlayImage(sdv_3,url);
        ImageLoader.getInstance().disPlayImage(sdv_4,url);

        ImageLoader.getInstance().disPlayImage(sdv_7,url);
        ImageLoader.getInstance().disPlayImage(sdv_8,url);

    }

    @Override
    public void onClick(View v) {

    }


}
