/*
 * Keeps a static handle to the application, which is set in onCreate, so getInstance() returns
 * null before that runs. Activity lifecycle callbacks track every created and not yet destroyed
 * activity, so exit() can finish them all. onCreate also binds the device printer service. The
 * service connection fills printService asynchronously and clears it on disconnect, so
 * getPrintService() may return null.
 */
package com.example.am.application;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;

import java.util.ArrayList;
import java.util.List;

import woyou.aidlservice.jiuiv5.ICallback;
import woyou.aidlservice.jiuiv5.IWoyouService;

/**
 * The application: a reachable instance, the open screens for exit(), and the printer service.
 */
public class App extends Application {

    private static App instance;
    /**
     * Activities are added when created and removed when destroyed. The list holds strong
     * references until then.
     */
    private final List<Activity> activities = new ArrayList<>();
    private IWoyouService printService;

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
        bindPrintService();
    }

    /**
     * Binds the printer service of the device; printService stays null where there is none.
     */
    private void bindPrintService() {
        // The intent names the printer package explicitly. Without that package nothing connects,
        // and printService stays null.
        Intent intent = new Intent("woyou.aidlservice.jiuiv5.IWoyouService").setPackage("woyou.aidlservice.jiuiv5");
        bindService(intent, new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                // Stub.asInterface turns the raw binder into a callable IWoyouService.
                printService = IWoyouService.Stub.asInterface(service);
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                printService = null;
            }
        }, BIND_AUTO_CREATE);
    }

    /**
     * Quits the app: every open screen is finished.
     */
    public void exit() {
        // A copy is iterated, so removals made by onActivityDestroyed can't change the list during
        // the loop.
        for (Activity activity : new ArrayList<>(activities)) {
            activity.finish();
        }
    }

    public IWoyouService getPrintService() {
        return printService;
    }

    /**
     * The callback for print results: none is awaited, which the printer service accepts.
     */
    public ICallback getCallback() {
        return null;
    }
}
