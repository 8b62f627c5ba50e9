/*
 * Screen where the user enters a verification code for a password reset. On creation it reads the
 * phone and reset type from the launching intent. It then requests a code at once by passing the
 * resend button through the same click handler. A successful response starts a 60-second countdown
 * that blocks resending. Submitting forwards phone, code and reset type to PassResetUI without
 * checking the code here. The screen closes itself when the reset-finished event arrives over
 * EventBus.
 */
package com.talvedex.ring.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.talvedex.ring.R;
import com.talvedex.ring.bean.BaseBean;
import com.talvedex.ring.config.EventMsg;
import com.talvedex.ring.config.HTTPConfig;
import com.talvedex.ring.http.HttpCallBack;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.xutils.http.HttpMethod;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 验证码页面
 */
@ContentView(R.layout.ui_verify_code)
public class VerifyCodeUI extends ActionBarUI {
    @ViewInject(R.id.tv_phone)
    TextView tv_phone;
    @ViewInject(R.id.et_yzm)
    EditText et_yzm;
    @ViewInject(R.id.btn_resend)
    TextView btn_resend;

    private String phone;
    private String resetType;
    /**
     * Seconds left in the resend countdown, reset to 60 on each successful send and decremented
     * once per tick.
     */
    private int count;
    /**
     * Created with the activity, so countdown ticks run on the UI thread; onDestroy drops any
     * pending tick.
     */
    private Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showBack(true, 0);
        showTitle(true, "填写验证码");
        phone = getIntent().getStringExtra(PassResetUI.KEY_PHONE);
        resetType = getIntent().getStringExtra(PassResetUI.KEY_RESET_TYPE);
        tv_phone.setText(phone);
        // Triggers the first code request without a tap; this works because onClick only switches
        // on the view id.
        onClick(btn_resend);
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        // Without this, a queued tick would keep updating the button after the activity is gone.
        handler.removeCallbacksAndMessages(null);
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Subscribe
    public void onEventMainThread(String eventMsg) {
        // Once the reset completes, this screen closes so going back does not land on it again.
        if (EventMsg.EVENT_PASS_RESET.equals(eventMsg)) finish();
    }

    /**
     * @description 禁用再次发送按钮并倒计时60秒, 结束后恢复可点击
     */
    private void initCodeBtn() {
        count = 60;
        // Blocks repeated taps while counting down; the runnable restores clickability when it
        // finishes.
        btn_resend.setClickable(false);
        btn_resend.setTextColor(getResColor(R.color.text_99));
        btn_resend.setText(String.format("已发送(%s)", count));
        // Each tick decrements and reposts itself. Starting at 60, the label reads 60, 59 … 0; the
        // next tick makes count -1 and restores the button, so resending reopens about 61 seconds
        // after the send.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                count--;
                if (count >= 0) {
                    btn_resend.setText(String.format("已发送(%s)", count));
                    handler.postDelayed(this, 1000);
                } else {
                    btn_resend.setClickable(true);
                    btn_resend.setTextColor(getResColor(R.color.text_green));
                    btn_resend.setText("重新发送");
                }
            }
        }, 1000);
    }

    @Event({R.id.btn_submit, R.id.btn_resend})
    private void onClick(View view) {
        switch (view.getId()) {
            //提交
            case R.id.btn_submit:
                // Only emptiness is checked; the code itself is sent on to PassResetUI.
                String code = et_yzm.getText().toString();
                if (TextUtils.isEmpty(code)) {
                    showToast("请输入验证码");
                    return;
                }
                Intent intent = new Intent(VerifyCodeUI.this, PassResetUI.class);
                intent.putExtra(PassResetUI.KEY_PHONE, phone);
                intent.putExtra(PassResetUI.KEY_CODE, code);
                intent.putExtra(PassResetUI.KEY_RESET_TYPE, resetType);
                startActivity(intent);
                break;
            //再次发送
            case R.id.btn_resend:
                Map<String, Object> params = new HashMap<>();
                params.put("phone", phone);
                params.put("platform", "Android");
                // Signed with getSign for the "get_verified_code" action.
                params.put("sign", getSign("get_verified_code"));
                RequestParams requestParams = getRequest(HTTPConfig.GET_CODE, params);
                sendLoadingHttpRequest(true, HttpMethod.POST, requestParams,
                        new HttpCallBack() {
                            @Override
                            public void success(boolean isSuccess, String result) {
                                BaseBean bean = new BaseBean(result);
                                // The countdown starts only when the request succeeded and
                                // bean.httpCheck passes. Otherwise the error is shown and the
                                // button stays clickable for an immediate retry.
                                if (isSuccess && bean.httpCheck()) {
                                    showToast("验证码已发送,请注意查收");
                                    initCodeBtn();
                                } else {
                                    showNetError(result, bean.getErrorMsg("获取验证码失败"));
                                }
                            }
                        });
                break;

        }
    }
}
