/*
 * Account tab that hides its login entry once a user is logged in and shows it again on logout,
 * driven by login and logout strings on EventBus. Its buttons open the login, bank card, ring
 * binding and about screens or the official site, and the card and ring screens open only with a
 * logged-in user.
 */
package com.talvedex.ring.fragment;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.talvedex.ring.MyApplication;
import com.talvedex.ring.R;
import com.talvedex.ring.config.EventMsg;
import com.talvedex.ring.config.HTTPConfig;
import com.talvedex.ring.ui.AboutUI;
import com.talvedex.ring.ui.BindBankCarUI;
import com.talvedex.ring.ui.BindRingUI;
import com.talvedex.ring.ui.LoginUI;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@SuppressWarnings("unused")
public class AccountFm extends BaseFm {

    @ViewInject(R.id.btn_login) View login;
    @ViewInject(R.id.loginLine) View loginLine;

    @Override
    public int getFragmentLayout() {
        return R.layout.fm_account;
    }

    /**
     * Only the login and logout strings change anything; any other string on the bus is ignored.
     */
    @Subscribe
    public void onEventMainThread(String msg) {
        if (EventMsg.EVENT_LOGIN.equals(msg)) {
            login.setVisibility(View.GONE);
            loginLine.setVisibility(View.GONE);

        } else if (EventMsg.EVENT_LOGIN_OUT.equals(msg)) {
            login.setVisibility(View.VISIBLE);
            loginLine.setVisibility(View.VISIBLE);

        }
    }

    @Override
    public void onDestroyView() {
        // Pairs with the register in initViews, which runs on every view creation, so each new
        // view registers once and stops receiving events when its views are destroyed.
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    @Override
    public void initViews() {
        EventBus.getDefault().register(this);
        if (MyApplication.loginUser != null) {
            // Applies the logged-in state at creation by calling the handler directly, since a
            // login event posted before registration would be missed; otherwise the layout's
            // visible defaults stand.
            onEventMainThread(EventMsg.EVENT_LOGIN);
        }
    }

    /**
     * xUtils binds these ids to this private handler during the view injection done in BaseFm.
     */
    @Event({
            R.id.btn_login, R.id.btn_guanWang, R.id.btn_bind, R.id.btn_carMana, R.id.btn_about
    })
    private void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_login:
                context.openActivity(LoginUI.class);
                break;
            case R.id.btn_carMana:
                // Without a logged-in user the login screen opens instead and the card screen is
                // skipped.
                if (MyApplication.loginUser == null) {
                    context.openActivity(LoginUI.class);
                    return;
                }
                context.openActivity(BindBankCarUI.class);
                break;
            case R.id.btn_bind: // 绑定银环
                if (MyApplication.loginUser == null) {
                    context.openActivity(LoginUI.class);
                    return;
                }
                context.openActivity(BindRingUI.class);
                break;

            case R.id.btn_about:
                context.openActivity(AboutUI.class);
                break;

            case R.id.btn_guanWang:
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                Uri url = Uri.parse(HTTPConfig.OFFICIAL_URL);
                intent.setData(url);
                startActivity(intent);
                break;

            default:break;
        }
    }



}
