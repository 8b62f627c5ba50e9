/*
 * Starts the app end to end. It checks the application class and xUtils setup, restores a saved
 * login from preferences through WelcomeUI, and then exercises HomeUI's tabs and back-press
 * handling, printing the started activity and backend address.
 */
package com.talvedex.ring;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.view.ViewPager;

import com.talvedex.ring.bean.LoginBean;
import com.talvedex.ring.ui.HomeUI;
import com.talvedex.ring.ui.WelcomeUI;
import com.talvedex.ring.utils.PreferenceUtils;
import com.talvedex.ring.view.HomeTabButton;
import com.talvedex.ring.view.HomeTabGroup;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.xutils.x;

/**
 * The app starts. Also the README's start command.
 */
public class StartTest extends AppTest {

    @Test
    public void start() throws Exception {
        assertTrue(RuntimeEnvironment.getApplication() instanceof RingApplication);
        // the delegate TinkerApplicationLike has initialised xUtils
        assertSame(RuntimeEnvironment.getApplication(), x.app());
        LoginBean.User saved = register("13800000001");
        // The registered user's string form is stored under LOGIN_USER_TOKEN before WelcomeUI
        // starts. The welcome screen then restores it into MyApplication.loginUser with the same
        // token.
        PreferenceUtils.setPrefString(RuntimeEnvironment.getApplication(), "LOGIN_USER_TOKEN", saved.toString());

        WelcomeUI welcome = start(WelcomeUI.class);
        assertEquals(saved.token, MyApplication.loginUser.token);
        // Advancing the main looper by two seconds lets the welcome screen finish and start
        // HomeUI.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(welcome.isFinishing());
        HomeUI home = next(welcome, HomeUI.class);
        System.out.println("started: " + home.getLocalClassName() + " against " + backend.url());

        HomeTabGroup tabs = home.findViewById(R.id.tabGroup);
        ViewPager pages = home.findViewById(R.id.viewPage);
        assertEquals(4, tabs.getChildCount());
        assertEquals("共享财富", text(home, R.id.titleText));
        // Clicking tab 2 changes the title, the pager page and the checked state together, and tab
        // 0 loses its check.
        click(tabs.getChildAt(2));
        assertEquals("指环宝", text(home, R.id.titleText));
        assertEquals(2, pages.getCurrentItem());
        assertTrue(((HomeTabButton) tabs.getChildAt(2)).isChecked());
        assertFalse(((HomeTabButton) tabs.getChildAt(0)).isChecked());

        // The first back press leaves HomeUI open, and only the second one finishes it.
        home.onBackPressed();
        assertFalse(home.isFinishing());
        home.onBackPressed();
        assertTrue(home.isFinishing());
    }
}
