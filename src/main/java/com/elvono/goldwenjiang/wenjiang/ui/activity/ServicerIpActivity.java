/*
 * Lets the user set the server IP and optional port, validates both, and saves them in
 * SharePrefreceHelper. It also saves the base request address built from them, then closes. The
 * fields start filled with the values already saved.
 */
package com.elvono.goldwenjiang.wenjiang.ui.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.elvono.goldwenjiang.MyApplication;
import com.elvono.goldwenjiang.R;
import com.elvono.goldwenjiang.framwork.base.BaseActivity;
import com.elvono.goldwenjiang.framwork.share.SharePrefreceHelper;
import com.elvono.goldwenjiang.framwork.utils.IpAdress;
import com.elvono.goldwenjiang.framwork.utils.StringUtils;
import com.elvono.goldwenjiang.framwork.utils.ToastUtil;

public class ServicerIpActivity extends BaseActivity {
    private EditText service_ip;  //服务器IP地址
    private EditText service_port;  //端口
    private Button service_submit;  //提交
    private SharePrefreceHelper helper;


    @Override
    public int getContentViewId() {
        return R.layout.activity_servicer_ip;
    }

    @Override
    public void beforeInitView() {

    }

    @Override
    public void initView() {
        setTranslucentStatus(findViewById(R.id.service_ip_title));
        setTitleBar("登录服务器");
        closeActivity();
        // Uses the application context, so the helper does not hold this activity.
        helper = SharePrefreceHelper.getInstence(MyApplication.getMyApplication());
        service_ip = findViewByIdNoCast(R.id.service_ip);
        service_port = findViewByIdNoCast(R.id.service_port);
        service_submit = findViewByIdNoCast(R.id.service_submit);

        service_submit.setOnClickListener(this);
    }

    @Override
    public void initData() {
        service_ip.setText(helper.getIp());
        service_port.setText(helper.getPort());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.service_submit:
                // An empty IP field stores a fixed default address. Otherwise the text must pass
                // IpAdress.isIP or the screen stays open with a prompt.
                if (StringUtils.isEmpty(service_ip.getText().toString()) == true) {
                    helper.setIP("203.0.113.10");
                } else {
                    if (IpAdress.isIP(service_ip.getText().toString()) == false) {
                        ToastUtil.showToast("请输入正确的IP地址");
                        return;
                    }
                    // The IP is stored before the port is checked, so an invalid port still leaves
                    // the new IP saved but not the rebuilt address.
                    helper.setIP(service_ip.getText().toString());

                }
                if (StringUtils.isEmpty(service_port.getText().toString()) == true) {
                    helper.setPort("");
                    helper.setIPAdress("http://" + helper.getIp() + "/dbProxy-wenjiang/proxy");
                } else {
                    if (IpAdress.isPort(service_port.getText().toString()) == false) {
                        ToastUtil.showToast("请输入正确的端口号");
                        return;
                    }
                    helper.setPort(service_port.getText().toString());
                    helper.setIPAdress("http://" + helper.getIp() + ":" + helper.getPort() + "/dbProxy-wenjiang/proxy");
                }
                finish();
                break;

            default:
                break;
        }
    }
}
