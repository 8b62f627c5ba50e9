/*
 * Drives the account screens end to end against the test backend. Each test first creates its user
 * directly on the backend, then clicks through the real activities and waits for the toast, dialog
 * or finished screen that the reply should bring. Checks made without waiting show what the app
 * decides on the device without a request. envelope and mobileNumbers test reply parsing and phone
 * checks without any screen.
 */
package com.talvedex.ring;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;
import android.view.ContextThemeWrapper;
import android.view.View;

import com.talvedex.ring.bean.BaseBean;
import com.talvedex.ring.bean.BindBean;
import com.talvedex.ring.bean.FriendInfoBean;
import com.talvedex.ring.bean.LoginBean;
import com.talvedex.ring.dialog.MessageDialog;
import com.talvedex.ring.dialog.TokenDialog;
import com.talvedex.ring.fragment.AccountFm;
import com.talvedex.ring.fragment.FriendFm;
import com.talvedex.ring.fragment.HomeFm;
import com.talvedex.ring.ui.AboutUI;
import com.talvedex.ring.ui.BindRingUI;
import com.talvedex.ring.ui.ForgetPassUI;
import com.talvedex.ring.ui.HomeUI;
import com.talvedex.ring.ui.LoginUI;
import com.talvedex.ring.ui.PassResetUI;
import com.talvedex.ring.ui.RegisterUI;
import com.talvedex.ring.ui.VerifyCodeUI;
import com.talvedex.ring.utils.CheckUtil;
import com.talvedex.ring.utils.JsonUtil;
import com.talvedex.ring.utils.MD5Util;
import com.talvedex.ring.utils.PreferenceUtils;
import com.talvedex.ring.view.HomeTabGroup;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Log in, register, forgot password, account and log out, token expiry.
 */
public class AccountJobsTest extends AppTest {
    private static final String PHONE = "13900000001";

    @Test
    public void logIn() throws Exception {
        // Creates the account on the backend only; loginUser stays null, so the home screen starts
        // logged out.
        register(PHONE);
        HomeUI home = start(HomeUI.class);
        click(fragment(home, HomeFm.class).getView().findViewById(R.id.btnMakeMoney));
        LoginUI login = next(home, LoginUI.class);
        click(login, R.id.btn_login);
        // Read right after the click with no waiting, because the empty-account check is made on
        // the device.
        assertEquals("请输入账号", ShadowToast.getTextOfLatestToast());
        type(login, R.id.edit_user, PHONE);
        type(login, R.id.edit_pass, "654321");
        click(login, R.id.btn_login);
        // A wrong password needs the backend's reply, so the test waits for the toast.
        waitToast("密码错误");

        type(login, R.id.edit_pass, PASS);
        click(login, R.id.btn_login);
        // Success closes the login screen, sets loginUser and stores a value under
        // LOGIN_USER_TOKEN that contains the new token.
        waitUntil(login::isFinishing);
        assertEquals(PHONE, MyApplication.loginUser.phone);
        assertTrue(PreferenceUtils.getPrefString(home, "LOGIN_USER_TOKEN").contains(MyApplication.loginUser.token));
        View friends = fragment(home, FriendFm.class).getView().findViewById(R.id.listview);
        // Waited for, because the friend list on home fills in only after the login.
        waitUntil(() -> rows(friends) == 2);
        assertEquals("本人", text(row(friends, 0), R.id.tvName));
    }

    @Test
    public void register() throws Exception {
        register(PHONE);
        RegisterUI ui = start(RegisterUI.class);
        type(ui, R.id.edit_phone, PHONE);
        click(ui, R.id.btn_register);
        waitToast("账号已存在");

        String phone = "13900000002";
        type(ui, R.id.edit_phone, phone);
        click(ui, R.id.btn_register);
        // A new number brings a confirmation dialog, and confirming it opens the code screen.
        waitDialog(MessageDialog.class);
        clickDialog(R.id.submit);
        VerifyCodeUI verify = next(ui, VerifyCodeUI.class);
        waitToast("验证码已发送,请注意查收");
        // The resend button starts at its 60 count.
        assertEquals("已发送(60)", text(verify, R.id.btn_resend));
        // A wrong code is made by adding a digit to the real one; the code screen still moves on,
        // and the error only comes with the password submit.
        type(verify, R.id.et_yzm, backend.code(phone) + "0");
        click(verify, R.id.btn_submit);
        PassResetUI reset = next(verify, PassResetUI.class);
        type(reset, R.id.et_pass, PASS);
        click(reset, R.id.btn_submit);
        waitToast("验证码错误");

        // The code screen is still open, so the right code is typed there and a fresh reset screen
        // is opened.
        type(verify, R.id.et_yzm, backend.code(phone));
        click(verify, R.id.btn_submit);
        reset = next(verify, PassResetUI.class);
        type(reset, R.id.et_pass, "12345");
        click(reset, R.id.btn_submit);
        // Five characters are refused on the device without a request, while PASS, with six, is
        // accepted.
        assertEquals("密码长度过短", ShadowToast.getTextOfLatestToast());
        type(reset, R.id.et_pass, PASS);
        click(reset, R.id.btn_submit);
        waitUntil(reset::isFinishing);
        assertEquals(phone, MyApplication.loginUser.phone);
        // A completed registration logs the new user in and also closes the register and code
        // screens.
        assertTrue(verify.isFinishing() && ui.isFinishing());
        // Destroying those screens must also unregister them from EventBus, which the next check
        // confirms.
        destroyFinished();
        assertFalse(EventBus.getDefault().isRegistered(verify) || EventBus.getDefault().isRegistered(ui));
    }

    @Test
    public void forgotPassword() throws Exception {
        register(PHONE);
        LoginUI login = start(LoginUI.class);
        click(login, R.id.btn_passForget);
        ForgetPassUI forget = next(login, ForgetPassUI.class);
        type(forget, R.id.et_phone, "13900000009");
        click(forget, R.id.btn_reset);
        waitToast("账号不存在");

        type(forget, R.id.et_phone, PHONE);
        click(forget, R.id.btn_reset);
        waitDialog(MessageDialog.class);
        clickDialog(R.id.submit);
        VerifyCodeUI verify = next(forget, VerifyCodeUI.class);
        waitToast("验证码已发送,请注意查收");
        type(verify, R.id.et_yzm, backend.code(PHONE));
        click(verify, R.id.btn_submit);
        PassResetUI reset = next(verify, PassResetUI.class);
        type(reset, R.id.et_pass, "abcdef");
        click(reset, R.id.btn_submit);
        // Success closes the forgot-password and code screens but leaves the login screen open for
        // the next step.
        waitToast("设置密码成功");
        assertTrue(forget.isFinishing() && verify.isFinishing());

        type(login, R.id.edit_user, PHONE);
        type(login, R.id.edit_pass, "abcdef");
        click(login, R.id.btn_login);
        waitUntil(login::isFinishing);
        assertEquals(PHONE, MyApplication.loginUser.phone);
    }

    @Test
    public void accountAndLogOut() throws Exception {
        // Sets loginUser directly, without the login screen or a stored token.
        login(PHONE);
        HomeUI home = start(HomeUI.class);
        // The fourth tab shows the account page, whose login button is hidden while logged in.
        click(((HomeTabGroup) home.findViewById(R.id.tabGroup)).getChildAt(3));
        View account = fragment(home, AccountFm.class).getView();
        assertEquals(View.GONE, account.findViewById(R.id.btn_login).getVisibility());
        click(account.findViewById(R.id.btn_about));
        AboutUI about = next(home, AboutUI.class);
        click(about, R.id.btn_account);
        // The account entry reuses ForgetPassUI, with its own title and the user's phone filled
        // in.
        ForgetPassUI ui = next(about, ForgetPassUI.class);
        assertEquals("账号", text(ui, R.id.titleText));
        assertEquals(PHONE, text(ui, R.id.et_phone));

        // Checked without waiting: logging out clears loginUser and the stored token on the
        // device, closes the account and about screens, and moves home to page 1.
        click(ui, R.id.btn_logout);
        assertNull(MyApplication.loginUser);
        assertNull(PreferenceUtils.getPrefString(home, "LOGIN_USER_TOKEN"));
        assertTrue(ui.isFinishing() && about.isFinishing());
        assertEquals(1, ((ViewPager) home.findViewById(R.id.viewPage)).getCurrentItem());
        assertEquals("共享好友", text(home, R.id.titleText));
        View friends = fragment(home, FriendFm.class).getView().findViewById(R.id.listview);
        assertEquals("您还没有登录", text(row(friends, rows(friends) - 1), R.id.tvNoData));
        assertEquals(View.VISIBLE, account.findViewById(R.id.btn_login).getVisibility());
    }

    @Test
    public void tokenExpiry() throws Exception {
        login(PHONE);
        HomeUI home = start(HomeUI.class);
        BindRingUI top = start(BindRingUI.class);
        // logging in elsewhere gives a new token
        post("user_login_by_pass", "user", PHONE, "phone", PHONE, "pass", MD5Util.getMd5ValueSmall(PASS));
        type(top, R.id.edit_number, RING1);
        type(top, R.id.edit_code, CODE1);
        // This bind request carries the old token, so the reply makes the app show the token
        // dialog.
        click(top, R.id.btnNetbar);
        waitDialog(TokenDialog.class);
        assertNull(MyApplication.loginUser);
        // The dialog belongs to the top screen: its context is a theme wrapper around that
        // activity.
        assertSame(top, ((ContextThemeWrapper) ShadowDialog.getLatestDialog().getContext()).getBaseContext());
        clickDialog(R.id.submit);
        // Confirming closes only the top screen, and home then asks for the login screen.
        assertTrue(top.isFinishing());
        assertFalse(home.isFinishing());
        next(home, LoginUI.class);
    }

    @Test
    public void envelope() {
        // Replies use a code/data envelope: code 1 is success, and code 0 carries an error key in
        // data.
        String ok = "{\"code\":\"1\",\"data\":{}}";
        String listed = "{\"code\":\"0\",\"data\":\"Error_PassInvalid\"}";
        String unlisted = "{\"code\":\"0\",\"data\":\"Error_Other\"}";
        assertTrue(new BaseBean(ok).httpCheck());
        // On success getErrorMsg ignores def and gives the fixed success text, unless the
        // two-argument constructor supplied another.
        assertEquals("操作成功", new BaseBean(ok).getErrorMsg("x"));
        assertEquals("添加成功", new BaseBean(ok, "添加成功").getErrorMsg());
        assertFalse(new BaseBean(listed).httpCheck());
        // A known error key maps to its own message whatever def or success text is given; an
        // unknown key gives def, or the generic failure text when there is none.
        assertEquals("密码错误", new BaseBean(listed).getErrorMsg("x"));
        assertEquals("密码错误", new BaseBean(listed, "添加成功").getErrorMsg());
        assertEquals("x", new BaseBean(unlisted).getErrorMsg("x"));
        assertEquals("操作失败", new BaseBean(unlisted).getErrorMsg());
        // Text that is not JSON, such as an exception name, gives the generic failure text even
        // when def is given.
        assertEquals("操作失败", new BaseBean("java.net.ConnectException").getErrorMsg("x"));
        // A success reply with null data gives the server-busy text for FriendInfoBean.
        assertEquals("服务器繁忙，请稍候再试", new FriendInfoBean("{\"code\":\"1\",\"data\":null}").getErrorMsg());
        assertEquals("已绑定", new BindBean("{\"code\":\"1\",\"data\":{\"result\":\"已绑定\"}}").getResult());
        // getMap turns each key of a JSON object into a bean of the given class.
        assertEquals(PHONE, JsonUtil.getMap("{\"me\":{\"phone\":\"" + PHONE + "\"}}", LoginBean.User.class).get("me").phone);
    }

    @Test
    public void mobileNumbers() {
        assertTrue(CheckUtil.isMobile("13900000001"));
        assertFalse(CheckUtil.isMobile("1390000000"));
        assertFalse(CheckUtil.isMobile("139000000012"));
        assertFalse(CheckUtil.isMobile("23900000001"));
        assertFalse(CheckUtil.isMobile("1390000000a"));
        assertFalse(CheckUtil.isMobile(null));
    }
}
