/*
 * Shows one push notification passed in the Intent and acts on its action type. Type 1 starts the
 * named activity, or shows the text when that activity is the welcome screen. Type 2 opens the
 * value as a web page and closes this screen. Afterwards, an unread notification is marked read
 * and saved through NotificationService.
 */
package com.elvono.goldwenjiang.wenjiang.ui.activity;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.elvono.goldwenjiang.R;
import com.elvono.goldwenjiang.framwork.base.BaseActivity;
import com.elvono.goldwenjiang.wenjiang.view.receiver.NotificationService;
import com.elvono.goldwenjiang.wenjiang.view.receiver.XGNotification;

public class MessageActivity extends BaseActivity {
    private XGNotification message;
    private Intent intent;
    private TextView mes_content;


    public int getContentViewId() {
        return R.layout.activity_message;
    }

    @Override
    public void beforeInitView() {
        message = (XGNotification) getIntent().getSerializableExtra("message");
    }

    public void initView() {
        setTranslucentStatus(findViewById(R.id.msg_title));
        closeActivity();
        setTitleBar(message.getTitle());
        mes_content = findViewById(R.id.mes_content);
    }


    public void initData() {
        // A type-1 notification that would open the welcome screen is shown here as text instead.
        boolean opensWelcome = message.getActivity().equals("com.elvono.goldwenjiang.wenjiang.ui.activity.WelcomeActivity");

        if (message.getNotificationActionType() == 1 && !opensWelcome) {
            intent = new Intent();
            // The target is given as a full class name string; this screen stays open behind it.
            intent.setClassName(this, message.getActivity());
            startActivity(intent);
        } else if (message.getNotificationActionType() == 2) { //网页
            intent = new Intent(this, WebActivity.class);
            // For type 2, the activity field carries the page address rather than a class name.
            intent.putExtra("url", message.getActivity());
            intent.putExtra("title", message.getTitle().trim());
            intent.putExtra("right_close", true);
            intent.putExtra("isTitle", false);
            startActivity(intent);
            finishActivity();

        } else if (message.getNotificationActionType() == 1 && opensWelcome) {
            mes_content.setText(message.getContent());
        }

        // Runs after whichever branch was taken, so even the web-page case, which finishes this
        // screen, still marks the notification read. For example, isRead 0 becomes 1 and is saved.
        if (message.getIsRead() == 0) {
            message.setIsRead(1);
            NotificationService.getInstance(this).update(message);
        }
    }


    public void onClick(View v) {
        switch (v.getId()) {
            default:
                break;
        }

    }
}
