/*
 * Shows one user's profile in either a details tab or a batches tab, chosen by the "name"
 * argument, and lets an admin delete or edit the user and change their batches. onCreateView calls
 * init, which reads the arguments and stored preferences, binds views and then calls
 * setUserDetails or setBatches. setBatches fetches the batches and fills both the grid and the two
 * chooser lists. The chooser's lists are shared fields that addSelectedBatches,
 * addUnselectedBatches, changeBatchCount and changeBatch all read or change. A language picker
 * built from a server list stores the choice and relaunches the app.
 */
package com.gardanex.ingenium.fts.Fragment.Admin;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.cardview.widget.CardView;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.gardanex.ingenium.fts.Activity.Admin.ActivityAdmission;
import com.gardanex.ingenium.fts.Activity.Admin.ActivityEditUserProfile;
import com.gardanex.ingenium.fts.Activity.Backend.ApiService;
import com.gardanex.ingenium.fts.Activity.Backend.RetroClient;
import com.gardanex.ingenium.fts.Activity.Model.ClassSubjectResponse;
import com.gardanex.ingenium.fts.Activity.Model.SignUpAfterOtpResponse;
import com.gardanex.ingenium.fts.Adapter.AdapterAdmissionBatchList;
import com.gardanex.ingenium.fts.Fragment.BaseFragment;
import com.gardanex.ingenium.fts.Helper.Utility;
import com.gardanex.ingenium.fts.R;
import com.gardanex.ingenium.fts.Service.AnalyticsApplication;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FragmentUserDetails extends BaseFragment implements View.OnClickListener {

    LinearLayout ll_details;
    RecyclerView rv_batches;
    Button button_change_batch;
    String client_user_id, role_role_id, client_client_id, name;
    CardView cv_select_batches;
    TextView tv_selected, tv_unselected, tv_done_batches, tv_cancel_batches;
    TextView tv_first_name, tv_last_name, tv_mobile_number, tv_parent_name, tv_parent_mobile_number, tv_gender, tv_email, tv_address, tv_date_of_birth, tv_username;
    TextView tv_first_name_title, tv_last_name_title, tv_mobile_number_title, tv_parent_name_title, tv_parent_mobile_number_title, tv_gender_title, tv_email_title, tv_address_title, tv_date_of_birth_title, tv_username_title;
    /**
     * Batches the user can still join, filled from the "final_batch" entry in setBatches; null
     * until that first response arrives.
     */
    ArrayList<Map> unselected_batch_list;
    /**
     * Batches currently chosen, filled from "current_batch"; changeBatchCount reads its size, so
     * the chooser must not be used before setBatches succeeds.
     */
    ArrayList<Map> selected_batch_list;
    LinearLayout ll_unselected_batches, ll_selected_batches;
    ImageView iv_delete_user, iv_edit_user;

    ScrollView sv_selected_batches;

    NestedScrollView nsv_details;

    ProgressBar progress_bar;
    ProgressDialog progressDialog;

    RetroClient retroClient;

    /**
     * Tab position read from the host activity's TabLayout in init.
     */
    int selectedTab;

    /**
     * Row in the language dialog that currently shows the tick, so the next tap can clear it.
     */
    View selected_language_view;

    View view;

    Tracker mTracker;

    TabLayout tabLayout;

    /**
     * User record passed in the arguments; numeric values are cast to Double, and role_id is read
     * as a comma-separated string.
     */
    Map user_map = new HashMap();
    /**
     * "user" marks the signed-in user's own profile; any other value is treated as an admin
     * viewing another user.
     */
    String fromWhere;

    Button button_logout, button_app_language;

    /**
     * Language chosen in the dialog; it is written to preferences only when the positive button is
     * pressed.
     */
    String selected_language_id;

    ApiService apiService;


    /**
     * The API client is built here, but the service itself is fetched in init because that needs a
     * Context.
     */
    public FragmentUserDetails() {
        retroClient = new RetroClient();
        selectedTab = 0;
    }

    /**
     * Binds views, applies translated labels and picks the tab mode; the views must be found
     * before setUserDetails, setBatches and setParentViews run at the end, since all three use
     * them.
     */
    public void init(View view) {
        apiService = retroClient.getApiService(getContext());
        mTracker = ((AnalyticsApplication) getContext().getApplicationContext()).getDefaultTracker();
        mTracker.setScreenName("Profile Screen");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
        cv_select_batches = (CardView) view.findViewById(R.id.cv_select_batches);
        button_change_batch = (Button) view.findViewById(R.id.button_change_batch);

        button_change_batch.setText(getTextOfKey("change_batch"));

        button_change_batch.setOnClickListener(this);

        button_logout = (Button) view.findViewById(R.id.button_logout);
        button_logout.setText(getTextOfKey("logout"));

        button_app_language = (Button) view.findViewById(R.id.button_app_language);
        button_app_language.setText(getTextOfKey("app_language"));
        button_logout.setOnClickListener(this);
        button_app_language.setOnClickListener(this);
        tabLayout = getActivity().findViewById(R.id.htab_tabs);

        rv_batches = (RecyclerView) view.findViewById(R.id.rv_batches);
        ll_details = (LinearLayout) view.findViewById(R.id.ll_details);

        // The host activity must contain R.id.htab_tabs, otherwise tabLayout is null here.
        selectedTab = tabLayout.getSelectedTabPosition();

        // The arguments must carry user_map, name and fromWhere; a null name or fromWhere throws
        // in the comparisons below.
        user_map = (Map) getArguments().getSerializable("user_map");
        name = getArguments().getString("name");
        fromWhere = getArguments().getString("fromWhere");
        // A name that is neither "Details" nor "Batches" matches no branch, so every view keeps
        // its layout visibility and no data is loaded.
        if (name.equalsIgnoreCase("Details")) {
            ll_details.setVisibility(View.VISIBLE);
            rv_batches.setVisibility(View.GONE);
            button_change_batch.setVisibility(View.GONE);
            cv_select_batches.setVisibility(View.GONE);
        } else if (name.equalsIgnoreCase("Batches")) {
            ll_details.setVisibility(View.GONE);
            rv_batches.setVisibility(View.VISIBLE);
            button_change_batch.setVisibility(View.VISIBLE);
            cv_select_batches.setVisibility(View.GONE);
        }

        iv_edit_user = (ImageView) view.findViewById(R.id.iv_edit_user);
        iv_edit_user.setOnClickListener(this);

        iv_delete_user = (ImageView) view.findViewById(R.id.iv_delete_user);
        iv_delete_user.setOnClickListener(this);

        SharedPreferences prefs = getContext().getSharedPreferences("Mydata", Context.MODE_PRIVATE);
        // Each default is the key itself, so a missing entry yields that literal text rather than
        // null.
        String client_user_id_logged_in = prefs.getString("client_user_id", "client_user_id");
        client_client_id = prefs.getString("client_client_id", "client_client_id");
        role_role_id = prefs.getString("role_role_id", "role_role_id");

        // A numeric id parsed as Double turns into text such as "42.0" for 42, so matching the
        // stored id works only if that value was saved in the same form.
        client_user_id = String.valueOf((Double) user_map.get("client_user_id"));
        // Delete is hidden for the signed-in user's own record and whenever the screen is opened
        // as the user's own profile.
        if (client_user_id.equalsIgnoreCase(client_user_id_logged_in) || fromWhere.equalsIgnoreCase("user")) {
            iv_delete_user.setVisibility(View.GONE);
        }

        // Self-view shows logout and hides batch changes; the admin view does the reverse.
        if (fromWhere.equalsIgnoreCase("user")) {
            button_change_batch.setVisibility(View.GONE);
        } else {
            button_logout.setVisibility(View.GONE);
            button_app_language.setVisibility(View.GONE);
        }
        // The language button ends up hidden whatever the branch above chose.
        button_app_language.setVisibility(View.GONE);

        tv_first_name = (TextView) view.findViewById(R.id.tv_first_name);
        tv_last_name = (TextView) view.findViewById(R.id.tv_last_name);
        tv_mobile_number = (TextView) view.findViewById(R.id.tv_mobile_number);
        tv_parent_name = (TextView) view.findViewById(R.id.tv_parent_name);
        tv_parent_mobile_number = (TextView) view.findViewById(R.id.tv_parent_mobile_number);
        tv_gender = (TextView) view.findViewById(R.id.tv_gender);
        tv_email = (TextView) view.findViewById(R.id.tv_email);
        tv_address = (TextView) view.findViewById(R.id.tv_address);
        tv_date_of_birth = (TextView) view.findViewById(R.id.tv_date_of_birth);
        tv_username = (TextView) view.findViewById(R.id.tv_username);

        tv_first_name_title = (TextView) view.findViewById(R.id.tv_first_name_title);
        tv_first_name_title.setText(getTextOfKey("first_name"));
        tv_last_name_title = (TextView) view.findViewById(R.id.tv_last_name_title);
        tv_last_name_title.setText(getTextOfKey("last_name"));
        tv_mobile_number_title = (TextView) view.findViewById(R.id.tv_mobile_number_title);
        tv_mobile_number_title.setText(getTextOfKey("mobile_number"));
        tv_parent_name_title = (TextView) view.findViewById(R.id.tv_parent_name_title);
        tv_parent_name_title.setText(getTextOfKey("parent_name"));
        tv_parent_mobile_number_title = (TextView) view.findViewById(R.id.tv_parent_mobile_number_title);
        tv_parent_mobile_number_title.setText(getTextOfKey("parent_mobile_number"));
        tv_gender_title = (TextView) view.findViewById(R.id.tv_gender_title);
        tv_gender_title.setText(getTextOfKey("gender"));
        tv_email_title = (TextView) view.findViewById(R.id.tv_email_title);
        tv_email_title.setText(getTextOfKey("email"));
        tv_address_title = (TextView) view.findViewById(R.id.tv_address_title);
        tv_address_title.setText(getTextOfKey("address"));
        tv_date_of_birth_title = (TextView) view.findViewById(R.id.tv_date_of_birth_title);
        tv_date_of_birth_title.setText(getTextOfKey("date_of_birth"));
        tv_username_title = (TextView) view.findViewById(R.id.tv_username_title);
        tv_username_title.setText(getTextOfKey("username"));

        ll_unselected_batches = (LinearLayout) view.findViewById(R.id.ll_unselected_batches);
        ll_selected_batches = (LinearLayout) view.findViewById(R.id.ll_selected_batches);
        tv_selected = (TextView) view.findViewById(R.id.tv_selected);
        // Starts at zero until changeBatchCount writes the real count after data loads.
        tv_selected.setText("0" + getTextOfKey("selected"));
        tv_unselected = (TextView) view.findViewById(R.id.tv_unselected);
        tv_unselected.setText(getTextOfKey("batches"));
        tv_done_batches = (TextView) view.findViewById(R.id.tv_done_batches);
        tv_done_batches.setText(getTextOfKey("done"));
        tv_done_batches.setOnClickListener(this);
        tv_cancel_batches = (TextView) view.findViewById(R.id.tv_cancel_batches);
        tv_cancel_batches.setText(getTextOfKey("cancel"));
        tv_cancel_batches.setOnClickListener(this);

        progress_bar = (ProgressBar) view.findViewById(R.id.progress_bar);

        // Only one tab's data is loaded; setParentViews runs for both.
        if (name.equalsIgnoreCase("Details"))
            setUserDetails();
        else if (name.equalsIgnoreCase("Batches"))
            setBatches();
        setParentViews();
    }


    /**
     * Builds the view and runs init each time the fragment's view is created.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.fragment_user_details, container, false);


        init(view);

        return view;
    }

    /**
     * Hides the grid and change button while loading, then fetches the user's batches and builds
     * both the grid and the chooser rows from the reply.
     */
    public void setBatches() {
        progress_bar.setVisibility(View.VISIBLE);
        rv_batches.setVisibility(View.GONE);
        button_change_batch.setVisibility(View.GONE);

        Call<SignUpAfterOtpResponse> call = apiService.getBatchInformationOfUser(client_client_id, client_user_id);

        call.enqueue(new Callback<SignUpAfterOtpResponse>() {
            @Override
            public void onResponse(Call<SignUpAfterOtpResponse> call, Response<SignUpAfterOtpResponse> response) {
                // A reply without a body goes through onFailure, so the spinner is hidden and the
                // message is shown as a toast.
                if (response.body() == null) {
                    onFailure(call, new Throwable(response.message()));
                    return;
                }
                unselected_batch_list = (ArrayList<Map>) response.body().getResult().get("final_batch");
                selected_batch_list = (ArrayList<Map>) response.body().getResult().get("current_batch");
                // Both this and selected_batch_list read the current_batch entry of the result
                // map.
                ArrayList<Map> batch_list = (ArrayList<Map>) response.body().getResult().get("current_batch");
                AdapterAdmissionBatchList adapterAdmissionBatchList = new AdapterAdmissionBatchList(getContext(), batch_list, new ActivityAdmission(), "user");
                rv_batches.setAdapter(adapterAdmissionBatchList);
                rv_batches.setLayoutManager(new GridLayoutManager(getActivity(), 2));
                progress_bar.setVisibility(View.GONE);
                rv_batches.setVisibility(View.VISIBLE);
                // The change button returns only in the admin view, matching the rule in init.
                if(!fromWhere.equalsIgnoreCase("user"))
                    button_change_batch.setVisibility(View.VISIBLE);
                // Each add call inflates a row and calls changeBatchCount, so after both loops the
                // counter shows the size of selected_batch_list.
                for (int i = 0; i < unselected_batch_list.size(); i++) {
                    addUnselectedBatches(unselected_batch_list.get(i));
                }
                for (int i = 0; i < selected_batch_list.size(); i++) {
                    addSelectedBatches(selected_batch_list.get(i));
                }
            }

            @Override
            public void onFailure(Call<SignUpAfterOtpResponse> call, Throwable t) {
                progress_bar.setVisibility(View.GONE);
                Toast.makeText(getContext(), t.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }


    /**
     * Adds one tappable row to the available list; a tap moves the batch into the selected list
     * and the selected panel, and the count is updated both here and inside addSelectedBatches.
     */
    public void addUnselectedBatches(Map batch) {
        final View layout = LayoutInflater.from(getContext()).inflate(R.layout.object_select_batch, ll_unselected_batches, false);
        TextView tv_batch_name = (TextView) layout.findViewById(R.id.tv_batch_name);
        tv_batch_name.setText((String) batch.get("batch_name"));
        ll_unselected_batches.addView(layout);
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selected_batch_list.add(batch);
                // remove(Object) drops the first map equal to this one, so when two batches have
                // equal contents only one is moved.
                unselected_batch_list.remove(batch);
                ll_unselected_batches.removeView(layout);
                addSelectedBatches(batch);
            }
        });
        changeBatchCount();
    }

    /**
     * Adds one tinted row to the selected panel; a tap moves it back to the available list, which
     * is the mirror of addUnselectedBatches.
     */
    public void addSelectedBatches(Map batch) {
        final View layout = LayoutInflater.from(getContext()).inflate(R.layout.object_select_batch, ll_selected_batches, false);
        TextView tv_batch_name = (TextView) layout.findViewById(R.id.tv_batch_name);
        tv_batch_name.setText((String) batch.get("batch_name"));
        // Background tint is used from API 21; older versions get a flat background colour
        // instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            tv_batch_name.getBackground().setTint(getVariantThreeColor());
        } else {
            tv_batch_name.setBackgroundColor(getVariantThreeColor());

        }


        ll_selected_batches.addView(layout);
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                unselected_batch_list.add(batch);
                selected_batch_list.remove(batch);
                ll_selected_batches.removeView(layout);
                addUnselectedBatches(batch);
            }
        });
        changeBatchCount();
    }

    /**
     * Joins the size and the label with no space, so three selected batches give "3" directly
     * followed by the translated text.
     */
    public void changeBatchCount() {
        tv_selected.setText(selected_batch_list.size() + getTextOfKey("selected"));
    }

    /**
     * Shows the parent rows when the comma list contains an exact "1"; "2,1" splits into "2" and
     * "1" and matches, while " 1" with a space does not.
     */
    public void setParentViews() {
        // Requires role_id to be a String; a missing value throws on split.
        String[] role_ids = ((String) user_map.get("role_id")).split(",");
        // Runs after setUserDetails, so for role 1 the parent rows become visible again even when
        // setInfo hid them for an empty value.
        for (String role_id : role_ids) {
            if (role_id.equals("1")) {
                tv_parent_name_title.setVisibility(View.VISIBLE);
                tv_parent_mobile_number_title.setVisibility(View.VISIBLE);
                tv_parent_name.setVisibility(View.VISIBLE);
                tv_parent_mobile_number.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Fills each detail row through setInfo, which hides rows whose value is missing or blank.
     */
    public void setUserDetails() {

        setInfo((String) user_map.get("first_name"), tv_first_name, tv_first_name_title);
        setInfo((String) user_map.get("last_name"), tv_last_name, tv_last_name_title);
        setInfo((String) user_map.get("contact"), tv_mobile_number, tv_mobile_number_title);
        setInfo((String) user_map.get("parent_name"), tv_parent_name, tv_parent_name_title);
        setInfo((String) user_map.get("parent_contact"), tv_parent_mobile_number, tv_parent_mobile_number_title);
        setInfo((String) user_map.get("gender"), tv_gender, tv_gender_title);
        setInfo((String) user_map.get("email"), tv_email, tv_email_title);
        setInfo((String) user_map.get("address"), tv_address, tv_address_title);
        // The birthday is a string of seconds since the epoch; a non-numeric value makes parseLong
        // throw.
        String date = (String) user_map.get("birthday");
        if (!TextUtils.isEmpty(date)) {
            setInfo(getDate(Long.parseLong(date)), tv_date_of_birth, tv_date_of_birth_title);

        } else {
            tv_date_of_birth.setVisibility(View.GONE);
            tv_date_of_birth_title.setVisibility(View.GONE);
        }
        setInfo((String) user_map.get("username"), tv_username, tv_username_title);
    }

    /**
     * Shows the value only when it is non-null and not blank after trimming; otherwise both the
     * value and its title are hidden so no empty label remains.
     */
    public void setInfo(String user_detail, TextView tv_user_detail, TextView tv_user_detail_title) {
        if (user_detail != null) {
            if (!user_detail.trim().equalsIgnoreCase("")) {
                tv_user_detail.setText(user_detail);
            } else {
                tv_user_detail.setVisibility(View.GONE);
                tv_user_detail_title.setVisibility(View.GONE);
            }
        } else {
            tv_user_detail.setVisibility(View.GONE);
            tv_user_detail_title.setVisibility(View.GONE);
        }
    }

    /**
     * Formats a seconds timestamp as day-month-year in the default time zone; for example 86400
     * becomes 86,400,000 ms, which is "02-01-1970" under UTC.
     */
    private String getDate(long timeStamp) {
        // Create a calendar object that will convert the date and time value in seconds to date.
        Calendar calendar = Calendar.getInstance(Locale.ENGLISH);
        // The long multiplier keeps the product in long arithmetic.
        calendar.setTimeInMillis(timeStamp * 1000L);
        return DateFormat.format("dd-MM-yyyy", calendar).toString();
    }

    @Override
    public void onClick(View item) {
        // Handles every click registered in init, plus the done and cancel actions of the batch
        // chooser.
        switch (item.getId()) {


            case R.id.button_app_language:

                // Fetches the language list and opens the picker; a failed call does nothing
                // visible.
                apiService.getLanguages().enqueue(new Callback<ClassSubjectResponse>() {
                    @Override
                    public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                        if (response.body() == null) {
                            onFailure(call, new Throwable(response.message()));
                            return;
                        }
                        ArrayList<Map> language_list = response.body().getResult();
                        showLanguageDialogue(language_list);
                    }

                    @Override
                    public void onFailure(Call<ClassSubjectResponse> call, Throwable t) {

                    }
                });
                break;
            // Switches from the batch grid to the chooser card, whose rows were already built by
            // setBatches.
            case R.id.button_change_batch:
                cv_select_batches.setVisibility(View.VISIBLE);
                button_change_batch.setVisibility(View.GONE);
                rv_batches.setVisibility(View.GONE);
                break;
            case R.id.button_logout:
                mTracker.send(new HitBuilders.EventBuilder().setCategory("Logout").setAction("Logout clicked").build());
                Utility.logout(getContext(), false);
                break;
            // Asks for confirmation, then deletes the user and closes the host activity once the
            // server reports success.
            case R.id.iv_delete_user:
                mTracker.send(new HitBuilders.EventBuilder().setCategory("Profile").setAction("Delete user clicked").build());
                AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                LinearLayout layout = new LinearLayout(getContext());
                layout.setOrientation(LinearLayout.VERTICAL);
                TextView title = new TextView(getContext());
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                title.setText(getTextOfKey("sure_to_delete_user"));
                title.setTextSize(18);
                title.setPadding(70, 50, 70, 0);
                title.setLayoutParams(params);
                layout.addView(title);
                builder.setView(layout);
                builder.setNegativeButton(getTextOfKey("cancel"), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });
                builder.setPositiveButton(getTextOfKey("yes"), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(final DialogInterface dialog, int which) {
                        progressDialog = new ProgressDialog(getContext());
                        progressDialog.setCancelable(false);
                        progressDialog.setMessage(getTextOfKey("deleting_user"));
                        progressDialog.show();
                        // The user_id is sent in its Double text form, so 7 is sent as "7.0".
                        retroClient.getApiService(getContext()).deleteUser(String.valueOf((Double) user_map.get("user_id"))).enqueue(new Callback<ClassSubjectResponse>() {
                            @Override
                            public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                                // Success is shown only when the body exists and its success value
                                // equals 1; anything else only shows a generic toast.
                                if (response.body() != null && response.body().getSuccess().doubleValue() == 1.0) {
                                    Toast.makeText(getContext(), "User deleted", Toast.LENGTH_SHORT).show();
                                    // Static flag set on the admission activity before this
                                    // screen's activity is finished.
                                    ActivityAdmission.userDeleted = true;
                                    Objects.requireNonNull(getActivity()).finish();
                                    dialog.dismiss();
                                    progressDialog.dismiss();

                                } else {
                                    progressDialog.dismiss();
                                    Toast.makeText(getContext(), "Something went wrong", Toast.LENGTH_SHORT).show();
                                }
                            }

                            @Override
                            public void onFailure(Call<ClassSubjectResponse> call, Throwable t) {
                                progressDialog.dismiss();
                                Toast.makeText(getContext(), t.getMessage(), Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                });
                builder.show();
                break;
            // Opens the edit screen with the same user record and mode this fragment was given.
            case R.id.iv_edit_user:
                mTracker.send(new HitBuilders.EventBuilder().setCategory("Profile").setAction("Edit profile clicked").build());
                Intent intent = new Intent(getContext(), ActivityEditUserProfile.class);
                intent.putExtra("user_map", (Serializable) user_map);
                intent.putExtra("fromWhere", fromWhere);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                break;
            // Drops every local change to the chooser by clearing the rows and both lists, then
            // fetches the saved batches again.
            case R.id.tv_cancel_batches:
                cv_select_batches.setVisibility(View.GONE);
                button_change_batch.setVisibility(View.VISIBLE);
                rv_batches.setVisibility(View.VISIBLE);
                ll_unselected_batches.removeAllViews();
                ll_selected_batches.removeAllViews();
                selected_batch_list.clear();
                unselected_batch_list.clear();
                setBatches();
                break;
            // Confirms first; changeBatch runs only after the positive button is pressed.
            case R.id.tv_done_batches:
                builder = new AlertDialog.Builder(getContext());
                layout = new LinearLayout(getContext());
                layout.setOrientation(LinearLayout.VERTICAL);
                title = new TextView(getContext());
                params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                title.setText(getTextOfKey("sure_to_change_batches"));
                title.setTextSize(18);
                title.setPadding(70, 50, 70, 0);
                title.setLayoutParams(params);
                layout.addView(title);
                builder.setView(layout);
                builder.setNegativeButton(getTextOfKey("cancel"), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });
                builder.setPositiveButton(getTextOfKey("yes"), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(final DialogInterface dialog, int which) {
                        dialog.cancel();
                        changeBatch();
                    }
                });
                builder.show();
        }
    }

    /**
     * Builds a scrolling list of languages with the stored one ticked; "next" saves the choice and
     * restarts the app through its launch intent.
     */
    public void showLanguageDialogue(ArrayList<Map> language_list) {
        AlertDialog.Builder builder;
        LinearLayout layout;
        LinearLayout ll_language;
        builder = new AlertDialog.Builder(getContext());
        layout = new LinearLayout(getContext());
        ScrollView sv_language = new ScrollView(getContext());
        ll_language = new LinearLayout(getContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        ll_language.setOrientation(LinearLayout.VERTICAL);
        TextView tv_language_title = new TextView(getContext());
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        tv_language_title.setTextSize(18);
        tv_language_title.setPadding(70, 50, 70, 50);
        tv_language_title.setLayoutParams(params);
        tv_language_title.setTextColor(getAccentColor());
        tv_language_title.setText(getTextOfKey("app_language"));
        SharedPreferences prefs = getContext().getSharedPreferences("Mydata", Context.MODE_PRIVATE);
        // With nothing stored this reads the literal key, which matches no id, so no row starts
        // ticked.
        selected_language_id = prefs.getString("language_id", "language_id");
        for (int i = 0; i < language_list.size(); i++) {
            // Language ids come as Doubles, so they are compared in text form such as "2.0".
            if (selected_language_id.equalsIgnoreCase(String.valueOf((Double) language_list.get(i).get("language_id")))) {
                addLanguage(ll_language, language_list.get(i), true);
            } else {
                addLanguage(ll_language, language_list.get(i), false);
            }
        }
        sv_language.addView(ll_language);
        layout.addView(tv_language_title);
        layout.addView(sv_language);
        builder.setView(layout);
        builder.setNegativeButton(getTextOfKey("cancel"), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        builder.setPositiveButton(getTextOfKey("next"), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(final DialogInterface dialog, int which) {
                SharedPreferences prefs = getContext().getSharedPreferences("Mydata", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = prefs.edit();
                editor.putString("language_id", selected_language_id);
                editor.apply();
                Intent i = getContext().getPackageManager()
                        .getLaunchIntentForPackage(getContext().getPackageName());
                // Clearing the task restarts the app from its launch screen, so the new language
                // applies to every screen.
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(i);
            }
        });
        builder.show();
    }

    /**
     * Inflates one language row; a tap moves the tick and highlight to it and records its id in
     * selected_language_id.
     */
    private void addLanguage(LinearLayout ll_language, Map language, Boolean currently_selected) {
        final View layout = LayoutInflater.from(getContext()).inflate(R.layout.text_view_language, ll_language, false);
        TextView tv_language_name = (TextView) layout.findViewById(R.id.tv_language_name);
        tv_language_name.setText(String.valueOf(language.get("language_name")));
        if (currently_selected) {
            layout.findViewById(R.id.iv_tick).setVisibility(View.VISIBLE);
            selected_language_view = layout;
            layout.setBackgroundColor(getVariantOneColor());
        }
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // No row is marked until a language_id is stored, so the first tap has none to clear.
                if (selected_language_view != null) {
                    selected_language_view.findViewById(R.id.iv_tick).setVisibility(View.GONE);
                    selected_language_view.setBackgroundColor(getResources().getColor(R.color.white));
                }

                layout.setBackgroundColor(getVariantOneColor());
                layout.findViewById(R.id.iv_tick).setVisibility(View.VISIBLE);
                selected_language_view = layout;
                selected_language_id = String.valueOf((Double) language.get("language_id"));
            }
        });
        ll_language.addView(layout);
    }

    /**
     * Sends the chosen batches and the ones to drop as two JSON arrays, then reloads from the
     * server on success.
     */
    public void changeBatch() {
        progress_bar.setVisibility(View.VISIBLE);
        rv_batches.setVisibility(View.GONE);
        button_change_batch.setVisibility(View.GONE);

        // Every batch in the selected list is sent as the current set, whether it was already
        // joined or newly chosen.
        ArrayList<Map> current_batch = new ArrayList<>();
        ArrayList<Map> delete_batch = new ArrayList<>();

        for (int i = 0; i < selected_batch_list.size(); i++) {
            current_batch.add(selected_batch_list.get(i));
        }

        // Only batches the user already belonged to need to be removed
        for (int i = 0; i < unselected_batch_list.size(); i++) {
            // For example, with available batches C (user_batch_id 5.0) and D (none), only C goes
            // into the delete list.
            if ((Double) unselected_batch_list.get(i).get("user_batch_id") != null) {
                delete_batch.add(unselected_batch_list.get(i));
            }
        }

        Gson gson = new Gson();

        // Each batch map is serialized as Gson writes it, fields included as they came from the
        // server.
        String current = gson.toJson(current_batch);
        String delete = gson.toJson(delete_batch);

        apiService.changeBatchOfUser(client_user_id, current, delete).enqueue(new Callback<ClassSubjectResponse>() {
            @Override
            public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                // On success the chooser is closed, both lists and row panels are emptied, and
                // setBatches reloads the new state; on failure the chooser stays as it was.
                if (response.body() != null && response.body().getSuccess().doubleValue() == 1.0) {
                    Toast.makeText(getContext(), "Batches changed successfully", Toast.LENGTH_SHORT).show();
                    cv_select_batches.setVisibility(View.GONE);
                    rv_batches.setVisibility(View.VISIBLE);
                    button_change_batch.setVisibility(View.VISIBLE);
                    progress_bar.setVisibility(View.GONE);
                    ll_unselected_batches.removeAllViews();
                    ll_selected_batches.removeAllViews();
                    selected_batch_list.clear();
                    unselected_batch_list.clear();
                    setBatches();
                } else {
                    progress_bar.setVisibility(View.GONE);
                    Toast.makeText(getContext(), "Something went wrong", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<ClassSubjectResponse> call, Throwable t) {
                progress_bar.setVisibility(View.GONE);
                Toast.makeText(getContext(), t.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }


}
