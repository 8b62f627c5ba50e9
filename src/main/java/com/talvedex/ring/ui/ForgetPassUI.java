/*
 * Screen with two modes, chosen by the KEY_TITLE extra. With 账号 it is the account screen: the
 * phone comes from loginUser, touch cannot focus that field, and a logout button posts
 * EVENT_LOGIN_OUT and closes. Otherwise it is the forgot-password screen. In both modes, reset
 * checks the phone, asks the server whether the account exists, then shows a confirm dialog that
 * opens VerifyCodeUI in reset mode. The screen closes itself when EVENT_PASS_RESET arrives on the
 * EventBus.
 */
package com.talvedex.ring.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.talvedex.ring.MyApplication;
import com.talvedex.ring.R;
import com.talvedex.ring.bean.BaseBean;
import com.talvedex.ring.config.EventMsg;
import com.talvedex.ring.config.HTTPConfig;
import com.talvedex.ring.config.IntentKey;
import com.talvedex.ring.dialog.MessageDialog;
import com.talvedex.ring.http.HttpCallBack;
import com.talvedex.ring.utils.CheckUtil;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.xutils.http.HttpMethod;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.ui_forget_pass)
public class ForgetPassUI extends ActionBarUI {

    @ViewInject(R.id.btn_logout)
    View btn_logout;
    @ViewInject(R.id.et_phone)
    EditText phoneEdit;
    /**
     * The dialog is created lazily and reused; each reset only replaces its message and confirm
     * listener.
     */
    private MessageDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showBack(true, 0);

        String newTitle = getIntent().getStringExtra(IntentKey.KEY_TITLE);
        if ("账号".equals(newTitle)) {
            showTitle(true, newTitle);
            btn_logout.setVisibility(View.VISIBLE);
            phoneEdit.setFocusableInTouchMode(false);
            phoneEdit.setText(MyApplication.loginUser.phone);
        } else {
            showTitle(true, "忘记密码");
        }
        EventBus.getDefault().register(this);
    }

    @Subscribe
    public void onEventMainThread(String eventMsg) {
        // This lets the reset flow started from the dialog close this screen once the password
        // reset finishes.
        if (EventMsg.EVENT_PASS_RESET.equals(eventMsg)) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Event({R.id.btn_reset, R.id.btn_logout})
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_reset:
                String phone = phoneEdit.getText().toString();
                if (TextUtils.isEmpty(phone)) {
                    showToast("请输入手机号");
                } else {
                    if (!CheckUtil.isMobile(phone)) {
                        showToast("请输入正确的手机号");
                    } else {
                        userCheck(phone);
                    }
                }
                break;
            case R.id.btn_logout:
                // AboutUI, which opens this screen in account mode, also closes on this event.
                EventBus.getDefault().post(EventMsg.EVENT_LOGIN_OUT);
                finish();
                break;
        }
    }

    private void userCheck(final String phone) {
        Map<String, Object> map = new HashMap<>();
        map.put("phone", phone);
        map.put("platform", "Android");
        map.put("sign", getSign("check_user"));
        RequestParams params = getRequest(HTTPConfig.USER_CHECK, map);
        sendLoadingHttpRequest(false, HttpMethod.POST, params, new HttpCallBack() {
            @Override
            public void success(boolean isSuccess, String string) {
                BaseBean bean = new BaseBean(string);
                // A failed request shows the network error. A completed request whose check fails
                // is taken to mean no account exists for this phone.
                if (!isSuccess) {
                    showNetError(string, "");
                } else {
                    if (!bean.httpCheck())
                        showToast("账号不存在");
                    else showCodeDialog(phone);
                }
            }
        });
    }

    private void showCodeDialog(final String phone) {
        if (dialog == null) {
            dialog = new MessageDialog(this);
        }
        dialog.setMessage("我们将发送验证码到您的手机\n" + phone);
        dialog.setConfirmListener("确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ForgetPassUI.this, VerifyCodeUI.class);
                // The extras use PassResetUI's key constants, with VALUE_RESET as the reset type.
                intent.putExtra(PassResetUI.KEY_PHONE, phone);
                intent.putExtra(PassResetUI.KEY_RESET_TYPE, PassResetUI.VALUE_RESET);
                startActivity(intent);
            }
        });
        dialog.show();
    }
}
