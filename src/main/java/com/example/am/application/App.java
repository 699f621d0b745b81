package com.example.am.application;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

import woyou.aidlservice.jiuiv5.ICallback;
import woyou.aidlservice.jiuiv5.IWoyouService;

/**
 * The application: a reachable instance, the open screens for exit(), and the printer service.
 */
public class App extends Application {

    private static App instance;
    private final List<Activity> activities = new ArrayList<>();
    private IWoyouService printService;
    private ICallback callback;

    public static App getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                activities.add(activity);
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
                activities.remove(activity);
            }
        });
    }

    /**
     * Quits the app: every open screen is finished.
     */
    public void exit() {
        for (Activity activity : new ArrayList<>(activities)) {
            activity.finish();
        }
    }

    public IWoyouService getPrintService() {
        return printService;
    }

    public ICallback getCallback() {
        return callback;
    }
}
