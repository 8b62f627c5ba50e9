/*
 * Withdrawal screen reusing the bank-card layout. onCreate hides the form and fetches saved bank
 * details. A successful fetch reveals the form and, when a card number exists, prefills it and
 * caches the card in bankcard. On submit, fields that match the cached card go straight to the
 * confirm dialog. Otherwise bindCard saves them first, then updates the cache and opens the
 * dialog. Confirming sends the withdrawal request. Every request reads phone and token from
 * MyApplication.loginUser, so a logged-in user must exist before this screen opens.
 */
package com.talvedex.ring.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.talvedex.ring.MyApplication;
import com.talvedex.ring.R;
import com.talvedex.ring.bean.BankCardBean;
import com.talvedex.ring.bean.BaseBean;
import com.talvedex.ring.config.HTTPConfig;
import com.talvedex.ring.dialog.MessageDialog;
import com.talvedex.ring.http.HttpCallBack;
import com.talvedex.ring.utils.ToastSuccess;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.xutils.http.HttpMethod;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.ui_bind_bankcar)
public class TixianUI extends ActionBarUI{

    @ViewInject(R.id.edit_name)
    EditText edit_name;

    @ViewInject(R.id.edit_carNum)
    EditText edit_carNum;

    @ViewInject(R.id.edit_KHH)
    EditText edit_KHH;

    @ViewInject(R.id.contentLayout)
    View contentLayout;

    @ViewInject(R.id.btn_submit)
    Button btn;

    /**
     * Built once on first use; later calls only show it again.
     */
    private MessageDialog dialog;
    /**
     * The card last known to be saved on the server: null until a fetch returns a card number or a
     * bind succeeds. Submit compares the inputs against it.
     */
    private BankCardBean.BankCard bankcard;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showBack(true,0);
        showTitle(true,"提现");
        // Kept hidden until bank info loads successfully; after a failed fetch the form stays
        // hidden.
        contentLayout.setVisibility(View.GONE);
        btn.setText("提现");

        loadBankInfo();

    }

    private void loadBankInfo(){
        Map<String, Object> map = new HashMap<>();
        map.put("phone", MyApplication.loginUser.phone);
        map.put("token", MyApplication.loginUser.token);
        map.put("sign", getSign("get_bank_info"));
        RequestParams requestParams=getRequest(HTTPConfig.GET_BANK_CAR,map);
        sendLoadingHttpRequest(false,HttpMethod.POST, requestParams, new HttpCallBack() {
            @Override
            public void success(boolean success, String result) {
                BankCardBean bean = new BankCardBean(result);
                if (!success || !bean.httpCheck()) showNetError(result, bean.getErrorMsg("获取信息失败"));
                else{
                    contentLayout.setVisibility(View.VISIBLE);
                    // A missing card object or an empty card number counts as no saved card, so
                    // the fields stay blank and bankcard stays null.
                    if(bean.data != null && !TextUtils.isEmpty(bean.data.bank_card)){
                        bankcard = bean.data;
                        edit_name.setText(bankcard.cardholder);
                        edit_carNum.setText(bankcard.bank_card);
                        edit_KHH.setText(bankcard.bank);
                    }
                }
            }
        });
    }

    private void showTiXianDialog(){
        // The confirm listener is attached only when the dialog is first created. Because it reads
        // loginUser at click time, it still sends current values.
        if(dialog == null){
            dialog = new MessageDialog(this);
            dialog.setMessage("确定提现吗?");
            dialog.setConfirmListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Map<String, Object> map = new HashMap<>();
                    map.put("phone", MyApplication.loginUser.phone);
                    map.put("token", MyApplication.loginUser.token);
                    map.put("zx", MyApplication.loginUser.zx);
                    // A fresh order id is taken from the current time in milliseconds on each
                    // confirmation.
                    map.put("order_id", Calendar.getInstance().getTimeInMillis());
                    map.put("is_rich", true);
                    map.put("appid", "");
                    map.put("sign", getSign("withdraw_cash"));
                    RequestParams requestParams = getRequest(HTTPConfig.TI_XIAN, map);
                    sendLoadingHttpRequest(false, HttpMethod.POST, requestParams, new HttpCallBack() {
                        @Override
                        public void success(boolean success, String result) {
                            BaseBean bean = new BaseBean(result);
                            if(!success || !bean.httpCheck()){
                                // The server's message is shown when getNetContent yields one;
                                // otherwise a generic failure toast appears via ToastSuccess with
                                // false.
                                String content = getNetContent(result,null);
                                if(content!=null) showToast(content);
                                else{
                                    ToastSuccess.showToast(TixianUI.this,false);
                                }
                            }else{
                                ToastSuccess.showToast(TixianUI.this,true);
                                finish();
                            }
                        }
                    });
                }
            });
        }
        dialog.show();
    }

    private void bindCard(final  String name,final  String carNum,final  String khh){
                Map<String, Object> map = new HashMap<>();
                map.put("phone", MyApplication.loginUser.phone);
                map.put("token", MyApplication.loginUser.token);
                map.put("bank", khh);
                map.put("cardholder", name);
                map.put("bank_card", carNum);
                map.put("sign", getSign("set_bank_info"));
                RequestParams requestParams = getRequest(HTTPConfig.BIND_BANK_CAR, map);
                sendLoadingHttpRequest(false, HttpMethod.POST, requestParams, new HttpCallBack() {
                    @Override
                    public void success(boolean success, String result) {
                        BaseBean bean = new BaseBean(result);
                        if(!success || !bean.httpCheck()){
                            showNetError(result,bean.getErrorMsg("银行卡修改失败，请稍后再试"));
                        }else{
                            // Updating the cache means a second submit with the same values skips
                            // saving. For example, after a successful bind the user cancels the
                            // dialog and taps submit again without edits, and the dialog opens
                            // directly.
                            if (bankcard == null) bankcard = new BankCardBean.BankCard();
                            bankcard.cardholder = name;
                            bankcard.bank_card = carNum;
                            bankcard.bank = khh;
                            showTiXianDialog();
                        }


                    }
                });
    }

    @Event(R.id.btn_submit)
    private void onClick(View v){
        String name = edit_name.getText().toString();
        String carNum = edit_carNum.getText().toString();
        String khh = edit_KHH.getText().toString();
        // All three fields are required, checked in the order name, card number, bank.
        if(TextUtils.isEmpty(name)) showToast("请输入姓名");
        else if(TextUtils.isEmpty(carNum)) showToast("请输入卡号");
        else if(TextUtils.isEmpty(khh)) showToast("请输入开户行");
        else if(bankcard != null && name.equals(bankcard.cardholder)
                &&carNum.equals(bankcard.bank_card)
                &&khh.equals(bankcard.bank)){
            // card details unchanged, no need to save them again
            showTiXianDialog();
        }else{
            // Any field that differs from the cached card, or having no cached card at all, saves
            // the details before the withdrawal can be confirmed.
            bindCard(name,carNum,khh);
        }
    }
}
