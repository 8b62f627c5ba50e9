/*
 * Friend list tab showing the logged-in user's friends in a pull-to-refresh list whose footer
 * doubles as an empty-state hint and an action button. Login and logout strings from EventBus
 * switch it between a refreshable list and a disabled, emptied one; friend events either go to the
 * adapter or trigger a full reload. loadData posts the user's phone, token, platform and signature
 * to the friend list endpoint and fills the adapter from the parsed reply.
 */
package com.talvedex.ring.fragment;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.talvedex.ring.MyApplication;
import com.talvedex.ring.R;
import com.talvedex.ring.adapter.FriendAdapter;
import com.talvedex.ring.bean.FriendsBean;
import com.talvedex.ring.config.EventMsg;
import com.talvedex.ring.config.HTTPConfig;
import com.talvedex.ring.event.EventFriend;
import com.talvedex.ring.http.HttpCallBack;
import com.talvedex.ring.ui.AddFriendUI;
import com.talvedex.ring.ui.LoginUI;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.xutils.http.HttpMethod;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 好友列表界面
 */
public class FriendFm extends BaseFm {

    @ViewInject(R.id.listview)
    PullToRefreshListView listview;

    private View hintView;
    private TextView tvHint;//提示语
    private TextView footerBtn;//列表底部的button
    private FriendAdapter adapter;

    /**
     * True from request start until the reply arrives; pulled refreshes are ignored meanwhile, so
     * requests do not overlap.
     */
    private boolean isLoading;

    @Override
    public int getFragmentLayout() {
        return R.layout.fm_friend;
    }

    @Override
    public void initViews() {
        EventBus.getDefault().register(this);
        View footerView = LayoutInflater.from(context).inflate(R.layout.footer_friends,
                listview.getRefreshableView(), false);
        hintView = footerView.findViewById(R.id.hintLayout);
        tvHint = (TextView) footerView.findViewById(R.id.tvNoData);
        footerBtn = (TextView) footerView.findViewById(R.id.btnAddFriend);
        footerBtn.setOnClickListener(addFriendListener);
        // Added as a list footer, so it stays below the friend rows and still shows when the
        // adapter is empty.
        listview.getRefreshableView().addFooterView(footerView);
        listview.setOnRefreshListener(refreshListener);
        adapter = new FriendAdapter(context);
        listview.setAdapter(adapter);
        // Applies the current login state at creation by calling the handler directly, as an event
        // posted before registration would be missed.
        if (MyApplication.loginUser != null) {//如果已经登录，获取好友列表
            onEventMainThread(EventMsg.EVENT_LOGIN);
        } else {
            onEventMainThread(EventMsg.EVENT_LOGIN_OUT);
        }
    }

    @Override
    public void onDestroyView() {
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    @Subscribe
    public void onEventMainThread(String msg) {
        // EVENT_LOGIN must only arrive once MyApplication.loginUser is set, since loadData reads
        // its phone and token without a null check.
        if (EventMsg.EVENT_LOGIN.equals(msg)) {
            listview.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
            tvHint.setText("您还没有添加共享好友");//提示语
            hintView.setVisibility(View.VISIBLE);
            footerBtn.setText("添加好友");
            loadData(false);
        } else if (EventMsg.EVENT_LOGIN_OUT.equals(msg)) {
            // Ends any running refresh before pulls are disabled, so no refresh stays in progress
            // on a locked list.
            if (listview.isRefreshing()) {
                listview.onRefreshComplete();
            }
            tvHint.setText("您还没有登录");//提示语
            hintView.setVisibility(View.VISIBLE);
            footerBtn.setText("登录");
            listview.setMode(PullToRefreshBase.Mode.DISABLED);
            // Clears rows left from the previous user.
            adapter.cleanNotify();
        }
    }

    @Subscribe
    public void onEventMainThread(EventFriend e) {
        // An add sets the list refreshing, which the refresh listener answers with a full reload;
        // save and delete are handed to the adapter without a reload.
        if (EventFriend.Type.ADD == e.type) {
             /*重新拉取一次数据*/
             listview.setRefreshing(true);
        } else {
            adapter.event(e);
        }
    }

    /*
        phone	String	是	手机号
        token	String	是	用户token，用于校验身份。
        platform	String	是	平台类型，如Android、IOS
     */
    private void loadData(boolean pull) {
        isLoading = true;
        Map<String, Object> map = new HashMap<>();
        map.put("phone", MyApplication.loginUser.phone);
        map.put("token", MyApplication.loginUser.token);
        map.put("platform", "Android");
        // Signature computed by the host activity for the friend_list action.
        map.put("sign", context.getSign("friend_list"));
        RequestParams params = context.getRequest(HTTPConfig.GET_FRIENDS, map);
        context.sendHttpRequest(HttpMethod.POST, params, new HttpCallBack() {
            @Override
            public void success(boolean success, String result) {
                isLoading = false;
                FriendsBean bean = new FriendsBean(result);
                // Both the transport flag and the reply's own check must pass; otherwise the
                // refresh ends with false and the current rows stay.
                if (success && bean.httpCheck()) { //成功
                    listview.onRefreshComplete(true);
                    // A missing list and an empty list are treated alike: the hint is shown and
                    // the adapter is reset with null.
                    if (bean.data == null || bean.data.friend_list == null) {
                        hintView.setVisibility(View.VISIBLE);
                        adapter.resetNotify(null);
                        return;
                    }
                    if (bean.data.friend_list.size() == 0) {
                        hintView.setVisibility(View.VISIBLE);
                        adapter.resetNotify(null);
                        return;
                    }
                    hintView.setVisibility(View.GONE);
                    adapter.resetNotify(bean.data.friend_list);
                } else {
                    listview.onRefreshComplete(false);
                }
            }
        });
    }

    @Event({
            R.id.btn_login
    })
    private void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_login:
                context.openActivity(LoginUI.class);
                break;
        }
    }


    private View.OnClickListener addFriendListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            Intent intent;
            // Chosen by login state at click time, not by the button's text, though the text set
            // on login and logout matches this choice.
            if (MyApplication.loginUser == null) {
                intent = new Intent(context, LoginUI.class);
            } else {
                intent = new Intent(context, AddFriendUI.class);
            }
            context.startActivity(intent);
        }
    };

    private PullToRefreshBase.OnRefreshListener<ListView> refreshListener =
            new PullToRefreshBase.OnRefreshListener<ListView>() {
                /*下拉刷新*/
                @Override
                public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                    // Skipped while a request is in flight; that pending reply calls
                    // onRefreshComplete and so ends this pull as well.
                    if (!isLoading) {
                        loadData(true);
                    }
                }
            };
}
