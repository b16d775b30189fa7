/*
 * Shows two message counters, notices and knowledge items, and opens NewsActivity for either one.
 * initView wires up the row clicks and pull-to-refresh. initData posts a workCountInfo request
 * built from the stored user and org ids. On success it writes the first result's counts both to
 * SharePrefreceHelper and to the two TextViews. The fields notice and lore keep the last fetched
 * counts, which are passed on when a list is opened.
 */
package com.elvono.goldwenjiang.wenjiang.ui.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.elvono.goldwenjiang.MyApplication;
import com.elvono.goldwenjiang.R;
import com.elvono.goldwenjiang.framwork.base.BaseFragment;
import com.elvono.goldwenjiang.framwork.bean.MessageNumBean;
import com.elvono.goldwenjiang.framwork.http.HttpCallBack;
import com.elvono.goldwenjiang.framwork.http.HttpHelper;
import com.elvono.goldwenjiang.framwork.share.SharePrefreceHelper;
import com.elvono.goldwenjiang.framwork.utils.IntenetUtil;
import com.elvono.goldwenjiang.framwork.utils.ToastUtil;
import com.elvono.goldwenjiang.wenjiang.ui.activity.NewsActivity;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.DbManager;
import org.xutils.x;

public class MessageFragment extends BaseFragment {

    private RelativeLayout rl_message1, rl_message2;
    private LinearLayout layout;
    private TextView tv_message_num1, tv_message_num2;
    private SharePrefreceHelper helper;
    private Intent intent;
    private PullToRefreshScrollView message_view;
    private int num1, num2;
    /**
     * flag stays true until the first onResume, which lets that first resume skip loading.
     */
    private boolean flag = true,flag1 = true,flag2 = true;
    /**
     * These are 0 until the first successful response, and then hold the counts last received from
     * the server.
     */
    private int notice, lore;

    private DbManager db;

    @Override
    protected int getResource() {
        return R.layout.fragment_message;
    }

    @Override
    protected void beforeInitView() {

    }


    @Override
    protected void initView(View rootView) {

        //获取数据库对象
        db = x.getDb(MyApplication.getMyApplication().getDaoConfig());
        helper = SharePrefreceHelper.getInstence(getActivity());

        // Making the container focusable and requesting focus puts the initial focus on it rather
        // than on a child view.
        layout = findViewByIdNoCast(R.id.message_linear);
        layout.setFocusable(true);
        layout.setFocusableInTouchMode(true);
        layout.requestFocus();

        message_view = findViewByIdNoCast(R.id.message_view);

        rl_message1 = findViewByIdNoCast(R.id.rl_message1);
        rl_message2 = findViewByIdNoCast(R.id.rl_message2);

        tv_message_num1 = findViewByIdNoCast(R.id.tv_message_num1);
        tv_message_num2 = findViewByIdNoCast(R.id.tv_message_num2);

        rl_message1.setOnClickListener(this);
        rl_message2.setOnClickListener(this);

        // Only pulling down from the top refreshes, so the pull-up callback stays empty.
        message_view.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        message_view.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                int net = IntenetUtil.getNetworkState(getActivity());
                // NETWORK_NONE is treated as no connection. The user gets a toast and no
                // request is built.
                if (net == IntenetUtil.NETWORK_NONE) {
                    ToastUtil.showToast("当前没网");
                } else {
                    // initData runs the same network check again before building its request.
                    initData();
                }
                // This is called as soon as initData returns, not from the HTTP callback, so the
                // refresh indicator does not wait for the response.
                message_view.onRefreshComplete();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {

            }
        });

    }

    @Override
    public void onResume() {
        // The first resume only clears flag. Every later resume, such as returning from
        // NewsActivity, reloads the counts so they reflect items read there.
        if (flag)
            flag = false;
        else
            initData();
        super.onResume();
    }

    @Override
    protected void initData() {
        int net = IntenetUtil.getNetworkState(getActivity());
        if (net == IntenetUtil.NETWORK_NONE) {
            ToastUtil.showToast("当前没网");
        } else {
            JSONObject object = new JSONObject();
            try {
                object.put("op", "workCountInfo");
                object.put("userId", helper.getUserId());
                object.put("orgId", helper.getOrgId());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            HttpHelper.getMessageNum(object.toString(), new HttpCallBack<MessageNumBean>() {
                @Override
                public void onSuccess(List<MessageNumBean> result) {
                    // Only the first element is read. An empty result leaves the counters, the
                    // stored values and the notice and lore fields unchanged.
                    if (result.size() != 0) {
                        notice = result.get(0).notice;
                        lore = result.get(0).lore;
                        helper.setNotice(notice);
                        helper.setLore(lore);
                        tv_message_num1.setText(String.valueOf(notice));
                        tv_message_num2.setText(String.valueOf(lore));
                    }
                }

                @Override
                public void onFail(String errMsg) {
                    ToastUtil.showToast(errMsg);
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        // Both rows open NewsActivity. type 1 or 2 selects the list, title sets its header, and
        // num carries the last fetched count, or 0 if no response has arrived yet.
        switch (v.getId()) {
            case R.id.rl_message1:// 通知公告
                flag1 = false;
                intent = new Intent(getActivity(), NewsActivity.class);
                intent.putExtra("type", 1);
                intent.putExtra("title", "通知公告");
                intent.putExtra("num", notice);
                startActivity(intent);
                break;
            case R.id.rl_message2:// 知识园地
                flag2 = false;
                intent = new Intent(getActivity(), NewsActivity.class);
                intent.putExtra("type", 2);
                intent.putExtra("title", "知识园地");
                intent.putExtra("num", lore);
                startActivity(intent);
                break;
        }
    }
}
