/*
 * Lets the user choose a password after an SMS code has been obtained, then either resets the
 * password or registers the account, depending on the mode passed in the launching Intent.
 * onCreate reads the phone, code and mode, and the submit handler validates the password before
 * picking a request. Only the exact VALUE_RESET mode takes the reset path, and any other or
 * missing mode registers. Both paths post EVENT_PASS_RESET on EventBus and finish on success.
 * Registration also publishes the returned user in MyApplication.loginUser, saves it to
 * preferences and posts EVENT_LOGIN.
 */
package com.talvedex.ring.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.talvedex.ring.MyApplication;
import com.talvedex.ring.R;
import com.talvedex.ring.bean.BaseBean;
import com.talvedex.ring.bean.LoginBean;
import com.talvedex.ring.config.EventMsg;
import com.talvedex.ring.config.HTTPConfig;
import com.talvedex.ring.config.RingConfig;
import com.talvedex.ring.http.HttpCallBack;
import com.talvedex.ring.utils.PreferenceUtils;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.xutils.http.HttpMethod;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.ui_pass_reset)
public class PassResetUI extends ActionBarUI{

    /**
     * Extra keys and mode values shared with other screens; RegisterUI uses KEY_PHONE,
     * KEY_RESET_TYPE and VALUE_REGISTER when it starts the verification step.
     */
    public static final String KEY_PHONE = "KEY_PHONE";
    public static final String KEY_CODE = "KEY_CODE";
    public static final String KEY_RESET_TYPE = "KEY_RESET_TYPE";
    public static final String VALUE_RESET = "VALUE_RESET";
    public static final String VALUE_REGISTER = "VALUE_REGISTER";

    /**
     * Filled once in onCreate from the Intent and sent unchanged with either request; a missing
     * extra leaves the field null.
     */
    private String phone;
    private String code;
    private String type;

    @ViewInject(R.id.et_pass)
    EditText passEdit;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showBack(true,0);
        showTitle(true,"设置密码");

        phone = getIntent().getStringExtra(KEY_PHONE);
        code = getIntent().getStringExtra(KEY_CODE);
        type = getIntent().getStringExtra(KEY_RESET_TYPE);

    }

    private void resetPass(String pass){
        Map<String,Object> map = new HashMap<>();
        map.put("code",code);
        map.put("phone",phone);
        map.put("newpass",pass);
        // The signature is computed over the operation name, so each endpoint passes its own name
        // ("reset_pass_by_sms" here, "user_register" for registration).
        map.put("sign",getSign("reset_pass_by_sms"));
        RequestParams requestParams=getRequest(HTTPConfig.PASS_RESET,map);
        sendLoadingHttpRequest(true,HttpMethod.POST, requestParams, new HttpCallBack() {
            @Override
            public void success(boolean success, String result) {
                BaseBean bean = new BaseBean(result);
                // The bean is built even when the transport failed, so that its error message can
                // feed showNetError on the else branch.
                if(success && bean.httpCheck()){
                    showToast("设置密码成功");
                    // RegisterUI listens for this event and finishes itself, so the whole sign-up
                    // or reset chain closes along with this screen.
                    EventBus.getDefault().post(EventMsg.EVENT_PASS_RESET);
                    finish();
                }else{
                    showNetError(result,bean.getErrorMsg("设置密码失败"));
                }
            }
        });
    }

    @Event(R.id.btn_submit)
    private void onClick(View v){
        String pass = passEdit.getText().toString();
        // Checks run in order: empty first, then fewer than 6 characters, then the mode. For
        // example, "12345" gets the too-short toast, while "123456" goes on to a request.
        if(TextUtils.isEmpty(pass)) {
            showToast("请输入密码");
        }else if(pass.length()<6){
            showToast("密码长度过短");
        }else if(VALUE_RESET.equals(type)){
            resetPass(pass);
        }else{
            register(pass);
        }
    }

    private void register(String pass){
        Map<String,Object> map = new HashMap<>();
        map.put("platform", "Android");
        map.put("phone",phone);
        map.put("pass",pass);
        map.put("code",code);
        map.put("sign", getSign("user_register"));
        RequestParams requestParams=getRequest(HTTPConfig.USER_REGISTER,map);
        sendLoadingHttpRequest(true,HttpMethod.POST, requestParams, new HttpCallBack() {
            @Override
            public void success(boolean success, String result) {
                LoginBean bean = new LoginBean(result);
                // dataBean is checked before use because the next lines write into it.
                if(success && bean.dataBean!=null && bean.httpCheck()){
                    showToast("注册成功");
                    // The phone entered in this flow is stored on the user object, replacing
                    // whatever the response parsed into that field.
                    bean.dataBean.phone=phone;
                    MyApplication.loginUser = bean.dataBean;
                    // The user is saved as its toString() form under RingConfig.LOGIN_USER.
                    PreferenceUtils.setPrefString(PassResetUI.this,RingConfig.LOGIN_USER,MyApplication.loginUser.toString());

                    // EVENT_PASS_RESET closes RegisterUI, and EVENT_LOGIN tells other subscribers
                    // that a user is now logged in.
                    EventBus.getDefault().post(EventMsg.EVENT_PASS_RESET);
                    EventBus.getDefault().post(EventMsg.EVENT_LOGIN);
                    finish();
                }else{
                    showNetError(result,bean.getErrorMsg("注册失败"));
                }
            }
        });
    }
}
