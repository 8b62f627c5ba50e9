/*
 * Shows the logged-in user's five money totals and a server prompt on the home tab, with
 * pull-to-refresh that is enabled only while a user is logged in. Login state arrives as String
 * events on EventBus and decides between loading ring data and showing zeros. A load first sends a
 * ring-list request. Its callback publishes an EventHomeBean on EventBus, which this fragment and
 * any other registered subscriber render, and then chains a prompt request that clears isLoading
 * and finishes a pulled refresh. The data field keeps the last published ring data so the
 * make-money button can choose where to go.
 */
package com.talvedex.ring.fragment;

import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.talvedex.ring.MyApplication;
import com.talvedex.ring.R;
import com.talvedex.ring.bean.MsgBean;
import com.talvedex.ring.bean.RingsBean;
import com.talvedex.ring.config.EventMsg;
import com.talvedex.ring.config.HTTPConfig;
import com.talvedex.ring.config.IntentKey;
import com.talvedex.ring.config.RingConfig;
import com.talvedex.ring.dialog.MessageDialog;
import com.talvedex.ring.event.EventHomeBean;
import com.talvedex.ring.http.HttpCallBack;
import com.talvedex.ring.ui.AddFriendUI;
import com.talvedex.ring.ui.LoginUI;
import com.talvedex.ring.ui.MakeMoneyUI;
import com.talvedex.ring.ui.RankingUI;
import com.talvedex.ring.ui.TixianUI;
import com.talvedex.ring.utils.CommonUtil;
import com.talvedex.ring.utils.PreferenceUtils;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.xutils.http.HttpMethod;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

public class HomeFm extends BaseFm {


    @ViewInject(R.id.btnTixian)
    TextView btnTixian;
    @ViewInject(R.id.btnMakeMoney)
    TextView btnMakeMoney;
    @ViewInject(R.id.scrollview)
    PullToRefreshScrollView scrollview;

    @ViewInject(R.id.tvAiShan)
    TextView tvAiShan;
    @ViewInject(R.id.tvFlower)
    TextView tvHua;
    @ViewInject(R.id.tvPufa)
    TextView tvPuFA;

    @ViewInject(R.id.tvMoney1)
    TextView tvMoney1;
    @ViewInject(R.id.tvMoney2)
    TextView tvMoney2;
    @ViewInject(R.id.text_bottom)
    TextView tvMsg;

    private MessageDialog dialog;
    /**
     * Ignores pulls while a load chain is running. isLoading is set in loadBindRing and cleared
     * only in the loadMsg callback, so the ring request and the prompt request count as one load.
     */
    private PullToRefreshBase.OnRefreshListener<ScrollView> refreshListener = new PullToRefreshBase.OnRefreshListener<ScrollView>() {
        @Override
        public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
            if (!isLoading) {
                loadBindRing(true);
            }
        }
    };
    /**
     * True from the start of loadBindRing until the prompt response arrives, whether that response
     * succeeded or not.
     */
    private boolean isLoading;
    /**
     * Last ring data received through EventHomeBean. The make-money click reads it to choose
     * between MakeMoneyUI and AddFriendUI.
     */
    private RingsBean.Data data;

    @Override
    public int getFragmentLayout() {
        return R.layout.fm_home;
    }

    @Override
    public void initViews() {
        // Registered here and unregistered in onDestroyView, so events are handled only while the
        // view and its injected widgets exist.
        EventBus.getDefault().register(this);

        // Shows the prompt cached by the last successful loadMsg, so text appears before the
        // network answers. An empty cache hides the line.
        String msg = PreferenceUtils.getPrefString(context,RingConfig.MSG_HOME);
        if (TextUtils.isEmpty(msg)){
            tvMsg.setVisibility(View.GONE);
        }else {
            tvMsg.setText(msg);
        }

        scrollview.setOnRefreshListener(refreshListener);
        // Logged in: the figures are reset to zero, then the login path loads ring data followed
        // by the prompt. Logged out: everything is zeroed and only the prompt is fetched, with
        // isPull false so no refresh indicator is touched.
        if (MyApplication.loginUser != null) {
            initJijin(null);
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
        // Login enables pulling from the top and starts a load with isPull false, since no pull
        // indicator is showing yet.
        if (EventMsg.EVENT_LOGIN.equals(eventMsg)) {
            scrollview.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
            loadBindRing(false);
        } else if (EventMsg.EVENT_LOGIN_OUT.equals(eventMsg)) {
            // Any running pull is finished before the mode is disabled, then the figures are
            // zeroed. loadBindRing is not called on this path because it reads loginUser.
            if (scrollview.isRefreshing()) {
                scrollview.onRefreshComplete();
            }
            scrollview.setMode(PullToRefreshBase.Mode.DISABLED);
            initJijin(null);
        }
    }

    @Subscribe
    public void onEventMainThread(EventHomeBean bean) {
        // Stored even when success is false, so data can become null and send the next make-money
        // click to AddFriendUI.
        data = bean.data;
        if (bean.success) {//刷新成功
            scrollview.onRefreshComplete(true);
            initJijin(bean.data);
        }else {
            scrollview.onRefreshComplete(false);
        }
    }

    @Event({R.id.btnRanking, R.id.btnTixian, R.id.btnMakeMoney})
    private void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnTixian://提现
                showTiXianDialog();
                break;
            case R.id.btnRanking://排行榜
                context.openActivity(RankingUI.class);
                break;
            case R.id.btnMakeMoney://赚钱或者添加好友
                Intent intent;
                // A user who is not logged in goes to LoginUI. A logged-in user with at least one
                // ring goes to MakeMoneyUI, with the button's selected state, which initJijin sets
                // when the list is non-empty. Otherwise the user goes to AddFriendUI.
                if (MyApplication.loginUser == null) {
                    intent = new Intent(context, LoginUI.class);
                } else if (data != null && data.list != null && data.list.size() > 0) {
                    intent = new Intent(context, MakeMoneyUI.class);
                    intent.putExtra(IntentKey.IS_BIND_RING, btnMakeMoney.isSelected());
                } else {
                    intent = new Intent(context, AddFriendUI.class);
                }
                context.startActivity(intent);
                break;
        }
    }

    private void showTiXianDialog() {
        // The dialog is built once and reused on later clicks. Confirming opens TixianUI.
        if (dialog == null) {
            dialog = new MessageDialog(context);
            dialog.setMessage("确定提现吗?");
            dialog.setConfirmListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    context.openActivity(TixianUI.class);
                }
            });
        }
        dialog.show();
    }

    private void initJijin(RingsBean.Data data) {
        // Both buttons are reset to their disabled look first, so each call starts from the same
        // state whatever the previous data was.
        btnTixian.setClickable(false);
        btnTixian.setTextColor(ContextCompat.getColor(context, R.color.text_99));
        btnMakeMoney.setSelected(false);
        // Null data shows every total as 0 元 and leaves both buttons in their reset state.
        if (data == null) {
            tvAiShan.setText(CommonUtil.getColorText("0", " 元", ContextCompat.getColor(context, R.color.text_33)));
            tvHua.setText(CommonUtil.getColorText("0", " 元", ContextCompat.getColor(context, R.color.text_33)));
            tvPuFA.setText(CommonUtil.getColorText("0", " 元", ContextCompat.getColor(context, R.color.text_33)));
            tvMoney1.setText(CommonUtil.getColorText("0", " 元", ContextCompat.getColor(context, R.color.text_33)));
            tvMoney2.setText(CommonUtil.getColorText("0", " 元", ContextCompat.getColor(context, R.color.text_33)));
        } else {
            tvAiShan.setText(CommonUtil.getColorText(data.p1, " 元", ContextCompat.getColor(context, R.color.text_33)));
            tvHua.setText(CommonUtil.getColorText(data.p2, " 元", ContextCompat.getColor(context, R.color.text_33)));
            tvPuFA.setText(CommonUtil.getColorText(data.p3, " 元", ContextCompat.getColor(context, R.color.text_33)));
            tvMoney1.setText(CommonUtil.getColorText(data.to_me, " 元", ContextCompat.getColor(context, R.color.text_33)));
            tvMoney2.setText(CommonUtil.getColorText(data.to_friend, " 元", ContextCompat.getColor(context, R.color.text_33)));
            // The withdraw button is enabled only when there is at least one ring and to_me parses
            // to a positive number. For example, a list of size 2 with to_me "12.50" enables it.
            // "0" or an empty to_me keeps it grey but still marks btnMakeMoney selected. A
            // non-numeric to_me makes Double.parseDouble throw NumberFormatException.
            if (data.list != null && data.list.size() > 0) {
                if (!TextUtils.isEmpty(data.to_me) && Double.parseDouble(data.to_me) > 0) {
                    btnTixian.setClickable(true);
                    btnTixian.setTextColor(ContextCompat.getColor(context, R.color.text_33));
                }
                btnMakeMoney.setSelected(true);
            }
        }
    }

    /**
     * MyApplication.loginUser must be non-null, because phone and token are read from it. Callers
     * reach this only on login or from the pull listener, which login enables.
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
                // A response whose getErrorMsg text equals the database-error string is handled
                // like success, so bean.data may be null and the figures fall back to zero. The
                // event is posted before the prompt request so the figures update first. On
                // failure nothing is posted, and loadMsg finishes the pull.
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
     * Second step of every load chain. It fetches prompt 5 and clears isLoading. For pulled
     * refreshes it reports ringDataSuccess only when the prompt request itself succeeded, and
     * false otherwise.
     */
    private void loadMsg(final boolean ringDataSuccess, final boolean isPull) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("promptid", 5);
        params.put("sign", context.getSign("get_subsidy_prompt"));
        RequestParams requestParams = context.getRequest(HTTPConfig.GET_PROMPT, params);
        context.sendHttpRequest(HttpMethod.POST, requestParams, new HttpCallBack() {
            @Override
            public void success(boolean success, String result) {
                isLoading = false;
                MsgBean bean = new MsgBean(result);
                // The prompt arrives Base64-encoded. Non-empty decoded text is cached under
                // MSG_HOME for the next initViews and shown. Empty decoded text hides the line but
                // leaves the old cache in place.
                if (success && !TextUtils.isEmpty(bean.getPrompt()) && bean.httpCheck()) {
                    String msg = new String(Base64.decode(bean.getPrompt(), Base64.DEFAULT));
                    if (!TextUtils.isEmpty(msg)) {
                        PreferenceUtils.setPrefString(context, RingConfig.MSG_HOME, msg);
                        tvMsg.setVisibility(View.VISIBLE);
                        tvMsg.setText(msg);
                    } else {
                        tvMsg.setVisibility(View.GONE);
                    }
                    if (isPull) {
                        scrollview.onRefreshComplete(ringDataSuccess);
                    }
                } else {
                    if (isPull) {
                        scrollview.onRefreshComplete(false);
                    }
                }
            }
        });
    }
}
