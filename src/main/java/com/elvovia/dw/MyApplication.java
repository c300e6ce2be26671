/*
 * Sets up the app process. attachBaseContext installs multidex support, and onCreate stores the
 * application context in the static instance, then initialises shared preferences and then the
 * cache. Setup of HTTP, crash reporting, push and maps sits in initSdk, which a caller runs
 * separately with a context. A static list tracks the activities that callers add and remove, so
 * finishAllActivities can close them all at once.
 */
package com.elvovia.dw;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.support.multidex.MultiDex;

import com.baidu.mapapi.CoordType;
import com.baidu.mapapi.SDKInitializer;
import com.gta.utils.thirdParty.jPush.JPushManager;
import com.elvovia.dw.activity.MainActivity;
import com.elvovia.dw.net.net.CacheUtils;
import com.elvovia.dw.net.net.HttpUtils;
import com.elvovia.dw.util.SharePreferenceUtils;
import com.tencent.bugly.crashreport.CrashReport;

import java.util.ArrayList;
import java.util.List;

public class MyApplication extends Application {
    /*单例上下文*/
    public static Context instance;
    /*存储所有存活的Activity*/
    private static List<Activity> activities = new ArrayList<>();

    /*在指定的context中初始化sdk各种配置*/

    public static void initSdk(Context context){
        // A failure while creating the HTTP singleton is printed and doesn't stop the SDK setup
        // that follows.
        try {
            HttpUtils.getInstance();
        }catch (Exception e){
            e.printStackTrace();
        }

        /* bugly初始化*/
        CrashReport.initCrashReport(context,"YOUR_BUGLY_APP_ID",false);


        /* 极光推送配置信息*/
        JPushManager.getInstance().init(context, MainActivity.class);
        JPushManager.getInstance().setDebugMode(true);
        /*地图相关初始化*/
        initMap(context);
    }

    //地图初始化，失败时重试一次
    private static void initMap(Context context){
        // If the retry in the catch block also throws, that exception isn't caught and leaves
        // initSdk, and the coordinate type is then not set.
        try {
            SDKInitializer.initialize(context);
        }catch (Exception e){
            e.printStackTrace();
            SDKInitializer.initialize(context);
        }
        //百度地图Sdk使用GCJ02坐标系
        SDKInitializer.setCoordType(CoordType.GCJ02);
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // MultiDex.install must run here, before onCreate, so that classes in the secondary dex
        // files can be loaded.
        MultiDex.install(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        //获取Application context
        instance = this;

        //初始化SP
        SharePreferenceUtils.initSharePreference(this);

        // Runs after preferences are set up, with the application as its context.
        CacheUtils.init(this);
    }

    public static void removeActivity(Activity activity){
        // The list holds each activity until it is removed here; removing an activity that was
        // never added leaves the list unchanged.
        activities.remove(activity);
    }

    public static void addActivity(Activity activity){
        activities.add(activity);
    }

    public static void finishAllActivities(){
        // Walks from the last index down, so the most recently added activity finishes first. If a
        // finish removes its own entry during the loop, the remaining indices stay valid.
        for (int i = activities.size()-1;i>=0;i--){
            activities.get(i).finish();
        }
    }
}
