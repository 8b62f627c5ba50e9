/*
 * Screen for sharing with a friend by phone number. It checks that the number is present and
 * valid, then posts it with the logged-in user's phone and token to the add-friend endpoint. On
 * success it broadcasts an ADD EventFriend, shows the returned message and closes.
 */
package com.talvedex.ring.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.talvedex.ring.MyApplication;
import com.talvedex.ring.R;
import com.talvedex.ring.bean.BaseBean;
import com.talvedex.ring.config.HTTPConfig;
import com.talvedex.ring.event.EventFriend;
import com.talvedex.ring.http.HttpCallBack;
import com.talvedex.ring.utils.CheckUtil;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.xutils.http.HttpMethod;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.ui_add_friend)
public class AddFriendUI extends ActionBarUI {

	@ViewInject(R.id.etPhone)
	EditText etPhone;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		showBack(true, 0);
		showTitle(true, "共享好友");
	}
	
	@Event(R.id.btnAdd)
	private void onClick(View v){
		String phone = etPhone.getText().toString();
		// The empty check comes first, so a blank field gets its own prompt rather than the
		// invalid-number prompt.
		if(TextUtils.isEmpty(phone)){
			showToast("请输入手机号");
			return;
		}
		if(!CheckUtil.isMobile(phone)){
			showToast("请输入正确的手机号");
			return;
		}
		Map<String, Object> map = new HashMap<String, Object>();
		// This requires a logged-in user, because loginUser is read here without a null check.
		map.put("phone", MyApplication.loginUser.phone);
		map.put("token", MyApplication.loginUser.token);
		map.put("friend_phone", phone);
		map.put("platform", "Android");
		map.put("sign", getSign("add_friend"));
		RequestParams params = getRequest(HTTPConfig.ADD_FRIEND, map);
		sendLoadingHttpRequest(false, HttpMethod.POST, params, new HttpCallBack() {
			@Override
			public void success(boolean isSuccess, String string) {
				// The bean gets the success text as its second argument, and on success
				// getErrorMsg supplies the toast shown below.
				BaseBean bean = new BaseBean(string, "添加成功！绑定指环宝后，即可共享财富");
				if (!isSuccess || !bean.httpCheck()) {
					showFailureError(string, bean, null);
				} else {
					// The ADD event carries null instead of a friend object, so subscribers only
					// learn that a friend was added.
					EventBus.getDefault().post(new EventFriend(EventFriend.Type.ADD, null));
					showToast(bean.getErrorMsg());
					finish();
				}
			}
		});
	}
}
