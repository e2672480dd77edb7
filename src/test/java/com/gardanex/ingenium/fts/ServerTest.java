package com.gardanex.ingenium.fts;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.gardanex.ingenium.fts.Activity.Admin.ActivityAddUser;
import com.gardanex.ingenium.fts.Activity.Admin.ActivityAdmission;
import com.gardanex.ingenium.fts.Activity.Admin.ActivitySelectUserBatch;
import com.gardanex.ingenium.fts.Activity.Introduction.ActivityLogin;
import com.gardanex.ingenium.fts.Activity.Teacher.ActivityNoticeBoard;
import com.gardanex.ingenium.fts.Helper.Utility;
import com.google.firebase.messaging.FirebaseMessaging;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;

import java.io.IOException;
import java.net.BindException;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

import static org.robolectric.Shadows.shadowOf;

/** Tests against the backend stand-in, started afresh from its seed on the port the app's settings name. */
public abstract class ServerTest {

    protected static StubServer server;

    @Before
    public void startServer() throws IOException, InterruptedException {
        // The app's statics and the push stand-in outlive a test: start each from a fresh state.
        Utility.setIs_logged_out();
        ActivityAdmission.userDeleted = false;
        ActivityNoticeBoard.fa = ActivitySelectUserBatch.fa = ActivityAddUser.fa = null;
        for (String topic : FirebaseMessaging.getInstance().getSubscribedTopics()) FirebaseMessaging.getInstance().unsubscribeFromTopic(topic);
        server = null;
        // Several checkouts may test on this machine at once: wait while another run holds the port.
        long deadline = System.currentTimeMillis() + 300000;
        while (server == null) {
            try {
                server = StubServer.start(8808);
            } catch (BindException e) {
                if (System.currentTimeMillis() > deadline) throw e;
                Thread.sleep(100);
            }
        }
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** The login notifications the stand-in has stored (it handles requests under its lock). */
    static long logins() {
        synchronized (server) {
            return server.table("notifications").stream().filter(n -> "login_notification".equals(n.get("notification_type"))).count();
        }
    }

    /** Runs the main looper, where Retrofit posts its callbacks, until the condition holds. */
    public static void await(BooleanSupplier done) {
        long deadline = System.currentTimeMillis() + 15000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline) throw new AssertionError("timed out");
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Runs the main looper for a second: time enough for a reply that changes nothing on screen. */
    public static void settle() {
        long end = System.currentTimeMillis() + 1000;
        await(() -> System.currentTimeMillis() > end);
    }

    /** Presses and releases a backdrop's drag handle, then lets the backdrop's slide run to its end. */
    public static void release(View handle) {
        handle.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        handle.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** Waits until a backdrop screen has hidden its loading spinner. */
    static void awaitLoaded(Activity activity) {
        await(() -> activity.findViewById(R.id.progress_bar_fields).getVisibility() == View.GONE);
    }

    static <T extends Activity> T open(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The next activity the given one started, waiting for it. */
    public static Intent nextStarted(Activity activity) {
        Intent[] next = new Intent[1];
        await(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }

    /**
     * Signs in through the sign-in screen, which stores the session in "Mydata", and waits until the stand-in
     * has stored this sign-in's login notification, so no late request reaches the next test's stand-in.
     */
    public static Intent signIn(String username, String password) {
        long before = logins();
        ActivityLogin login = Robolectric.buildActivity(ActivityLogin.class).setup().get();
        ((EditText) login.findViewById(R.id.et_username)).setText(username);
        ((EditText) login.findViewById(R.id.et_password)).setText(password);
        login.findViewById(R.id.button_sign_in).performClick();
        Intent home = nextStarted(login);
        await(() -> logins() == before + 1);
        return home;
    }
}
