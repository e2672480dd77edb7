/*
 * Follows account creation and password reset against the stub server. A unique ID is checked
 * first: an unknown one shows an error, and a valid one opens the username and password screen
 * with the ID passed as the "Pin" extra. That screen rejects empty fields and a taken username
 * before it sends the user to sign-in. A reset that matches a username to its unique ID replaces
 * the password, so only the new password signs in afterwards.
 */
package com.gardanex.ingenium.fts;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.gardanex.ingenium.fts.Activity.Introduction.ActivityCreateAccountUniqueID;
import com.gardanex.ingenium.fts.Activity.Introduction.ActivityCreateAccountUsernamePassword;
import com.gardanex.ingenium.fts.Activity.Introduction.ActivityHomePage;
import com.gardanex.ingenium.fts.Activity.Introduction.ActivityLogin;
import com.gardanex.ingenium.fts.Activity.Introduction.ActivityResetPassword;
import com.gardanex.ingenium.fts.Activity.Introduction.BaseActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SignUpTest extends ServerTest {

    static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /**
     * Errors come back with server replies, so this keeps running the looper until the field shows
     * the expected text.
     */
    static void awaitError(BaseActivity a, int id, String text) {
        await(() -> ((TextView) a.findViewById(id)).getText().toString().equals(text));
    }

    /** Enters a unique ID and returns the screen after the check's reply. */
    ActivityCreateAccountUniqueID checkPin(String pin) {
        // The check's reply has not arrived when this returns; callers wait through awaitError or
        // nextStarted.
        ActivityCreateAccountUniqueID a = Robolectric.buildActivity(ActivityCreateAccountUniqueID.class).setup().get();
        type(a, R.id.et_pin, pin);
        a.findViewById(R.id.button_create_account).performClick();
        return a;
    }

    @Test
    public void unclaimedUniqueIdCreatesAnAccountThatSignsIn() {
        // "100099" is not a unique ID the server knows, so the screen shows the "wrong unique ID"
        // error and does not move on.
        ActivityCreateAccountUniqueID unknown = checkPin("100099");
        awaitError(unknown, R.id.tv_error_pin, unknown.getTextOfKey("error_wrong_unique_id"));
        // A valid ID moves to the username and password screen, and the ID rides along in the
        // "Pin" extra that the next screen reads.
        Intent next = nextStarted(checkPin("100006"));
        assertEquals(ActivityCreateAccountUsernamePassword.class.getName(), next.getComponent().getClassName());
        assertEquals("100006", next.getStringExtra("Pin"));

        ActivityCreateAccountUsernamePassword a = Robolectric.buildActivity(ActivityCreateAccountUsernamePassword.class, next).setup().get();
        // With both fields empty, both show the "required" text.
        a.findViewById(R.id.button_create_account).performClick();
        awaitError(a, R.id.tv_error_username, a.getTextOfKey("error_required"));
        awaitError(a, R.id.tv_error_password, a.getTextOfKey("error_required"));
        // "student" already exists in the server's seed data, so the server rejects it and its
        // message is shown on the username field.
        type(a, R.id.et_username, "student");
        type(a, R.id.et_password, "new123");
        a.findViewById(R.id.button_create_account).performClick();
        awaitError(a, R.id.tv_error_username, "Username already taken");
        // The password field keeps "new123", so only the username changes before the retry.
        type(a, R.id.et_username, "newstudent");
        a.findViewById(R.id.button_create_account).performClick();
        assertEquals(ActivityLogin.class.getName(), nextStarted(a).getComponent().getClassName());

        // Signing in with the new credentials proves the account was really stored.
        assertEquals(ActivityHomePage.class.getName(), signIn("newstudent", "new123").getComponent().getClassName());
    }

    @Test
    public void anHttpErrorOnTheUniqueIdCheckClosesItsDialogAndShowsTheError() {
        // The unique ID check answers 500. The test then waits until a different dialog becomes
        // the latest, which shows the error, and checks that the progress dialog is closed and no
        // screen was started.
        server.failing.put("pinCheck", 500);
        ActivityCreateAccountUniqueID a = checkPin("100006");
        Dialog progress = ShadowDialog.getLatestDialog();
        await(() -> ShadowDialog.getLatestDialog() != progress);
        assertFalse(progress.isShowing());
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    @Test
    public void forgotPasswordSetsANewPasswordAndTheOldOneFails() {
        ActivityLogin login = Robolectric.buildActivity(ActivityLogin.class).setup().get();
        // The "forgot password" link on the sign-in screen opens the reset screen.
        login.findViewById(R.id.tv_forget_password).performClick();
        Intent next = nextStarted(login);
        assertEquals(ActivityResetPassword.class.getName(), next.getComponent().getClassName());

        ActivityResetPassword a = Robolectric.buildActivity(ActivityResetPassword.class, next).setup().get();
        type(a, R.id.et_username, "teacher");
        // "100004" is a unique ID that does not belong to "teacher", so the server reports a
        // mismatch on the ID field. "100003" matches and completes the reset.
        type(a, R.id.et_pin, "100004");
        type(a, R.id.et_password, "fresh456");
        a.findViewById(R.id.button_reset_password).performClick();
        awaitError(a, R.id.tv_error_pin, "Username and unique ID do not match");
        type(a, R.id.et_pin, "100003");
        a.findViewById(R.id.button_reset_password).performClick();
        assertEquals(ActivityLogin.class.getName(), nextStarted(a).getComponent().getClassName());

        login = Robolectric.buildActivity(ActivityLogin.class).setup().get();
        type(login, R.id.et_username, "teacher");
        type(login, R.id.et_password, "teacher123");
        login.findViewById(R.id.button_sign_in).performClick();
        // The old password now fails with the "wrong password" error, while the new one signs in
        // and opens the home page.
        awaitError(login, R.id.tv_error_password, login.getTextOfKey("error_wrong_password"));
        assertEquals(ActivityHomePage.class.getName(), signIn("teacher", "fresh456").getComponent().getClassName());
    }
}
