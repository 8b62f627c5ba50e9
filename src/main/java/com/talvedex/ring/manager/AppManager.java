/*
 * Static registry of open activities: BaseUI adds each one in onCreate and removes it in
 * onDestroy, so the list order is creation order. exit finishes every listed activity.
 */
package com.talvedex.ring.manager;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 界面管理
 */
public class AppManager {

    private static final List<Activity> uis = new ArrayList<>();

    public static void addUI(Activity ui) {
        uis.add(ui);
    }

    public static void removeUI(Activity ui) {
        uis.remove(ui);
    }

    /**
     * @return 打开的界面，最新的在最后
     */
    public static List<Activity> getUIs() {
        // A copy, so callers such as exit can loop over it while activities remove themselves from
        // the shared list.
        return new ArrayList<>(uis);
    }

    /**
     * 关闭所有界面
     */
    public static void exit() {
        for (Activity ui : getUIs()) {
            ui.finish();
        }
    }

    public static String getAppVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
