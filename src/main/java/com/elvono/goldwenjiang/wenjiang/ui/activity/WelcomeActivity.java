/*
 * Splash entry screen. When a push-notification click starts it while the app's task already has a
 * root, it opens WebActivity with the "key1" URL from the push's JSON custom content and finishes
 * without showing anything. Otherwise it requests permissions and, when the "wen_jiang" preference
 * is false, sends the user to GuideActivity. In every other case it loads a start-up image from
 * the server. After the fetch succeeds or fails, a five-second countdown labels the skip button
 * and a delayed runnable opens WebActivity, unless time has been set to 0.
 */
package com.elvono.goldwenjiang.wenjiang.ui.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;

import com.facebook.drawee.view.SimpleDraweeView;
import com.tencent.android.tpush.XGPushClickedResult;
import com.tencent.android.tpush.XGPushManager;
import com.elvono.goldwenjiang.R;
import com.elvono.goldwenjiang.framwork.bean.CoreSiteBean;
import com.elvono.goldwenjiang.framwork.bean.CustomMenu;
import com.elvono.goldwenjiang.framwork.bean.StartPageBean;
import com.elvono.goldwenjiang.framwork.http.HttpCallBack;
import com.elvono.goldwenjiang.framwork.http.HttpHelper;
import com.elvono.goldwenjiang.framwork.image.ImageLoader;
import com.elvono.goldwenjiang.framwork.share.SharePrefreceHelper;

import java.util.List;

import kr.co.namee.permissiongen.PermissionGen;
import kr.co.namee.permissiongen.PermissionSuccess;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.util.LogUtil;

public class WelcomeActivity extends Activity {
    /**
     * The same 5000 ms sets the countdown length and the auto-jump delay, so the label reaches its
     * final text about when the jump happens.
     */
    private final long SPLASH_LENGTH = 5000;
    private SimpleDraweeView welcome_img;
    Intent intent;
    SharePrefreceHelper helper;
    private Button welcome_btn;
    private List<CoreSiteBean> siteList;
    private List<CustomMenu> list;

    /**
     * Used only as a flag: the countdown never decrements it, and any value other than 0 allows
     * the auto-jump.
     */
    private int time = 5;// 倒计时器运行时间5s
    TimeCountDownTimer tcd;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 由信鸽推送打开且不是任务的根时，不经过闪屏页，直接打开推送内容

        XGPushClickedResult click = XGPushManager.onActivityStarted(this);
        // A missing "key1" or malformed JSON opens nothing, but the activity still finishes.
        if (click != null && !this.isTaskRoot()) {// 判断是否来自信鸽的打开方式
                String content = click.getCustomContent();
                String url;
                if (content != null && content.length() != 0) {
                    try {
                        JSONObject custom = new JSONObject(content);

                        if (!custom.isNull("key1")) {

                            url = custom.getString("key1");
                            LogUtil.e(url);
                            Intent intent = new Intent(this, WebActivity.class);
                            intent.putExtra("url", url);
                            // Push launches pass type 1 with the pushed URL, while both splash
                            // exits pass type 0 and an empty URL.
                            intent.putExtra("type", 1);
                            startActivity(intent);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                finish();

        } else {
            //去除状态栏
            this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            // Request code 100 matches doSomething's @PermissionSuccess; the navigation below runs
            // without waiting for the answer.
            PermissionGen.with(WelcomeActivity.this)
                    .addRequestCode(100)
                    .permissions(
                            Manifest.permission.WRITE_CONTACTS,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.READ_PHONE_STATE,
                            Manifest.permission.ACCESS_FINE_LOCATION,
                            Manifest.permission.ACCESS_COARSE_LOCATION
                    )
                    .request();
            // 判断是否首次开启
            boolean first = SharePrefreceHelper.getInstence(this).getBoolean("wen_jiang");
            if (!first) {
                // isIntent starts true and is only ever set to true, so first-run users always
                // reach the guide here.
                if (isIntent) {
                    intent = new Intent(this, GuideActivity.class);
                    startActivity(intent);
                    finish();
                }
            } else {
//       加载进来的欢迎图片
                setContentView(R.layout.welcome);
                welcome_img = findViewById(R.id.welcome_img);
                welcome_btn = findViewById(R.id.welcome_btn);
                // The countdown and the auto-jump are started only from initAddress's callbacks,
                // so the five seconds begin after the server answers.
                initAddress();
                welcome_btn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // 置零，阻止倒计时结束后的自动跳转
                        time = 0;
                        Intent mainIntent = new Intent(WelcomeActivity.this, WebActivity.class);
                        mainIntent.putExtra("url","");
                        mainIntent.putExtra("type", 0);
                        startActivity(mainIntent);
                        finish();
                    }
                });
            }
        }

    }

    /**
     * Holds the delayed TimeRunnable; onDestroy clears it together with the timer.
     */
    Handler handler = new Handler();

    @Override
    protected void onPause() {
        super.onPause();
        // Pairs with XGPushManager.onActivityStarted in onCreate.
        XGPushManager.onActivityStoped(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 返回键关闭闪屏后置零并取消计时，不再自动跳转
        time = 0;
        handler.removeCallbacksAndMessages(null);
        if (tcd != null) {
            tcd.cancel();
        }
    }

    //    定义一个倒计时的内部类
    class TimeCountDownTimer extends CountDownTimer {

        public TimeCountDownTimer(long millisInFuture, long countDownInterval) {

            super(millisInFuture, countDownInterval);//参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division makes the label show whole seconds; for example, 3200 ms left shows
            // "跳过3s".
            welcome_btn.setText("跳过" + millisUntilFinished / 1000 + "s");

        }

        @Override
        public void onFinish() {
            // Only the label changes here; TimeRunnable handles the jump.
            welcome_btn.setText("正在跳转");

        }
    }

    // 如果5秒后用户没有进行操作，则自动跳转
    class TimeRunnable implements Runnable {

        @Override
        public void run() {
            // time is 0 only after the skip button or onDestroy, so either one stops this second
            // start of WebActivity.
            if (time != 0) {//当剩余时间不为零的时候
                Intent mainIntent = new Intent(WelcomeActivity.this, WebActivity.class);
                mainIntent.putExtra("url","");
                mainIntent.putExtra("type", 0);
                WelcomeActivity.this.startActivity(mainIntent);
                WelcomeActivity.this.finish();
            }
        }
    }

    private void initAddress() {
        JSONObject object = new JSONObject();
        try {
            // The request body is {"op":"startUpPage"}.
            object.put("op", "startUpPage");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        HttpHelper.getStartUpPage(object.toString(), new HttpCallBack<StartPageBean>() {

            @Override
            public void onSuccess(final List<StartPageBean> result) {
                LogUtil.e(result.toString());

                if (result != null && result.size() > 0) {
                    // Every returned entry's image is sent to the same welcome_img view; an empty
                    // result shows the bundled guide image instead.
                    for (int i = 0; i < result.size(); i++) {
                        ImageLoader.getInstance().disPlayImage(welcome_img, result.get(i).f_image_url);
                    }
                } else {
                    welcome_img.setImageResource(R.mipmap.wl_guide5);
                }
                tcd = new TimeCountDownTimer(SPLASH_LENGTH, 1000);
                tcd.start();
                handler.postDelayed(new TimeRunnable(), SPLASH_LENGTH);
            }

            @Override
            public void onFail(String errMsg) {
                LogUtil.e(errMsg);
                welcome_img.setImageResource(R.mipmap.wl_guide5);
                // Failure starts the same timer and delayed jump as success, so the splash never
                // waits forever on the network.
                tcd = new TimeCountDownTimer(SPLASH_LENGTH, 1000);
                tcd.start();
                handler.postDelayed(new TimeRunnable(), SPLASH_LENGTH);
            }
        });

    }

    /**
     * Posts {"op":"customMenu"} and keeps the result in list; failures are ignored.
     */
    private void initMenu() {
        JSONObject object = new JSONObject();
        try {
            object.put("op", "customMenu");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        HttpHelper.getCustomMenu(object.toString(), new HttpCallBack<CustomMenu>() {

            @Override
            public void onSuccess(List<CustomMenu> result) {

                LogUtil.e(result.toString());
                list = result;

            }

            @Override
            public void onFail(String errMsg) {

            }
        });

    }
    private boolean isIntent=true;
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // PermissionGen dispatches the result to the method annotated with the matching request
        // code; doSomething is then called directly as well, whatever the user answered.
        PermissionGen.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
        doSomething();
    }

    @PermissionSuccess(requestCode = 100)
    public void doSomething() {
        isIntent=true;
    }


}
