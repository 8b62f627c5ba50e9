/*
 * Drives the friends tab, the add-friend screen, the friend-info screen and FriendAdapter's event
 * handling under Robolectric. Most tests seed accounts and friendships with register, login and
 * call, then start HomeUI and wait for the friend list to show that data. When logged in, the list
 * has a leading row for the user and a trailing footer row with the add button. So row counts run
 * two above the number of friends, and logged out the footer is the only row.
 */
package com.talvedex.ring;

import static org.junit.Assert.assertEquals;

import android.view.View;

import com.talvedex.ring.adapter.FriendAdapter;
import com.talvedex.ring.bean.Friend;
import com.talvedex.ring.bean.LoginBean;
import com.talvedex.ring.dialog.MessageDialog;
import com.talvedex.ring.event.EventFriend;
import com.talvedex.ring.fragment.FriendFm;
import com.talvedex.ring.ui.AddFriendUI;
import com.talvedex.ring.ui.FriendInfoUI;
import com.talvedex.ring.ui.HomeUI;
import com.talvedex.ring.ui.LoginUI;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * Friends tab, add friend, friend info.
 */
public class FriendJobsTest extends AppTest {
    /**
     * PHONE is the signed-in account, and F1 to F3 are other accounts that become its friends.
     * Each one is registered before add_friend names it, since an unregistered phone is refused.
     */
    private static final String PHONE = "13600000001", F1 = "13600000002", F2 = "13600000003", F3 = "13600000004";

    /**
     * Befriends F1 and then F2 and gives F2 a remark. The list should then show F1 by its phone
     * and F2 by the remark 老王, in rows 1 and 2.
     */
    private LoginBean.User loginWithFriends() throws Exception {
        register(F1);
        register(F2);
        LoginBean.User user = login(PHONE);
        call(user, "add_friend", "friend_phone", F1);
        call(user, "add_friend", "friend_phone", F2);
        call(user, "modify_friend_remark", "friend_phone", F2, "friend_remark", "老王");
        return user;
    }

    /**
     * Looks up the list view inside the FriendFm fragment of the given HomeUI.
     */
    private View friendList(HomeUI home) {
        return fragment(home, FriendFm.class).getView().findViewById(R.id.listview);
    }

    @Test
    public void friendsTab() throws Exception {
        LoginBean.User user = loginWithFriends();
        View list = friendList(start(HomeUI.class));
        // The list fills asynchronously, so the test waits for four rows: the user's own row, F1,
        // F2 and the footer.
        waitUntil(() -> rows(list) == 4);
        assertEquals("本人", text(row(list, 0), R.id.tvName));
        assertEquals(F1, text(row(list, 1), R.id.tvName));
        assertEquals("老王", text(row(list, 2), R.id.tvName));
        // With friends present, the footer hides its hint layout and keeps only the add-friend
        // button.
        assertEquals(View.GONE, row(list, 3).findViewById(R.id.hintLayout).getVisibility());
        assertEquals("添加好友", text(row(list, 3), R.id.btnAddFriend));

        // A friend added on the backend after the list has loaded is picked up by a
        // pull-to-refresh, taking the count from 4 to 5.
        register(F3);
        call(user, "add_friend", "friend_phone", F3);
        pull(list);
        waitUntil(() -> rows(list) == 5);
    }

    @Test
    public void friendsTabLoggedOut() throws Exception {
        HomeUI home = start(HomeUI.class);
        // Logged out, row 0 is the footer; its button reads 登录 and leads to LoginUI instead of
        // AddFriendUI.
        View footer = row(friendList(home), 0);
        assertEquals("您还没有登录", text(footer, R.id.tvNoData));
        assertEquals("登录", text(footer, R.id.btnAddFriend));
        click(footer.findViewById(R.id.btnAddFriend));
        next(home, LoginUI.class);
    }

    @Test
    public void addFriend() throws Exception {
        register(F1);
        login(PHONE);
        HomeUI home = start(HomeUI.class);
        View list = friendList(home);
        // With no friends yet, the two rows are the user's own row and the footer, so the add
        // button sits in row 1.
        waitUntil(() -> rows(list) == 2);
        click(row(list, 1).findViewById(R.id.btnAddFriend));
        AddFriendUI ui = next(home, AddFriendUI.class);
        // The empty phone check gives its toast at once, so it is asserted directly. The
        // unregistered number below needs a backend reply, hence waitToast.
        click(ui, R.id.btnAdd);
        assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
        type(ui, R.id.etPhone, "13600000009");
        click(ui, R.id.btnAdd);
        waitToast("好友还未注册");
        type(ui, R.id.etPhone, F1);
        click(ui, R.id.btnAdd);
        // A successful add closes the screen, and the new friend appears in the already-open list
        // without a pull, taking it from 2 to 3 rows.
        waitUntil(ui::isFinishing);
        assertEquals("添加成功！绑定指环宝后，即可共享财富", ShadowToast.getTextOfLatestToast());
        waitUntil(() -> rows(list) == 3);
        assertEquals(F1, text(row(list, 1), R.id.tvName));

        // Adding the same phone again from a fresh AddFriendUI is refused with a toast.
        AddFriendUI again = start(AddFriendUI.class);
        type(again, R.id.etPhone, F1);
        click(again, R.id.btnAdd);
        waitToast("早已经是好友了");
    }

    @Test
    public void friendInfo() throws Exception {
        loginWithFriends();
        HomeUI home = start(HomeUI.class);
        View list = friendList(home);
        waitUntil(() -> rows(list) == 4);
        click(row(list, 1).findViewById(R.id.tvName));
        FriendInfoUI ui = next(home, FriendInfoUI.class);
        // The content layout stays hidden until the friend's details have loaded.
        waitUntil(() -> ui.findViewById(R.id.contentLayout).getVisibility() == View.VISIBLE);
        assertEquals("手机号：" + F1, text(ui, R.id.tvPhone));
        // Saving a new remark closes the screen, and row 1 of the open list shows the new name
        // without a reload.
        type(ui, R.id.etRemark, "小李");
        click(ui, R.id.btnSave);
        waitUntil(ui::isFinishing);
        assertEquals("小李", text(row(list, 1), R.id.tvName));

        click(row(list, 1).findViewById(R.id.tvName));
        FriendInfoUI info = next(home, FriendInfoUI.class);
        // Waits until the reopened screen shows the saved remark before deleting.
        waitUntil(() -> text(info, R.id.etRemark).equals("小李"));
        // Deletion asks for confirmation in a MessageDialog. After submit, the list drops from 4
        // to 3 rows and F2's row, 老王, moves up to row 1.
        click(info, R.id.btnDel);
        waitDialog(MessageDialog.class);
        clickDialog(R.id.submit);
        waitUntil(info::isFinishing);
        assertEquals(3, rows(list));
        assertEquals("老王", text(row(list, 1), R.id.tvName));
    }

    /**
     * Builds a Friend with only phone and remark set, which is all the adapter events below use.
     */
    private Friend friend(String phone, String remark) {
        Friend friend = new Friend();
        friend.phone = phone;
        friend.remark = remark;
        return friend;
    }

    @Test
    public void adapterEvents() {
        // Exercises FriendAdapter with no activity. SAVE replaces the remark of the entry with the
        // same phone and leaves F1's empty remark alone. DELETE of F3, which is not in the list,
        // leaves two items. DELETE of F1 removes it, so F2 shifts to index 0.
        FriendAdapter adapter = new FriendAdapter(RuntimeEnvironment.getApplication());
        adapter.resetNotify(new ArrayList<>(Arrays.asList(friend(F1, ""), friend(F2, "老王"))));
        adapter.event(new EventFriend(EventFriend.Type.SAVE, friend(F2, "小王")));
        assertEquals("", adapter.getItem(0).remark);
        assertEquals("小王", adapter.getItem(1).remark);
        adapter.event(new EventFriend(EventFriend.Type.DELETE, friend(F3, null)));
        assertEquals(2, adapter.getCount());
        adapter.event(new EventFriend(EventFriend.Type.DELETE, friend(F1, null)));
        assertEquals(1, adapter.getCount());
        assertEquals(F2, adapter.getItem(0).phone);
    }
}
