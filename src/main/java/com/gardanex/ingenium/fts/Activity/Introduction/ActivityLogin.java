/*
 * Runs the sign-in screen. It saves the root URL, fills its views with localized text from
 * getTextOfKey, checks the two fields and sends the credentials through the Retrofit ApiService.
 * setEditTextHintAspects and checkErrorEditText both read and write the haveError flag on each
 * EditTextCustomClass, so focus changes and validation agree on when a floating label turns red. A
 * successful reply is unpacked into the "Mydata" SharedPreferences, role flags and a notification
 * topic are set, a login alert is sent, and the home page replaces this screen. A failed reply
 * marks the matching field or shows the server status in a dialog.
 */
package com.gardanex.ingenium.fts.Activity.Introduction;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.gson.Gson;
import com.gardanex.ingenium.fts.Activity.Backend.ApiService;
import com.gardanex.ingenium.fts.Activity.Backend.RetroClient;
import com.gardanex.ingenium.fts.Activity.Model.SignUpAfterOtpResponse;
import com.gardanex.ingenium.fts.Helper.EditTextCustomClass;
import com.gardanex.ingenium.fts.Helper.Utility;
import com.gardanex.ingenium.fts.R;
import com.gardanex.ingenium.fts.Service.AnalyticsApplication;

import java.util.ArrayList;
import java.util.Map;

import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEvent;
import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEventListener;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Acts as its own click listener for the sign-in button and the sign-up and forgot-password links.
 * The password eye icon and the keyboard watcher use separate anonymous listeners.
 */
public class ActivityLogin extends BaseActivity implements View.OnClickListener {

    Button button_sign_in;
    TextView tv_sign_up,tv_forget_password,tv_welcome_back,tv_error_username,tv_error_password,tv_et_username_hint,tv_et_password_hint;
    ImageView iv_show_password;
    EditTextCustomClass et_password ,et_username;
    /**
     * Built once in onCreate and made non-cancelable, so the screen stays blocked from the moment
     * sign-in starts until one of the signIn callbacks dismisses it.
     */
    ProgressDialog progressDialog;
    String Username,Password;

    /**
     * Role flags are held as the strings "true" and "false" because they are saved to preferences
     * as strings. signIn only ever sets them to "true".
     */
    String isAdmin = "false" ;
    String isTeacher = "false" ;
    String isParent = "false" ;

    /**
     * Set by the first back press and cleared by a delayed runnable 2000 ms later. A second press
     * inside that window leaves the app.
     */
    boolean doubleBackToExitPressedOnce = false;

    /**
     * True while the password is masked. It is read and flipped only by the eye icon's listener.
     */
    Boolean passwordHidden = true;

    ApiService apiService;
    RetroClient retroClient = new RetroClient();

    Tracker mTracker;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);


        // Written under key "root_url" into the same "Mydata" preferences that signIn fills after
        // a successful login.
        String root_url = getRootUrl();

        SharedPreferences sp = getSharedPreferences("Mydata", MODE_PRIVATE);
        SharedPreferences.Editor ed = sp.edit();
        ed.putString("root_url",root_url);
        ed.apply();

        apiService = retroClient.getApiService(this);

        //GOOGLE ANALYTICS....................................................................................................
        // Obtain the shared Tracker instance.
        AnalyticsApplication application = (AnalyticsApplication) getApplicationContext();
        // The cast needs the application object to be an AnalyticsApplication. Any other
        // application class throws ClassCastException here.
        mTracker = application.getDefaultTracker();

        mTracker.setScreenName("Sign In Activity");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());



        tv_sign_up = (TextView)findViewById(R.id.tv_sign_up);
        tv_sign_up.setText(getTextOfKey("sign_up"));

        tv_forget_password = (TextView ) findViewById(R.id.tv_forget_password) ;
        tv_forget_password.setText(getTextOfKey("forget_password"));

        button_sign_in = (Button) findViewById(R.id.button_sign_in) ;
        button_sign_in.setText(getTextOfKey("sign_in"));

        et_username = (EditTextCustomClass) findViewById(R.id.et_username);
        et_password = (EditTextCustomClass) findViewById(R.id.et_password);

        // Declared final so the keyboard visibility listener below can capture it.
        final ImageView iv_client_logo = (ImageView) findViewById(R.id.iv_client_logo);

        tv_error_username = (TextView) findViewById(R.id.tv_error_username);
        tv_error_password = (TextView) findViewById(R.id.tv_error_password);


        TextView tv_dont_have_an_account = (TextView) findViewById(R.id.tv_dont_have_an_account);
        tv_dont_have_an_account.setText(getTextOfKey("dont_have_an_account"));

        tv_et_username_hint = (TextView) findViewById(R.id.tv_et_username_hint);
        tv_et_username_hint.setText(getTextOfKey("username"));
        et_username.setHint(getTextOfKey("username"));
        tv_et_password_hint = (TextView) findViewById(R.id.tv_et_password_hint);
        tv_et_password_hint.setText(getTextOfKey("password"));
        et_password.setHint(getTextOfKey("password"));


        tv_welcome_back =(TextView) findViewById(R.id.tv_welcome_back);
        tv_welcome_back.setText(getTextOfKey("welcome_back"));


        // The hint passed here is what the field gets back whenever it loses focus, because
        // gaining focus clears it.
        setEditTextHintAspects(et_username,getTextOfKey("username"),tv_et_username_hint);
        setEditTextHintAspects(et_password,getTextOfKey("password"),tv_et_password_hint);



        iv_show_password = (ImageView) findViewById(R.id.iv_show_password);


        iv_show_password.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // passwordHidden starts true, and a tap while it is true switches to plain text.
                // The flag flips after each tap.
                if(passwordHidden){
                    // HideReturnsTransformationMethod shows the characters as typed. The icon
                    // switches at the same time so it matches the new state.
                    et_password.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    iv_show_password.setImageDrawable(getResources().getDrawable(R.drawable.ic_remove_red_eye_black_24dp));
                }else{
                    et_password.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    iv_show_password.setImageDrawable(getResources().getDrawable(R.drawable.eye_off));
                }
                passwordHidden = !passwordHidden;

                //keep cursor at edit text end...................
                et_password.setSelection(et_password.getText().length());


            }
        });


        button_sign_in.setOnClickListener(this);
        tv_sign_up.setOnClickListener(this);
        tv_forget_password.setOnClickListener(this);

        // One dialog is reused for every sign-in attempt, and its message is set just before each
        // show.
        progressDialog = new ProgressDialog(ActivityLogin.this);
        progressDialog.setCancelable(false);


        // Hides the client logo while the soft keyboard is open and restores it when the keyboard
        // closes, leaving more room for the form.
        KeyboardVisibilityEvent.setEventListener(
                ActivityLogin.this,
                new KeyboardVisibilityEventListener() {
                    @Override
                    public void onVisibilityChanged(boolean isOpen) {
                        if (isOpen) {
                            iv_client_logo.setVisibility(View.GONE);
                        }else{
                            iv_client_logo.setVisibility(View.VISIBLE);
                        }
                    }
                });
    }



    /**
     * Gives a field floating-label behaviour. On focus, the in-field hint is cleared and the label
     * above is shown, red if haveError is set and otherwise the accent colour. On blur, the label
     * turns grey unless there is an error, is hidden only when the field is empty, and the hint
     * text comes back. For example, leaving an empty password field clears the label and shows
     * "password" inside the box again.
     */
    public void setEditTextHintAspects(final EditTextCustomClass editText, final String hint, final TextView textViewHint){
//        when the editext is focused or not...........................
        editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if(b){
                    //this is when focused
                    if(editText.isHaveError()){
                        // Asks the field to recompute its drawable state, so any state-based look
                        // follows the current haveError value.
                        editText.refreshDrawableState();
                        textViewHint.setTextColor(getResources().getColor(R.color.red));
                    }else{
                        textViewHint.setTextColor(getAccentColor());
                    }

                    textViewHint.setVisibility(View.VISIBLE);
                    editText.setHint("");

                }else{
                    //this is when unfocused
                    if(editText.isHaveError()){
                        editText.refreshDrawableState();
                        textViewHint.setTextColor(getResources().getColor(R.color.red));
                    }else{
                        textViewHint.setTextColor(getResources().getColor(R.color.thirty_eight_percent_black));
                    }

                    // A filled field keeps its label visible after losing focus, because the
                    // in-field hint would not show over the typed text.
                    if(TextUtils.isEmpty(editText.getText())){
                        textViewHint.setVisibility(View.INVISIBLE);
                    }

                    editText.setHint(hint);
                }
            }
        });

    }

    /**
     * Returns true when the value fails and false when it passes, updating the field's haveError
     * flag, the label colour and the error line either way. The text is first reset to the
     * "error_required" string, which replaces a server message such as wrong password left from an
     * earlier attempt. With is_mobile true, a value of "12345" has 5 characters, so it gets "*must
     * be 10 digit". Every call in this activity passes false.
     */
    public boolean checkErrorEditText(String s,EditTextCustomClass editText,TextView textViewHint,TextView tv_error,Boolean is_mobile){
        tv_error.setText(getTextOfKey("error_required"));

        if(TextUtils.isEmpty(s)){
            editText.setHaveError(true);
            textViewHint.setTextColor(getResources().getColor(R.color.red));
            tv_error.setVisibility(View.VISIBLE);
            editText.refreshDrawableState();
            return true;

        }else if(is_mobile){
            // The length is taken from the field's own text, not from s. So the untrimmed text is
            // what gets counted.
            if(editText.getText().toString().length()<10){
                editText.setHaveError(true);
                textViewHint.setTextColor(getResources().getColor(R.color.red));
                tv_error.setText("*must be 10 digit");
                tv_error.setVisibility(View.VISIBLE);
                editText.refreshDrawableState();
                return true;

            }else {
                editText.setHaveError(false);

                // Uses the same colour rule as the focus listener: accent while focused, grey
                // otherwise.
                if (editText.hasFocus()) {
                    textViewHint.setTextColor(getAccentColor());
                } else {
                    textViewHint.setTextColor(getResources().getColor(R.color.thirty_eight_percent_black));
                }

                tv_error.setVisibility(View.GONE);
                editText.refreshDrawableState();
                return false;
            }
        }else{
            editText.setHaveError(false);

            if(editText.hasFocus()){
                textViewHint.setTextColor(getAccentColor());
            }else{
                textViewHint.setTextColor(getResources().getColor(R.color.thirty_eight_percent_black));
            }

            tv_error.setVisibility(View.GONE);
            editText.refreshDrawableState();
            return false;
        }
    }


    @Override
    public void onClick(View v) {

        switch (v.getId()){
            case R.id.button_sign_in:

                // This analytics event is sent on every tap, before validation runs.
                mTracker.send(new HitBuilders.EventBuilder()
                        .setCategory("Action")
                        .setAction("Share")
                        .build());

                // Only the username is trimmed. Spaces in the password are kept and sent as typed.
                Username = et_username.getText().toString().trim() ;
                Password = et_password.getText().toString();

                // Both fields are checked before the result is tested, so an empty username and an
                // empty password show their errors together instead of one at a time.
                boolean cancel = checkErrorEditText(Username,et_username,tv_et_username_hint,tv_error_username,false);
                boolean not_cancel = !cancel;

                cancel = checkErrorEditText(Password,et_password,tv_et_password_hint,tv_error_password,false);
                boolean not_cancel2 = !cancel;

                // The request goes out only when both checks pass, and the progress dialog is
                // shown first so signIn's callbacks always have something to dismiss.
                if(not_cancel && not_cancel2){
                    progressDialog.setMessage(getTextOfKey("signing_in"));
                    progressDialog.show();
                    signIn(Username,Password);
                }

                break;

            case R.id.tv_forget_password :
                // finish() runs before the new screen starts, so this screen is removed and Back
                // from the next screen will not return here.
                finish();
                Intent forgetPasswordIntent = new Intent(ActivityLogin.this, ActivityResetPassword.class);
                startActivity(forgetPasswordIntent);
                break;

            case R.id.tv_sign_up:
                finish();
                Intent signUpIntent = new Intent(ActivityLogin.this, ActivityCreateAccountUniqueID.class);
                startActivity(signUpIntent);
                break;
        }
    }



    /**
     * Posts the credentials and handles the reply on Retrofit's callback. The reply's "result" map
     * carries a status text, a token and a "user" map. Only the exact status "login successful"
     * counts as success. Two known failure texts mark the username or the password field, and any
     * other status is shown in a dialog.
     */
    public void signIn(final String Username, final String password){

        String client_id = getClientId();
        // Read now and saved to preferences only if the login succeeds.
        final String production_or_development = getProductionOrDevelopment();

                apiService.logInUser(Username,password,client_id).enqueue(new Callback<SignUpAfterOtpResponse>() {
                    @Override
                    public void onResponse(Call<SignUpAfterOtpResponse> call, Response<SignUpAfterOtpResponse> response) {
                        // Retrofit leaves body() null for unsuccessful HTTP responses. Those are
                        // sent to onFailure so the progress dialog is still dismissed.
                        if (response.body() == null) {
                            onFailure(call, new Throwable(response.message()));
                            return;
                        }
                        // The maps come from Gson's untyped parsing, so JSON numbers arrive as
                        // Double. That is why ids are cast to Double and role ids are compared as
                        // "4.0" rather than "4".
                        Map<String, Object> result = response.body().getResult();

                        final String status = (String) result.get("status");
                        final String token = (String) result.get("token");

                        Map<String, Object> user = (Map < String, Object >) result.get("user");

                        // This match is exact and case-sensitive. The two failure statuses below
                        // are compared ignoring case.
                        if (status.equals("login successful")) {

                            ArrayList role_array = (ArrayList) user.get("role_array");
                            Double client_user_id_d = (Double) user.get("client_user_id");
                            Double client_client_id_d = (Double) user.get("client_client_id");
                            Double user_id_d = (Double) user.get("user_id");

                            // Sets a flag for each known role present. For role_array [3.0, 2.0],
                            // isTeacher and isParent become "true" while isAdmin keeps its current
                            // value.
                            for (int i = 0; i < role_array.size(); i++) {

                                String role_id_new = String.valueOf(role_array.get(i));

                                if (role_id_new.equals("4.0")) {
                                    isAdmin = "true";
                                }
                                if (role_id_new.equals("2.0")) {
                                    isParent = "true";
                                }
                                if (role_id_new.equals("3.0")) {
                                    isTeacher = "true";
                                }
                            }

                            final String first_name = (String) user.get("first_name");
                            final String last_name = (String) user.get("last_name");
                            final String contact = (String) user.get("contact");
                            final String profile_image = (String) user.get("profile_image");
                            final String thumb_image = (String) user.get("thumb_image");
                            final String gender = (String) user.get("gender");
                            final String birthday = (String) user.get("birthday");
                            final String email = (String) user.get("email");
                            final String address = (String) user.get("address");
                            final String parent_name = (String) user.get("parent_name");
                            final String parent_contact = (String) user.get("parent_contact");
                            final Double pin = (Double) user.get("pin");
                            final Double user_user_id = (Double) user.get("user_user_id");
                            final Double white_list_id = (Double) user.get("white_list_id");


                            SharedPreferences sharedPreferences = getSharedPreferences("Mydata", MODE_PRIVATE);
                            SharedPreferences.Editor editor = sharedPreferences.edit();

                            editor.putString("LoggedIn", "true");
                            // The first entry of role_array is stored as the primary role and
                            // later picks the notification topic.
                            editor.putString("role_role_id", String.valueOf(role_array.get(0)));
                            editor.putString("username", Username);
                            editor.putString("isAdmin", isAdmin);
                            editor.putString("isTeacher", isTeacher);
                            editor.putString("isParent", isParent);
                            editor.putString("client_user_id", String.valueOf(client_user_id_d));
                            editor.putString("client_client_id", String.valueOf(client_client_id_d));
                            editor.putString("production_or_development", production_or_development);
                            editor.putString("user_id", String.valueOf(user_id_d));
                            // String.valueOf turns a missing value into the text "null", and
                            // Double ids are stored with a decimal, such as "12.0". Gender through
                            // parent_contact are stored as they come.
                            editor.putString("first_name", String.valueOf(first_name));
                            editor.putString("last_name", String.valueOf(last_name));
                            editor.putString("contact", String.valueOf(contact));
                            editor.putString("profile_image", String.valueOf(profile_image));
                            editor.putString("thumb_image", String.valueOf(thumb_image));
                            editor.putString("gender", gender);
                            editor.putString("birthdate", birthday);
                            editor.putString("email", email);
                            editor.putString("address", address);
                            editor.putString("token", token);
                            editor.putString("parent_name", parent_name);
                            editor.putString("parent_contact", parent_contact);
                            editor.putString("user_user_id", String.valueOf(user_user_id));
                            editor.putString("pin", String.valueOf(pin));
                            editor.putString("white_list_id", String.valueOf(white_list_id));

                            // apply() writes in the background. The in-memory values are visible
                            // at once to screens opened next.
                            editor.apply();


                            // Only the primary role picks a subscription. Role "1.0" subscribes as
                            // a student even though no flag above is set for it, and an unknown id
                            // subscribes to nothing.
                            String role_id = String.valueOf(role_array.get(0));

                            if (role_id.equals("1.0")) {
                                Utility.subscribeStudentForNotifications(getApplicationContext());
                            } else if (role_id.equals("2.0")) {
                                Utility.subscribeParentForNotifications(getApplicationContext());
                            } else if (role_id.equals("3.0")) {
                                Utility.subscribeTeacherForNotifications(getApplicationContext());
                            } else if (role_id.equals("4.0")) {
                                Utility.subscribeAdminForNotifications(getApplicationContext());
                            }

                            // The ids are passed in their "12.0" string form, which becomes part
                            // of the notification tag.
                            sendLoginNotification(String.valueOf(client_user_id_d),String.valueOf(client_client_id_d),token);



                            // The home page is started with "fromWhere" set to "chat", after this
                            // screen has been finished.
                            ActivityLogin.this.finish();
                            Intent i = new Intent(ActivityLogin.this,ActivityHomePage.class);
                            i.putExtra("fromWhere","chat");
                            startActivity(i);

                        }else if(status.equalsIgnoreCase("User does not exist. Login failed")){
                            et_username.setHaveError(true);
                            tv_error_username.setText(getTextOfKey("error_user_does_not_exist"));
                            tv_et_username_hint.setTextColor(getResources().getColor(R.color.red));
                            tv_error_username.setVisibility(View.VISIBLE);
                            et_username.refreshDrawableState();

                        }else if(status.equalsIgnoreCase("Wrong password. Login failed")){
                            et_password.setHaveError(true);
                            tv_error_password.setText(getTextOfKey("error_wrong_password"));
                            tv_et_password_hint.setTextColor(getResources().getColor(R.color.red));
                            tv_error_password.setVisibility(View.VISIBLE);
                            et_password.refreshDrawableState();
                        }else{
                            // Any status not matched above is shown to the user exactly as the
                            // server sent it.
                            showDialog(status);
                        }

                        // Reached on every status path, so the dialog closes whether or not the
                        // login succeeded.
                        progressDialog.dismiss();

                    }

                    @Override
                    public void onFailure(Call<SignUpAfterOtpResponse> call, Throwable t) {
                        // Network errors and null bodies both end here. The fields stay as they
                        // are, so the user can try again.
                        progressDialog.dismiss();
                    }
                });

    }


    /**
     * Sends a "logged in from a new device" alert for this user. Tags and users go as JSON array
     * strings. For client_user_id "12.0" in Production, tags is ["productionuser12.0"] and users
     * is ["12.0"].
     */
    public void sendLoginNotification(String client_user_id, String client_client_id, String token){
        // If the mode is neither "Production" nor "Development", no tag is added and tags is sent
        // as "[]".
        ArrayList tags_list = new ArrayList();
        ArrayList<String> users_list = new ArrayList<>();
        users_list.add(client_user_id);

        String production_or_development = getProductionOrDevelopment();

        if(production_or_development.equals("Production")){
            tags_list.add("productionuser"+client_user_id);
        } else if(production_or_development.equals("Development")){
            tags_list.add("developmentuser"+client_user_id);
        }

        Gson gson = new Gson();
        String tags = gson.toJson(tags_list);
        String users = gson.toJson(users_list);

        // The subject and title are fixed English strings, not looked up through getTextOfKey.
        String subject = "You have been logged in from a new device. All the other sessions will be logged out.";
        String client_user = client_user_id;
        String client = client_client_id;
        String notification_type = "login_notification";
        String title = "Login Alert";

        // Sent with the token from the login reply. The caller does not wait for it before opening
        // the home page.
        final Call<SignUpAfterOtpResponse> sendLoginNotificationCall = apiService.sendLoginNotification(subject,title,notification_type,users,tags,client,client_user,token);
        sendLoginNotificationCall.enqueue(new Callback<SignUpAfterOtpResponse>() {
            @Override
            public void onResponse(Call<SignUpAfterOtpResponse> call, Response<SignUpAfterOtpResponse> response) {
                if (response.body() == null) {
                    onFailure(call, new Throwable(response.message()));
                    return;
                }
                Double success = response.body().getSuccess();

            }

            @Override
            public void onFailure(Call<SignUpAfterOtpResponse> call, Throwable t) {

            }
        });
    }

    @Override
    public void onBackPressed() {
        // Second press within the window. It closes this screen and then opens the device home
        // screen, so the app goes to the background rather than falling back to an earlier
        // activity.
        if (doubleBackToExitPressedOnce) {
            super.onBackPressed();
            finish();
            Intent startMain = new Intent(Intent.ACTION_MAIN);
            startMain.addCategory(Intent.CATEGORY_HOME);
            // FLAG_ACTIVITY_NEW_TASK lets the launcher's home activity open in its own task.
            startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(startMain);

            return;
        }

        // First press: arms the flag and tells the user to press again.
        this.doubleBackToExitPressedOnce = true;
        Toast.makeText(this, getTextOfKey("info_double_click_back"), Toast.LENGTH_SHORT).show();

        // The Handler is created on the thread calling onBackPressed, so the reset runs there
        // after 2000 ms.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                doubleBackToExitPressedOnce=false;
            }
        }, 2000);
    }

    /**
     * Shows message in an alert whose only content is a padded TextView inside a LinearLayout. The
     * padding values are pixels, not dp.
     */
    public void showDialog(String message)
    {
        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        TextView textView = new TextView(this);
        LinearLayout mainLayout = new LinearLayout(this);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);


        textView.setText(message);
        textView.setTextSize(17);
        textView.setPadding(60,40,60,0);
        textView.setLayoutParams(params);

        mainLayout.addView(textView);

        alert.setView(mainLayout);
        // The button label is a fixed English string, and tapping it only closes the dialog.
        alert.setPositiveButton("Okay", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();

            }
        });

        alert.show();
    }



}
