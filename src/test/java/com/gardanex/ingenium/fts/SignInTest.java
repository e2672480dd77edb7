/*
 * Checks the sign-in screen against the stub server. A right password stores the session in
 * "Mydata", subscribes the user's topic and has the server store a login notification addressed to
 * that topic. A second sign-in makes the earlier token invalid. HTTP errors are forced per request
 * through the stub's failing map, and empty, wrong or unknown input produces the matching error
 * texts.
 */
package com.gardanex.ingenium.fts;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.gardanex.ingenium.fts.Activity.Introduction.ActivityAllNotifications;
import com.gardanex.ingenium.fts.Activity.Introduction.ActivityHomePage;
import com.gardanex.ingenium.fts.Activity.Introduction.ActivityLogin;
import com.google.firebase.messaging.FirebaseMessaging;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SignInTest extends ServerTest {

    @Test
    public void rightPasswordStoresTheSessionNotifiesAndOpensHome() {
        // signIn returns only after the server has stored this sign-in's login notification, so
        // the checks on preferences and the table below see the finished sign-in.
        assertEquals(ActivityHomePage.class.getName(), signIn("principal", "principal123").getComponent().getClassName());

        SharedPreferences sp = RuntimeEnvironment.getApplication().getSharedPreferences("Mydata", Context.MODE_PRIVATE);
        assertEquals("true", sp.getString("LoggedIn", null));
        // Values are stored as strings, and numbers carry a decimal part ("3.0", "15.0"). The
        // principal is stored as both teacher and admin.
        assertEquals("3.0", sp.getString("role_role_id", null));
        assertEquals("true", sp.getString("isTeacher", null));
        assertEquals("true", sp.getString("isAdmin", null));
        assertEquals("15.0", sp.getString("client_user_id", null));
        assertEquals("Anil", sp.getString("first_name", null));
        assertTrue(FirebaseMessaging.getInstance().getSubscribedTopics().contains("productionuser15.0"));
        Map<String, Object> alert = server.table("notifications").stream()
                .filter(n -> "login_notification".equals(n.get("notification_type"))).findFirst().get();
        // The login alert is addressed to exactly the topic built from the user id, the same topic
        // the app subscribes to.
        assertEquals(List.of("productionuser15.0"), alert.get("topics"));
    }

    @Test
    public void signingInAgainEndsTheEarlierSession() {
        SharedPreferences sp = RuntimeEnvironment.getApplication().getSharedPreferences("Mydata", Context.MODE_PRIVATE);
        signIn("teacher", "teacher123");
        // The first session's token is saved, a second sign-in replaces it, and then the old token
        // is written back, so the app next sends a token the server has retired.
        String earlier = sp.getString("token", null);
        signIn("teacher", "teacher123");
        sp.edit().putString("token", earlier).commit();
        // Opening the notifications screen makes a request with the retired token. The reply sends
        // the app to the sign-in screen with the "session_expired" toast.
        ActivityAllNotifications screen = Robolectric.buildActivity(ActivityAllNotifications.class).setup().get();
        assertEquals(ActivityLogin.class.getName(), nextStarted(screen).getComponent().getClassName());
        assertEquals(screen.getTextOfKey("session_expired"), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void anHttpErrorOnSignInClosesItsDialogAndOneOnTheLoginAlertStillOpensHome() {
        // The failing map makes the named request answer with the given HTTP status, here 500,
        // until the entry is removed.
        server.failing.put("logInUser", 500);
        ActivityLogin login = Robolectric.buildActivity(ActivityLogin.class).setup().get();
        ((EditText) login.findViewById(R.id.et_username)).setText("teacher");
        ((EditText) login.findViewById(R.id.et_password)).setText("teacher123");
        login.findViewById(R.id.button_sign_in).performClick();
        // The progress dialog is captured right after the click, so the test can wait for that
        // same dialog to close. No screen may be started after the failure.
        Dialog progress = ShadowDialog.getLatestDialog();
        await(() -> !progress.isShowing());
        assertNull(shadowOf(login).getNextStartedActivity());

        server.failing.remove("logInUser");
        // Now sign-in succeeds, but the login alert request fails. Home must open anyway.
        server.failing.put("sendLoginNotification", 500);
        login.findViewById(R.id.button_sign_in).performClick();
        assertEquals(ActivityHomePage.class.getName(), nextStarted(login).getComponent().getClassName());
        // settle runs the looper for a second so the failed alert's reply is handled here. No app
        // work from this test is then left over for the next test's server.
        settle();
    }

    @Test
    public void wrongPasswordUnknownUserAndEmptyFieldsShowTheirErrors() {
        ActivityLogin login = Robolectric.buildActivity(ActivityLogin.class).setup().get();
        EditText username = login.findViewById(R.id.et_username);
        EditText password = login.findViewById(R.id.et_password);
        TextView usernameError = login.findViewById(R.id.tv_error_username);
        TextView passwordError = login.findViewById(R.id.tv_error_password);

        // Both fields are empty. The username shows the "required" text and the password error
        // becomes visible.
        login.findViewById(R.id.button_sign_in).performClick();
        assertEquals(login.getTextOfKey("error_required"), usernameError.getText().toString());
        assertEquals(View.VISIBLE, passwordError.getVisibility());

        username.setText("teacher");
        password.setText("wrong");
        login.findViewById(R.id.button_sign_in).performClick();
        // The error appears only after the server's reply, so the test waits for it instead of
        // checking right away.
        await(() -> passwordError.getText().toString().equals(login.getTextOfKey("error_wrong_password")));

        // The password is still "wrong", but an unknown username is reported on the username
        // field, and no screen is started.
        username.setText("nobody");
        login.findViewById(R.id.button_sign_in).performClick();
        await(() -> usernameError.getText().toString().equals(login.getTextOfKey("error_user_does_not_exist")));
        assertNull(shadowOf(login).getNextStartedActivity());
    }
}
