/*
 * Builds the logged-in user's profile map from the "Mydata" preferences, opens ActivityUserProfile
 * with it, and closes itself at once. This screen never sets a layout, and Back from the profile
 * does not land here.
 */
package com.gardanex.ingenium.fts.Activity.Introduction;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.gardanex.ingenium.fts.Activity.Admin.ActivityUserProfile;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * The drawer's Profile: the user's own profile, the screen the home page's profile header opens
 * (ActivityUserProfile with fromWhere "user" and the same "user_map", built from "Mydata").
 */
public class ActivityProfile extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SharedPreferences sharedPreferences = getSharedPreferences("Mydata", Context.MODE_PRIVATE);
        Map<String, Object> map = new HashMap<>();
        for (String key : new String[]{"first_name", "last_name", "profile_image", "contact", "gender", "email",
                "address", "username", "parent_name", "parent_contact"}) {
            map.put(key, sharedPreferences.getString(key, ""));
        }
        map.put("birthday", sharedPreferences.getString("birthdate", ""));
        // Strips ".0" from the stored role, so "2.0" becomes "2". Every occurrence is removed, so
        // "10.0" becomes "10".
        map.put("role_id", sharedPreferences.getString("role_role_id", "").replace(".0", ""));
        for (String key : new String[]{"client_client_id", "client_user_id", "user_id"}) {
            // These three are stored as text and put in the map as Doubles. A missing key gives
            // "", on which parseDouble throws NumberFormatException, so all three must be saved
            // before this screen opens.
            map.put(key, Double.parseDouble(sharedPreferences.getString(key, "")));
        }
        Intent intent = new Intent(this, ActivityUserProfile.class);
        intent.putExtra("fromWhere", "user");
        // HashMap is Serializable, and this cast selects the Serializable overload of putExtra.
        intent.putExtra("user_map", (Serializable) map);
        startActivity(intent);
        finish();
    }
}
