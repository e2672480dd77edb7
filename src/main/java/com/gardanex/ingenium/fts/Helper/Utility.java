package com.gardanex.ingenium.fts.Helper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.gardanex.ingenium.fts.Activity.Introduction.ActivityLogin;
import com.gardanex.ingenium.fts.Activity.Introduction.BaseActivity;
import com.gardanex.ingenium.fts.R;
import com.google.firebase.messaging.FirebaseMessaging;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.TimeZone;

/**
 * Static helpers shared by the screens: push topics, logout, dates and the keyboard.
 */
public class Utility {

    // Set by the first logout, so several requests that report an expired session at once log
    // out only once. A signed-in home screen clears it again with setIs_logged_out().
    static boolean is_logged_out = false;

    /**
     * Every role receives the pushes the server sends to "<production_or_development>user<id>",
     * e.g. "productionuser12.0" (sendLoginNotification, sendNotificationForUser). "Mydata" holds
     * no batch ids, so no batch topic is subscribed here.
     */
    public static void subscribeStudentForNotifications(Context context) {
        FirebaseMessaging.getInstance().subscribeToTopic(getUserTopic(context));
    }

    public static void subscribeParentForNotifications(Context context) {
        FirebaseMessaging.getInstance().subscribeToTopic(getUserTopic(context));
    }

    public static void subscribeTeacherForNotifications(Context context) {
        FirebaseMessaging.getInstance().subscribeToTopic(getUserTopic(context));
    }

    public static void subscribeAdminForNotifications(Context context) {
        FirebaseMessaging.getInstance().subscribeToTopic(getUserTopic(context));
    }

    public static void unsubscribeStudentForNotifications(Context context) {
        FirebaseMessaging.getInstance().unsubscribeFromTopic(getUserTopic(context));
    }

    public static void unsubscribeParentForNotifications(Context context) {
        FirebaseMessaging.getInstance().unsubscribeFromTopic(getUserTopic(context));
    }

    public static void unsubscribeTeacherForNotifications(Context context) {
        FirebaseMessaging.getInstance().unsubscribeFromTopic(getUserTopic(context));
    }

    public static void unsubscribeAdminForNotifications(Context context) {
        FirebaseMessaging.getInstance().unsubscribeFromTopic(getUserTopic(context));
    }

    static String getUserTopic(Context context) {
        SharedPreferences sp = context.getSharedPreferences("Mydata", Context.MODE_PRIVATE);
        String production_or_development = sp.getString("production_or_development", context.getString(R.string.production_or_development));
        return production_or_development.toLowerCase() + "user" + sp.getString("client_user_id", "client_user_id");
    }

    public static void setIs_logged_out() {
        is_logged_out = false;
    }

    /**
     * Unsubscribes the signed-in role, clears "Mydata" and opens the login screen as a new task.
     * session_expired is true when the server reported session_status false.
     */
    public static void logout(Context context, boolean session_expired) {
        if (is_logged_out) {
            return;
        }
        is_logged_out = true;

        SharedPreferences sharedPreferences = context.getSharedPreferences("Mydata", Context.MODE_PRIVATE);
        String role_role_id = sharedPreferences.getString("role_role_id", "role_role_id");
        if (role_role_id.equals("4.0")) {
            unsubscribeAdminForNotifications(context);
        } else if (role_role_id.equals("3.0")) {
            unsubscribeTeacherForNotifications(context);
        } else if (role_role_id.equals("1.0")) {
            unsubscribeStudentForNotifications(context);
        } else if (role_role_id.equals("2.0")) {
            unsubscribeParentForNotifications(context);
        }
        sharedPreferences.edit().clear().commit();

        if (session_expired) {
            Toast.makeText(context, BaseActivity.getTextOfKey(context, "session_expired"), Toast.LENGTH_LONG).show();
        }

        Intent intent = new Intent(context, ActivityLogin.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
    }

    /**
     * Epoch seconds as local date text, e.g. "Mar 05, 2024 at 14:30 pm".
     */
    public static String getDateCurrentTimeZone(long timestamp) {
        try {
            Calendar calendar = Calendar.getInstance();
            TimeZone tz = TimeZone.getDefault();
            calendar.setTimeInMillis(timestamp * 1000);
            calendar.add(Calendar.MILLISECOND, tz.getOffset(calendar.getTimeInMillis()));
            SimpleDateFormat sdf = new SimpleDateFormat("MMM dd',' yyyy 'at' HH:mm 'pm'");
            return sdf.format(calendar.getTime());
        } catch (Exception e) {
        }
        return "";
    }

    public static void hideKeyboard(Activity activity) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        View view = activity.getCurrentFocus();
        if (view == null) {
            view = new View(activity);
        }
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }
}
