/*
 * Asks the user for a unique ID, checks it is not blank, and sends it with the client id to the
 * pin-check service. If the reply's success value is anything other than 1, the user moves on to
 * the username and password screen with the ID as the "Pin" extra. If the value is 1, the field is
 * marked with the wrong-ID error instead. The field's error flag is shared state: validation and
 * the server reply set it, and the focus listener reads it to colour the floating label. The Pin
 * field is written on button click and read later by the network callback.
 */
package com.gardanex.ingenium.fts.Activity.Introduction;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.gardanex.ingenium.fts.Activity.Backend.ApiService;
import com.gardanex.ingenium.fts.Activity.Backend.RetroClient;
import com.gardanex.ingenium.fts.Activity.Model.SaveDraftResponse;
import com.gardanex.ingenium.fts.Helper.EditTextCustomClass;
import com.gardanex.ingenium.fts.R;

import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEvent;
import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEventListener;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ActivityCreateAccountUniqueID  extends BaseActivity implements View.OnClickListener {
    EditTextCustomClass et_pin;
    /**
     * Trimmed ID captured when the button is clicked; the pin-check callback reads this field, not
     * its own argument, when it builds the next screen's intent.
     */
    String Pin;
    Button button_create_account;
    TextView tv_et_pin_hint,tv_info_unique_id;
    TextView tv_have_an_account, tv_login,tv_error_pin;
    /**
     * Shown while the pin check is in flight; it is made non-cancelable below so the back key
     * cannot close it mid-request.
     */
    ProgressDialog progressDialog;
    RetroClient retroClient = new RetroClient();
    ApiService apiService;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_account_unique_id);
        // Must be set before checkPin can run, since checkPin calls this service directly.
        apiService = retroClient.getApiService(ActivityCreateAccountUniqueID.this);

        ///Progress Dialog
        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);

        ///Create Account Button
        button_create_account = findViewById(R.id.button_create_account);button_create_account.setText(getTextOfKey("next"));

        ///Sign in/Login Text
        tv_login = findViewById(R.id.tv_login);tv_login.setText(getTextOfKey("sign_in"));
        tv_info_unique_id = findViewById(R.id.tv_info_unique_id);tv_info_unique_id.setText(getTextOfKey("info_unique_id"));
        tv_login.setOnClickListener(ActivityCreateAccountUniqueID.this);

        ///Have An Account Text
        tv_have_an_account = findViewById(R.id.tv_have_an_account);tv_have_an_account.setText(getTextOfKey("have_an_account"));

        ///Create Account Text
        TextView tv_create_account = findViewById(R.id.tv_create_account);
        tv_create_account.setText(getTextOfKey("create_account"));

        ///Edit Text Unique ID
        et_pin = findViewById(R.id.et_pin);tv_et_pin_hint = findViewById(R.id.tv_et_pin_hint);tv_error_pin=findViewById(R.id.tv_error_pin);tv_error_pin.setText(getTextOfKey("error_required"));
        et_pin.setHint(getTextOfKey("unique_id"));
        tv_et_pin_hint.setText(getTextOfKey("unique_id"));
        // Installs the floating-label focus behaviour before any validation runs, so later error
        // flags are reflected on focus changes.
        setEditTextHintAspects(et_pin, getTextOfKey("unique_id"), tv_et_pin_hint);
        button_create_account.setOnClickListener(ActivityCreateAccountUniqueID.this);
        //Hide Logo when keyboard is out
        final ImageView iv_client_logo = findViewById(R.id.iv_client_logo);
        ImageView iv_info_icon = findViewById(R.id.iv_info_icon);
        iv_info_icon.setOnClickListener(this);
        // Strips spaces as they are typed, so the value read on click never contains a space
        // character.
        removeSpaces(et_pin);
        // The logo is hidden while the soft keyboard is open and shown again when it closes, which
        // leaves more room for the form.
        KeyboardVisibilityEvent.setEventListener(ActivityCreateAccountUniqueID.this, new KeyboardVisibilityEventListener() {
            @Override
            public void onVisibilityChanged(boolean isOpen) {
                if(isOpen){
                    iv_client_logo.setVisibility(View.GONE);
                }
                else {
                    iv_client_logo.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * Makes the label above the field act as a floating hint. On focus the field's own hint is
     * cleared and the label is shown, red if the field has an error and the accent colour
     * otherwise. On blur an error-free label turns 38% black, the hint text comes back, and the
     * label is hidden only when the field is empty, so a filled field keeps its label.
     */
    public void setEditTextHintAspects(final EditTextCustomClass editText, final String hintName, final TextView textViewHint) {
        editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    // The error flag is set by checkErrorEditText or by a wrong-ID reply, so an
                    // error survives focus changes until validation clears it.
                    if (editText.isHaveError()) {
                        editText.refreshDrawableState();
                        textViewHint.setTextColor(getResources().getColor(R.color.red));
                    } else {
                        textViewHint.setTextColor(getAccentColor());
                    }
                    textViewHint.setVisibility(View.VISIBLE);
                    editText.setHint("");
                } else {
                    if (editText.isHaveError()) {
                        editText.refreshDrawableState();
                        textViewHint.setTextColor(getResources().getColor(R.color.red));
                    } else {
                        textViewHint.setTextColor(getResources().getColor(R.color.thirty_eight_percent_black));
                    }
                    if (TextUtils.isEmpty(editText.getText())) {
                        textViewHint.setVisibility(View.INVISIBLE);
                    }
                    editText.setHint(hintName);
                }
            }
        });
    }

    /**
     * Returns true when the input is invalid and paints the error state; false clears the flag and
     * hides the error label. With contactNumberValidation set, anything shorter than 10 characters
     * also fails, e.g. "12345" gives length 5 < 10, so it returns true. That length is read from
     * the field's untrimmed text, not from stringText. This screen passes false, so only emptiness
     * matters here.
     */
    public boolean checkErrorEditText(String stringText, EditTextCustomClass editText, TextView textViewHint, TextView textViewError, Boolean contactNumberValidation) {
        // Resets the message on every call, because the 10-digit branch or a wrong-ID reply may
        // have replaced it with different text.
        textViewError.setText(getTextOfKey("error_required"));
        textViewError.setVisibility(View.VISIBLE);
        if (TextUtils.isEmpty(stringText)) {
            editText.setHaveError(true);
            textViewHint.setTextColor(getResources().getColor(R.color.red));
            textViewError.setVisibility(View.VISIBLE);
            editText.refreshDrawableState();
            return true;
        }else if (contactNumberValidation) {
            if (editText.getText().toString().length() < 10) {
                editText.setHaveError(true);
                textViewHint.setTextColor(getResources().getColor(R.color.red));
                textViewError.setText("*must be 10 digit");
                textViewError.setVisibility(View.VISIBLE);
                editText.refreshDrawableState();
                return true;
            }
            else {
                editText.setHaveError(false);
                if (editText.hasFocus()) {
                    textViewHint.setTextColor(getAccentColor());
                } else {
                    textViewHint.setTextColor(getResources().getColor(R.color.thirty_eight_percent_black));
                }
                textViewError.setVisibility(View.GONE);
                editText.refreshDrawableState();
                return false;
            }
        } else {
            // The label colour after clearing matches the focus listener's: accent colour while
            // focused, 38% black otherwise.
            editText.setHaveError(false);
            if (editText.hasFocus()) {
                textViewHint.setTextColor(getAccentColor());
            } else {
                textViewHint.setTextColor(getResources().getColor(R.color.thirty_eight_percent_black));
            }
            textViewError.setVisibility(View.GONE);
            editText.refreshDrawableState();
            return false;
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_login:
                // Finishing before starting login removes this screen from the back stack.
                finish();
                Intent intent = new Intent(ActivityCreateAccountUniqueID.this, ActivityLogin.class);
                startActivity(intent);
                break;
            case R.id.button_create_account:
                // Trimming makes a value made only of tabs or newlines count as empty; spaces are
                // already removed by the text watcher.
                Pin = et_pin.getText().toString().trim();
                // The request is sent and the progress dialog shown only when validation reports
                // no error.
                if (!checkErrorEditText(Pin, et_pin, tv_et_pin_hint, tv_error_pin, false)) {
                    progressDialog.setMessage(getTextOfKey("signing_up"));
                    progressDialog.show();
                    checkPin(Pin);
                }
                break;
            case R.id.iv_info_icon:
                // The guard stops repeated taps from queuing more hide callbacks while the info
                // text is already showing.
                if(tv_info_unique_id.getVisibility()!=View.VISIBLE) {
                    tv_info_unique_id.setVisibility(View.VISIBLE);
                    // The no-argument Handler uses the current, main, looper; after 3000 ms the
                    // text becomes INVISIBLE, so it keeps its layout space.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            tv_info_unique_id.setVisibility(View.INVISIBLE);
                        }
                    }, 3000);
                }
                break;
        }
    }

    /**
     * Sends the pin check asynchronously; Retrofit on Android delivers these callbacks on the main
     * thread, so they can touch views directly.
     */
    public void checkPin(String pin){
        String clientId = getClientId();
        apiService.pinCheck(pin,clientId).enqueue(new Callback<SaveDraftResponse>() {
            @Override
            public void onResponse(Call<SaveDraftResponse> call, Response<SaveDraftResponse> response) {
                // A missing body, as with non-2xx replies, is routed into onFailure with the HTTP
                // status message, so the user gets the same dialog as for a network error.
                if (response.body() == null) {
                    onFailure(call, new Throwable(response.message()));
                    return;
                }
                // Only a success value of exactly 1 takes the error branch; any other value, 0
                // included, moves on to the next screen.
                if(response.body().getSuccess()!=1)
                {
                    Intent intent =new Intent(ActivityCreateAccountUniqueID.this,ActivityCreateAccountUsernamePassword.class);
                    intent.putExtra("Pin",Pin);
                    finish();
                    startActivity(intent);
                }
                else
                {
                    // Puts the field into the same error state that checkErrorEditText uses, so
                    // the focus listener keeps the label red.
                    progressDialog.dismiss();
                    et_pin.setHaveError(true);
                    tv_error_pin.setText(getTextOfKey("error_wrong_unique_id"));
                    tv_et_pin_hint.setTextColor(getResources().getColor(R.color.red));
                    tv_error_pin.setVisibility(View.VISIBLE);
                    et_pin.refreshDrawableState();
                }
            }

            @Override
            public void onFailure(Call<SaveDraftResponse> call, Throwable t) {
                progressDialog.dismiss();
                // The throwable's message becomes the dialog text, either a transport error or the
                // HTTP message passed in above.
                showDialog(t.getMessage());
            }
        });
    }
    @Override
    public void onBackPressed() {
        // After the default back handling, the login screen is started, so backing out of this
        // screen always lands on login.
        super.onBackPressed();
        finish();
        Intent intent = new Intent(ActivityCreateAccountUniqueID.this, ActivityLogin.class);
        startActivity(intent);
    }
    /**
     * Calling setText inside afterTextChanged fires this watcher again, but the new text has no
     * space, so the second pass changes nothing and the recursion stops. For example, "AB C"
     * becomes "ABC" with the cursor at 3, because setText would otherwise reset the cursor.
     */
    public void removeSpaces(final EditText editText) {
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() > 0) {
                    String str = s.toString();
                    if (str.contains(" ")) {
                        str = str.replace(" ", "");
                        editText.setText(str);
                        Selection.setSelection(editText.getText(), editText.getText().length());
                    }
                }
            }
        });
    }

    public void showDialog(String message) {
        // Uses a custom view instead of setMessage so the text size and padding can be set; the
        // padding values are raw pixels, not dp.
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        TextView tv_message = new TextView(this);
        LinearLayout linearLayout = new LinearLayout(this);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT
        );
        tv_message.setText(message);
        tv_message.setTextSize(17);
        tv_message.setPadding(60, 40, 60, 0);
        tv_message.setLayoutParams(layoutParams);
        linearLayout.addView(tv_message);
        alertDialog.setView(linearLayout);
        alertDialog.setPositiveButton("Okay", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        alertDialog.show();
    }
}
