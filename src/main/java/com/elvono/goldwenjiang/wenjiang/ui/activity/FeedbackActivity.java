/*
 * Collects a feedback type, a description, a submitter name and a phone number, validates them,
 * and posts them with the stored org id through HttpHelper.getFeedback. Three type buttons set
 * subtype and swap backgrounds so the chosen one looks highlighted. A TextWatcher keeps a
 * character counter in step with the description. Submit reports the first failed check as a
 * toast; otherwise it shows a loading dialog until the callback returns.
 */
package com.elvono.goldwenjiang.wenjiang.ui.activity;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.elvono.goldwenjiang.R;
import com.elvono.goldwenjiang.framwork.base.BaseActivity;
import com.elvono.goldwenjiang.framwork.bean.LoginBean;
import com.elvono.goldwenjiang.framwork.http.HttpArrayCallBack;
import com.elvono.goldwenjiang.framwork.http.HttpHelper;
import com.elvono.goldwenjiang.framwork.share.SharePrefreceHelper;
import com.elvono.goldwenjiang.framwork.utils.ToastUtil;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 意见反馈
 */
public class FeedbackActivity extends BaseActivity {
    private Button feedback_btn2;//意见类型1
    private Button feedback_btn3;//意见类型2
    private Button feedback_btn4;//意见类型3
    private EditText feedback_name;//提交人名称
    private EditText feedback_num;//提交人电话
    private Button  but_data_submit;//提交按钮
    private EditText et_feedback;//内容
    private TextView tv_number;//显示字数限制
    /**
     * username and usernum are read again from the input fields on every submit press.
     */
    private String username;
    private String usernum;

    /**
     * Feedback type sent as "type": 1, 2 or 3 from the three type buttons. It starts at 1, so the
     * first type is preselected.
     */
    private int subtype=1;
    /**
     * Preference helper that supplies the org id put into the request.
     */
    private SharePrefreceHelper helper;

    @Override
    public int getContentViewId() {
        return R.layout.activity_feedback;
    }

    @Override
    public void beforeInitView() {

    }

    @Override
    public void initView() {
        setTranslucentStatus(findViewById(R.id.feedback_title));
        closeActivity();
        setTitleBar("意见反馈");
        helper=SharePrefreceHelper.getInstence(this);
        feedback_btn2=findViewByIdNoCast(R.id.feedback_btn2);
        feedback_btn3=findViewByIdNoCast(R.id.feedback_btn3);
        feedback_btn4=findViewByIdNoCast(R.id.feedback_btn4);
        feedback_name=findViewByIdNoCast(R.id.feedback_name);
        feedback_num=findViewByIdNoCast(R.id.feedback_num);
        tv_number=findViewByIdNoCast(R.id.tv_number);
        but_data_submit=findViewByIdNoCast(R.id.but_data_submit);
        et_feedback=findViewByIdNoCast(R.id.et_feedback);

        //点击监听
        but_data_submit.setOnClickListener(this);
        feedback_btn3.setOnClickListener(this);
        feedback_btn2.setOnClickListener(this);
        feedback_btn4.setOnClickListener(this);
        //输入框监听
        et_feedback.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Both branches show the current length. At 240 characters or more a toast also
                // warns the user, but this watcher does not shorten the text.
                if (s.length()<240) {
                    tv_number.setText("" + s.length());
                }else {
                    tv_number.setText(""+s.length());
                    ToastUtil.showToast("你已超出范围");
                }
            }
        });
    }

    @Override
    public void initData() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.but_data_submit://提交反馈
                String feedContent = et_feedback.getText().toString().trim();
                username=feedback_name.getText().toString().trim();
                usernum=feedback_num.getText().toString().trim();
                //校验数据
                if(subtype==0){
                    ToastUtil.showToast("请选择意见类型");
                }else if(feedContent.length()<10 ){
                    ToastUtil.showToast("请输入不少于10个字的描述");
                }else if(username.length()<1||username.length()>10){
                    ToastUtil.showToast("请输入正确的姓名");
                }else {
                    // The phone number must be 11 digits starting with 1 whose second digit is 3
                    // to 9. For example, "13912345678" matches while "12912345678" fails.
                    String telRegex = "[1][3-9]\\d{9}";//验证手机号
                    if(usernum.length()==11&&usernum.matches(telRegex)){
                        JSONObject params=new JSONObject();
                        try {
                            params.put("op","appSubmitSuggest");
                            params.put("tagEnd",2);
                            params.put("content",feedContent);
                            params.put("type",subtype);
                            params.put("submitter",username);
                            params.put("contactWay",usernum);
                            // orgId is the value saved with setOrgId after a successful login.
                            params.put("orgId",helper.getOrgId());

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        //网络请求上传意见
                        showLading(this ,"提交中...");
                        HttpHelper.getFeedback(params.toString(), new HttpArrayCallBack<LoginBean>() {
                            @Override
                            public void onSuccess(List<LoginBean> result) {
                                cancleDialog();
                                ToastUtil.showToast("提交成功");
                            }

                            @Override
                            public void onFail(String errMsg) {
                                cancleDialog();
                                // "result is empty" is treated as a saved submission and closes
                                // the screen, and any other error shows a generic failure toast.
                                // onSuccess, by contrast, shows a toast and leaves the screen
                                // open.
                                if (errMsg.equals("result is empty")){
                                    ToastUtil.showToast("保存成功");
                                    finish();
                                }else {
                                    ToastUtil.showToast("保存失败");
                                }
                            }
                        });
                    }else {
                        ToastUtil.showToast("请输入正确的电话号码");
                    }
                }
                break;
            case R.id.feedback_btn2:
                // Each type button sets subtype and gives itself the btn_updata background while
                // the other two get btn_downdata, so exactly one looks selected.
                subtype=1;
                feedback_btn2.setBackgroundResource(R.drawable.btn_updata);
                feedback_btn3.setBackgroundResource(R.drawable.btn_downdata);
                feedback_btn4.setBackgroundResource(R.drawable.btn_downdata);
                break;
            case R.id.feedback_btn3:
                subtype=2;
                feedback_btn3.setBackgroundResource(R.drawable.btn_updata);
                feedback_btn2.setBackgroundResource(R.drawable.btn_downdata);
                feedback_btn4.setBackgroundResource(R.drawable.btn_downdata);
                break;
            case R.id.feedback_btn4:
                subtype=3;
                feedback_btn4.setBackgroundResource(R.drawable.btn_updata);
                feedback_btn3.setBackgroundResource(R.drawable.btn_downdata);
                feedback_btn2.setBackgroundResource(R.drawable.btn_downdata);
                break;
        }
    }


}
