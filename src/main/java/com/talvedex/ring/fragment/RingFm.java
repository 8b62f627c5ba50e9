/*
 * Shows the user's rings in a pull-to-refresh list. An inflated footer holds top-up, bill and two
 * link buttons, plus a balance, a star count and a server prompt. It follows the same load chain
 * as the home tab: a ring-list request posts an EventHomeBean on EventBus, then a prompt request
 * clears isLoading and finishes a pulled refresh. The EventHomeBean handler fills the adapter, or
 * empties it and shows the footer's pay section when no rings are bound. Login, logout, refresh
 * and bind arrive as String events, so other screens can drive this list by posting them.
 */
package com.talvedex.ring.fragment;

import android.content.Intent;
import android.net.Uri;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.talvedex.ring.MyApplication;
import com.talvedex.ring.R;
import com.talvedex.ring.adapter.RingsAdapter;
import com.talvedex.ring.bean.MsgBean;
import com.talvedex.ring.bean.RingsBean;
import com.talvedex.ring.config.EventMsg;
import com.talvedex.ring.config.HTTPConfig;
import com.talvedex.ring.config.RingConfig;
import com.talvedex.ring.event.EventHomeBean;
import com.talvedex.ring.http.HttpCallBack;
import com.talvedex.ring.ui.BillUI;
import com.talvedex.ring.ui.TopupUI;
import com.talvedex.ring.utils.CommonUtil;
import com.talvedex.ring.utils.PreferenceUtils;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.xutils.http.HttpMethod;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ViewInject;

/**
 * 指环宝
 */
public class RingFm extends BaseFm {
    @ViewInject(R.id.listview)
    PullToRefreshListView listview;

    private RingsAdapter adapter;
    private View footerPayLayout;//未绑定指环宝时 显示
    private TextView tvBalance;//账户余额
    /**
     * Set in loadBindRing and cleared only in the loadMsg callback. While it is true, pulls start
     * no new request.
     */
    private boolean isLoading;
    private TextView tv_zhb;
    private View foot_item;

    @Override
    public int getFragmentLayout() {
        return R.layout.fm_ring;
    }

    @Override
    public void initViews() {
        EventBus.getDefault().register(this);

        //底部充值
        View view = LayoutInflater.from(context).inflate(R.layout.layout_ring_foot, null);
        footerPayLayout = view.findViewById(R.id.payLayout);
        foot_item = view.findViewById(R.id.item_layout);
        tv_zhb = (TextView) view.findViewById(R.id.tv_zhb);
        view.findViewById(R.id.btnTopUp).setOnClickListener(onclick);
        view.findViewById(R.id.btnBill).setOnClickListener(onclick);
        view.findViewById(R.id.btn_guanwang).setOnClickListener(onclick);
        view.findViewById(R.id.btn_taobao).setOnClickListener(onclick);
        tvBalance = (TextView) view.findViewById(R.id.tvAmount);
        TextView tvStar = (TextView) view.findViewById(R.id.tvStar); // 颗星
        // The star count is set once here to 0 and is not updated elsewhere in this class.
        tvStar.setText(CommonUtil.getColorText("0 ", "颗星", ContextCompat.getColor(context, R.color.text_33)));

        // The prompt cached by the last successful loadMsg is shown until a new one arrives. An
        // empty cache hides it.
        String msg = PreferenceUtils.getPrefString(context,RingConfig.MSG_RING);
        if (TextUtils.isEmpty(msg)){
            tv_zhb.setVisibility(View.GONE);
        }else {
            tv_zhb.setText(msg);
        }
        // The footer is added to the ListView below the ring rows, so it scrolls with them and
        // stays visible when the adapter is empty.
        listview.getRefreshableView().addFooterView(view);
        listview.setOnRefreshListener(refreshListener);
        adapter = new RingsAdapter(context);
        listview.setAdapter(adapter);
        // Logged in: the login path loads rings and then the prompt. Logged out: the list is
        // cleared and only the prompt is fetched, without touching any refresh indicator.
        if (MyApplication.loginUser != null) {
            onEventMainThread(EventMsg.EVENT_LOGIN);
        } else {
            onEventMainThread(EventMsg.EVENT_LOGIN_OUT);
            loadMsg(false,false);
        }
    }

    @Override
    public void onDestroyView() {
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    @Subscribe
    public void onEventMainThread(String eventMsg) {
        if (EventMsg.EVENT_LOGIN.equals(eventMsg)) {
            tvBalance.setText(CommonUtil.getColorText("50 ", "元", ContextCompat.getColor(context, R.color.text_33)));
            listview.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
            loadBindRing(false);
        } else if (EventMsg.EVENT_LOGIN_OUT.equals(eventMsg)) {
            // Finishes any pull, shows a zero balance, blocks pulling, clears the list and shows
            // the pay footer, the same state as a user with no rings.
            if (listview.isRefreshing()) {
                listview.onRefreshComplete();
            }
            tvBalance.setText(CommonUtil.getColorText("0 ", "元", ContextCompat.getColor(context, R.color.text_33)));
            listview.setMode(PullToRefreshBase.Mode.DISABLED);
            adapter.cleanNotify();
            foot_item.setVisibility(View.VISIBLE);
            footerPayLayout.setVisibility(View.VISIBLE);
        } else if (EventMsg.EVENT_REFRESHING.equals(eventMsg) || EventMsg.EVENT_BIND_RING.equals(eventMsg)) {
            // Refresh and bind events put the list into its refreshing state from code rather than
            // from a user pull.
            listview.setRefreshing(true);
        }
    }

    @Subscribe
    public void onEventMainThread(EventHomeBean bean) {
        // A missing or empty ring list clears the adapter and shows both footer parts. Otherwise
        // the footer parts are hidden and the list goes to resetNotify. For example, a list of
        // three rings hides foot_item and footerPayLayout and passes all three entries to the
        // adapter.
        if (bean.success) {//刷新成功
            listview.onRefreshComplete(true);
            if (bean.data == null || bean.data.list == null || bean.data.list.size() == 0) {//未绑定指环宝
                adapter.cleanNotify();
                foot_item.setVisibility(View.VISIBLE);
                footerPayLayout.setVisibility(View.VISIBLE);
            } else {
                foot_item.setVisibility(View.GONE);
                footerPayLayout.setVisibility(View.GONE);
                adapter.resetNotify(bean.data.list);
            }
        } else {
            listview.onRefreshComplete(false);
        }
    }

    private View.OnClickListener onclick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Top-up and bill open screens in the app. The two link buttons open fixed URLs with
            // ACTION_VIEW and let the system pick the app that shows them.
            switch (v.getId()) {
                case R.id.btnTopUp:
                    context.openActivity(TopupUI.class);
                    break;
                case R.id.btnBill:
                    context.openActivity(BillUI.class);
                    break;
                case R.id.btn_guanwang:
                    Uri uri2 = Uri.parse("http://www.official-site.example/");
                    Intent it2 = new Intent();
                    it2.setAction(Intent.ACTION_VIEW);
                    it2.setData(uri2);
                    startActivity(it2);
                    break;
                case R.id.btn_taobao:
                    Uri uri = Uri.parse(HTTPConfig.TAOBAO_URL);
                    Intent it = new Intent();
                    it.setAction(Intent.ACTION_VIEW);
                    it.setData(uri);
                    startActivity(it);

                    break;
            }
        }
    };

    private PullToRefreshBase.OnRefreshListener<ListView> refreshListener = new PullToRefreshBase.OnRefreshListener<ListView>() {
        @Override
        public void onRefresh(PullToRefreshBase<ListView> refreshView) {
            if (!isLoading) {
                loadBindRing(true);
            }
        }
    };

    /**
     * Sends the same request as the home tab's loadBindRing and likewise needs loginUser to be
     * non-null. The EventHomeBean it posts reaches this fragment's handler and any other
     * registered subscriber, such as HomeFm, so one load updates both.
     */
    private void loadBindRing(final boolean isPull) {
        isLoading = true;
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("phone", MyApplication.loginUser.phone);
        params.put("token", MyApplication.loginUser.token);
        params.put("sign", context.getSign("get_user_cards"));

        RequestParams requestParams = context.getRequest(HTTPConfig.GET_LIST_RINGS, params);
        context.sendHttpRequest(HttpMethod.POST, requestParams, new HttpCallBack() {
            @Override
            public void success(boolean success, String result) {
                RingsBean bean = new RingsBean(result);
                // The database-error text counts as success and can post null data, which the
                // handler treats as no rings bound.
                if ((success && bean.data != null && bean.httpCheck()) || "数据库操作错误".equals(bean.getErrorMsg("获取数据失败"))) {
                    EventBus.getDefault().post(new EventHomeBean(true, bean.data));
                    loadMsg(true,isPull);
                } else {
                    loadMsg(false,isPull);
                }
            }
        });
    }

    /**
     * Fetches prompt 1 for this tab. Unlike the home tab, a pulled refresh finishes with
     * ringDataSuccess even when the prompt request fails, so the pull result reflects only the
     * ring request.
     */
    private void loadMsg(final boolean ringDataSuccess, final boolean isPull) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("promptid", 1);
        params.put("sign", context.getSign("get_subsidy_prompt"));
        RequestParams requestParams = context.getRequest(HTTPConfig.GET_PROMPT, params);
        context.sendHttpRequest(HttpMethod.POST, requestParams, new HttpCallBack() {
            @Override
            public void success(boolean success, String result) {
                isLoading = false;
                MsgBean bean = new MsgBean(result);
                if (success && !TextUtils.isEmpty(bean.getPrompt()) && bean.httpCheck()) {
                    // Non-empty decoded prompt text is cached under MSG_RING and shown. Empty
                    // decoded text hides the line without changing the cache.
                    String msg = new String(Base64.decode(bean.getPrompt(), Base64.DEFAULT));
                    if (!TextUtils.isEmpty(msg)) {
                        PreferenceUtils.setPrefString(context, RingConfig.MSG_RING, msg);
                        tv_zhb.setVisibility(View.VISIBLE);
                        tv_zhb.setText(msg);
                    } else {
                        tv_zhb.setVisibility(View.GONE);
                    }
                    if (isPull) {
                        listview.onRefreshComplete(ringDataSuccess);
                    }
                } else {
                    if (isPull) {
                        listview.onRefreshComplete(ringDataSuccess);
                    }
                }
            }
        });
    }
}
