/*
 * Starts the app's shared services once per process and hands them out through static and instance
 * getters. onCreate first stores the instance, then initialises xUtils, Fresco and the QQ and
 * WeChat clients, prepares the database folder and an xUtils database config, and registers
 * lifecycle callbacks that keep AppManager's list of open activities in step with the app's
 * screens. The handler slot lets one web screen at a time receive results that reach the
 * application.
 */
package com.elvono.goldwenjiang;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import com.elvono.goldwenjiang.framwork.tools.AppManager;
import com.elvono.goldwenjiang.wenjiang.ui.activity.WebActivity;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.Tencent;

import org.xutils.DbManager;
import org.xutils.x;

import java.io.File;

/**
 * The application: sets up xUtils, Fresco, the QQ and WeChat SDKs and the app's database, and
 * keeps every open activity in AppManager.
 */
public class MyApplication extends Application {
    public static final String DB_NAME = "goldwenjiang.db";
    public static final int DB_VERSION = 1;
    public static final String QQ_APP_ID = "YOUR_QQ_APP_ID";
    public static final String WX_APP_ID = "YOUR_WX_APP_ID";

    private static MyApplication myApplication;

    private DbManager.DaoConfig daoConfig;
    private Tencent mTencent;
    private IWXAPI wxAPI;
    private WebActivity.MyHandler myHandler;

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before anything else, so code run during the rest of onCreate that calls
        // getMyApplication or getAppContext gets this instance, not null.
        myApplication = this;
        x.Ext.init(this);
        Fresco.initialize(this);
        mTencent = Tencent.createInstance(QQ_APP_ID, this);
        wxAPI = WXAPIFactory.createWXAPI(this, WX_APP_ID, true);

        // The folder Android would use for this database name; it is made up front so the xUtils
        // config below points at an existing directory.
        File dbDir = getDatabasePath(DB_NAME).getParentFile();
        if (!dbDir.exists()) {
            dbDir.mkdirs();
        }
        // Only describes the database (name, folder, version 1); no database is opened here.
        daoConfig = new DbManager.DaoConfig()
                .setDbName(DB_NAME)
                .setDbDir(dbDir)
                .setDbVersion(DB_VERSION);

        // Each activity is added when created and removed when destroyed, so AppManager's list
        // follows screens from creation to destruction.
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                AppManager.getInstance().addActivity(activity);
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                AppManager.getInstance().removeActivity(activity);
            }
        });
    }

    public static MyApplication getMyApplication() {
        return myApplication;
    }

    public static Context getAppContext() {
        // Null until onCreate has run.
        return myApplication == null ? null : myApplication.getApplicationContext();
    }

    public DbManager.DaoConfig getDaoConfig() {
        return daoConfig;
    }

    public Tencent getmTencent() {
        return mTencent;
    }

    public IWXAPI getWxAPI() {
        return wxAPI;
    }

    /**
     * The handler of the web screen now showing; WebActivity sets it so the WeChat login result
     * reaches that screen.
     */
    public WebActivity.MyHandler getMyHandler() {
        return myHandler;
    }

    public void setMyHandler(WebActivity.MyHandler myHandler) {
        this.myHandler = myHandler;
    }
}
