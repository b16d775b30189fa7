/*
 * Full-screen guide that steps through a series of images on each tap. After the last image it
 * records that the guide was seen and opens WebActivity. It extends AppCompatActivity directly, so
 * it hides the action bar, sets the fullscreen flag and inflates its layout itself in onCreate.
 */
package com.elvono.goldwenjiang.wenjiang.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManager;

import com.facebook.drawee.view.SimpleDraweeView;
import com.elvono.goldwenjiang.R;
import com.elvono.goldwenjiang.framwork.share.SharePrefreceHelper;

/**
 * 引导页
 */
public class GuideActivity extends AppCompatActivity {
    private SimpleDraweeView sim_guide;
    /**
     * Tap counter from 1 to 5. After new_guide_1 is shown first, taps one to four show
     * new_guide_3, _2, _4 and _5 in that order, and the fifth tap leaves the guide.
     */
    private int i=1;//计数器
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 隐藏ActionBar
        getSupportActionBar().hide();
        // 设置全屏
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN ,WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_guide);

        //引导页图片
        sim_guide=findViewById(R.id.sim_guide);
        sim_guide.setImageResource(R.mipmap.new_guide_1);
        //点击切换下一张，最后一张跳转
        sim_guide .setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (i==1){
                    sim_guide .setImageResource(R.mipmap.new_guide_3);
                    i=i+1;
                }else if(i==2){
                    sim_guide.setImageResource(R.mipmap.new_guide_2);
                    i=i+1;
                }else if(i==3){
                    sim_guide.setImageResource(R.mipmap.new_guide_4);
                    i=i+1;
                }else if(i==4){
                    sim_guide.setImageResource(R.mipmap.new_guide_5);
                    i=i+1;
                }else if(i==5){
                    // setBoolean("wen_jiang") stores the seen flag before WebActivity starts with
                    // an empty url and type 0. finish then takes the guide off the back stack so
                    // back does not return to it.
                    SharePrefreceHelper.getInstence(GuideActivity.this).setBoolean("wen_jiang");//记录已看过引导页
                    Intent intent=new Intent(GuideActivity.this,WebActivity.class);
                    intent.putExtra("url","");
                    intent.putExtra("type",0);
                    startActivity(intent);
                    GuideActivity.this.finish();
                }
            }
        });
    }
}
