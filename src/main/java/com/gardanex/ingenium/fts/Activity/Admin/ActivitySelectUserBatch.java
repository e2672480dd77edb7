/*
 * Lets the user pick batches from a list loaded from the server, then finishes one of several
 * flows with those batches: whitelisting new students, teachers or admins, sending a notice to
 * students or parents, or creating an offline test. The intent's fromWhere extra picks the flow.
 * init reads that flow's extras, onCreate loads the batch list, and the button handler branches on
 * fromWhere again. Chosen and unchosen batches are held in two lists of maps that mirror two
 * LinearLayouts, and tapping a row moves its map, its view and its id string to the other side. On
 * success most flows finish earlier screens through their static fa fields and open the next
 * screen.
 */
package com.gardanex.ingenium.fts.Activity.Admin;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.google.gson.Gson;
import com.gardanex.ingenium.fts.Activity.Backend.ApiService;
import com.gardanex.ingenium.fts.Activity.Backend.RetroClient;
import com.gardanex.ingenium.fts.Activity.Introduction.BaseActivity;
import com.gardanex.ingenium.fts.Activity.Model.ClassSubjectResponse;
import com.gardanex.ingenium.fts.Activity.Model.SignUpAfterOtpResponse;
import com.gardanex.ingenium.fts.Activity.Teacher.ActivityNoticeBoard;
import com.gardanex.ingenium.fts.Activity.Teacher.ActivityOfflineAssignment;
import com.gardanex.ingenium.fts.Activity.Teacher.ActivityOfflineAssignmentStudents;
import com.gardanex.ingenium.fts.Activity.Teacher.ActivitySelectParents;
import com.gardanex.ingenium.fts.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ActivitySelectUserBatch extends BaseActivity implements View.OnClickListener {
    /**
     * Batch maps not yet chosen. onCreate replaces this list with the server result, and the row
     * click handlers then edit it.
     */
    ArrayList<Map> unselected_batch_list = new ArrayList<>();
    /**
     * Batch maps chosen so far, in tap order. The submit paths read client_batch_id from these
     * maps.
     */
    ArrayList<Map> selected_batch_list = new ArrayList<>();
    /**
     * String forms of the chosen batch ids, kept in step with selected_batch_list by the row
     * handlers. Only addUser and addTeacherOrAdmin read it, and they send it as JSON.
     */
    ArrayList<String> selected_batch_id_array = new ArrayList<>();
    LinearLayout ll_main;
    TextView tv_selected, tv_title, tv_unselected;
    LinearLayout ll_unselected_batch, ll_selected_batch;
    CheckBox cb_select_all;
    /**
     * Intent extras. Which ones are filled depends on fromWhere, and the rest stay null.
     */
    String class_id, user_type, user_details_json, subject_array, fromHomepage, notice_message, sendSMS, isAdmin, TotalMarks, Description, TestDate,hasSubject;
    ImageView iv_back;
    String UserFirstName, UserMobileNumber, ParentFirstName, ParentMobileNumber,AssignmentName;
    Button button_ok;
    ProgressDialog progressDialog;
    ScrollView sv_selected_batches;
    RetroClient retroClient = new RetroClient();
    ApiService apiService;
    String client_client_id, client_user_id;
    /**
     * The constructor sets this to the newest instance, so other screens can finish this one.
     */
    public static Activity fa;
    String fromWhere;
    /**
     * Subject maps for an offline test. The list stays empty unless hasSubject is "true", and
     * generateOfflineAssignment sends it as JSON either way.
     */
    ArrayList<Map> arrayListSubject = new ArrayList<>();
    /**
     * Role codes. The whitelist dialog appends to this list when confirmed, and it is sent as a
     * JSON array.
     */
    ArrayList<String> role_array = new ArrayList<>();

    public ActivitySelectUserBatch() {
        fa = this;
    }

    /**
     * Must run after setContentView, because it looks up views, and before onCreate checks
     * fromWhere, because it sets fromWhere. If a preference is missing, its value falls back to a
     * string equal to its own key.
     */
    public void init() {
        apiService = retroClient.getApiService(this);
        SharedPreferences preferences = getSharedPreferences("Mydata", MODE_PRIVATE);
        client_client_id = preferences.getString("client_client_id", "client_client_id");
        client_user_id = preferences.getString("client_user_id", "client_user_id");
        isAdmin = preferences.getString("isAdmin", "isAdmin");
        ll_unselected_batch = findViewById(R.id.ll_unselected_batch);
        ll_selected_batch = findViewById(R.id.ll_selected_batch);
        sv_selected_batches = findViewById(R.id.sv_selected_batches);
        cb_select_all = findViewById(R.id.cb_select_all);
        // The select-all checkbox is hidden, and no listener is set on it here.
        cb_select_all.setVisibility(View.GONE);
        tv_title = findViewById(R.id.tv_title);
        tv_title.setText(getTextOfKey("assign_batch"));
        tv_unselected = findViewById(R.id.tv_unselected);
        tv_unselected.setText(getTextOfKey("batch"));
        progressDialog = new ProgressDialog(this);
        tv_selected = findViewById(R.id.tv_selected);
        // The counter starts at zero. The add methods rewrite it with the size of the selected
        // list.
        tv_selected.setText("0" + getTextOfKey("selected"));
        user_type = getIntent().getStringExtra("user_type");
        fromWhere = getIntent().getStringExtra("fromWhere");
        ll_main = findViewById(R.id.ll_main);
        iv_back = findViewById(R.id.iv_back);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        button_ok = findViewById(R.id.button_ok);
        button_ok.setText(getTextOfKey("next"));
        button_ok.setOnClickListener(this);

        // fromWhere must be present in the intent: if it is null, this call throws before any list
        // loads. Each branch reads only the extras that its flow sends later.
        if (fromWhere.equalsIgnoreCase("ActivityAddDetails")) {
            user_details_json = getIntent().getStringExtra("user_details_json");
            fromHomepage = getIntent().getStringExtra("fromHomepage");

            if (user_type.equalsIgnoreCase("student")) {
                class_id = getIntent().getStringExtra("class_id");
                subject_array = getIntent().getStringExtra("subject_array");
            }
        } else if (fromWhere.equalsIgnoreCase("notice")) {
            notice_message = getIntent().getStringExtra("notice_message");
            user_type = getIntent().getStringExtra("user_type");
            sendSMS = getIntent().getStringExtra("sendSMS");
            fromHomepage = getIntent().getStringExtra("fromHomepage");
        } else if (fromWhere.equalsIgnoreCase("ActivityAddOfflineAssignment")) {
            AssignmentName  = getIntent().getStringExtra("AssignmentName");
            TotalMarks = getIntent().getStringExtra("TotalMarks");
            Description = getIntent().getStringExtra("Description");
            TestDate = getIntent().getStringExtra("TestDate");
            hasSubject = getIntent().getStringExtra("hasSubject");
            // In this flow hasSubject must be present. Only the text true, in any letter case,
            // loads the subject list from the intent.
            if (hasSubject.equalsIgnoreCase("true")) {
                arrayListSubject = (ArrayList<Map>) getIntent().getSerializableExtra("ArrayListSubject");
            }
        }
    }

    /**
     * Inflates a row for batch into the unselected column and wires its click to move the batch to
     * the selected side. The click updates the id array, both lists and both layouts before
     * addSelectedBatches draws the new row, so list contents and visible rows stay paired.
     */
    public void addUnselectedBatches(final Map batch) {
        LayoutInflater inflater = LayoutInflater.from(getApplicationContext());
        @SuppressLint("InflateParams") View convertView = inflater.inflate(R.layout.object_select_batch, ll_unselected_batch, false);
        TextView tv_batch_name = convertView.findViewById(R.id.tv_batch_name);
        tv_batch_name.setText((String) batch.get("batch_name"));
        ll_unselected_batch.addView(convertView);
        final View layout = convertView;

        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // client_batch_id is read as a Double, so an id of 12 is stored as "12.0". The
                // deselect handler rebuilds the same text so that remove can find it.
                selected_batch_id_array.add(String.valueOf((Double) batch.get("client_batch_id")));
                selected_batch_list.add(batch);
                // Map removal matches by equals and removes the first equal map.
                unselected_batch_list.remove(batch);
                ll_unselected_batch.removeView(layout);
                addSelectedBatches(batch);
            }
        });
        // Refreshes the count. When this runs from a deselect, the selected list has already
        // shrunk by one, so the label shows the new total.
        tv_selected.setText(selected_batch_list.size() + getTextOfKey("selected"));
    }

    /**
     * Draws batch in the selected column, tinted with the variant-three colour, and wires a click
     * that reverses the move made by addUnselectedBatches.
     */
    public void addSelectedBatches(final Map batch) {
        LayoutInflater inflater = LayoutInflater.from(getApplicationContext());
        @SuppressLint("InflateParams") View convertView = inflater.inflate(R.layout.object_select_batch, ll_selected_batch, false);
        TextView tv_batch_name = convertView.findViewById(R.id.tv_batch_name);
        tv_batch_name.setText((String) batch.get("batch_name"));
        // setTint needs API 21, so older devices get a flat background colour instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            tv_batch_name.getBackground().setTint(getVariantThreeColor());
        else
            tv_batch_name.setBackgroundColor((getVariantThreeColor()));

        ll_selected_batch.addView(convertView);
        final View layout = convertView;
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Removes the first id string equal to this batch's id, for example "12.0". This
                // keeps the id array matched to selected_batch_list.
                selected_batch_id_array.remove(String.valueOf((Double) batch.get("client_batch_id")));
                unselected_batch_list.add(batch);
                selected_batch_list.remove(batch);
                ll_selected_batch.removeView(layout);
                addUnselectedBatches(batch);
            }
        });

        // The scroll is posted so that it runs after the new row has been laid out, which keeps
        // the newest selection in view.
        sv_selected_batches.post(new Runnable() {
            @Override
            public void run() {
                sv_selected_batches.fullScroll(ScrollView.FOCUS_DOWN);
            }
        });

        tv_selected.setText(selected_batch_list.size() + getTextOfKey("selected"));
    }


    /**
     * Loads batches for the flow: all coaching batches for user creation and notices, or the
     * batches visible to this teacher or admin for an offline test. Any other fromWhere loads
     * nothing, and the screen shows no rows.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_user_batch);
        init();

        if (fromWhere.equalsIgnoreCase("ActivityAddDetails") || fromWhere.equalsIgnoreCase("notice")) {
            apiService.getAllBatchesOfCoaching(client_client_id).enqueue(new Callback<ClassSubjectResponse>() {
                @Override
                public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                    // A missing body is sent through onFailure, so the toast shows the HTTP
                    // message and the layout still appears.
                    if (response.body() == null) {
                        onFailure(call, new Throwable(response.message()));
                        return;
                    }
                    // The server list replaces the field, and each entry gets a row. The loop only
                    // reads the list, so its size stays fixed while rows are added.
                    unselected_batch_list = response.body().getResult();
                    ll_main.setVisibility(View.VISIBLE);
                    for (int i = 0; i < unselected_batch_list.size(); i++) {
                        addUnselectedBatches(unselected_batch_list.get(i));
                    }
                }

                @Override
                public void onFailure(Call<ClassSubjectResponse> call, Throwable t) {
                    ll_main.setVisibility(View.VISIBLE);
                    Toast.makeText(getApplicationContext(), t.getMessage(), Toast.LENGTH_SHORT).show();
                }
            });
        } else if (fromWhere.equalsIgnoreCase("ActivityAddOfflineAssignment")) {
            getSupportActionBar().setTitle("Select batch");
            apiService.getAllBatchesOfTeacherAdmin(client_client_id, isAdmin, client_user_id).enqueue(new Callback<ClassSubjectResponse>() {
                @Override
                public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                    if (response.body() == null) {
                        onFailure(call, new Throwable(response.message()));
                        return;
                    }
                    unselected_batch_list = response.body().getResult();
                    ll_main.setVisibility(View.VISIBLE);
                    for (int i = 0; i < unselected_batch_list.size(); i++) {
                        addUnselectedBatches(unselected_batch_list.get(i));
                    }
                }

                @Override
                public void onFailure(Call<ClassSubjectResponse> call, Throwable t) {
                    // The layout is shown on failure as well, so the screen never stays hidden
                    // once the call returns.
                    ll_main.setVisibility(View.VISIBLE);
                    Toast.makeText(getApplicationContext(), t.getMessage(), Toast.LENGTH_SHORT).show();
                }
            });
        }
    }


    /**
     * Returns true for every item. The home item finishes the activity, and onBackPressed runs for
     * every item, home or not.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) finish();
        onBackPressed();
        return true;
    }

    /**
     * Routes the Next button by fromWhere. Only the user-creation path checks for an empty
     * selection here. The offline-test path checks inside generateOfflineAssignment, and the
     * notice paths go on with whatever is selected.
     */
    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.button_ok) {
            if (fromWhere.equalsIgnoreCase("ActivityAddDetails")) {
                if (selected_batch_id_array.size() != 0)
                    showDialogue();
                else
                    Toast.makeText(this, "Please select at least one batch", Toast.LENGTH_SHORT).show();
            } else if (fromWhere.equalsIgnoreCase("ActivityAddOfflineAssignment")) {
                generateOfflineAssignment();
            } else if (fromWhere.equalsIgnoreCase("notice")) {
                // The values "students" and "parents" choose the notice target. Any other
                // user_type leaves the tap with no effect.
                if (user_type.equalsIgnoreCase("students")) {
                    showNoticeDialogue();
                } else if (user_type.equalsIgnoreCase("parents")) {
                    addForParent();
                }
            }
        }
    }

    /**
     * Hands the notice text, the SMS flag and the chosen batch ids to the parent picker, which
     * carries the flow on. This screen stays open. With ids 12 and 15, id_array is "[12.0, 15.0]".
     */
    public void addForParent() {
        ArrayList<String> string_array = new ArrayList<>();
        for (int i = 0; i < selected_batch_list.size(); i++) {
            string_array.add(String.valueOf((Double) selected_batch_list.get(i).get("client_batch_id")));
        }
        Intent intent = new Intent(ActivitySelectUserBatch.this, ActivitySelectParents.class);
        intent.putExtra("user", user_type);
        intent.putExtra("notice_message", notice_message);
        intent.putExtra("sendSMS", sendSMS);
        intent.putExtra("id_array", string_array.toString());
        intent.putExtra("fromHomepage", fromHomepage);
        startActivity(intent);
    }

    /**
     * Sends the test details, the batch ids as list text and the subjects as JSON in one request.
     * With no batch selected, it only shows a toast.
     */
    public void generateOfflineAssignment() {
        ArrayList<String> string_array = new ArrayList<>();
        for (int i = 0; i < selected_batch_list.size(); i++) {
            string_array.add(String.valueOf((Double) selected_batch_list.get(i).get("client_batch_id")));
        }
        if(string_array.size() == 0){
            Toast.makeText(this, "Please select at least one batch", Toast.LENGTH_SHORT).show();
        }else {
            // The form is hidden while the request runs and shown again on every outcome.
            ll_main.setVisibility(View.INVISIBLE);
            String tempList = new Gson().toJson(arrayListSubject);
            apiService.addOfflineTest(Description, TestDate, AssignmentName, TotalMarks, string_array.toString(), client_user_id,tempList).enqueue(new Callback<SignUpAfterOtpResponse>() {
                @Override
                public void onResponse(Call<SignUpAfterOtpResponse> call, Response<SignUpAfterOtpResponse> response) {
                    // Success is read through String.valueOf, so only a getSuccess value that
                    // prints as "1.0" counts.
                    if (response.body() != null && String.valueOf(response.body().getSuccess()).equals("1.0")) {
                        ll_main.setVisibility(View.VISIBLE);
                        Toast.makeText(getApplicationContext(), "Offline test added", Toast.LENGTH_SHORT).show();
                        Map test_map = response.body().getResult();
                        Intent intent = new Intent(ActivitySelectUserBatch.this, ActivityOfflineAssignmentStudents.class);
                        intent.putExtra("test_map", (Serializable) test_map);
                        intent.putExtra("fromWhere", "Addition");
                        startActivity(intent);
                        // This screen and the offline-test screen are finished, and a
                        // "finish_activity" broadcast goes out for any receiver registered for
                        // that action.
                        finish();
                        ActivityOfflineAssignment.fa.finish();

                        Intent broadcastIntent = new Intent("finish_activity");
                        sendBroadcast(broadcastIntent);
                    } else {
                        ll_main.setVisibility(View.VISIBLE);
                        Toast.makeText(getApplicationContext(), "Something went wrong", Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onFailure(Call<SignUpAfterOtpResponse> call, Throwable t) {
                    Toast.makeText(getApplicationContext(), "Something went wrong", Toast.LENGTH_SHORT).show();
                    ll_main.setVisibility(View.VISIBLE);
                }
            });
        }

    }


    /**
     * Moves the batch at index i between the two lists without touching views or the id array. i
     * must be a valid index in unselected_batch_list.
     */
    public void addBatch(int i) {
        selected_batch_list.add(unselected_batch_list.get(i));
        unselected_batch_list.remove(i);
    }

    /**
     * Moves the batch at index i back from selected to unselected, again without touching views or
     * ids. i must be valid in selected_batch_list.
     */
    public void removeBatch(int i) {
        unselected_batch_list.add(selected_batch_list.get(i));
        selected_batch_list.remove(i);
    }

    /**
     * Builds a confirmation whose text depends on user_type. The Yes handler appends role codes
     * and calls the request for that type. A user_type other than student, teacher or admin leaves
     * the message blank, and Yes then does nothing.
     */
    public void showDialogue() {
        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        final TextView tv_message = new TextView(this);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        switch (user_type) {
            case "student":
                tv_message.setText(getTextOfKey("info_students_will_be_added"));
                break;
            case "teacher":
                tv_message.setText(getTextOfKey("info_teachers_will_be_added"));
                break;
            case "admin":
                tv_message.setText(getTextOfKey("info_admins_will_be_added"));
                break;
        }

        tv_message.setTextSize(18);
        tv_message.setPadding(70, 50, 70, 0);
        tv_message.setLayoutParams(params);
        layout.addView(tv_message);

        alert.setView(layout);
        alert.setNegativeButton(getTextOfKey("cancel"), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.cancel();
            }
        });
        alert.setPositiveButton(getTextOfKey("yes"), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                switch (user_type) {
                    case "student":
                        // Role codes are appended, not reset, so each confirmation adds to
                        // whatever earlier confirmations left in role_array.
                        role_array.add("1");
                        addUser();
                        break;
                    case "teacher":
                        role_array.add("3");
                        addTeacherOrAdmin();
                        break;

                    case "admin":
                        role_array.add("3");
                        role_array.add("4");
                        addTeacherOrAdmin();
                        break;
                }
            }
        });
        alert.show();
    }

    /**
     * Confirmation shown before sendNoticeToBatch. Cancel only closes the dialog and sends
     * nothing.
     */
    public void showNoticeDialogue() {
        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        final TextView tv_message = new TextView(this);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        tv_message.setText(getTextOfKey("info_send_notice_to_students"));
        tv_message.setTextSize(18);
        tv_message.setPadding(70, 50, 70, 0);
        tv_message.setLayoutParams(params);
        layout.addView(tv_message);
        alert.setView(layout);
        alert.setNegativeButton(getTextOfKey("cancel"), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.cancel();
            }
        });
        alert.setPositiveButton(getTextOfKey("yes"), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                sendNoticeToBatch();
            }
        });
        alert.show();
    }

    /**
     * Sends the student details, the class and subject extras, the roles and the batch ids. Roles
     * and ids go as JSON arrays, for example batch_id ["12.0","15.0"]. Any successful HTTP status
     * counts as success, whatever the body holds.
     */
    public void addUser() {

        Gson gson = new Gson();
        String roles = gson.toJson(role_array);
        String batch_id = gson.toJson(selected_batch_id_array);
        apiService.addMultipleUsersInWhitelist(client_client_id, user_details_json, class_id, subject_array, roles, batch_id).enqueue(new Callback<SignUpAfterOtpResponse>() {
            @Override
            public void onResponse(Call<SignUpAfterOtpResponse> call, Response<SignUpAfterOtpResponse> response) {
                if (response.isSuccessful()) {
                    // fromHomepage must be non-null. The admission screen is finished only when
                    // the flow did not start from the homepage. The other screens are finished
                    // through their fa fields, and a new admission screen is opened.
                    if (fromHomepage.equalsIgnoreCase("false")) {
                        ActivityAdmission.fa.finish();
                    }
                    ActivityAddUser.fa.finish();
                    ActivityAddDetails.fa.finish();
                    ActivitySelectClassAndSubject.fa.finish();
                    finish();
                    Toast.makeText(getApplicationContext(), "Created", Toast.LENGTH_SHORT).show();
                    startActivity(new Intent(ActivitySelectUserBatch.this, ActivityAdmission.class));
                } else {
                    Toast.makeText(getApplicationContext(), "failed", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<SignUpAfterOtpResponse> call, Throwable t) {
                Toast.makeText(getApplicationContext(), t.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }


    /**
     * Works like addUser but sends no class or subject. This path does not include the
     * class-and-subject screen, so that screen is not finished.
     */
    public void addTeacherOrAdmin() {

        Log.d("user_details_json", user_details_json);
        Gson gson = new Gson();
        String roles = gson.toJson(role_array);
        String batch_id = gson.toJson(selected_batch_id_array);
        apiService.addMultipleTeacherOrAdminInWhitelist(client_client_id, user_details_json, roles, batch_id).enqueue(new Callback<SignUpAfterOtpResponse>() {
            @Override
            public void onResponse(Call<SignUpAfterOtpResponse> call, Response<SignUpAfterOtpResponse> response) {
                if (response.isSuccessful()) {
                    if (fromHomepage.equalsIgnoreCase("false")) {
                        ActivityAdmission.fa.finish();
                    }
                    ActivityAddUser.fa.finish();
                    ActivityAddDetails.fa.finish();
                    finish();
                    Toast.makeText(getApplicationContext(), "Created", Toast.LENGTH_SHORT).show();
                    startActivity(new Intent(ActivitySelectUserBatch.this, ActivityAdmission.class));
                } else {
                    Toast.makeText(getApplicationContext(), "failed", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<SignUpAfterOtpResponse> call, Throwable t) {
                Toast.makeText(getApplicationContext(), t.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Runs three requests in sequence: store the notice, push it to per-batch topics, and
     * optionally send it by SMS. The non-cancelable progress dialog is dismissed when the flow ends,
     * and a failed or refused step is toasted.
     */
    public void sendNoticeToBatch() {
        // The dialog is shown before any request and is dismissed on every exit path of the chain
        // below.
        progressDialog.setMessage(getTextOfKey("sending_notice"));
        progressDialog.setCancelable(false);
        progressDialog.show();

        ArrayList<String> string_array = new ArrayList<>();
        for (int i = 0; i < selected_batch_list.size(); i++) {
            string_array.add(String.valueOf((Double) selected_batch_list.get(i).get("client_batch_id")));
        }
        // The ids are joined as list text, for example "[12.0, 15.0]". The same string feeds all
        // three requests: as-is in the first two, and as JSON in the SMS call.
        final String id_array = string_array.toString();
        apiService.sendNoticeToBatch(notice_message, id_array, client_user_id, client_client_id, "batch_notice").enqueue(new Callback<SignUpAfterOtpResponse>() {
            @Override
            public void onResponse(Call<SignUpAfterOtpResponse> call, Response<SignUpAfterOtpResponse> response) {
                if (response.body() != null && response.body().getSuccess() == 1) {

                    ArrayList<String> batch_array = new ArrayList<>();
                    // Strips brackets and spaces, so "[12.0, 15.0]" becomes "12.0,15.0", which
                    // then splits into "12.0" and "15.0". An empty selection gives a single empty
                    // element.
                    String originalId = id_array.replace("[", "").replace(" ", "").replace("]", "");
                    ArrayList<String> myList = new ArrayList<String>(Arrays.asList(originalId.split(",")));

                    for (int i = 0; i < myList.size(); i++) {
                        // Each id becomes a topic name prefixed by the build mode, for example
                        // "productionbatch12.0". A mode other than Production or Development adds
                        // no topic.
                        String production_or_development = getProductionOrDevelopment();
                        String batchId = myList.get(i);
                        if (production_or_development.equals("Production")) {
                            batch_array.add("productionbatch" + batchId);

                        } else if (production_or_development.equals("Development")) {
                            batch_array.add("developmentbatch" + batchId);
                        }
                    }
                    Gson gson = new Gson();
                    // Serialising a String gives a quoted JSON string, so "[12.0, 15.0]" is sent
                    // to the SMS request with its surrounding quotes.
                    final String json_id = gson.toJson(id_array);
                    String json_array = gson.toJson(batch_array);
                    final String app_name = getResources().getString(R.string.app_name);

                    // The second request pushes the notice using the topic list as a JSON array,
                    // for example ["productionbatch12.0","productionbatch15.0"], along with the
                    // raw id text.
                    apiService.sendNotificationForBatch(notice_message, "Notice", "batch_notification", id_array, json_array, client_client_id, client_user_id).enqueue(new Callback<ClassSubjectResponse>() {
                        @Override
                        public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                            if (response.body() != null && response.body().getSuccess() == 1) {
                                // sendSMS must be non-null. Only "true", in any letter case, adds
                                // the SMS step. Any other value ends the flow here as sent.
                                if (sendSMS.equalsIgnoreCase("true")) {
                                    apiService.sendNoticeMessageToStudents(notice_message, json_id, client_client_id, app_name).enqueue(new Callback<ClassSubjectResponse>() {
                                        @Override
                                        public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                                            if (response.body() != null && response.body().getSuccess() == 1) {
                                                finish();
                                                progressDialog.dismiss();
                                                // The notice board is only finished when this flow
                                                // did not start from the homepage and one was
                                                // opened. A new one is opened below either way.
                                                if (fromHomepage.equalsIgnoreCase("false") && ActivityNoticeBoard.fa != null) {
                                                    ActivityNoticeBoard.fa.finish();
                                                }

                                                // The add-user screen is finished through its static
                                                // field before the notice board is reopened.
                                                ActivityAddUser.fa.finish();
                                                Toast.makeText(getApplicationContext(), "Notice sent with SMS.", Toast.LENGTH_SHORT).show();
                                                Intent intent = new Intent(ActivitySelectUserBatch.this, ActivityNoticeBoard.class);
                                                intent.putExtra("fromWhere", "notice");
                                                startActivity(intent);
                                            } else {
                                                progressDialog.dismiss();
                                                Toast.makeText(getApplicationContext(), "Something went wrong", Toast.LENGTH_SHORT).show();
                                            }
                                        }

                                        @Override
                                        public void onFailure(Call<ClassSubjectResponse> call, Throwable t) {
                                            progressDialog.dismiss();
                                            Toast.makeText(getApplicationContext(), t.getMessage(), Toast.LENGTH_SHORT).show();
                                        }
                                    });
                                } else {
                                    // Without SMS, the same closing steps run as after a
                                    // successful SMS send, but with a different toast.
                                    finish();
                                    progressDialog.dismiss();

                                    if (fromHomepage.equalsIgnoreCase("false") && ActivityNoticeBoard.fa != null) {
                                        ActivityNoticeBoard.fa.finish();
                                    }

                                    ActivityAddUser.fa.finish();
                                    Toast.makeText(getApplicationContext(), "Notice sent.", Toast.LENGTH_SHORT).show();
                                    Intent intent = new Intent(ActivitySelectUserBatch.this, ActivityNoticeBoard.class);
                                    intent.putExtra("fromWhere", "notice");
                                    startActivity(intent);
                                }
                            } else {
                                // If the push step does not return success 1, the chain stops here
                                // and no SMS is sent.
                                progressDialog.dismiss();
                                Toast.makeText(getApplicationContext(), "Something went wrong", Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        public void onFailure(Call<ClassSubjectResponse> call, Throwable t) {
                            progressDialog.dismiss();
                            Toast.makeText(getApplicationContext(), t.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    });

                } else {
                    // If storing the notice fails, neither the push step nor the SMS step runs.
                    progressDialog.dismiss();
                    Toast.makeText(getApplicationContext(), "Something went wrong", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<SignUpAfterOtpResponse> call, Throwable t) {
                progressDialog.dismiss();
                Toast.makeText(getApplicationContext(), t.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }


}
