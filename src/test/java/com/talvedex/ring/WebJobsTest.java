/*
 * Checks the about, help, user-agreement and generic web screens. Most assertions read the last
 * URL loaded into each screen's WebView through its Robolectric shadow. The help and agreement
 * pages come from the test backend under page/help and page/agreement.
 */
package com.talvedex.ring;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import com.talvedex.ring.fragment.AccountFm;
import com.talvedex.ring.ui.AboutUI;
import com.talvedex.ring.ui.HelpUI;
import com.talvedex.ring.ui.HomeUI;
import com.talvedex.ring.ui.ProtocolUI;
import com.talvedex.ring.ui.RegisterUI;
import com.talvedex.ring.ui.WebUI;
import com.talvedex.ring.view.HomeTabGroup;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * About, help, user agreement, web page.
 */
public class WebJobsTest extends AppTest {

    /**
     * Returns null when the WebView has loaded nothing, which helpWithoutBackend relies on.
     */
    private String loaded(Activity ui) {
        return shadowOf((WebView) ui.findViewById(R.id.webview)).getLastLoadedUrl();
    }

    @Test
    public void about() throws Exception {
        HomeUI home = start(HomeUI.class);
        click(((HomeTabGroup) home.findViewById(R.id.tabGroup)).getChildAt(3));
        click(fragment(home, AccountFm.class).getView().findViewById(R.id.btn_about));
        AboutUI ui = next(home, AboutUI.class);
        assertEquals("指环 v1.0", text(ui, R.id.tv_version));
        // While logged out, the account button only shows a login prompt toast, and the help
        // button opens HelpUI.
        click(ui, R.id.btn_account);
        assertEquals("请先进行登录", ShadowToast.getTextOfLatestToast());
        click(ui, R.id.btn_help);
        next(ui, HelpUI.class);
    }

    @Test
    public void help() {
        HelpUI ui = start(HelpUI.class);
        assertEquals("帮助中心", text(ui, R.id.titleText));
        // The URL is loaded asynchronously, so the test polls until it matches.
        waitUntil(() -> (backend.url() + "page/help").equals(loaded(ui)));
    }

    @Test
    public void helpWithoutBackend() {
        // With the backend stopped, HelpUI shows a network-error toast and loads no page.
        backend.stop();
        HelpUI ui = start(HelpUI.class);
        waitToast("网络连接失败，请检查网络");
        assertNull(loaded(ui));
    }

    @Test
    public void userAgreement() throws Exception {
        RegisterUI register = start(RegisterUI.class);
        click(register, R.id.btn_xieyi);
        ProtocolUI ui = next(register, ProtocolUI.class);
        assertEquals("用户协议", text(ui, R.id.titleText));
        waitUntil(() -> (backend.url() + "page/agreement").equals(loaded(ui)));
    }

    @Test
    public void webPage() throws Exception {
        // WebUI takes its URL and title from the KEY_URL and KEY_TITLE extras and has loaded the
        // URL by the time start returns, with no waiting needed.
        WebUI ui = start(WebUI.class, new Intent(RuntimeEnvironment.getApplication(), WebUI.class)
                .putExtra(WebUI.KEY_URL, backend.url() + "page/help").putExtra(WebUI.KEY_TITLE, "帮助"));
        assertEquals("帮助", text(ui, R.id.titleText));
        assertEquals(backend.url() + "page/help", loaded(ui));
        // The back button finishes the screen.
        click(ui, R.id.back);
        assertTrue(ui.isFinishing());
    }
}
