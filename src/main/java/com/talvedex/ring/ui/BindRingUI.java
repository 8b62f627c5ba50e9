/*
 * Screen for binding a ring. It takes the ring number and the binding code, then posts them with
 * the user's zx, phone and token to the bind endpoint. On success it toasts, posts EVENT_BIND_RING
 * on the default EventBus and closes.
 */
package com.talvedex.ring.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.talvedex.ring.MyApplication;
import com.talvedex.ring.R;
import com.talvedex.ring.bean.BaseBean;
import com.talvedex.ring.config.EventMsg;
import com.talvedex.ring.config.HTTPConfig;
import com.talvedex.ring.http.HttpCallBack;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.xutils.http.HttpMethod;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.ui_bind_ring)
public class BindRingUI extends ActionBarUI {
    @ViewInject(R.id.edit_code)
    EditText etCode;
    @ViewInject(R.id.edit_number)
    EditText etNum;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showBack(true, 0);
        showTitle(true, "绑定指环宝");
    }

    @Event(R.id.btnNetbar)
    private void bindClick(View v) {
        String ringId = etNum.getText().toString();
        String ringpass = etCode.getText().toString();

        // Each empty field stops the submit with its own prompt. Text is not trimmed, so input
        // made only of spaces passes these checks.
        if (TextUtils.isEmpty(ringId)) {
            showToast("请输入宝号");
            return;
        }
        if (TextUtils.isEmpty(ringpass)) {
            showToast("请输入绑定验证码");
            return;
        }
        Map<String, Object> map = new HashMap<>();
        // The ring number is sent under appid and the binding code under pass.
        map.put("appid", ringId);
        map.put("pass", ringpass);
        map.put("zx", MyApplication.loginUser.zx);
        map.put("phone", MyApplication.loginUser.phone);
        map.put("token", MyApplication.loginUser.token);
        map.put("sign", getSign("bind_card"));
        RequestParams params = getRequest(HTTPConfig.BIND_RING, map);
        sendLoadingHttpRequest(true, HttpMethod.POST, params, new HttpCallBack() {
            @Override
            public void success(boolean isSuccess, String string) {
                BaseBean bean = new BaseBean(string);
                if (!isSuccess || !bean.httpCheck()) {
                    // getErrorMsg receives null here, so no fallback text is given for a failed
                    // bind.
                    showNetError(string, bean.getErrorMsg(null));
                } else {
                    showToast("绑定成功");
                    // The event is a plain string, so any subscriber comparing against
                    // EVENT_BIND_RING is notified of the new binding.
                    EventBus.getDefault().post(EventMsg.EVENT_BIND_RING);
                    finish();
                }
            }
        });
    }
}
