/*
 * Screen for binding a bank card. Unless NEEDLOAD is passed as false, it first fetches the saved
 * card and fills the holder, number and bank fields. Submitting checks the three fields and posts
 * them. On success it either toasts and closes, or, when an EventRing came in under NEED_TIXIAN,
 * builds a BankCard from the entered text and opens TixianUI with that card and the event's ring.
 */
package com.talvedex.ring.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.talvedex.ring.MyApplication;
import com.talvedex.ring.R;
import com.talvedex.ring.bean.BankCardBean;
import com.talvedex.ring.bean.BaseBean;
import com.talvedex.ring.config.HTTPConfig;
import com.talvedex.ring.config.IntentKey;
import com.talvedex.ring.event.EventRing;
import com.talvedex.ring.http.HttpCallBack;

import java.util.HashMap;
import java.util.Map;

import org.xutils.http.HttpMethod;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.ui_bind_bankcar)
public class BindBankCarUI extends ActionBarUI {
    /**
     * This is a boolean intent extra that defaults to true, so a caller must pass false to skip
     * loading the saved card.
     */
    public static final String NEEDLOAD = "NEEDLOAD";
    public static final String NEED_TIXIAN = "NEED_TIXIAN";

    @ViewInject(R.id.edit_KHH)
    EditText edit_KHH;
    @ViewInject(R.id.edit_carNum)
    EditText edit_carNum;
    @ViewInject(R.id.edit_name)
    EditText edit_name;

    /**
     * This is non-null only when a caller passed an EventRing, and it decides whether a successful
     * bind leads on to TixianUI.
     */
    private EventRing tixianEvent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showBack(true, 0);
        showTitle(true, "绑定银行卡");
        if (getIntent().getBooleanExtra(NEEDLOAD, true))
            loadBankInfo();

        tixianEvent = (EventRing) getIntent().getSerializableExtra(NEED_TIXIAN);
    }

    private void loadBankInfo() {
        Map<String, Object> map = new HashMap<>();
        map.put("phone", MyApplication.loginUser.phone);
        map.put("token", MyApplication.loginUser.token);
        map.put("sign", getSign("get_bank_info"));
        RequestParams params = getRequest(HTTPConfig.GET_BANK_CAR, map);
        sendLoadingHttpRequest(false, HttpMethod.POST, params, new HttpCallBack() {
            @Override
            public void success(boolean isSuccess, String string) {
                BankCardBean bean = new BankCardBean(string);
                // A response without data counts as a failure even when the request succeeded, and
                // the fallback text is then 获取信息失败.
                if (!isSuccess || bean.data == null || !bean.httpCheck()) {
                    showNetError(string, bean.getErrorMsg("获取信息失败"));
                } else {
                    BankCardBean.BankCard data = bean.data;
                    edit_name.setText(data.cardholder);
                    edit_carNum.setText(data.bank_card);
                    edit_KHH.setText(data.bank);
                }
            }
        });
    }

    @Event(R.id.btn_bind)
    private void onClick(View v) {
        // These are final so the callback below can copy the submitted values into the new
        // BankCard.
        final String KHH = edit_KHH.getText().toString();
        final String name = edit_name.getText().toString();
        final String carNum = edit_carNum.getText().toString();

        // Checks run in the order name, card number, bank, and only the first missing field is
        // reported before returning.
        if (TextUtils.isEmpty(name)) {
            showToast("请输入姓名");
            return;
        }
        if (TextUtils.isEmpty(carNum)) {
            showToast("请输入卡号");
            return;
        }
        if (TextUtils.isEmpty(KHH)) {
            showToast("请输入开户行");
            return;
        }

        Map<String, Object> map = new HashMap<>();
        map.put("phone", MyApplication.loginUser.phone);
        map.put("token", MyApplication.loginUser.token);
        map.put("bank", KHH);
        map.put("cardholder", name);
        map.put("bank_card", carNum);
        map.put("sign", getSign("set_bank_info"));
        RequestParams params = getRequest(HTTPConfig.BIND_BANK_CAR, map);
        sendLoadingHttpRequest(false, HttpMethod.POST, params, new HttpCallBack() {
            @Override
            public void success(boolean isSuccess, String string) {
                BaseBean bean = new BaseBean(string);
                if (!isSuccess || !bean.httpCheck()) {
                    showNetError(string, bean.getErrorMsg("绑定失败"));
                } else {
                    if (tixianEvent != null) {
                        // The card is built from what the user typed rather than fetched again, so
                        // TixianUI receives exactly the submitted values.
                        BankCardBean.BankCard newBankBean = new BankCardBean.BankCard();
                        newBankBean.bank = KHH;
                        newBankBean.cardholder = name;
                        newBankBean.bank_card = carNum;
                        tixianEvent.bankCard = newBankBean;
                        Intent intent = new Intent(BindBankCarUI.this, TixianUI.class);
                        intent.putExtra(IntentKey.BANKCARD, tixianEvent.bankCard);
                        intent.putExtra(IntentKey.RING,tixianEvent.ring);
                        startActivity(intent);
                    } else {
                        showToast("绑定成功");
                    }
                    // finish runs on both success branches, so this screen never stays under
                    // TixianUI or after the toast.
                    finish();
                }
            }
        });
    }
}
