/*
 * About screen that shows the app name with its version and offers a help button and an account
 * button. The account button works only for a logged-in user. The screen registers on the default
 * EventBus in onCreate and unregisters in onDestroy, and it closes itself when the logout event
 * string arrives.
 */
package com.talvedex.ring.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.talvedex.ring.MyApplication;
import com.talvedex.ring.R;
import com.talvedex.ring.config.EventMsg;
import com.talvedex.ring.config.IntentKey;
import com.talvedex.ring.manager.AppManager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.ui_about)
public class AboutUI extends ActionBarUI {

    @ViewInject(R.id.tv_version)
    TextView tvVersion;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.showBack(true, 0);
        this.showTitle(true, "关于");
        tvVersion.setText(getString(R.string.app_name) + " v" + AppManager.getAppVersionName(this));
        // This registration must stay paired with the unregister in onDestroy, or the bus keeps a
        // reference to this closed activity.
        EventBus.getDefault().register(this);
	}

    @Subscribe
    public void onEventMainThread(String eventMsg) {
        if (EventMsg.EVENT_LOGIN_OUT.equals(eventMsg)){
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Event({R.id.btn_help, R.id.btn_account})
    private void onClick(View view){
        switch (view.getId()) {
            case R.id.btn_help:
                openActivity(HelpUI.class);
                break;
            case R.id.btn_account:
                // Guests only get a toast. Logged-in users get ForgetPassUI with the title 账号,
                // which switches that screen into account mode with a logout button.
                if (MyApplication.loginUser == null) {
                    showToast("请先进行登录");
                } else {
                    Intent intent = new Intent(AboutUI.this, ForgetPassUI.class);
                    intent.putExtra(IntentKey.KEY_TITLE, "账号");
                    startActivity(intent);
                }
                break;
        }
    }
}
