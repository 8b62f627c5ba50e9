/*
 * Splash screen that restores the saved login user from preferences into MyApplication.loginUser.
 * After two seconds it opens HomeUI and finishes itself.
 */
package com.talvedex.ring.ui;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import com.talvedex.ring.MyApplication;
import com.talvedex.ring.R;
import com.talvedex.ring.bean.LoginBean;
import com.talvedex.ring.config.RingConfig;
import com.talvedex.ring.utils.JsonUtil;
import com.talvedex.ring.utils.PreferenceUtils;

import org.xutils.view.annotation.ContentView;

/**
 * 欢迎界面
 */
@ContentView(R.layout.ui_welcome)
public class WelcomeUI extends BaseUI {

    private Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //获取SP中的用户登录标识
        String userJson = PreferenceUtils.getPrefString(this, RingConfig.LOGIN_USER);
        if (!TextUtils.isEmpty(userJson)) {
            // getBean returns null for text that is not JSON, so a malformed stored value leaves
            // loginUser null.
            MyApplication.loginUser = JsonUtil.getBean(userJson, LoginBean.User.class);
        }
        //延时2秒后进入首页
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                openActivity(HomeUI.class);
                // Finishing removes the splash, so back from the home screen does not return here.
                finish();
            }
        }, 2000);

    }

    @Override
    protected void onDestroy() {
        // If the splash is destroyed within two seconds, the pending navigation is cancelled and
        // HomeUI is not opened.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }


}
