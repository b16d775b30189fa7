/*
 * Reads a text file at a fixed external-storage path while the view is set up and shows its
 * content as the update log, or a fixed "no log" message when the read gives null or an empty
 * string.
 */
package com.elvono.goldwenjiang.wenjiang.ui.activity;

import android.view.View;
import android.widget.TextView;

import com.elvono.goldwenjiang.R;
import com.elvono.goldwenjiang.framwork.base.BaseActivity;
import com.elvono.goldwenjiang.framwork.utils.FileUtilss;

import java.io.IOException;

public class UpDateDetails extends BaseActivity {
    private FileUtilss fileUtils;
    private TextView updateDetails;
    private String filePath = "/sdcard/Android/offerlove.txt";

    @Override
    public int getContentViewId() {
        return R.layout.activity_up_date_details;
    }

    @Override
    public void beforeInitView() {

    }

    @Override
    public void initView() {
        setTranslucentStatus(findViewById(R.id.updatedetails_title));
        closeActivity();
        setTitleBar("版本更新日志");

        fileUtils = new FileUtilss();
        updateDetails = findViewById(R.id.updateDetails);
        // An IOException is only logged, so the TextView keeps whatever text the layout gave it.
        try {
            String content = fileUtils.readTxtFile(filePath);
            if (content != null && !"".equals(content)) {
                updateDetails.setText("" + content);
            } else {
                updateDetails.setText("无更新日志");
            }
        } catch (IOException e) {
            e.printStackTrace();
        }


    }

    @Override
    public void initData() {

    }

    @Override
    public void onClick(View view) {

    }
}
