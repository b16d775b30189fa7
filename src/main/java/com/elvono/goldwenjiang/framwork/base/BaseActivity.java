/*
 * Template for the app's screens: onCreate sets getContentViewId() as the layout and then calls
 * the three init hooks in order, so views exist before they are looked up and initData can rely on
 * initView's work. Title helpers look up title_center and title_back in the current layout and do
 * nothing when it lacks them. One loading dialog at a time is tracked in a field and dismissed
 * again when the screen is destroyed.
 */
package com.elvono.goldwenjiang.framwork.base;

import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.elvono.goldwenjiang.R;
import com.elvono.goldwenjiang.wenjiang.view.dialog.LadingDialog;

/**
 * Base of the app's screens: sets the layout, then runs beforeInitView, initView and initData in
 * that order; helpers for the shared title bar and the loading dialog.
 */
public abstract class BaseActivity extends AppCompatActivity implements View.OnClickListener {
    private LadingDialog dialog;

    public abstract int getContentViewId();

    public abstract void beforeInitView();

    public abstract void initView();

    public abstract void initData();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before the hooks; views looked up in beforeInitView or initView come from this
        // layout.
        setContentView(getContentViewId());
        beforeInitView();
        initView();
        initData();
    }

    @Override
    protected void onDestroy() {
        // Dismissed before super.onDestroy so no dialog window outlives its screen.
        cancleDialog();
        super.onDestroy();
    }

    protected <T extends View> T findViewByIdNoCast(int id) {
        return findViewById(id);
    }

    /**
     * Colours the status bar like the screen's title bar.
     */
    public void setTranslucentStatus(View titleBar) {
        // setStatusBarColor exists from API 21 on; earlier versions and a null bar leave the
        // status bar unchanged.
        if (titleBar != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.red));
        }
    }

    public void setTitleBar(String title) {
        TextView center = findViewById(R.id.title_center);
        if (center != null) {
            center.setText(title);
        }
    }

    /**
     * The title bar's back control finishes the screen.
     */
    public void closeActivity() {
        View back = findViewById(R.id.title_back);
        if (back != null) {
            back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }
    }

    public void finishActivity() {
        finish();
    }

    public void showLading(Context context, String msg) {
        // Any dialog already showing is closed first, so a second call never leaves an earlier
        // dialog on screen with no reference to it.
        cancleDialog();
        dialog = new LadingDialog(context, R.style.progress_dialog, msg);
        // Touches outside the dialog do not close it.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    public void cancleDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        // Cleared even when the dialog was no longer showing, so the next call starts from no
        // dialog.
        dialog = null;
    }
}
