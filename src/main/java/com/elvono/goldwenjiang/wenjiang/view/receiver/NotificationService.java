package com.elvono.goldwenjiang.wenjiang.view.receiver;

import android.content.Context;

import com.elvono.goldwenjiang.MyApplication;
import com.elvono.goldwenjiang.framwork.utils.LogUtils;

import org.xutils.DbManager;
import org.xutils.ex.DbException;
import org.xutils.x;

/**
 * Keeps pushed messages in the app's database.
 */
public class NotificationService {
    private static final NotificationService instance = new NotificationService();

    public static NotificationService getInstance(Context context) {
        return instance;
    }

    /**
     * Stores the message as it is now: updates its row, or adds it (setting its id) when it has
     * none yet.
     */
    public void update(XGNotification message) {
        try {
            DbManager db = x.getDb(MyApplication.getMyApplication().getDaoConfig());
            if (message.getId() != 0 && db.findById(XGNotification.class, message.getId()) != null) {
                db.update(message);
            } else {
                db.saveBindingId(message);
            }
        } catch (DbException e) {
            LogUtils.e("cannot keep message: " + e);
        }
    }
}
