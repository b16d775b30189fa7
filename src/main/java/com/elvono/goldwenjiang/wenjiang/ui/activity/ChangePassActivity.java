/*
 * Validates an old and a new password typed by the user and checks the old one against the
 * password stored in SharePrefreceHelper. It then sends a change request through
 * HttpHelper.editPassword. Validation errors appear in the two hint TextViews, while a mismatch or
 * a server error becomes a toast. After a change the stored password is cleared, the login screen
 * is started and this screen finishes, so the user must sign in again.
 */
package com.elvono.goldwenjiang.wenjiang.ui.activity;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.elvono.goldwenjiang.R;
import com.elvono.goldwenjiang.framwork.base.BaseActivity;
import com.elvono.goldwenjiang.framwork.bean.BasicsBean;
import com.elvono.goldwenjiang.framwork.http.HttpArrayCallBack;
import com.elvono.goldwenjiang.framwork.http.HttpHelper;
import com.elvono.goldwenjiang.framwork.share.SharePrefreceHelper;
import com.elvono.goldwenjiang.framwork.utils.ToastUtil;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 修改密码
 */
public class ChangePassActivity extends BaseActivity {
    private TextView tv_usedpass;//旧密码错误提示
    private TextView tv_newpass;//新密码错误提示
    private EditText ed_usedpass;//旧密码框
    private EditText ed_newpass;//新密码框
    private Button but_ensure;//确认按钮
    /**
     * Preference helper created in initView. It supplies the saved user name for the request and
     * the saved password that the old password is checked against.
     */
    SharePrefreceHelper sp;

    @Override
    public int getContentViewId() {
        return R.layout.activity_change_pass;
    }

    @Override
    public void beforeInitView() {

    }

    @Override
    public void initView() {
        setTranslucentStatus(findViewById(R.id.password_title));
        closeActivity();
        setTitleBar("修改密码");
        sp=SharePrefreceHelper.getInstence(this);
        tv_usedpass = findViewByIdNoCast(R.id.tv_usedpass);
        tv_newpass = findViewByIdNoCast(R.id.tv_newpass);
        ed_usedpass = findViewByIdNoCast(R.id.ed_usedpass);
        ed_newpass = findViewByIdNoCast(R.id.ed_newpass);
        but_ensure = findViewByIdNoCast(R.id.but_ensure);
        // The confirm button routes clicks to this activity's onClick, which handles its id.
        but_ensure.setOnClickListener(this);
    }

    @Override
    public void initData() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.but_ensure://确认修改密码
                // Checks run in a fixed order and stop at the first failure: empty old password,
                // old password under 6 characters, new password under 6, new password over 20,
                // then old password not matching the saved one. For example, an old password of
                // "abc12" (5 characters) shows the old-password hint and the new password is never
                // looked at.
                String oldpass = ed_usedpass.getText().toString().trim();
                final String newpass = ed_newpass.getText().toString().trim();
                //旧密码是否为空
                if (oldpass != null && !"".equals(oldpass)) {
                    //密码校验长度
                    if (oldpass.length() < 6) {
                        tv_usedpass.setVisibility(View.VISIBLE);
                        tv_usedpass.setText("旧密码输入错误，请重试");
                    } else {
                        // Hiding the old-password hint here clears an error left by an earlier
                        // attempt once the old password passes the length check.
                        tv_usedpass.setVisibility(View.GONE);
                        //新密码框是否为空且是否小于6位
                        if (newpass != null && newpass.length() >= 6) {
                            //新密码框是否大于20位
                            if (newpass.length() > 20) {
                                tv_newpass.setVisibility(View.VISIBLE);
                                tv_newpass.setText("密码长度不能大于20位");

                            } else {
                                //校验输入的旧密码与原来保存的密码是否相等
                                if(oldpass.equals(sp.getPass())){
                                    tv_newpass.setVisibility(View.GONE);
                                    showLading(this,"正在加载...");
                                    //请求网络修改参数
                                    JSONObject params=new JSONObject();
                                    // A JSONException on put only prints a trace, and the request
                                    // is still sent with whatever fields were added before it.
                                    try {
                                        params.put("userName",sp.getName());
                                        params.put("op","editPassword");
                                        params.put("newPwd",newpass);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    //网络请求输改密码
                                    HttpHelper.editPassword(params.toString(), new HttpArrayCallBack<BasicsBean>() {
                                        @Override
                                        public void onSuccess(List<BasicsBean> result) {
                                            ToastUtil.showToast("密码修改成功");
                                            //清空SP中保存的密码
                                            sp.setPass("");
                                            //重新跳转到登录页面登录
                                            startActivity(new Intent(ChangePassActivity.this, LoginActivity.class));
                                            cancleDialog();
                                            finish();
                                        }

                                        @Override
                                        public void onFail(String errMsg) {
                                            // An errMsg of "result is empty" is handled like
                                            // onSuccess: the stored password is cleared and the
                                            // login screen is opened. Any other message is shown
                                            // as a toast and the user stays on this screen.
                                            if (errMsg.equals("result is empty")){
                                                ToastUtil.showToast("密码修改成功");
                                                //清空SP中保存的密码
                                                sp.setPass("");
                                                //重新跳转到登录页面登录
                                                Intent intent = new Intent(ChangePassActivity.this,LoginActivity.class);
                                                startActivity(intent);
                                                finish();
                                            }else {
                                                ToastUtil.showToast(errMsg);
                                            }
                                            // The loading dialog is dismissed on both failure
                                            // paths.
                                            cancleDialog();
                                        }
                                    });
                                }else {
                                    ToastUtil.showToast("旧密码不正确...");
                                }
                            }
                        } else {
                            tv_newpass.setVisibility(View.VISIBLE);
                            tv_newpass.setText("密码长度不能小于6位");
                        }
                    }
                } else {
                    tv_usedpass.setVisibility(View.VISIBLE);
                    tv_usedpass.setText("您还未输入旧密码");
                }
                break;

        }
    }


}
