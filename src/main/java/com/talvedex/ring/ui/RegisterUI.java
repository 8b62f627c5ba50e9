/*
 * First step of sign-up. It validates a phone number, asks the server whether an account exists,
 * and for a new number confirms in a dialog before opening VerifyCodeUI in register mode. The
 * screen is subscribed to EventBus from onCreate until onDestroy, and it finishes itself when
 * EVENT_PASS_RESET arrives. PassResetUI posts that event after a successful registration, so this
 * screen closes with the rest of the chain. The agreement button opens ProtocolUI.
 */
package com.talvedex.ring.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.talvedex.ring.R;
import com.talvedex.ring.bean.BaseBean;
import com.talvedex.ring.config.EventMsg;
import com.talvedex.ring.config.HTTPConfig;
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

@ContentView(R.layout.ui_register)
public class RegisterUI extends ActionBarUI{

    @ViewInject(R.id.edit_phone)
    EditText editPhone;

    private MessageDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showBack(true,0);
        showTitle(true,"注册");
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        // Unregistering before super.onDestroy stops a finished screen from receiving further
        // events.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Subscribe
    public void onEventMainThread(String eventMsg){
        // Any other string event is ignored.
        if(EventMsg.EVENT_PASS_RESET.equals(eventMsg)){
            finish();
        }
    }

    @Event({R.id.btn_register,R.id.btn_xieyi})
    private void onClick(View v){
        switch (v.getId()){
            case R.id.btn_register:
                String phone = editPhone.getText().toString();
                // Empty input is rejected before the format check by CheckUtil.isMobile; only a
                // number passing both reaches the server check.
                if(TextUtils.isEmpty(phone)) showToast("请输入手机号");
                else if(!CheckUtil.isMobile(phone)) showToast("请输入正确的手机号");
                else userCheck(phone);
                break;
            case R.id.btn_xieyi:
                openActivity(ProtocolUI.class);
                break;
        }
    }

    private void showCodeDialog(final String phone){
        // One dialog is reused, but its message and confirm listener are replaced on each call, so
        // confirming always uses the number just checked.
        if(dialog == null) dialog = new MessageDialog(this);
        dialog.setMessage("我们将发送验证码到您的手机\n"+phone);
        dialog.setConfirmListener("确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(RegisterUI.this,VerifyCodeUI.class);
                intent.putExtra(PassResetUI.KEY_PHONE,phone);
                // Register mode makes PassResetUI take its register branch later in the chain.
                intent.putExtra(PassResetUI.KEY_RESET_TYPE,
                        PassResetUI.VALUE_REGISTER);
                startActivity(intent);
            }
        });
        dialog.show();
    }

    private void userCheck(final String phone){
        Map<String,Object> map = new HashMap<>();
        map.put("phone",phone);
        map.put("platform", "Android");
        map.put("sign", getSign("check_user"));
        RequestParams requestParams=getRequest(HTTPConfig.USER_CHECK,map);
        sendLoadingHttpRequest(false,HttpMethod.POST, requestParams, new HttpCallBack() {
            @Override
            public void success(boolean success, String result) {
                BaseBean bean = new BaseBean(result);
                // A transport failure shows the error with an empty fallback text.
                if(!success) showNetError(result,"");
                else{
                    // A passing check here means the account already exists. Any response that
                    // fails the check, not only one reporting a missing user, leads on to the code
                    // dialog.
                    if(bean.httpCheck()){
                        showToast("账号已存在");
                    }else showCodeDialog(phone);
                }
            }
        });
    }


}
