/*
 * Password login screen. Input is checked in a fixed order, then the phone and an MD5 hash of the
 * password are posted. On success the returned user is saved to MyApplication.loginUser and to
 * preferences, and EVENT_LOGIN is posted on the EventBus. This activity subscribes to that event
 * and closes itself when it arrives. The register and forgot-password buttons only open other
 * screens. loadBindRing fetches a user's cards and commits the user in the same way, also posting
 * an EventHomeBean with the fetched data.
 */
package com.talvedex.ring.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.talvedex.ring.MyApplication;
import com.talvedex.ring.R;
import com.talvedex.ring.bean.LoginBean;
import com.talvedex.ring.bean.RingsBean;
import com.talvedex.ring.config.EventMsg;
import com.talvedex.ring.config.HTTPConfig;
import com.talvedex.ring.config.RingConfig;
import com.talvedex.ring.event.EventHomeBean;
import com.talvedex.ring.http.HttpCallBack;
import com.talvedex.ring.utils.CheckUtil;
import com.talvedex.ring.utils.MD5Util;
import com.talvedex.ring.utils.PreferenceUtils;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.xutils.http.HttpMethod;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.ui_login)
public class LoginUI extends ActionBarUI {

    @ViewInject(R.id.edit_user)EditText phoneEdit;
    @ViewInject(R.id.edit_pass)EditText passEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showBack(true,0);
        showTitle(true,"登录");

        // Registration lets this screen receive its own EVENT_LOGIN post, which is what closes it.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Subscribe
    public void onEventMainThread(String eventMsg){
        // Finishes whenever any screen posts EVENT_LOGIN, not only after a login started here.
        if (EventMsg.EVENT_LOGIN.equals(eventMsg))
            finish();
    }

    @Event({R.id.btn_login,R.id.btn_register,R.id.btn_passForget})
    private void onClick(View view){
        switch (view.getId()){
            case R.id.btn_login:
                login();
                break;

            case R.id.btn_register:
                openActivity(RegisterUI.class);
                break;

            case R.id.btn_passForget:
                openActivity(ForgetPassUI.class);
                break;
        }
    }

    private void login(){
        final String phone = phoneEdit.getText().toString();
        String pass = passEdit.getText().toString();

        // Checks run as empty phone, empty password, phone format, then password length, and each
        // failure shows a toast and stops; for example "12345" is rejected as too short.
        if (TextUtils.isEmpty(phone)){
            showToast("请输入账号");
            return;
        }

        if (TextUtils.isEmpty(pass)){
            showToast("请输入密码");
            return;
        }

        if (!CheckUtil.isMobile(phone)){
            showToast("请输入正确的手机号");
            return;
        }

        if (pass.length() < 6){
            showToast("密码长度过短");
            return;
        }

        Map<String,Object> params = new HashMap<>();
        params.put("user",phone);
        params.put("phone",phone);
        // Only the hash leaves the device; the password text itself is never put into the request.
        params.put("pass", MD5Util.getMd5ValueSmall(pass));
        params.put("sign",getSign("user_login_by_pass"));
        RequestParams requestParams = getRequest(HTTPConfig.USER_LOGIN,params);
        sendLoadingHttpRequest(true, HttpMethod.POST, requestParams, new HttpCallBack() {
            @Override
            public void success(boolean success, String result) {
                LoginBean bean = new LoginBean(result);
                if (success && bean.dataBean != null && bean.httpCheck()){

                    // The typed phone is written into the returned user because later requests,
                    // such as those in FriendInfoUI, read loginUser.phone.
                    bean.dataBean.phone = phone;
                    MyApplication.loginUser = bean.dataBean;
                    // Persisted under the same LOGIN_USER key that HomeUI sets to null on logout.
                    PreferenceUtils.setPrefString(LoginUI.this,RingConfig.LOGIN_USER, MyApplication.loginUser.toString());
                    EventBus.getDefault().post(EventMsg.EVENT_LOGIN);

                }else {
                    showNetError(result,bean.getErrorMsg("登录失败"));
                }
            }
        });
    }

    private void loadBindRing(final LoginBean.User loginUser){
        Map<String,Object> params = new HashMap<>();
        params.put("phone",loginUser.phone);
        params.put("token",loginUser.token);
        params.put("sign",getSign("get_user_cards"));
        RequestParams requestParams = getRequest(HTTPConfig.GET_LIST_RINGS,params);
        sendLoadingHttpRequest(true, HttpMethod.POST, requestParams, new HttpCallBack() {
            @Override
            public void success(boolean success, String result) {
                RingsBean bean = new RingsBean(result);
                // The user is also committed when the server returns that one specific error
                // message; in that case bean.data may be null and is still posted in the
                // EventHomeBean.
                if ((success && bean.data != null && bean.httpCheck()) || "数据库操作错误".equals(bean.getErrorMsg("获取数据失败"))){
                    MyApplication.loginUser = loginUser;
                    PreferenceUtils.setPrefString(LoginUI.this,RingConfig.LOGIN_USER, MyApplication.loginUser.toString());
                    EventBus.getDefault().post(new EventHomeBean(true,bean.data));
                    EventBus.getDefault().post(EventMsg.EVENT_LOGIN);
                }else {
                    showNetError(result,"登录失败");
                }
            }
        });
    }

}
