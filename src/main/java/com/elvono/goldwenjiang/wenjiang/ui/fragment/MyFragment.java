/*
 * Profile page that shows the user's name, phone and avatar, with rows linking to feedback, about,
 * upgrade, settings and logout. initData posts a userInfoDetail request with the stored user id.
 * On success the first result is saved into SharePrefreceHelper and the views are then filled from
 * those stored values. cancleDialog is called on both success and failure. Logout goes through
 * ConfirmDialog, whose OK button clears the preferences, opens LoginActivity and finishes the host
 * activity.
 */
package com.elvono.goldwenjiang.wenjiang.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.othershe.nicedialog.BaseNiceDialog;
import com.othershe.nicedialog.ViewHolder;
import com.elvono.goldwenjiang.MyApplication;
import com.elvono.goldwenjiang.R;
import com.elvono.goldwenjiang.framwork.base.BaseFragment;
import com.elvono.goldwenjiang.framwork.bean.UserDetailsBean;
import com.elvono.goldwenjiang.framwork.http.HttpCallBack;
import com.elvono.goldwenjiang.framwork.http.HttpHelper;
import com.elvono.goldwenjiang.framwork.image.ImageLoader;
import com.elvono.goldwenjiang.framwork.share.SharePrefreceHelper;
import com.elvono.goldwenjiang.framwork.utils.IntenetUtil;
import com.elvono.goldwenjiang.framwork.utils.ToastUtil;
import com.elvono.goldwenjiang.wenjiang.ui.activity.AboutActivity;
import com.elvono.goldwenjiang.wenjiang.ui.activity.FeedbackActivity;
import com.elvono.goldwenjiang.wenjiang.ui.activity.LoginActivity;
import com.elvono.goldwenjiang.wenjiang.ui.activity.SetActivity;
import com.elvono.goldwenjiang.wenjiang.ui.activity.UpgradeActivity;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的界面
 */

public class MyFragment extends BaseFragment {

    private RelativeLayout my_feedback, my_about, my_update, my_quit, rl_my_set;
    Intent intent;
    private TextView tv_my_name, tv_my_phone;
    private SharePrefreceHelper helper;
    private SimpleDraweeView img_my_head;
    /**
     * true until the first onResume, which lets that first resume skip the profile request.
     */
    private boolean flag = true;

    @Override
    protected int getResource() {
        return R.layout.fragment_my;
    }

    @Override
    protected void beforeInitView() {

    }

    @Override
    protected void initView(View rootView) {

        // The helper is obtained with the application context here, not the activity.
        helper = SharePrefreceHelper.getInstence(MyApplication.getMyApplication());

        my_feedback = findViewByIdNoCast(R.id.my_feedback);
        my_about = findViewByIdNoCast(R.id.my_about);
        my_update = findViewByIdNoCast(R.id.my_update);
        my_quit = findViewByIdNoCast(R.id.my_quit);
        rl_my_set = findViewByIdNoCast(R.id.rl_my_set);

        tv_my_name = findViewByIdNoCast(R.id.tv_my_name);
        tv_my_phone = findViewByIdNoCast(R.id.tv_my_phone);

        img_my_head = findViewByIdNoCast(R.id.img_my_head);

        rl_my_set.setOnClickListener(this);
        my_about.setOnClickListener(this);
        my_feedback.setOnClickListener(this);
        my_update.setOnClickListener(this);
        my_quit.setOnClickListener(this);
    }


    @Override
    public void onResume() {
        // The first resume only clears flag. Each later resume, such as coming back from
        // SetActivity, requests the profile again so edits made elsewhere show up.
        if (flag)
            flag = false;
        else
            initData();
        super.onResume();
    }

    @Override
    protected void initData() {
        int net = IntenetUtil.getNetworkState(getActivity());
        // NETWORK_NONE is treated as no connection. The user gets a toast and no request
        // is sent.
        if (net == IntenetUtil.NETWORK_NONE) {
            ToastUtil.showToast("当前没网");
        } else {
            JSONObject objects = new JSONObject();
            try {
                objects.put("op", "userInfoDetail");
                objects.put("userId", helper.getUserId());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            HttpHelper.getUserDetails(objects.toString(), new HttpCallBack<UserDetailsBean>() {
                @Override
                public void onSuccess(List<UserDetailsBean> result) {
                    // Values are written to the helper first and then read back for display, so
                    // the views always match what was stored. An empty result skips both the
                    // storing and the display updates.
                    if (result.size() != 0) {
                        UserDetailsBean bean = result.get(0);
                        helper.setImage(bean.f_image);
                        helper.setName(bean.f_username);
                        helper.setPhone(bean.f_mobile);
                        tv_my_name.setText(helper.getName());
                        tv_my_phone.setText(helper.getPhone());
                        // An empty image string skips loading, so the avatar view keeps whatever
                        // it showed before.
                        if (!helper.getImage().isEmpty())
                            ImageLoader.getInstance().disPlayImage(img_my_head, helper.getImage());
                    }
                    // This runs whether or not the result had any elements.
                    cancleDialog();
                }

                @Override
                public void onFail(String errMsg) {
                    cancleDialog();
                    ToastUtil.showToast(errMsg);
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.my_feedback:
                intent = new Intent(getActivity(), FeedbackActivity.class);
                startActivity(intent);
                break;
            case R.id.my_about:
                intent = new Intent(getActivity(), AboutActivity.class);
                startActivity(intent);
                break;
            case R.id.my_update:
                intent = new Intent(getActivity(), UpgradeActivity.class);
                startActivity(intent);
                break;
            case R.id.my_quit:
                // Type "1" selects the logout wording. setOutCancel(false) stops touches outside
                // the dialog from closing it, so only the two buttons dismiss it.
                ConfirmDialog.newInstance("1")
                        .setMargin(60)
                        .setOutCancel(false)
                        .show(getActivity().getSupportFragmentManager());
                break;
            case R.id.rl_my_set:
                intent = new Intent(getActivity(), SetActivity.class);
                startActivity(intent);
                break;
        }
    }

    /**
     * Confirmation dialog built on BaseNiceDialog. Its type travels in the arguments Bundle, which
     * the fragment manager restores when it recreates the dialog.
     */
    public static class ConfirmDialog extends BaseNiceDialog {

        private String type;

        /**
         * Always create the dialog through this factory. A dialog built directly has no arguments,
         * so type stays null.
         */
        public static ConfirmDialog newInstance(String type) {
            Bundle bundle = new Bundle();
            bundle.putString("type", type);
            ConfirmDialog dialog = new ConfirmDialog();
            dialog.setArguments(bundle);
            return dialog;
        }

        @Override
        public void onCreate(@Nullable Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            Bundle bundle = getArguments();
            // Without arguments, type remains null and convertView leaves the title and message as
            // the layout defines them.
            if (bundle != null) {
                type = bundle.getString("type");
            }
        }

        @Override
        public int intLayoutId() {
            return R.layout.confirm_layout;
        }

        @Override
        public void convertView(ViewHolder holder, final BaseNiceDialog dialog) {

            // Only type "1" sets the title and message text. Any other value keeps the layout's
            // text, while both buttons are wired regardless.
            if ("1".equals(type)) {
                holder.setText(R.id.title, "提示");
                holder.setText(R.id.message, "您将退出登录！");
            }


            holder.setOnClickListener(R.id.cancel, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            holder.setOnClickListener(R.id.ok, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The stored preferences are cleared before LoginActivity starts. Finishing
                    // the host activity takes the logged-in screens off the back stack, so
                    // pressing back does not return to them.
                    SharePrefreceHelper.getInstence(getActivity()).clear();
                    dialog.dismiss();
                    Intent intent = new Intent(getActivity(), LoginActivity.class);
                    startActivity(intent);
                    getActivity().finish();
                }
            });

        }
    }
}
