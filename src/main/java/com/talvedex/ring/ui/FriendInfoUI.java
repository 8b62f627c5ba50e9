/*
 * Shows a friend's profile and lets the user edit the friend's remark or delete the friend. The
 * friend's phone comes from the launching intent and is used to load the profile, and the content
 * stays hidden until that load succeeds. Save and delete both read the loaded friendInfo. On
 * success each posts an EventFriend on the default EventBus, so other screens can update their
 * lists, and then closes the screen. Every request carries the logged-in user's phone and token, a
 * platform tag, and a sign that getSign builds from the action name.
 */
package com.talvedex.ring.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.talvedex.ring.MyApplication;
import com.talvedex.ring.R;
import com.talvedex.ring.bean.BaseBean;
import com.talvedex.ring.bean.Friend;
import com.talvedex.ring.bean.FriendInfoBean;
import com.talvedex.ring.config.HTTPConfig;
import com.talvedex.ring.config.IntentKey;
import com.talvedex.ring.dialog.MessageDialog;
import com.talvedex.ring.event.EventFriend;
import com.talvedex.ring.http.HttpCallBack;
import com.talvedex.ring.utils.CommonUtil;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.xutils.http.HttpMethod;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 好友资料
 */
@ContentView(R.layout.ui_friend_info)
public class FriendInfoUI extends ActionBarUI {

    /**
     * Starts hidden in onCreate and becomes visible only inside the successful branch of loadData.
     */
    @ViewInject(R.id.contentLayout)View contentLayout;
    @ViewInject(R.id.etRemark)EditText etRemark;
    @ViewInject(R.id.tvPhone)TextView tvPhone;

    /**
     * Created on the first delete tap and reused on later taps, so the listener is attached only
     * once.
     */
    private MessageDialog dialog;
    /**
     * Filled only by a successful load; save and delFriend read its phone, so they depend on that
     * load having completed.
     */
    private Friend friendInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showBack(true,0);
        showTitle(true,"好友资料");
        // Hidden first so that a failed load never exposes empty fields or the save and delete
        // buttons.
        contentLayout.setVisibility(View.GONE);
        CommonUtil.editSetLastLength(etRemark);
        String phone = getIntent().getStringExtra(IntentKey.PHONE);
        loadData(phone);
    }

    private void loadData(String phone){
        Map<String,Object> params = new HashMap<>();
        // Reads MyApplication.loginUser directly, so a user must already be logged in when this
        // screen opens.
        params.put("phone",MyApplication.loginUser.phone);
        params.put("token",MyApplication.loginUser.token);
        params.put("friend_phone",phone);
        params.put("platform","Android");
        params.put("sign",getSign("get_friend_info"));
        RequestParams requestParams = getRequest(HTTPConfig.GET_FRIEND_INFO,params);
        sendLoadingHttpRequest(false, HttpMethod.POST, requestParams, new HttpCallBack() {
            @Override
            public void success(boolean success, String result) {
                FriendInfoBean bean = new FriendInfoBean(result);
                // All three conditions must hold; a parsed bean with no data takes the error
                // branch just as a network failure does.
                if (success && bean.httpCheck() && bean.data != null){
                    contentLayout.setVisibility(View.VISIBLE);
                    friendInfo = bean.data;
                    // An empty remark from the server leaves the field unchanged rather than
                    // overwriting it.
                    if (!TextUtils.isEmpty(friendInfo.remark)){
                        etRemark.setText(friendInfo.remark);
                        CommonUtil.editSetLastLength(etRemark);
                    }
                    tvPhone.setText(String.format("手机号：%s",friendInfo.phone));
                }else {
                    showFailureError(result,bean,null);
                }
            }
        });
    }

    private void save(){
        // Captured as final so that the callback below can copy the same text into friendInfo
        // after the server accepts it.
        final String remark = etRemark.getText().toString();
        Map<String,Object> params = new HashMap<>();
        params.put("phone",MyApplication.loginUser.phone);
        params.put("token",MyApplication.loginUser.token);
        params.put("friend_phone",friendInfo.phone);
        params.put("platform","Android");
        params.put("friend_remark",remark);
        params.put("sign",getSign("modify_friend_remark"));
        RequestParams requestParams = getRequest(HTTPConfig.SAVE_REMARK,params);
        sendLoadingHttpRequest(false, HttpMethod.POST, requestParams, new HttpCallBack() {
            @Override
            public void success(boolean success, String result) {
                BaseBean bean = new BaseBean(result);
                if (success && bean.httpCheck()){
                    showToast(bean.getErrorMsg());
                    // The local copy is updated only after the server confirms, so the event
                    // posted next carries the new remark.
                    friendInfo.remark = remark;
                    EventBus.getDefault().post(new EventFriend(EventFriend.Type.SAVE,friendInfo));
                    finish();
                }else {
                    showFailureError(result,bean,null);
                }
            }
        });
    }

    private void delFriend(){
        Map<String,Object> params = new HashMap<>();
        params.put("phone",MyApplication.loginUser.phone);
        params.put("token",MyApplication.loginUser.token);
        params.put("friend_phone",friendInfo.phone);
        params.put("platform","Android");
        params.put("sign",getSign("del_friend"));
        RequestParams requestParams = getRequest(HTTPConfig.DEL_FRIEND,params);
        sendLoadingHttpRequest(false, HttpMethod.POST, requestParams, new HttpCallBack() {
            @Override
            public void success(boolean success, String result) {
                BaseBean bean = new BaseBean(result);
                if (success && bean.httpCheck()){
                    showToast(bean.getErrorMsg());
                    // Posts the same friendInfo object that was loaded, tagged DELETE, so
                    // subscribers can find and drop the entry before this screen finishes.
                    EventBus.getDefault().post(new EventFriend(EventFriend.Type.DELETE,friendInfo));
                    finish();
                }else {
                    showFailureError(result,bean,null);
                }
            }
        });
    }

    @Event({R.id.btnSave,R.id.btnDel})
    private void onClick(View v){
        switch (v.getId()){
            case R.id.btnSave:
                save();
                break;

            case R.id.btnDel:
                // delFriend runs only from the dialog's confirm listener, never directly from the
                // button tap.
                if (dialog == null){
                    dialog = new MessageDialog(this);
                    dialog.setMessage("您确定要删除该好友吗");
                    dialog.setConfirmListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            delFriend();
                        }
                    });
                }
                dialog.show();
                break;
        }
    }
}
