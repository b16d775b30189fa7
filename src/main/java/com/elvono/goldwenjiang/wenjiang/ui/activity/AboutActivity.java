/*
 * Shows the installed app's version name under a fixed prefix. initView must run before initData,
 * because initData writes to the adout_version view that initView looks up.
 */
package com.elvono.goldwenjiang.wenjiang.ui.activity;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.TextView;

import com.elvono.goldwenjiang.R;
import com.elvono.goldwenjiang.framwork.base.BaseActivity;

/**
 * 关于我们
 */
public class AboutActivity extends BaseActivity {
    private TextView adout_version;

    @Override
    public int getContentViewId() {
        return R.layout.activity_about;
    }

    @Override
    public void beforeInitView() {

    }

    @Override
    public void initView() {
        setTranslucentStatus(findViewById(R.id.about_title));
        setTitleBar("关于我们");
        closeActivity();
        adout_version=findViewByIdNoCast(R.id.adout_version);
    }

    @Override
    public void initData() {
        // The version is read from the package manager for the app's own package. A
        // NameNotFoundException only prints a trace, and the text stays as the layout set it.
        try {//获取包管理器
            PackageManager pm=getPackageManager();
            //获取包信息
            PackageInfo info=pm.getPackageInfo(getPackageName(), 0);

            //获取版本号
            adout_version.setText("金温江 "+info.versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {

    }


}
