/*
 * Covers the home tab's money figures and buttons, the withdraw flow through TixianUI, and sharing
 * with a friend through MakeMoneyUI. It also checks the ranking, withdraw-summary and second
 * withdraw-form screens. Backend state is seeded with call before or between UI steps, and a pull
 * on the home fragment's scroll view makes it show changed data. Outcomes of backend-driven
 * actions are read from successToast or waitToast, and closed screens from isFinishing.
 */
package com.talvedex.ring;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.talvedex.ring.bean.LoginBean;
import com.talvedex.ring.dialog.MessageDialog;
import com.talvedex.ring.fragment.HomeFm;
import com.talvedex.ring.ui.AddFriendUI;
import com.talvedex.ring.ui.HomeUI;
import com.talvedex.ring.ui.MakeMoneyUI;
import com.talvedex.ring.ui.RankingUI;
import com.talvedex.ring.ui.TiXianSuccessUI;
import com.talvedex.ring.ui.TixianUI;
import com.talvedex.ring.ui.TixianUI2;
import com.talvedex.ring.utils.PreferenceUtils;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * Home tab, withdraw, share riches, ranking, withdraw summary, withdraw form.
 */
public class HomeJobsTest extends AppTest {
    /**
     * CARD is the bank card number used both for set_bank_info and for typing into the withdraw
     * and card forms.
     */
    private static final String PHONE = "13700000001", FRIEND = "13700000002", CARD = "6222000011112222";

    /**
     * Logs in as PHONE and binds RING1 with CODE1, giving the account the ring whose amounts
     * homeTab expects.
     */
    private LoginBean.User loginWithRing() throws Exception {
        LoginBean.User user = login(PHONE);
        call(user, "bind_card", "appid", RING1, "pass", CODE1, "zx", user.zx);
        return user;
    }

    private View homeFm(HomeUI home) {
        return fragment(home, HomeFm.class).getView();
    }

    @Test
    public void homeTab() throws Exception {
        LoginBean.User user = loginWithRing();
        View fm = homeFm(start(HomeUI.class));
        // Waits for tvMoney1 to be filled before reading the other figures, which come from the
        // same load.
        waitUntil(() -> text(fm, R.id.tvMoney1).equals("100 元"));
        assertEquals("1000 元", text(fm, R.id.tvAiShan));
        assertEquals("900 元", text(fm, R.id.tvPufa));
        assertEquals("0 元", text(fm, R.id.tvMoney2));
        // With a ring holding money, withdraw is clickable and the share button is shown selected.
        assertTrue(fm.findViewById(R.id.btnTixian).isClickable());
        assertTrue(fm.findViewById(R.id.btnMakeMoney).isSelected());
        waitUntil(() -> text(fm, R.id.text_bottom).equals("已有1位用户共享财富"));

        // an amount with cents
        call(user, "bind_card", "appid", "880004", "pass", "927340", "zx", user.zx);
        // After a second ring is bound on the backend, pulling the scroll view reloads the
        // figures. The new total 149.5 keeps its fraction, and withdraw stays enabled.
        pull(fm.findViewById(R.id.scrollview));
        waitUntil(() -> text(fm, R.id.tvMoney1).equals("149.5 元"));
        assertTrue(fm.findViewById(R.id.btnTixian).isClickable());
    }

    @Test
    public void withdrawNeedsRingAndMoney() throws Exception {
        LoginBean.User user = login(PHONE);
        HomeUI home = start(HomeUI.class);
        View fm = homeFm(home);
        // Waiting on the notice text ensures the home data has loaded before checking that
        // withdraw is disabled.
        waitUntil(() -> text(fm, R.id.text_bottom).length() > 0);
        assertFalse(fm.findViewById(R.id.btnTixian).isClickable());
        // Without a ring, the share button leads to AddFriendUI rather than MakeMoneyUI.
        click(fm.findViewById(R.id.btnMakeMoney));
        next(home, AddFriendUI.class);

        // The account gets a ring, bank details and a backend withdrawal with is_rich set. After a
        // refresh, share becomes selected but withdraw stays unclickable, so a ring alone does not
        // enable withdraw.
        call(user, "bind_card", "appid", RING1, "pass", CODE1, "zx", user.zx);
        call(user, "set_bank_info", "bank", "工商银行", "cardholder", "张三", "bank_card", CARD);
        call(user, "withdraw_cash", "zx", user.zx, "order_id", "1", "is_rich", "true", "appid", "");
        pull(fm.findViewById(R.id.scrollview));
        waitUntil(() -> fm.findViewById(R.id.btnMakeMoney).isSelected());
        assertFalse(fm.findViewById(R.id.btnTixian).isClickable());
    }

    @Test
    public void noticeCachedForNextStart() throws Exception {
        HomeUI home = start(HomeUI.class);
        // The loaded notice text is also stored under MSG_HOME. With the backend stopped, a fresh
        // HomeUI shows it straight away from that stored value.
        waitUntil(() -> text(homeFm(home), R.id.text_bottom).equals("已有0位用户共享财富"));
        assertEquals("已有0位用户共享财富", PreferenceUtils.getPrefString(home, "MSG_HOME"));
        backend.stop();
        assertEquals("已有0位用户共享财富", text(homeFm(start(HomeUI.class)), R.id.text_bottom));
    }

    @Test
    public void withdraw() throws Exception {
        LoginBean.User user = loginWithRing();
        HomeUI home = start(HomeUI.class);
        View fm = homeFm(home);
        // Withdraw becomes clickable only once the home data has loaded.
        waitUntil(() -> fm.findViewById(R.id.btnTixian).isClickable());
        click(fm.findViewById(R.id.btnTixian));
        // Withdraw first asks for confirmation in a MessageDialog, and only then opens TixianUI.
        waitDialog(MessageDialog.class);
        clickDialog(R.id.submit);
        TixianUI ui = next(home, TixianUI.class);
        waitUntil(() -> ui.findViewById(R.id.contentLayout).getVisibility() == View.VISIBLE);
        assertEquals("提现", text(ui, R.id.btn_submit));
        // With all fields empty, the name is checked first and rejected with an immediate toast.
        click(ui, R.id.btn_submit);
        assertEquals("请输入姓名", ShadowToast.getTextOfLatestToast());

        type(ui, R.id.edit_name, "张三");
        type(ui, R.id.edit_carNum, CARD);
        type(ui, R.id.edit_KHH, "工商银行");
        // A valid form brings up a second confirmation dialog. After it the screen closes, the
        // backend holds the typed card, and the user's cards report to_me as 0.
        click(ui, R.id.btn_submit);
        waitDialog(MessageDialog.class);
        clickDialog(R.id.submit);
        waitUntil(ui::isFinishing);
        assertEquals("成功", successToast());
        assertTrue(call(user, "get_bank_info").contains(CARD));
        assertTrue(call(user, "get_user_cards").contains("\"to_me\":\"0\""));
    }

    @Test
    public void unchangedCardIsNotSavedAgain() throws Exception {
        // The form is prefilled with CARD, then the backend details are changed behind the open
        // screen. Submitting the untouched form must not write CARD back, so the newer card is
        // still stored afterwards.
        LoginBean.User user = login(PHONE);
        call(user, "set_bank_info", "bank", "工商银行", "cardholder", "张三", "bank_card", CARD);
        TixianUI ui = start(TixianUI.class);
        waitUntil(() -> text(ui, R.id.edit_carNum).equals(CARD));
        call(user, "set_bank_info", "bank", "农业银行", "cardholder", "李四", "bank_card", "6228000033334444");
        click(ui, R.id.btn_submit);
        waitDialog(MessageDialog.class);
        clickDialog(R.id.submit);
        // nothing to withdraw: the backend refuses
        waitUntil(() -> "失败".equals(successToast()));
        // A refused withdrawal leaves the form open.
        assertFalse(ui.isFinishing());
        assertTrue(call(user, "get_bank_info").contains("6228000033334444"));
    }

    @Test
    public void shareRiches() throws Exception {
        // The friend binds RING2 and is added as a friend before HomeUI starts, so the share
        // screen has both a ring and a friend to work with.
        LoginBean.User friend = register(FRIEND);
        call(friend, "bind_card", "appid", RING2, "pass", CODE2, "zx", friend.zx);
        LoginBean.User user = loginWithRing();
        call(user, "add_friend", "friend_phone", FRIEND);
        HomeUI home = start(HomeUI.class);
        View fm = homeFm(home);
        waitUntil(() -> fm.findViewById(R.id.btnMakeMoney).isSelected());
        click(fm.findViewById(R.id.btnMakeMoney));
        MakeMoneyUI ui = next(home, MakeMoneyUI.class);
        // With a ring bound, the locked hint is hidden.
        assertEquals(View.GONE, ui.findViewById(R.id.tvHint).getVisibility());
        // The ten-digit phone fails the format check with an immediate toast. The ring number is
        // already typed, so the phone is the only fault.
        type(ui, R.id.etPhone, "1370000000");
        type(ui, R.id.etCowryNum, RING2);
        click(ui, R.id.btnConfirm);
        assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());
        type(ui, R.id.etPhone, FRIEND);
        click(ui, R.id.btnConfirm);
        waitUntil(ui::isFinishing);
        assertEquals("成功", successToast());
        // The completed share shows up as to_friend 20 on the user's cards.
        assertTrue(call(user, "get_user_cards").contains("\"to_friend\":\"20\""));

        // Started directly with IS_BIND_RING set to true, a second share of the same ring to the
        // same friend is refused, and the screen stays open.
        MakeMoneyUI again = start(MakeMoneyUI.class, new Intent().putExtra("IS_BIND_RING", true));
        type(again, R.id.etPhone, FRIEND);
        type(again, R.id.etCowryNum, RING2);
        click(again, R.id.btnConfirm);
        waitUntil(() -> "失败".equals(successToast()));
        assertFalse(again.isFinishing());
    }

    @Test
    public void shareLockedWithoutRing() throws Exception {
        login(PHONE);
        MakeMoneyUI ui = start(MakeMoneyUI.class);
        // Without a bound ring, the screen shows its hint, disables the confirm button and blocks
        // touch focus on the phone field.
        assertEquals(View.VISIBLE, ui.findViewById(R.id.tvHint).getVisibility());
        assertFalse(ui.findViewById(R.id.btnConfirm).isClickable());
        assertFalse(ui.findViewById(R.id.etPhone).isFocusableInTouchMode());
    }

    @Test
    public void ranking() throws Exception {
        HomeUI home = start(HomeUI.class);
        click(homeFm(home).findViewById(R.id.btnRanking));
        RankingUI ui = next(home, RankingUI.class);
        // With no ranking data, the screen shows its no-data text.
        assertEquals("正能量", text(ui, R.id.titleText));
        assertEquals("目前还没有正能量排名", text(ui, R.id.tvNoData));
        assertEquals(View.VISIBLE, ui.findViewById(R.id.tvNoData).getVisibility());
    }

    @Test
    public void withdrawSummary() throws Exception {
        // TiXianSuccessUI reads the card and amount from the SUCCESS_CARD and SUCCESS_MONEY
        // extras. It appends 元 to the amount without a space, unlike the home tab's figures.
        TiXianSuccessUI ui = start(TiXianSuccessUI.class, new Intent(RuntimeEnvironment.getApplication(),
                TiXianSuccessUI.class).putExtra("SUCCESS_CARD", CARD).putExtra("SUCCESS_MONEY", "100"));
        assertEquals(CARD, text(ui, R.id.tv_carNum));
        assertEquals("100元", text(ui, R.id.tv_money));
        // The submit button just finishes the screen.
        click(ui, R.id.btn_submit);
        assertTrue(ui.isFinishing());
    }

    @Test
    public void withdrawForm() {
        // TixianUI2 shows its title, button and card field with no login and no extras.
        TixianUI2 ui = start(TixianUI2.class);
        assertEquals("提现", text(ui, R.id.titleText));
        assertEquals("提现", text(ui, R.id.btn_submit));
        assertEquals(View.VISIBLE, ui.findViewById(R.id.edit_carNum).getVisibility());
    }
}
