/*
 * Turns a tapped push notification into an XGNotification and opens MessageActivity with it as the
 * serializable message extra.
 */
package com.elvono.goldwenjiang.wenjiang.view.receiver;

import android.content.Context;
import android.content.Intent;

import com.elvono.goldwenjiang.wenjiang.ui.activity.MessageActivity;
import com.tencent.android.tpush.XGPushBaseReceiver;
import com.tencent.android.tpush.XGPushClickedResult;

/**
 * 信鸽推送接收：点击通知后打开消息页
 */
public class MessageReceiver extends XGPushBaseReceiver {

    @Override
    public void onNotifactionClickedResult(Context context, XGPushClickedResult result) {
        // The id stays 0 here, which marks a message that has no database row yet.
        XGNotification message = new XGNotification();
        message.setTitle(result.getTitle());
        message.setContent(result.getContent());
        message.setActivity(result.getActivityName());
        message.setNotificationActionType(result.getNotificationActionType());
        Intent intent = new Intent(context, MessageActivity.class);
        intent.putExtra("message", message);
        // A broadcast receiver's context is not an Activity, so starting an activity from it needs
        // NEW_TASK.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
