/*
 * Tests the rings tab (RingFm) and the account tab (AccountFm) of HomeUI. It covers the ring list
 * and its footer, the top-up and bill screens, links that leave the app, binding a ring and
 * editing the bank card. The ring list holds one row per bound ring plus a footer, so counts run
 * one above the ring count. openTab starts HomeUI and clicks a tab button before any fragment is
 * queried.
 */
package com.talvedex.ring;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.talvedex.ring.bean.LoginBean;
import com.talvedex.ring.config.HTTPConfig;
import com.talvedex.ring.fragment.AccountFm;
import com.talvedex.ring.fragment.RingFm;
import com.talvedex.ring.ui.BillUI;
import com.talvedex.ring.ui.BindBankCarUI;
import com.talvedex.ring.ui.BindRingUI;
import com.talvedex.ring.ui.HomeUI;
import com.talvedex.ring.ui.LoginUI;
import com.talvedex.ring.ui.TopupUI;
import com.talvedex.ring.utils.PreferenceUtils;
import com.talvedex.ring.view.HomeTabGroup;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/**
 * Rings tab, top-up, bill, outside links, bind ring, bank card.
 */
public class RingJobsTest extends AppTest {
    private static final String PHONE = "13500000001", CARD = "6222000011112222";

    /**
     * Tab indexes follow HomeTabGroup's child order: 2 is the ring list and 3 the account page.
     */
    private HomeUI openTab(int tab) throws Exception {
        HomeUI home = start(HomeUI.class);
        click(((HomeTabGroup) home.findViewById(R.id.tabGroup)).getChildAt(tab));
        return home;
    }

    private View ringList(HomeUI home) {
        return fragment(home, RingFm.class).getView().findViewById(R.id.listview);
    }

    private View account(HomeUI home) {
        return fragment(home, AccountFm.class).getView();
    }

    /**
     * Logs in and binds RING1, so one ring row exists.
     */
    private LoginBean.User loginWithRing() throws Exception {
        LoginBean.User user = login(PHONE);
        call(user, "bind_card", "appid", RING1, "pass", CODE1, "zx", user.zx);
        return user;
    }

    @Test
    public void ringsTab() throws Exception {
        LoginBean.User user = loginWithRing();
        call(user, "bind_card", "appid", RING2, "pass", CODE2, "zx", user.zx);
        HomeUI home = openTab(2);
        View list = ringList(home);
        // Two bound rings plus the footer make three rows.
        waitUntil(() -> rows(list) == 3);
        assertEquals(RING1, text(row(list, 0), R.id.tvSn));
        // Row 0 is RING1, with the star rating and amount supplied by the backend.
        assertEquals("3 颗星", text(row(list, 0), R.id.tvStar));
        assertEquals("900 元", text(row(list, 0), R.id.tvAmount));
        View footer = row(list, 2);
        // With rings bound, the footer hides its pay layout.
        assertEquals(View.GONE, footer.findViewById(R.id.payLayout).getVisibility());
        // The footer's summary is filled asynchronously and is also stored under MSG_RING.
        waitUntil(() -> text(footer, R.id.tv_zhb).equals("现有指环宝6枚，已绑定2枚"));
        assertEquals("现有指环宝6枚，已绑定2枚", PreferenceUtils.getPrefString(home, "MSG_RING"));

        // Binding a third ring and pulling the list adds a row, taking it from 3 to 4.
        call(user, "bind_card", "appid", "880003", "pass", "604915", "zx", user.zx);
        pull(list);
        waitUntil(() -> rows(list) == 4);
    }

    @Test
    public void ringsTabWithoutRings() throws Exception {
        login(PHONE);
        View list = ringList(openTab(2));
        // With no rings, the footer is the only row. Waiting for its text ensures loading has
        // finished before counting, and both its pay and item layouts are visible.
        waitUntil(() -> text(row(list, 0), R.id.tv_zhb).length() > 0);
        assertEquals(1, rows(list));
        assertEquals(View.VISIBLE, row(list, 0).findViewById(R.id.payLayout).getVisibility());
        assertEquals(View.VISIBLE, row(list, 0).findViewById(R.id.item_layout).getVisibility());
    }

    @Test
    public void topUp() throws Exception {
        loginWithRing();
        HomeUI home = openTab(2);
        View list = ringList(home);
        waitUntil(() -> rows(list) == 2);
        // Topping up a ring that already has subsidy money shows a hint instead of a payment form.
        click(row(list, 0).findViewById(R.id.btnTopUp));
        assertEquals("已有补贴金额，暂时无需充值", text(next(home, TopupUI.class), R.id.tvHint));
    }

    @Test
    public void bill() throws Exception {
        HomeUI home = openTab(2);
        // Logged out, row 0 is the footer, and its bill button opens BillUI with the no-data text.
        click(row(ringList(home), 0).findViewById(R.id.btnBill));
        BillUI ui = next(home, BillUI.class);
        assertEquals("目前还没有消费记录", text(ui, R.id.tvNoData));
        assertEquals(View.VISIBLE, ui.findViewById(R.id.tvNoData).getVisibility());
    }

    @Test
    public void outsideLinks() throws Exception {
        HomeUI home = openTab(3);
        click(account(home).findViewById(R.id.btn_guanWang));
        // Links are checked through the next started intent. The account page's site button fires
        // ACTION_VIEW with OFFICIAL_URL.
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(HTTPConfig.OFFICIAL_URL, intent.getDataString());
        // The ring list footer exists while tab 3 is showing, and its two link buttons also fire
        // view intents.
        View footer = row(ringList(home), 0);
        click(footer.findViewById(R.id.btn_taobao));
        assertEquals(HTTPConfig.TAOBAO_URL, shadowOf(home).getNextStartedActivity().getDataString());
        click(footer.findViewById(R.id.btn_guanwang));
        assertEquals(Intent.ACTION_VIEW, shadowOf(home).getNextStartedActivity().getAction());
    }

    @Test
    public void bindRing() throws Exception {
        // RING2 is bound to another account first, so binding it here hits the already-bound
        // error.
        LoginBean.User other = register("13500000002");
        call(other, "bind_card", "appid", RING2, "pass", CODE2, "zx", other.zx);
        login(PHONE);
        HomeUI home = openTab(3);
        View list = ringList(home);
        click(account(home).findViewById(R.id.btn_bind));
        BindRingUI ui = next(home, BindRingUI.class);
        // An empty ring number is rejected at once. A wrong code and an already-bound ring are
        // rejected by the backend and waited on as toasts, all on the same screen.
        click(ui, R.id.btnNetbar);
        assertEquals("请输入宝号", ShadowToast.getTextOfLatestToast());
        type(ui, R.id.edit_number, RING1);
        type(ui, R.id.edit_code, "000000");
        click(ui, R.id.btnNetbar);
        waitToast("绑定密码 无效/不正确");
        type(ui, R.id.edit_number, RING2);
        type(ui, R.id.edit_code, CODE2);
        click(ui, R.id.btnNetbar);
        waitToast("卡已经绑定过");

        type(ui, R.id.edit_number, RING1);
        type(ui, R.id.edit_code, CODE1);
        click(ui, R.id.btnNetbar);
        // The successful bind closes the screen, and the ring list created earlier grows to two
        // rows.
        waitUntil(ui::isFinishing);
        assertEquals("绑定成功", ShadowToast.getTextOfLatestToast());
        waitUntil(() -> rows(list) == 2);
    }

    @Test
    public void bindAndCardNeedLogin() throws Exception {
        HomeUI home = openTab(3);
        // Logged out, both the bind button and the card-management button lead to LoginUI.
        click(account(home).findViewById(R.id.btn_bind));
        next(home, LoginUI.class);
        click(account(home).findViewById(R.id.btn_carMana));
        next(home, LoginUI.class);
    }

    @Test
    public void bankCard() throws Exception {
        LoginBean.User user = login(PHONE);
        call(user, "set_bank_info", "bank", "工商银行", "cardholder", "张三", "bank_card", CARD);
        HomeUI home = openTab(3);
        click(account(home).findViewById(R.id.btn_carMana));
        BindBankCarUI ui = next(home, BindBankCarUI.class);
        // The form is prefilled from the backend's stored bank info.
        waitUntil(() -> text(ui, R.id.edit_carNum).equals(CARD));
        assertEquals("张三", text(ui, R.id.edit_name));
        // Clearing the bank field makes the bind button fail its check with an immediate toast.
        type(ui, R.id.edit_KHH, "");
        click(ui, R.id.btn_bind);
        assertEquals("请输入开户行", ShadowToast.getTextOfLatestToast());

        type(ui, R.id.edit_carNum, "6228000033334444");
        type(ui, R.id.edit_KHH, "农业银行");
        // A changed card number and bank are saved to the backend.
        click(ui, R.id.btn_bind);
        waitToast("绑定成功");
        assertEquals(true, call(user, "get_bank_info").contains("6228000033334444"));
    }
}
