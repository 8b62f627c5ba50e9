/*
 * Robolectric base for the app tests. Before each test it starts a fresh RingBackend and points
 * BaseUI.getRequest at it through the base-URL property. After each test it destroys every
 * activity it built, stops the backend and undoes that global setup. The helpers click, type and
 * read views, run the main looper, and poll until an expected toast, dialog or state appears,
 * because the app's replies come back on the main thread. post calls the backend directly with the
 * same sign field that BaseUI.getSign gives.
 */
package com.talvedex.ring;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.talvedex.ring.bean.LoginBean;
import com.talvedex.ring.stub.RingBackend;
import com.talvedex.ring.ui.BaseUI;
import com.talvedex.ring.ui.HomeUI;
import com.talvedex.ring.utils.MD5Util;

import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.xutils.x;

/**
 * Runs the app under Robolectric against the backend replacement, started for each test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected static final String PASS = "123456";
    // rings.csv: ring number and bind code
    protected static final String RING1 = "880001", CODE1 = "520731", RING2 = "880002", CODE2 = "318264";

    protected RingBackend backend;
    /**
     * Every activity built here, so stopAll can destroy whatever a test left open.
     */
    private final List<ActivityController<?>> controllers = new ArrayList<>();

    @Before
    public void startBackend() throws Exception {
        backend = new RingBackend(0);
        // Every app request whose URL starts with HTTPConfig.BASEURL now goes to this backend
        // instead.
        System.setProperty(BaseUI.BASEURL_PROPERTY, backend.url());
        // loginUser is static and outlives a test, so each test starts logged out.
        MyApplication.loginUser = null;
    }

    @After
    public void stopAll() throws Exception {
        for (ActivityController<?> controller : controllers) {
            // Destroying runs BaseUI.onDestroy, which takes the screen out of AppManager's static
            // list; screens that destroyFinished already destroyed are skipped.
            if (!controller.get().isDestroyed()) controller.destroy();
        }
        backend.stop();
        System.clearProperty(BaseUI.BASEURL_PROPERTY);
        // x.Ext keeps the first Application it is given: let the next test's application init it
        Field app = x.Ext.class.getDeclaredField("app");
        app.setAccessible(true);
        app.set(null, null);
    }

    protected <T extends Activity> T start(Class<T> cls, Intent intent) {
        // setup() takes the activity through create, start and resume, and the idle after it runs
        // whatever those steps posted to the main thread.
        ActivityController<T> controller = Robolectric.buildActivity(cls, intent).setup();
        controllers.add(controller);
        idle();
        return controller.get();
    }

    /** Destroys the screens that have finished, as Android does. */
    protected void destroyFinished() {
        for (ActivityController<?> controller : controllers) {
            if (controller.get().isFinishing() && !controller.get().isDestroyed()) controller.destroy();
        }
    }

    protected <T extends Activity> T start(Class<T> cls) {
        return start(cls, new Intent(RuntimeEnvironment.getApplication(), cls));
    }

    /** Opens the screen that from asked for last, checking that it is cls. */
    protected <T extends Activity> T next(Activity from, Class<T> cls) {
        // Takes one started intent out of the shadow's record, so a later next does not see the
        // same one again.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return start(cls, intent);
    }

    protected void idle() {
        // Runs the tasks now queued on the main looper.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets the main thread run, as the app's requests answer there, until done holds. */
    protected void waitUntil(BooleanSupplier done) {
        // Up to 1000 rounds of idle, check and 10 ms sleep, so about ten seconds of sleeping
        // before it fails; the sleep gives the backend and the HTTP threads time to answer.
        for (int i = 0; i < 1000; i++) {
            idle();
            if (done.getAsBoolean()) return;
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        fail("timed out");
    }

    protected void waitToast(String text) {
        // Compares against the latest toast only, so an earlier toast with the same text can
        // satisfy it at once.
        waitUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    protected void type(Activity ui, int id, String text) {
        ((EditText) ui.findViewById(id)).setText(text);
    }

    /** xUtils drops an @Event click within 300 ms of the one before: no person clicks that fast. */
    protected void click(View view) throws Exception {
        // lastClickTime is a static field of xUtils' DynamicHandler, so zeroing it clears the gap
        // for every injected handler; performClick then runs the listener and idle runs what it
        // posted.
        Field last = Class.forName("org.xutils.view.EventListenerManager$DynamicHandler").getDeclaredField("lastClickTime");
        last.setAccessible(true);
        last.setLong(null, 0);
        view.performClick();
        idle();
    }

    protected void click(Activity ui, int id) throws Exception {
        click(ui.findViewById(id));
    }

    protected String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    protected String text(Activity ui, int id) {
        // Searches the whole decor view, so title bar views such as titleText are found too.
        return text(ui.getWindow().getDecorView(), id);
    }

    /** Clicks a button of the dialog shown last. */
    protected void clickDialog(int id) throws Exception {
        click(ShadowDialog.getLatestDialog().findViewById(id));
    }

    /** The text of the ToastSuccess shown last in this test. */
    protected String successToast() {
        Toast toast = ShadowToast.getLatestToast();
        // null when there is no toast or the toast has no custom view; otherwise the tvHint text
        // of that view.
        return toast == null || toast.getView() == null ? null : text(toast.getView(), R.id.tvHint);
    }

    /** Waits for a dialog of that type to show, as the dialog shown last. */
    protected void waitDialog(Class<? extends Dialog> cls) {
        // The latest dialog must be of that type and still showing, so a dialog that has already
        // closed does not count.
        waitUntil(() -> cls.isInstance(ShadowDialog.getLatestDialog()) && ShadowDialog.getLatestDialog().isShowing());
    }

    /** A row of a list, footers included, as the list would show it. */
    protected View row(View list, int position) {
        ListView listView = ((PullToRefreshListView) list).getRefreshableView();
        // Built with a null convertView, so each call inflates a fresh row through the adapter
        // that the list itself uses.
        return listView.getAdapter().getView(position, null, listView);
    }

    protected int rows(View list) {
        return ((PullToRefreshListView) list).getRefreshableView().getAdapter().getCount();
    }

    /** A user's downward pull at the top. */
    protected void pull(View view) {
        // Down at y 10, a move to y 300 after 50 ms and a release 10 ms later: a 290-pixel drag
        // downward.
        long time = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 10, 10, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_MOVE, 10, 300, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(time, time + 60, MotionEvent.ACTION_UP, 10, 300, 0));
    }

    protected <F extends Fragment> F fragment(HomeUI home, Class<F> cls) {
        for (Fragment fm : home.getSupportFragmentManager().getFragments()) {
            // Returns the first fragment of that class in home's fragment manager; finding none
            // fails the test.
            if (cls.isInstance(fm)) return cls.cast(fm);
        }
        throw new AssertionError(cls.getSimpleName() + " not created");
    }

    /** Registers a user straight at the backend, as RegisterUI would. */
    protected LoginBean.User register(String phone) throws Exception {
        // A code must be requested first, so that backend.code(phone) has one for the register
        // call.
        post("get_verified_code", "phone", phone);
        LoginBean.User user = new LoginBean(post("user_register", "phone", phone, "pass", PASS,
                "code", backend.code(phone))).dataBean;
        user.phone = phone;
        return user;
    }

    protected LoginBean.User login(String phone) throws Exception {
        // Also makes the user the app's logged-in user, with no login screen and no stored token.
        return MyApplication.loginUser = register(phone);
    }

    /** Calls the backend as user, with phone, token and platform. */
    protected String call(LoginBean.User user, String api, String... fields) throws Exception {
        // Caller pairs come first, then phone, token and platform: fields {"a", "1"} become eight
        // strings ending in platform, Android.
        String[] all = new String[fields.length + 6];
        System.arraycopy(fields, 0, all, 0, fields.length);
        System.arraycopy(new String[]{"phone", user.phone, "token", user.token, "platform", "Android"}, 0,
                all, fields.length, 6);
        return post(api, all);
    }

    protected String post(String api, String... fields) throws Exception {
        // fields are name, value pairs; only the values are URL-encoded, and an odd count overruns
        // the array.
        StringBuilder form = new StringBuilder("sign=" + MD5Util.getMd5ValueSmall(api));
        for (int i = 0; i < fields.length; i += 2) {
            form.append('&').append(fields[i]).append('=').append(URLEncoder.encode(fields[i + 1], "UTF-8"));
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(backend.url() + api).openConnection();
        connection.setDoOutput(true);
        try (OutputStream out = connection.getOutputStream()) {
            out.write(form.toString().getBytes(StandardCharsets.UTF_8));
        }
        return new String(connection.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    }
}
