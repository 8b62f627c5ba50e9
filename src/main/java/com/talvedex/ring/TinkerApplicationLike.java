/*
 * Application delegate whose onCreate, after the delegate's own start-up, hands the real
 * Application to xUtils through x.Ext.init, so the screens' later x.http() and x.view() calls have
 * a context.
 */
package com.talvedex.ring;

import android.app.Application;
import android.content.Intent;

import com.tencent.tinker.entry.DefaultApplicationLike;

import org.xutils.x;

/**
 * RingApplication的代理，由Tinker按类名创建
 */
public class TinkerApplicationLike extends DefaultApplicationLike {

    public TinkerApplicationLike(Application application, int tinkerFlags, boolean tinkerLoadVerifyFlag,
                                 long applicationStartElapsedTime, long applicationStartMillisTime,
                                 Intent tinkerResultIntent) {
        super(application, tinkerFlags, tinkerLoadVerifyFlag, applicationStartElapsedTime,
                applicationStartMillisTime, tinkerResultIntent);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Passes getApplication(), the Application this delegate was built with, rather than the
        // delegate itself.
        x.Ext.init(getApplication());
    }
}
