/*
 * Sign-in screen that prefills the name and password from saved preferences and logs in through
 * HttpHelper.getLogin when the login button is released. On success it stores the user and org
 * ids, fetches the custom menus, and opens MainActivity with them. A default server address is
 * saved when none exists, and the log_IP icon opens ServicerIpActivity. The CheckBox decides
 * whether the name and password stay saved, and back must be pressed twice within 2 seconds to
 * exit.
 */
package com.elvono.goldwenjiang.wenjiang.ui.activity;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.elvono.goldwenjiang.MyApplication;
import com.elvono.goldwenjiang.R;
import com.elvono.goldwenjiang.framwork.base.BaseActivity;
import com.elvono.goldwenjiang.framwork.bean.BasicsBean;
import com.elvono.goldwenjiang.framwork.bean.CustomMenu;
import com.elvono.goldwenjiang.framwork.bean.LoginBean;
import com.elvono.goldwenjiang.framwork.db.model.UserModel;
import com.elvono.goldwenjiang.framwork.http.HttpArrayCallBack;
import com.elvono.goldwenjiang.framwork.http.HttpCallBack;
import com.elvono.goldwenjiang.framwork.http.HttpHelper;
import com.elvono.goldwenjiang.framwork.share.SharePrefreceHelper;
import com.elvono.goldwenjiang.framwork.utils.IntentUtils;
import com.elvono.goldwenjiang.framwork.utils.StringUtils;
import com.elvono.goldwenjiang.framwork.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.DbManager;
import org.xutils.x;

/**
 * 登陆页
 */
public class LoginActivity extends BaseActivity {
    private ImageView id_weixin;
    private ImageView id_qq;
    private ImageView id_sina;
    private Button but_logo;
    private EditText ed_name;
    private EditText ed_pass;
    private CheckBox checkBox;
    private ImageView log_IP;
    /**
     * Database manager obtained in initView from the application's DaoConfig.
     */
    private DbManager db;
    private UserModel userModel;
    private List<BasicsBean> basicsBean;
    private SharePrefreceHelper helper;

    @Override
    public int getContentViewId() {
        return R.layout.activity_login;
    }

    @Override
    public void beforeInitView() {

    }

    @Override
    public void initView() {
        // The helper is built from the application context rather than from this activity.
        helper=SharePrefreceHelper.getInstence(MyApplication.getMyApplication());
        // When no server address is stored, a default is written so the first login request has a
        // target. An address that is already set is kept.
        if(StringUtils.isEmpty(helper.getIpAdress())){//保存默认服务器地址
            helper.setIPAdress("http://192.168.0.146:8081/dbProxy-wenjiang/proxy");
        }
        db=x.getDb(MyApplication.getMyApplication().getDaoConfig());
        userModel=new UserModel();
        basicsBean=new ArrayList<>();
        ed_name=findViewByIdNoCast(R.id.ed_name);
        ed_pass=findViewByIdNoCast(R.id.ed_pass);
        but_logo=findViewByIdNoCast(R.id.but_logo);
        checkBox=findViewByIdNoCast(R.id.checkBox);
        log_IP=findViewByIdNoCast(R.id.log_IP);
        //QQ  WX  WB
        id_weixin=findViewByIdNoCast(R.id.id_weixin);
        id_qq=findViewByIdNoCast(R.id.id_qq);
        id_sina=findViewByIdNoCast(R.id.id_sina);

        log_IP.setOnClickListener(this);
        // The three icons are wired to onClick, which acts only on the log_IP id.
        id_weixin.setOnClickListener(this);
        id_qq.setOnClickListener(this);
        id_sina.setOnClickListener(this);

        // Saved credentials prefill the form. After a login with the box unchecked both were set
        // to "", so the fields start empty.
        ed_name.setText(helper.getName());
        ed_pass.setText(helper.getPass());
        //按下切换背景，抬起时登陆
        but_logo.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Pressing shows btn_downdata, and releasing restores btn_updata and runs the
                // login attempt.
                switch(event.getAction()){
                    case MotionEvent.ACTION_DOWN:
                        but_logo.setBackgroundResource(R.drawable.btn_downdata);
                        break;
                    case MotionEvent.ACTION_UP:
                        but_logo.setBackgroundResource(R.drawable.btn_updata);
                        final String name=ed_name.getText().toString().trim();
                        final String pass=ed_pass.getText().toString().trim();
                        // The trimmed name and password must both be non-empty; otherwise a long
                        // toast asks for them and no request is sent.
                        if(!name.isEmpty()&&!pass.isEmpty()){
                            //网络请求登陆
                            showLading(LoginActivity.this,"正在登陆...");
                            JSONObject params=new JSONObject();
                            try {
                                params.put("userName",name);
                                params.put("pwd",pass);
                                params.put("op","login");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            HttpHelper.getLogin(params.toString(), new HttpArrayCallBack<LoginBean>() {
                                @Override
                                public void onSuccess(List<LoginBean> result) {
                                    cancleDialog();
                                    // Only the first LoginBean is used, and an empty list is
                                    // reported as a failed login.
                                    if(!result.isEmpty()&&result.size()!=0){
                                        helper.setUserId(result.get(0).f_user_id);
                                        helper.setOrgId(result.get(0).f_org_id);
                                        // With the box checked, the saved name is the f_username
                                        // returned by the server and the saved password is the one
                                        // typed. Unchecked, both are cleared so the next visit
                                        // starts blank.
                                        if(checkBox.isChecked()){//保存密码
                                            helper.setName(result.get(0).f_username);
                                            helper.setPass(pass);
                                        }else {
                                            helper.setName("");
                                            helper.setPass("");

                                        }
                                        ToastUtil.showToast("登录成功");
                                        openMain();

                                    }else {
                                        ToastUtil.showToast("登录失败");
                                    }
                                }

                                @Override
                                public void onFail(String e) {
                                    // Only the exact message "网络异常" is shown as a connection
                                    // problem; every other failure is reported as wrong
                                    // credentials.
                                    if(e.equals("网络异常")){
                                        ToastUtil.showToast("无法连接服务器");
                                    }else {
                                        ToastUtil.showToast("用户名或密码不正确");
                                    }
                                    cancleDialog();
                                }
                            });
                        }else {
                            Toast.makeText(LoginActivity.this,"请输入用户名或密码",Toast.LENGTH_LONG).show();

                        }
                        break;
                }
                // Returning false lets the button's own touch handling continue after this
                // listener.
                return false;
            }
        });
    }



    @Override
    public void initData() {

    }

    // 取自定义栏目后进入主页面
    private void openMain() {
        // The menu request carries only op "customMenu". On success the list is copied into an
        // ArrayList so it can go into the Intent as a Serializable extra, and this screen
        // finishes. On failure the error is toasted and the user stays here, although the login
        // itself already succeeded.
        JSONObject object = new JSONObject();
        try {
            object.put("op", "customMenu");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpHelper.getCustomMenu(object.toString(), new HttpCallBack<CustomMenu>() {
            @Override
            public void onSuccess(List<CustomMenu> result) {
                Intent intent = new Intent(LoginActivity.this, MainActivity.class);
                intent.putExtra("menu", new ArrayList<>(result));
                startActivity(intent);
                LoginActivity.this.finish();
            }

            @Override
            public void onFail(String errMsg) {
                ToastUtil.showToast(errMsg);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.log_IP:
                IntentUtils.openActivity(this, ServicerIpActivity.class);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }

    /**
     * Starts at creation time, so a back press within 2 seconds of the screen opening exits at
     * once.
     */
    long mExitTime = System.currentTimeMillis();//双击退出
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK //判断按键为back键
                && event.getRepeatCount() == 0)		// 判断是否有连击事件
        {
            // 如果两次按键间隔大于2秒，则提示再按一次
            if ((System.currentTimeMillis() - mExitTime) > 2000)
            {
                ToastUtil.showToast("再按一次退出");
                mExitTime = System.currentTimeMillis();
            } else {
                // 如果两次按键间隔小于2秒，则退出程序
                this.finish();
                // System.exit ends the whole process after finish, not just this activity.
                System.exit(0);
            }
            // Returning true consumes the back press so the default back handling does not also
            // run. Key repeats and other keys fall through to super.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
