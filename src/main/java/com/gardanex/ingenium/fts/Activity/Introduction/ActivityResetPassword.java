/*
 * Checks that username, unique ID and new password are all filled, then sends them with the app's
 * client ID to the reset endpoint behind a progress dialog. The dialog is dismissed on every
 * outcome. A success of 1 closes this screen and opens sign-in. Any other reply shows the server's
 * status text under the unique ID field, and a network failure leaves the form as it was.
 */
package com.gardanex.ingenium.fts.Activity.Introduction;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.gardanex.ingenium.fts.Activity.Backend.ApiService;
import com.gardanex.ingenium.fts.Activity.Backend.RetroClient;
import com.gardanex.ingenium.fts.Activity.Model.SignUpAfterOtpResponse;
import com.gardanex.ingenium.fts.Helper.EditTextCustomClass;
import com.gardanex.ingenium.fts.R;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Forgot password: a user who gives username and unique ID sets a new password, then goes back
 * to the sign-in screen.
 */
public class ActivityResetPassword extends BaseActivity implements View.OnClickListener {
    EditTextCustomClass et_username, et_pin, et_password;
    TextView tv_et_username_hint, tv_et_pin_hint, tv_et_password_hint, tv_error_username, tv_error_pin, tv_error_password;
    Button button_reset_password;
    ProgressDialog progressDialog;
    /**
     * Built along with the activity, but apiService is only taken from it in onCreate, so
     * resetPassword must not run before onCreate.
     */
    RetroClient retroClient = new RetroClient();
    ApiService apiService;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reset_password);
        apiService = retroClient.getApiService(this);

        progressDialog = new ProgressDialog(this);
        // The dialog is not cancelable, so Back cannot dismiss it mid-request; only onResponse or
        // onFailure does.
        progressDialog.setCancelable(false);

        TextView tv_reset_password = findViewById(R.id.tv_reset_password);
        tv_reset_password.setText(getTextOfKey("reset_password"));
        et_username = findViewById(R.id.et_username);
        tv_et_username_hint = findViewById(R.id.tv_et_username_hint);
        tv_error_username = findViewById(R.id.tv_error_username);
        tv_et_username_hint.setText(getTextOfKey("username"));
        et_pin = findViewById(R.id.et_pin);
        tv_et_pin_hint = findViewById(R.id.tv_et_pin_hint);
        tv_error_pin = findViewById(R.id.tv_error_pin);
        tv_et_pin_hint.setText(getTextOfKey("unique_id"));
        et_password = findViewById(R.id.et_password);
        tv_et_password_hint = findViewById(R.id.tv_et_password_hint);
        tv_error_password = findViewById(R.id.tv_error_password);
        tv_et_password_hint.setText(getTextOfKey("new_password"));
        button_reset_password = findViewById(R.id.button_reset_password);
        button_reset_password.setText(getTextOfKey("reset_password"));
        button_reset_password.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        String username = et_username.getText().toString().trim();
        String pin = et_pin.getText().toString().trim();
        // The password is not trimmed, so leading and trailing spaces stay part of it, while
        // username and unique ID are trimmed.
        String password = et_password.getText().toString();
        // All fields are checked, so every "required" label can show at once.
        boolean cancel = setError(et_username, tv_et_username_hint, tv_error_username, TextUtils.isEmpty(username) ? getTextOfKey("error_required") : null);
        // The non-short-circuit |= makes setError run for each field even after an earlier one
        // failed, which also clears errors left from a previous tap.
        cancel |= setError(et_pin, tv_et_pin_hint, tv_error_pin, TextUtils.isEmpty(pin) ? getTextOfKey("error_required") : null);
        cancel |= setError(et_password, tv_et_password_hint, tv_error_password, TextUtils.isEmpty(password) ? getTextOfKey("error_required") : null);
        if (!cancel) {
            progressDialog.setMessage(getTextOfKey("resetting_password"));
            progressDialog.show();
            resetPassword(username, pin, password);
        }
    }

    public void resetPassword(String username, String pin, String password) {
        apiService.resetPassword(username, pin, password, getClientId()).enqueue(new Callback<SignUpAfterOtpResponse>() {
            @Override
            public void onResponse(Call<SignUpAfterOtpResponse> call, Response<SignUpAfterOtpResponse> response) {
                progressDialog.dismiss();
                // success is a Double, so the comparison unboxes it: 1.0 counts as done, and any
                // other value shows the server status instead.
                if (response.body().getSuccess() == 1) {
                    // finish() only marks this screen to close, so the sign-in screen still
                    // starts, and Back from it does not return to this form.
                    finish();
                    startActivity(new Intent(ActivityResetPassword.this, ActivityLogin.class));
                } else {
                    // The server's reason, such as a username and unique ID that do not match, shows under the unique ID.
                    setError(et_pin, tv_et_pin_hint, tv_error_pin, (String) response.body().getResult().get("status"));
                }
            }

            @Override
            public void onFailure(Call<SignUpAfterOtpResponse> call, Throwable t) {
                // A network failure shows no message; the entered values stay, so the user can tap
                // again.
                progressDialog.dismiss();
            }
        });
    }
}
