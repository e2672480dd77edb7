/*
 * onCreate labels every field through getTextOfKey, builds the ApiService and wires the button.
 * onClick validates both fields with setError, then shows a blocking progress dialog and calls
 * createAccount. The createAccount callback dismisses the dialog and either moves on to sign-in or
 * shows the server's message under the username. The service is built once in onCreate, so every
 * request uses the root URL stored at that moment.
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
 * Sign-up step two: sets a username and password for the unique ID passed as "Pin", then opens
 * the sign-in screen.
 */
public class ActivityCreateAccountUsernamePassword extends BaseActivity implements View.OnClickListener {
    EditTextCustomClass et_username, et_password;
    TextView tv_et_username_hint, tv_et_password_hint, tv_error_username, tv_error_password;
    Button button_create_account;
    ProgressDialog progressDialog;
    /**
     * The unique ID from the previous step. It is null if the intent carried no "Pin" extra, and
     * it is sent unchanged with the new credentials.
     */
    String Pin;
    RetroClient retroClient = new RetroClient();
    ApiService apiService;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_account_username_password);
        // Built before any click can happen, so createAccount always has a service to call.
        apiService = retroClient.getApiService(this);
        Pin = getIntent().getStringExtra("Pin");

        progressDialog = new ProgressDialog(this);
        // Because the dialog cannot be cancelled, the form stays covered until a callback
        // dismisses it, which stops a second submit while one request is in flight.
        progressDialog.setCancelable(false);

        TextView tv_create_account = findViewById(R.id.tv_create_account);
        tv_create_account.setText(getTextOfKey("create_account"));
        et_username = findViewById(R.id.et_username);
        tv_et_username_hint = findViewById(R.id.tv_et_username_hint);
        tv_error_username = findViewById(R.id.tv_error_username);
        tv_et_username_hint.setText(getTextOfKey("username"));
        et_password = findViewById(R.id.et_password);
        tv_et_password_hint = findViewById(R.id.tv_et_password_hint);
        tv_error_password = findViewById(R.id.tv_error_password);
        tv_et_password_hint.setText(getTextOfKey("password"));
        button_create_account = findViewById(R.id.button_create_account);
        button_create_account.setText(getTextOfKey("create_account"));
        button_create_account.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only the username is trimmed, so "  bob " is sent as "bob". The password keeps its
        // spaces, and one made only of spaces passes the empty check.
        String username = et_username.getText().toString().trim();
        String password = et_password.getText().toString();
        // Both fields are checked, so both "required" labels can show at once.
        boolean cancel = setError(et_username, tv_et_username_hint, tv_error_username, TextUtils.isEmpty(username) ? getTextOfKey("error_required") : null);
        cancel |= setError(et_password, tv_et_password_hint, tv_error_password, TextUtils.isEmpty(password) ? getTextOfKey("error_required") : null);
        // setError gets a null message for a filled field. The request goes out only when neither
        // call reports an error.
        if (!cancel) {
            progressDialog.setMessage(getTextOfKey("signing_up"));
            progressDialog.show();
            createAccount(username, password);
        }
    }

    public void createAccount(String username, String password) {
        apiService.createAccount(Pin, username, password, getClientId()).enqueue(new Callback<SignUpAfterOtpResponse>() {
            @Override
            public void onResponse(Call<SignUpAfterOtpResponse> call, Response<SignUpAfterOtpResponse> response) {
                // Dismissed before the outcome is checked, so the dialog closes on both branches.
                progressDialog.dismiss();
                // Only a success value of exactly 1 counts. Any other value takes the error
                // branch.
                if (response.body().getSuccess() == 1) {
                    // finish() takes this screen off the back stack, so pressing Back on the
                    // sign-in screen does not return to this form.
                    finish();
                    startActivity(new Intent(ActivityCreateAccountUsernamePassword.this, ActivityLogin.class));
                } else {
                    // The server's reason, such as a username already taken, shows under the username.
                    setError(et_username, tv_et_username_hint, tv_error_username, (String) response.body().getResult().get("status"));
                }
            }

            @Override
            public void onFailure(Call<SignUpAfterOtpResponse> call, Throwable t) {
                // On a network failure only the dialog closes. The typed fields stay, so the user
                // can press the button again.
                progressDialog.dismiss();
            }
        });
    }
}
