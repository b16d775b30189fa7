/*
 * Hosts the main tab screen: a menu list from the starting Intent decides how many of the four
 * bottom tabs appear, their labels and their icons, and one fragment is created per tab into a
 * pager. Tab clicks go through onClick and setSelect, and page changes go through onPageSelected;
 * both end in setTab, which first calls resetImgs to grey out every tab and then highlights the
 * chosen one. The menu list and the fragment list are shared state, and their indexes must stay
 * aligned. A back-press handler requires two presses within two seconds to leave the app.
 */
package com.elvono.goldwenjiang.wenjiang.ui.activity;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvono.goldwenjiang.R;
import com.elvono.goldwenjiang.framwork.base.BaseActivity;
import com.elvono.goldwenjiang.framwork.bean.CustomMenu;
import com.elvono.goldwenjiang.framwork.image.ImageViewLoader;
import com.elvono.goldwenjiang.framwork.tools.AppManager;
import com.elvono.goldwenjiang.framwork.utils.ToastUtil;
import com.elvono.goldwenjiang.wenjiang.ui.fragment.MessageFragment;
import com.elvono.goldwenjiang.wenjiang.ui.fragment.MyFragment;
import com.elvono.goldwenjiang.wenjiang.ui.fragment.WorkFragment;
import com.elvono.goldwenjiang.wenjiang.view.NoScrollViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * 主页面
 *
 */
public class MainActivity extends BaseActivity {
    private FrameLayout main_title;
    private LinearLayout ll_home;
    private LinearLayout ll_work;
    private LinearLayout ll_message;
    private LinearLayout ll_my;
    /**
     * Pages in tab order; its size is what the adapter reports as the page count, so it holds
     * exactly one fragment per visible tab.
     */
    private List<Fragment> mFragment;
    private TextView title_center;   //标题

    private TextView tv_home;
    private TextView tv_work;
    private TextView tv_message;
    private TextView tv_my;

    private ImageView im_home;
    private ImageView im_work;
    private ImageView im_message;
    private ImageView im_my;
    private NoScrollViewPager viewPager;
    private FragmentPagerAdapter mAdapter;

    /**
     * Menu entries from the Intent; indexes 0 to 3 drive the home, work, message and my tabs, and
     * any entry past the fourth is never read.
     */
    private List<CustomMenu> list;


    public int getContentViewId() {
        return R.layout.activity_main;
    }

    @Override
    public void beforeInitView() {
        // Runs before initView because the tab setup there sizes itself from this list; the "menu"
        // extra must be present, since list.size() is called on it directly.
        list = (List<CustomMenu>) getIntent().getSerializableExtra("menu");
    }

    public void initView() {
        mFragment = new ArrayList<>();
        viewPager = findViewByIdNoCast(R.id.viewpager);

        main_title = findViewByIdNoCast(R.id.main_title);
        ll_home = findViewByIdNoCast(R.id.ll_home);
        ll_work = findViewByIdNoCast(R.id.ll_work);
        ll_message = findViewByIdNoCast(R.id.ll_message);
        ll_my = findViewByIdNoCast(R.id.ll_my);

        im_home = findViewByIdNoCast(R.id.im_home);
        im_work = findViewByIdNoCast(R.id.im_work);
        im_my = findViewByIdNoCast(R.id.im_my);
        im_message = findViewByIdNoCast(R.id.im_message);

        tv_home = findViewByIdNoCast(R.id.tv_home);
        tv_work = findViewByIdNoCast(R.id.tv_work);
        tv_message = findViewByIdNoCast(R.id.tv_message);
        tv_my = findViewByIdNoCast(R.id.tv_my);

        title_center = findViewByIdNoCast(R.id.title_center);

        main_title.setVisibility(View.GONE);
        title_center.setText("首页");
        ll_home.setOnClickListener(this);
        ll_work.setOnClickListener(this);
        ll_message.setOnClickListener(this);
        ll_my.setOnClickListener(this);

        viewPager.setNoScroll(true);

        // Each threshold adds one tab, so the tabs fill in order with no gaps. For example, a
        // three-entry list shows home, work and message, labels them from f_name, and adds three
        // fragments, keeping page index equal to list index.
        if (list.size() >= 1) {
            ll_home.setVisibility(View.VISIBLE);
            tv_home.setText(list.get(0).f_name);
            // The first two tabs each get their own WorkFragment instance, created with no
            // arguments.
            Fragment mTab01 = new WorkFragment();
            mFragment.add(mTab01);
        }
        if (list.size() >= 2) {
            ll_work.setVisibility(View.VISIBLE);
            tv_work.setText(list.get(1).f_name);
            Fragment mTab02 = new WorkFragment();
            mFragment.add(mTab02);
        }

        if (list.size() >= 3) {
            ll_message.setVisibility(View.VISIBLE);
            tv_message.setText(list.get(2).f_name);
            Fragment mTab03 = new MessageFragment();
            mFragment.add(mTab03);
        }

        if (list.size() >= 4) {
            ll_my.setVisibility(View.VISIBLE);
            tv_my.setText(list.get(3).f_name);
            Fragment mTab04 = new MyFragment();
            mFragment.add(mTab04);
        }
        // Reads mFragment on every call, so the count and the pages follow whatever that list
        // holds when the pager asks.
        mAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {

            @Override
            public int getCount() {
                return mFragment.size();
            }

            @Override
            public Fragment getItem(int position) {
                return mFragment.get(position);
            }

        };
        viewPager.setAdapter(mAdapter);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Uses the pager's current item rather than the callback argument; both restyle
                // the same tab once the page has settled.
                int currentItem = viewPager.getCurrentItem();
                setTab(currentItem);
            }
        });

    }


    public void initData() {

    }

    /**
     * Set when the activity object is built, so a back press within 2000 ms of that moment already
     * counts as the second press.
     */
    long mExitTime = System.currentTimeMillis();

    /**
     * Maps each tab container to its page index; the indexes match the order in which initView
     * added the fragments.
     */
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_home:
                setSelect(0);
                break;
            case R.id.ll_work:
                setSelect(1);
                break;
            case R.id.ll_message:
                setSelect(2);
                break;
            case R.id.ll_my:
                setSelect(3);
                break;
        }

    }

    private void setSelect(int i) {
        // Restyles the tab before moving the pager, because onPageSelected only fires when the
        // page actually changes. Clicking the tab that is already showing would otherwise leave
        // its style untouched.
        setTab(i);
        viewPager.setCurrentItem(i);
    }


    /**
     * Index i must be below list.size(), because list.get(i) is read for the icon and title.
     * resetImgs runs first, so exactly one tab ends up highlighted.
     */
    private void setTab(int i) {
        resetImgs(i);
        switch (i) {
            case 0:
                // f_icon2 holds the selected icon: an empty value uses the built-in red icon, and
                // anything else is handed to ImageViewLoader to load asynchronously into the same
                // view.
                if (list.get(i).f_icon2.isEmpty()) {
                    im_home.setImageResource(R.mipmap.nav_icon_home_sel);
                } else {
                    ImageViewLoader loader = new ImageViewLoader();
                    loader.showImageByAsync(im_home, list.get(i).f_icon2);
                }
                tv_home.setTextColor(getResources().getColor(R.color.red));
                main_title.setVisibility(View.GONE);
                title_center.setText(list.get(i).f_name);
                break;
            case 1:
                if (list.get(i).f_icon2.isEmpty()) {
                    im_work.setImageResource(R.mipmap.nav_icon_order_sel);
                } else {
                    ImageViewLoader loader = new ImageViewLoader();
                    loader.showImageByAsync(im_work, list.get(i).f_icon2);
                }
                tv_work.setTextColor(getResources().getColor(R.color.red));
                main_title.setVisibility(View.GONE);
                title_center.setText(list.get(i).f_name);
                break;
            case 2:
                if (list.get(i).f_icon2.isEmpty()) {
                    im_message.setImageResource(R.mipmap.message_hong);
                } else {
                    ImageViewLoader loader = new ImageViewLoader();
                    loader.showImageByAsync(im_message, list.get(i).f_icon2);
                }
                tv_message.setTextColor(getResources().getColor(R.color.red));
                main_title.setVisibility(View.GONE);
                title_center.setText(list.get(i).f_name);
                break;
            case 3:
                if (list.get(i).f_icon2.isEmpty()) {
                    im_my.setImageResource(R.mipmap.nav_icon_my_sel);
                } else {
                    ImageViewLoader loader = new ImageViewLoader();
                    loader.showImageByAsync(im_my, list.get(i).f_icon2);
                }
                tv_my.setTextColor(getResources().getColor(R.color.red));
                main_title.setVisibility(View.GONE);
                title_center.setText(list.get(i).f_name);
                break;
        }
    }

    // 每个标签恢复为各自菜单项的未选中图标
    private void resetImgs(int i) {
        // f_icon1 holds the unselected icon. Entry 0 is read without a size check, so at least one
        // menu entry is required. The other three checks short-circuit on list.size(), so tabs
        // without an entry get their built-in icon.
        if (list.get(0).f_icon1.isEmpty()) {
            im_home.setImageResource(R.mipmap.nav_icon_home_nor);
        } else {
            ImageViewLoader loader = new ImageViewLoader();
            loader.showImageByAsync(im_home, list.get(0).f_icon1);
        }
        if (list.size() < 2 || list.get(1).f_icon1.isEmpty()) {
            im_work.setImageResource(R.mipmap.nav_icon_order_nor);
        } else {
            ImageViewLoader loader = new ImageViewLoader();
            loader.showImageByAsync(im_work, list.get(1).f_icon1);
        }
        if (list.size() < 3 || list.get(2).f_icon1.isEmpty()) {
            im_message.setImageResource(R.mipmap.message_an1);
        } else {
            ImageViewLoader loader = new ImageViewLoader();
            loader.showImageByAsync(im_message, list.get(2).f_icon1);
        }
        if (list.size() < 4 || list.get(3).f_icon1.isEmpty()) {
            im_my.setImageResource(R.mipmap.nav_icon_my_nor);
        } else {
            ImageViewLoader loader = new ImageViewLoader();
            loader.showImageByAsync(im_my, list.get(3).f_icon1);
        }
        // Every label turns grey here; setTab then paints the chosen one red.
        tv_home.setTextColor(getResources().getColor(R.color.app_gray));
        tv_work.setTextColor(getResources().getColor(R.color.app_gray));
        tv_message.setTextColor(getResources().getColor(R.color.app_gray));
        tv_my.setTextColor(getResources().getColor(R.color.app_gray));
    }

    // 点击两次退出

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first event of a held key counts, so holding back down does not trigger the
        // exit.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
            // Example: the first press at t=10000 shows the prompt and stores 10000. A press at
            // 11500 gives a gap of 1500, which is at most 2000, so AppManager exits the app. A
            // press at 12500 would show the prompt again and restart the window.
            if ((System.currentTimeMillis() - mExitTime) > 2000) {
                ToastUtil.showToast("再按一次退出");
                mExitTime = System.currentTimeMillis();
            } else {
                AppManager.getInstance().AppExit(this);
            }
            // Consumes back in both branches, so the default finish never runs for a single press.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }
}
