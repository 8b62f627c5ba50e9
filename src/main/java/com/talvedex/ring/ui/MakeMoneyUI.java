/*
 * Form that sends a friend's phone and a second number to the MAKE_MONEY endpoint. The
 * IS_BIND_RING intent flag decides whether the form can be used. When it is set, the fields can be
 * focused by touch and the confirm button is clickable with dark text. When it is not, a hint is
 * shown, the fields cannot be focused by touch and the button is greyed and not clickable. A valid
 * submission is sent with the logged-in user's phone and token; success shows a toast and closes
 * the screen, and failure shows a toast and keeps it open.
 */
package com.talvedex.ring.ui;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.talvedex.ring.MyApplication;
import com.talvedex.ring.R;
import com.talvedex.ring.bean.MakeMoneyBean;
import com.talvedex.ring.config.HTTPConfig;
import com.talvedex.ring.config.IntentKey;
import com.talvedex.ring.http.HttpCallBack;
import com.talvedex.ring.utils.CheckUtil;
import com.talvedex.ring.utils.ToastSuccess;

import java.util.HashMap;
import java.util.Map;

import org.xutils.http.HttpMethod;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.ui_make_money)
public class MakeMoneyUI extends ActionBarUI {

    @ViewInject(R.id.etPhone)EditText etPhone;
    @ViewInject(R.id.etCowryNum)EditText etCowryNum;
    @ViewInject(R.id.tvHint)TextView tvHint;
    @ViewInject(R.id.btnConfirm)TextView btnConfirm;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showBack(true,0);
        showTitle(true,"创造财富");

        // Falls back to false when the extra is missing, so the locked state is the default.
        boolean isBindRing = getIntent().getBooleanExtra(IntentKey.IS_BIND_RING,false);
        if (isBindRing){
            etPhone.setFocusableInTouchMode(true);
            etCowryNum.setFocusableInTouchMode(true);
            tvHint.setVisibility(View.GONE);
            btnConfirm.setClickable(true);
            btnConfirm.setTextColor(ContextCompat.getColor(this,R.color.text_33));
        }else {
            etPhone.setFocusableInTouchMode(false);
            etCowryNum.setFocusableInTouchMode(false);
            tvHint.setVisibility(View.VISIBLE);
            btnConfirm.setClickable(false);
            btnConfirm.setTextColor(ContextCompat.getColor(this,R.color.text_99));
        }
    }

    @Event(R.id.btnConfirm)
    private void onClick(View view){
        String phone = etPhone.getText().toString();
        String cowryNum = etCowryNum.getText().toString();

        // Checks run as empty phone, empty second field, then phone format; only the phone's
        // format is checked, not the other value's content.
        if (TextUtils.isEmpty(phone)){
            showToast("请输入手机号");
            return;
        }

        if (TextUtils.isEmpty(cowryNum)){
            showToast("请输入宝号");
            return;
        }

        if (!CheckUtil.isMobile(phone)){
            showToast("请输入正确的手机号");
            return;
        }
        Map<String,Object> params = new HashMap<>();
        params.put("phone",MyApplication.loginUser.phone);
        params.put("token",MyApplication.loginUser.token);
        params.put("friend_phone",phone);
        // The second field's text is sent unchanged as friend_appid.
        params.put("friend_appid",cowryNum);
        params.put("sign",getSign("share_riches"));
        RequestParams requestParams = getRequest(HTTPConfig.MAKE_MONEY,params);
        sendLoadingHttpRequest(false, HttpMethod.POST, requestParams, new HttpCallBack() {
            @Override
            public void success(boolean success, String result) {
                MakeMoneyBean bean = new MakeMoneyBean(result);
                // Only a successful result finishes the screen; on failure the entered values stay
                // so the user can retry.
                if (success && bean.httpCheck()){
                    ToastSuccess.showToast(MakeMoneyUI.this,true);
                    finish();
                }else {
                    ToastSuccess.showToast(MakeMoneyUI.this,false);
                }
            }
        });
    }

}
