/*
 * Main screen: four fragments in a ViewPager, switched by a HomeTabGroup. Checking a tab sets the
 * title, jumps to that page without animation and reports the fragment's hashCode to FmManager.
 * Pressing back twice within two seconds exits the app. String events on the EventBus are handled
 * here as well. A logout clears the stored user and moves to tab 1, and a token failure triggers a
 * logout and then asks the top screen to show a dialog leading back to login.
 */
package com.talvedex.ring.ui;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.talvedex.ring.MyApplication;
import com.talvedex.ring.R;
import com.talvedex.ring.adapter.HomeAdapter;
import com.talvedex.ring.config.EventMsg;
import com.talvedex.ring.config.RingConfig;
import com.talvedex.ring.fragment.AccountFm;
import com.talvedex.ring.fragment.FriendFm;
import com.talvedex.ring.fragment.HomeFm;
import com.talvedex.ring.fragment.RingFm;
import com.talvedex.ring.manager.AppManager;
import com.talvedex.ring.manager.FmManager;
import com.talvedex.ring.utils.PreferenceUtils;
import com.talvedex.ring.view.HomeTabButton;
import com.talvedex.ring.view.HomeTabGroup;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.ui_home)
public class HomeUI extends ActionBarUI {

    @ViewInject(R.id.tabGroup)HomeTabGroup tabGroup;
    @ViewInject(R.id.viewPage)ViewPager viewPage;

    /**
     * Set by the first back press and cleared two seconds later by the handler.
     */
    private boolean isExit;
    private Handler handler = new Handler();
    /**
     * The list order defines tab positions 0 to 3, which the listener uses both for the title and
     * for indexing into this list.
     */
    private List<Fragment> fms;

    private HomeTabGroup.OnCheckedChangeListener checkChangeListener = new HomeTabGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(HomeTabButton tabButton, boolean isChecked, int position) {
            // Unchecked callbacks are ignored, so each switch does its work once, for the newly
            // selected tab.
            if (isChecked){
                switch (position){
                    case 0:
                        showTitle(true,"共享财富");
                        break;

                    case 1:
                        showTitle(true,"共享好友");
                        break;

                    case 2:
                        showTitle(true,"指环宝");
                        break;

                    case 3:
                        showTitle(true,"帐号");
                        break;
                }
                viewPage.setCurrentItem(position,false);
                FmManager.fmVisible(fms.get(position).hashCode());
            }
        }
    };

    @Override
    public void onBackPressed() {
        if (isExit){
            AppManager.exit();
        }else {
            isExit = true;
            showToast("再按一次退出");
            // Example: a second press 1.5 s after the first finds isExit still true and exits; one
            // 3 s later finds it false and shows the toast again.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    isExit = false;
                }
            },2 * 1000);
        }
    }

    @Subscribe
    public void onEventMainThread(String eventMsg){
        if (EventMsg.EVENT_LOGIN_OUT.equals(eventMsg)){
            MyApplication.loginUser = null;
            PreferenceUtils.setPrefString(this,RingConfig.LOGIN_USER,null);
            // The tab and the page are both set to 1 so that the highlighted tab and the visible
            // page agree after logout.
            tabGroup.setHomeButtonCheck(1);
            viewPage.setCurrentItem(1,false);
        }else if (EventMsg.EVENT_TOKEN_FAILURE.equals(eventMsg)){
            // Reposts as a logout event, which this same subscriber also receives, so the stored
            // user is cleared by the logout branch.
            EventBus.getDefault().post(EventMsg.EVENT_LOGIN_OUT);
            // The last entry of AppManager.getUIs() is taken as the screen on top, and it is cast
            // to BaseUI to show the token dialog there.
            BaseUI ui = (BaseUI) AppManager.getUIs().get(AppManager.getUIs().size()-1);
            ui.showTokenDialog(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    List<Activity> uis = AppManager.getUIs();
                    for (Activity ui : uis){
                        // Keeps only the home screen open beneath the login screen opened next.
                        if (!(ui instanceof HomeUI)){
                            ui.finish();
                        }
                    }
                    openActivity(LoginUI.class);
                }
            });
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so events arrive only while this activity
        // exists.
        EventBus.getDefault().register(this);

        showTitle(true,"共享财富");
        tabGroup.setOnChangeListener(checkChangeListener,true);
        fms = new ArrayList<>();
        fms.add(new HomeFm());
        fms.add(new FriendFm());
        fms.add(new RingFm());
        fms.add(new AccountFm());

        HomeAdapter adapter = new HomeAdapter(getSupportFragmentManager(),fms);
        viewPage.setAdapter(adapter);
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
