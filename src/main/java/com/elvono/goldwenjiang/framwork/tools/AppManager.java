/*
 * Holds the live activities in a list guarded by the instance lock and can finish them all at
 * once. Besides AppExit, only addActivity and removeActivity change the list; an activity added
 * twice is kept twice.
 */
package com.elvono.goldwenjiang.framwork.tools;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * The open activities (MyApplication adds and removes them), so the app can be closed at once.
 */
public class AppManager {
    private static final AppManager instance = new AppManager();
    private final List<Activity> activities = new ArrayList<>();

    public static AppManager getInstance() {
        return instance;
    }

    public synchronized void addActivity(Activity activity) {
        activities.add(activity);
    }

    public synchronized void removeActivity(Activity activity) {
        activities.remove(activity);
    }

    /**
     * Finishes every open activity.
     */
    public void AppExit(Context context) {
        List<Activity> open;
        synchronized (this) {
            // Copied and cleared under the lock, then finished outside it, so removeActivity calls
            // set off by finishing cannot change the list being walked.
            open = new ArrayList<>(activities);
            activities.clear();
        }
        // Walks from the last added to the first, closing the newest screens first; ones already
        // finishing are skipped.
        for (int i = open.size() - 1; i >= 0; i--) {
            if (!open.get(i).isFinishing()) {
                open.get(i).finish();
            }
        }
    }
}
