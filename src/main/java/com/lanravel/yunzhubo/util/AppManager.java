/*
 * Keeps a process-wide record of open activities in one static stack, and lets callers get the
 * newest activity or finish some or all of them. The single instance from getAppManager holds no
 * state of its own. It only works on that shared stack, so every caller sees the same activities.
 */
package com.lanravel.yunzhubo.util;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.Stack;

/**
 * The running activities, newest last. BaseActivity adds and removes itself.
 */
public class AppManager {

    private static Stack<Activity> activityStack = new Stack<>();
    private static AppManager instance;

    public static synchronized AppManager getAppManager() {
        if (instance == null) {
            instance = new AppManager();
        }
        return instance;
    }

    public void addActivity(Activity activity) {
        activityStack.add(activity);
    }

    public void removeActivity(Activity activity) {
        activityStack.remove(activity);
    }

    public Activity currentActivity() {
        // Returns null rather than throwing when no activity is recorded.
        return activityStack.isEmpty() ? null : activityStack.lastElement();
    }

    public void finishActivity(Class<?> cls) {
        // Loops over a copy because removing from activityStack while iterating it directly would
        // throw ConcurrentModificationException. Every instance of cls is finished, not just the
        // newest.
        for (Activity activity : new ArrayList<>(activityStack)) {
            if (activity.getClass().equals(cls)) {
                activityStack.remove(activity);
                activity.finish();
            }
        }
    }

    public void finishAllActivity() {
        for (Activity activity : new ArrayList<>(activityStack)) {
            activity.finish();
        }
        activityStack.clear();
    }

    public void AppExit(Context context) {
        finishAllActivity();
    }
}
