/*
 * Shows a paged list of notices of one type. Each page fetched from the server is merged into the
 * local xUtils database, and the list is redrawn from everything stored for that type. Pull-down
 * resets to page 1, pull-up asks for the next page, and any later resume reloads. Tapping an item
 * opens its URL in WebActivity. If the notice was unread, it also lowers the stored unread counter
 * for its type and saves the notice as read.
 */
package com.elvono.goldwenjiang.wenjiang.ui.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.elvono.goldwenjiang.MyApplication;
import com.elvono.goldwenjiang.R;
import com.elvono.goldwenjiang.framwork.base.BaseActivity;
import com.elvono.goldwenjiang.framwork.bean.NoticeResultBean;
import com.elvono.goldwenjiang.framwork.http.HttpArrayCallBack;
import com.elvono.goldwenjiang.framwork.http.HttpHelper;
import com.elvono.goldwenjiang.framwork.share.SharePrefreceHelper;
import com.elvono.goldwenjiang.framwork.utils.IntenetUtil;
import com.elvono.goldwenjiang.framwork.utils.ListUtils;
import com.elvono.goldwenjiang.framwork.utils.ToastUtil;
import com.elvono.goldwenjiang.wenjiang.ui.adapter.NoticeAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.DbManager;
import org.xutils.ex.DbException;
import org.xutils.x;

public class NewsActivity extends BaseActivity {
    private PullToRefreshListView news_listview;
    private RelativeLayout rl_nodata;
    private TextView tv_nodata;
    /**
     * Notice category sent to the server and used as the f_type filter on the database; 1 selects
     * the notice counter and any other value selects the lore counter.
     */
    private int type;
    private int num;
    private String title;
    private NoticeAdapter adapter;
    private List<NoticeResultBean> list;
    private boolean flag = true;
    private SharePrefreceHelper helper;
    /**
     * One-based page requested by initData; reset to 1 on refresh and raised by one on each
     * pull-up.
     */
    private int pageNum = 1;
    private DbManager db;


    public int getContentViewId() {
        return R.layout.activity_news;
    }

    @Override
    public void beforeInitView() {
        type = getIntent().getIntExtra("type", 0);
        num = getIntent().getIntExtra("num", 0);
        title = getIntent().getStringExtra("title");
    }

    public void initView() {
        setTranslucentStatus(findViewById(R.id.news_title));
        setTitleBar(title);
        closeActivity();
        db = x.getDb(MyApplication.getMyApplication().getDaoConfig());
        helper = SharePrefreceHelper.getInstence(this);
        list = new ArrayList<>();
        adapter = new NoticeAdapter(this);
        news_listview = findViewByIdNoCast(R.id.news_listview);
        rl_nodata = findViewByIdNoCast(R.id.rl_nodata);
        tv_nodata = findViewByIdNoCast(R.id.tv_nodata);
        tv_nodata.setOnClickListener(this);

        // The adapter first gets this empty list; initData later swaps in a new list object, which
        // is why it calls setList again instead of only notifying.
        adapter.setList(list);
        news_listview.setAdapter(adapter);
        // BOTH enables pull-down and pull-up, wired to the two callbacks below.
        news_listview.setMode(PullToRefreshBase.Mode.BOTH);
        news_listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> pullToRefreshBase) {
                int net = IntenetUtil.getNetworkState(NewsActivity.this);
                if (net == IntenetUtil.NETWORK_NONE) {
                    ToastUtil.showToast("当前没网");
                } else {
                    // Ends the refresh animation after 500 ms whether or not the request has
                    // returned; the loading dialog is what tracks the request itself.
                    news_listview.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            news_listview.onRefreshComplete();
                        }
                    }, 500);
                    // Back to page 1 with the list emptied, so the screen shows no rows until the
                    // reload arrives.
                    pageNum = 1;
                    list.clear();
                    adapter.notifyDataSetChanged();
                    initData();
                }
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> pullToRefreshBase) {
                int net = IntenetUtil.getNetworkState(NewsActivity.this);
                if (net == IntenetUtil.NETWORK_NONE) {
                    ToastUtil.showToast("当前没网");
                } else {
                    news_listview.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            news_listview.onRefreshComplete();
                        }
                    }, 500);
                    // Example: after pages 1 and 2, this asks for page 3. Because initData reloads
                    // every stored notice of this type, new rows join the full stored set rather
                    // than a single page.
                    pageNum += 1;
                    initData();
                }
            }
        });
        news_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The pull-to-refresh list places its header at position 0, so position 1 maps to
                // list index 0.
                NoticeResultBean bean = list.get(position - 1);
                try {
                    // Only unread items (state 0) lower the per-type unread counter kept by
                    // SharePrefreceHelper and are saved as state 1. Opening an item that is
                    // already read leaves both unchanged.
                    if (bean.state == 0) {
                        if (type == 1) {
                            int count = helper.getNotice();
                            helper.setNotice(count - 1);
                        } else {
                            int count = helper.getLore();
                            helper.setLore(count - 1);
                        }
                        bean.state = 1;
                        db.saveOrUpdate(bean);
                    }
                } catch (DbException e) {
                    e.printStackTrace();
                }
                Intent intent = new Intent(NewsActivity.this, WebActivity.class);
                intent.putExtra("url", bean.f_url);
                startActivity(intent);
            }
        });

    }


    @Override
    protected void onResume() {
        super.onResume();
        // The first resume only clears the flag; every later resume, such as returning from a page
        // opened by an item click, fetches again with the current pageNum.
        if (flag == true) {
            flag = false;
        } else {
            initData();
        }
    }


    public void initData() {
        int net = IntenetUtil.getNetworkState(this);
        if (net == IntenetUtil.NETWORK_NONE) {
            ToastUtil.showToast("当前没网");
        } else {
            showLading(this, "正在加载...");
            // Request body: the op name, category, page number, and a page size of 10.
            JSONObject object = new JSONObject();
            try {
                object.put("op", "noticeList");
                object.put("type", type);
                object.put("pageNum", pageNum);
                object.put("showNum", 10);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            HttpHelper.getNoticeList(object.toString(), new HttpArrayCallBack<NoticeResultBean>() {
                @Override
                public void onSuccess(List<NoticeResultBean> result) {
                    cancleDialog();
                    // An empty page changes nothing: the current rows stay, and the no-data view
                    // is not touched here.
                    if (result.size() != 0) {
                        rl_nodata.setVisibility(View.GONE);
                        try {
                            List<NoticeResultBean> listWork = db.selector(NoticeResultBean.class).where("f_type", "=", type).findAll();
                            if (listWork != null && listWork.size() > 0) {
                                // When notices of this type are already stored, only what
                                // ListUtils.removalNotice returns from the server result is saved.
                                // Either way, the displayed list is then re-read from the
                                // database.
                                List<NoticeResultBean> lists = ListUtils.removalNotice(result, listWork);
                                if (lists != null && lists.size() > 0) {
                                    for (int i = 0; i < lists.size(); i++) {
                                        db.save(lists.get(i));
                                    }
                                }
                                list = db.selector(NoticeResultBean.class).where("f_type", "=", type).findAll();
                            } else {
                                for (int i = 0; i < result.size(); i++) {
                                    db.save(result.get(i));
                                }
                                list = db.selector(NoticeResultBean.class).where("f_type", "=", type).findAll();
                            }
                        } catch (DbException e) {
                            e.printStackTrace();
                        }
                        // Sorting uses NoticeResultBean's own ordering. If a database call threw,
                        // the previous list is the one sorted and shown.
                        Collections.sort(list);
                        adapter.setList(list);
                        adapter.notifyDataSetChanged();
                    }
                }

                @Override
                public void onFail(String errMsg) {
                    cancleDialog();
                    ToastUtil.showToast(errMsg);
                }
            });
        }
    }


    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_nodata://暂无消息
                int netData = IntenetUtil.getNetworkState(this);
                if (netData == IntenetUtil.NETWORK_NONE) {
                    ToastUtil.showToast("当前没网");
                } else {
                    // Like pull-down, this restarts from page 1 on the empty-state tap, but the
                    // adapter is not notified before the request.
                    pageNum = 1;
                    list.clear();
                    initData();
                }
                break;

            default:
                break;
        }
    }
}
