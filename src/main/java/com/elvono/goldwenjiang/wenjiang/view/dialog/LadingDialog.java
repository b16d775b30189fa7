/*
 * Loading dialog that inflates its own layout on a transparent window background and shows either
 * a caller-given message or a default one.
 */
package com.elvono.goldwenjiang.wenjiang.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

import com.elvono.goldwenjiang.R;

public class LadingDialog extends Dialog {
    private Context context;
    private String msg;
    /**
     * This constructor leaves msg null, so the default loading text is shown.
     */
    public LadingDialog(Context context) {
        super(context);
    }
    public LadingDialog(Context context, int themeResId, String msg) {
        super(context, themeResId);
        this.context=context;
        this.msg=msg;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ladingdialog);
        //需要添加下面这句代码，不然会有白色的边，如果不在dialog的style中设置背景的话
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        TextView tv_loading=findViewById(R.id.id_tv_loadingmsg);
        // Both null and empty messages fall back to the default text.
        if(msg==null||msg.equals("")){
            tv_loading.setText("努力加载中...");
        }else {
            tv_loading.setText(msg);
        }
    }
}
