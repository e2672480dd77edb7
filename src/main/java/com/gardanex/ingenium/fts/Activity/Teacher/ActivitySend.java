/*
 * Lets a teacher send a live test, demo test or homework to chosen batches, then notify those
 * batches. init reads the saved user, the batch list and the test data from the launching intent,
 * and shows the date, duration and start-time cards that the chosen kind needs. Tapping a batch
 * moves its map entry between the unselected and selected lists, and both lists are redrawn each
 * time. The send button validates the inputs, turns the date (and start time) into epoch seconds
 * and calls an ApiService endpoint. Only a success value of 1 leads on to sendNotification, which
 * posts one topic per batch and, on success, closes the earlier screens and opens the home screen;
 * one non-cancellable progress dialog spans both requests.
 */
package com.gardanex.ingenium.fts.Activity.Teacher;

import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.gardanex.ingenium.fts.Activity.Backend.ApiService;
import com.gardanex.ingenium.fts.Activity.Backend.RetroClient;
import com.gardanex.ingenium.fts.Activity.Introduction.ActivityBottomNavigationHamburger;
import com.gardanex.ingenium.fts.Activity.Introduction.BaseActivity;
import com.gardanex.ingenium.fts.Activity.Model.ClassSubjectResponse;
import com.gardanex.ingenium.fts.Activity.Model.SaveDraftResponse;
import com.gardanex.ingenium.fts.Activity.Model.SignUpAfterOtpResponse;
import com.gardanex.ingenium.fts.Adapter.AdapterSendBatchList;
import com.gardanex.ingenium.fts.Fragment.PickerDialogFragment;
import com.gardanex.ingenium.fts.Helper.DialogDate;
import com.gardanex.ingenium.fts.R;

import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Serves as the click listener for every card and button registered in init, and passes itself to
 * both batch adapters.
 */
public class ActivitySend extends BaseActivity implements View.OnClickListener {
    CardView cv_to,cv_due_date,cv_duration,cv_starts_at;
    PickerDialogFragment pickerDialogFragment;
    ImageView button_show_batch;
    /**
     * Chosen test length in milliseconds, as returned by the picker. It stays null until
     * setDuration runs, and both test sends call duration.toString() on it.
     */
    Long duration;
    TextView tv_due_date_description,tv_duration_description,tv_starts_at_description,tv_date;
    LinearLayout ll_due_date_description,ll_duration_description,ll_starts_at_description,ll_batch;
    /**
     * Batches handed in through the intent extra mapArrayListBatchs. Each entry is a Map whose
     * client_batch_id is read as a Double and whose batch_name is read as a String.
     */
    ArrayList<Map> mapArrayListBatchs;
    /**
     * These two lists split the batches between them: addBatchOrStudent and removeBatchOrStudent
     * move one entry across at a time, so each entry sits in one list. sendHomework sends only
     * what is in selected_batch_list.
     */
    ArrayList<Map> unselected_batch_list = new ArrayList<>();
    ArrayList<Map> selected_batch_list = new ArrayList<>();
    Button button_create_test;
    String client_user_id,client_client_id,first_name,last_name;
    ApiService apiService;
    DialogDate dialogDate;
    /**
     * homeworkOrTest ("test" or "homework"), testType ("live" or "demo"), fromWhere ("recent" or
     * "draft") and draftOrSent ("draft" or "sent") pick the branches in init, sendHomework and
     * sendNotification. A value outside these matches no branch.
     */
    String fromWhere,homeworkOrTest,testType,question_array;
    String macroskill_array,no_of_question,chapter_array,class_subject_id_list;
    RecyclerView rv_add;
    String test_id,draftOrSent,language_type,test_name;
    ProgressDialog progressDialog;
    /**
     * Picks the topic prefix in sendNotification: "Production" gives productionbatch and
     * "Development" gives developmentbatch.
     */
    String ProductionOrDevelopment;
    RetroClient retroClient = new RetroClient();

    /**
     * Must run after setContentView, because it looks views up by id. The intent must carry
     * fromWhere, homeworkOrTest and mapArrayListBatchs, and a test must also carry testType, since
     * each is compared or iterated with no null check.
     */
    public void init(){
        apiService = retroClient.getApiService(this);
        // A missing preference falls back to its own key name, so an absent client_user_id reads
        // as the text "client_user_id" rather than null.
        SharedPreferences prefs = getSharedPreferences("Mydata", MODE_PRIVATE);
        client_user_id = prefs.getString("client_user_id", "client_user_id");
        client_client_id = prefs.getString("client_client_id", "client_client_id");
        first_name = prefs.getString("first_name", "first_name");
        last_name = prefs.getString("last_name", "last_name");
        ProductionOrDevelopment = getProductionOrDevelopment();
        cv_to = findViewById(R.id.cv_to);
        cv_due_date = findViewById(R.id.cv_due_date);
        ll_due_date_description = findViewById(R.id.ll_due_date_description);
        cv_duration = findViewById(R.id.cv_duration);
        ll_duration_description = findViewById(R.id.ll_duration_description);
        cv_starts_at = findViewById(R.id.cv_starts_at);
        ll_starts_at_description = findViewById(R.id.ll_starts_at_description);
        button_show_batch = findViewById(R.id.button_show_batch);
        progressDialog = new ProgressDialog(this);
        ll_batch = findViewById(R.id.ll_batch);
        button_create_test =findViewById(R.id.button_create_test);

        cv_to.setOnClickListener(this);
        cv_due_date.setOnClickListener(this);
        cv_duration.setOnClickListener(this);
        cv_starts_at.setOnClickListener(this);
        button_show_batch.setOnClickListener(this);
        button_create_test.setOnClickListener(this);
        tv_due_date_description = findViewById(R.id.tv_due_date_description);
        tv_duration_description = findViewById(R.id.tv_duration_description);
        tv_starts_at_description = findViewById(R.id.tv_starts_at_description);
        tv_date = findViewById(R.id.tv_date);

        fromWhere = getIntent().getStringExtra("fromWhere");
        homeworkOrTest = getIntent().getStringExtra("homeworkOrTest");
        mapArrayListBatchs = (ArrayList<Map>) getIntent().getSerializableExtra("mapArrayListBatchs");
        // Entries are added to a separate list, so moving batches later never changes
        // mapArrayListBatchs itself.
        for(int i=0;i<mapArrayListBatchs.size();i++){
            unselected_batch_list.add(mapArrayListBatchs.get(i));
        }

        // A test takes its question data here. For a test from "recent" or from a sent draft, the
        // next block reads some of the same extras again. Homework hides the duration card,
        // because no homework request sends a duration.
        if(homeworkOrTest.equals("test")){
            testType = getIntent().getStringExtra("testType");
            class_subject_id_list  = getIntent().getStringExtra("class_subject_id_list");
            question_array = getIntent().getStringExtra("question_array");
        }else{
            cv_duration.setVisibility(View.GONE);
        }

        if(fromWhere.equals("recent")){
            question_array = getIntent().getStringExtra("question_array");
            class_subject_id_list  = getIntent().getStringExtra("class_subject_id_list");
            macroskill_array = getIntent().getStringExtra("macroskill_array");
            no_of_question = getIntent().getStringExtra("no_of_question");
            chapter_array = getIntent().getStringExtra("chapter_array");
        }else if(fromWhere.equals("draft")){
            test_id = getIntent().getStringExtra("test_id");
            draftOrSent = getIntent().getStringExtra("draftOrSent");
            if(draftOrSent.equals("sent")){
                class_subject_id_list  = getIntent().getStringExtra("class_subject_id_list");
                question_array = getIntent().getStringExtra("question_array");
                language_type = getIntent().getStringExtra("current_language_type");
            }else if(draftOrSent.equals("draft")) {
                test_name = getIntent().getStringExtra("test_name");
            }
        }

        // A live test labels the date card "Test date" and shows the start-time card. A demo test
        // shows the due-date and duration cards, and homework shows only the due date.
        if(homeworkOrTest.equals("test")){
            if(testType.equals("live")){
                tv_date.setText("Test date");
                cv_due_date.setVisibility(View.VISIBLE);
                cv_starts_at.setVisibility(View.VISIBLE);
            }else if(testType.equals("demo")){
                tv_date.setText("Due date");
                cv_due_date.setVisibility(View.VISIBLE);
                cv_duration.setVisibility(View.VISIBLE);
            }
        }else{
            tv_date.setText("Due date");
            cv_due_date.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_send);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // init runs before the adapters are built because it fills unselected_batch_list from the
        // intent.
        init();

        rv_add = findViewById(R.id.rv_add);
        RecyclerView rv_added = findViewById(R.id.rv_added);
        // The adapter given "1" holds the unselected list in a three-column grid. The one given
        // "2" holds the selected list in a horizontal row. addBatchOrStudent and
        // removeBatchOrStudent rebuild both adapters the same way.
        AdapterSendBatchList adapterAddTest = new AdapterSendBatchList(this,"1",this,new ActivitySendAssignment(),unselected_batch_list,"activitySend");
        rv_add.setAdapter(adapterAddTest);
        rv_add.setLayoutManager(new GridLayoutManager(this, 3));
        AdapterSendBatchList adapterAddedTest = new AdapterSendBatchList(this,"2",this,new ActivitySendAssignment(),selected_batch_list,"activitySend");
        rv_added.setAdapter(adapterAddedTest);
        rv_added.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL,false));
    }

    public void onClick(View v){
        // Taps are routed by view id. An id with no case falls through and does nothing.
        switch (v.getId()){
            case R.id.cv_due_date:
                // DialogDate receives the due-date row. sendHomework later parses
                // tv_due_date_description with a dd-MM-yyyy pattern, so the text there must have
                // that form for a send to go out.
                dialogDate = new DialogDate(ll_due_date_description,"ActivitySend");
                FragmentTransaction ft2 = getSupportFragmentManager().beginTransaction();
                dialogDate.show(ft2,"DatePicker");
                break;
            case R.id.cv_duration:
                // A new picker is made on each tap. setDuration reads this field, so it works only
                // after the picker has been opened here; before that the field is null.
                pickerDialogFragment = new PickerDialogFragment();
                pickerDialogFragment.show(getFragmentManager(),"dialog");
                break;
            case R.id.cv_starts_at:
                // The picker opens at the current hour and minute. Passing false shows a 12-hour
                // clock, but onTimeSet still gets hourOfDay from 0 to 23.
                final Calendar c = Calendar.getInstance();
                int mHour = c.get(Calendar.HOUR_OF_DAY);
                int mMinute = c.get(Calendar.MINUTE);
                TimePickerDialog timePickerDialog = new TimePickerDialog(this, new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                        // Neither field is zero-padded, so 9:05 is written as "9:5". hourOfDay is
                        // 0–23, which the parser below reads with the "HH" pattern.
                        tv_starts_at_description.setText(hourOfDay+":"+minute);
                        ll_starts_at_description.setVisibility(View.VISIBLE);
                    }
                }, mHour, mMinute, false);
                timePickerDialog.show();
                break;
            case R.id.button_show_batch:
                // Toggles the batch picker and flips the arrow icon to match its new state.
                if(ll_batch.getVisibility()==View.VISIBLE) {
                    ll_batch.setVisibility(View.GONE);
                    button_show_batch.setImageResource(R.drawable.ic_arrow_drop_down_black_24dp);
                }
                else{
                    ll_batch.setVisibility(View.VISIBLE);
                    button_show_batch.setImageResource(R.drawable.ic_arrow_drop_up_black_24dp);
                }
                break;
            case R.id.button_create_test:
                sendHomework();
                break;
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every item, not only Up, ends in super.onBackPressed and returns true. For Up, finish
        // runs first.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
        }
        super.onBackPressed();
        return true;
    }

    /**
     * Turns the picker's milliseconds into whole hours and leftover minutes. For 5,400,000 ms:
     * 5,400,000/1000/3600 = 1 hour, and (5,400,000/60,000)%60 = 90%60 = 30 min, shown as "1 hour
     * 30 min ". Integer division drops any seconds. The non-empty text is what the duration check
     * in sendHomework looks for.
     */
    public void setDuration(){
        duration = pickerDialogFragment.getSelectedTime();
        ll_duration_description.setVisibility(View.VISIBLE);
        long hours = duration/1000/3600;
        long min = (duration/60000)%60;
        tv_duration_description.setText(String.valueOf(hours)+" hour "+String.valueOf(min)+" min ");
        tv_duration_description.setTextColor(getAccentColor());
    }

    /**
     * Moves the entry at position in unselected_batch_list to the end of selected_batch_list. The
     * get must come before the remove, because remove shifts later entries down. A position
     * outside the list throws IndexOutOfBoundsException. Both adapters are then rebuilt from
     * scratch instead of being notified of the change.
     */
    public void addBatchOrStudent(int position){
        selected_batch_list.add(unselected_batch_list.get(position));
        unselected_batch_list.remove(position);
        rv_add = findViewById(R.id.rv_add);
        RecyclerView rv_added = findViewById(R.id.rv_added);
        AdapterSendBatchList adapterAddTest = new AdapterSendBatchList(this,"1",this,new ActivitySendAssignment(),unselected_batch_list,"activitySend");
        rv_add.setAdapter(adapterAddTest);
        rv_add.setLayoutManager(new GridLayoutManager(this, 3));
        AdapterSendBatchList adapterAddedTest = new AdapterSendBatchList(this,"2",this,new ActivitySendAssignment(),selected_batch_list,"activitySend");
        rv_added.setAdapter(adapterAddedTest);
        rv_added.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL,false));
    }

    /**
     * Works like addBatchOrStudent in reverse. Here position indexes selected_batch_list, and the
     * entry is appended to the end of unselected_batch_list, so it does not go back to its former
     * place in the grid.
     */
    public void removeBatchOrStudent(int position){
        unselected_batch_list.add(selected_batch_list.get(position));
        selected_batch_list.remove(position);
        rv_add = findViewById(R.id.rv_add);
        RecyclerView rv_added = findViewById(R.id.rv_added);
        AdapterSendBatchList adapterAddTest = new AdapterSendBatchList(this,"1",this,new ActivitySendAssignment(),unselected_batch_list,"activitySend");
        rv_add.setAdapter(adapterAddTest);
        rv_add.setLayoutManager(new GridLayoutManager(this, 3));
        AdapterSendBatchList adapterAddedTest = new AdapterSendBatchList(this,"2",this,new ActivitySendAssignment(),selected_batch_list,"activitySend");
        rv_added.setAdapter(adapterAddedTest);
        rv_added.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL,false));
    }

    /**
     * Checks the inputs for the current kind in a fixed order and toasts the first one that is
     * missing. The dialog is shown and a request sent only when every input is present. Each
     * branch builds the batch id and name lists from selected_batch_list and, on a success value
     * of 1, hands them to sendNotification.
     */
    public void sendHomework(){

        progressDialog.setMessage("Assigning...");
        progressDialog.setCancelable(false);
        // The dialog cannot be cancelled. It is shown once the checks pass and dismissed when the
        // send ends: on success in sendNotification, or on a refused or failed request.
        String date = tv_due_date_description.getText().toString();
        String duration_text = tv_duration_description.getText().toString();
        String starts_at = tv_starts_at_description.getText().toString();

        if(homeworkOrTest.equals("test")){
            if(testType.equals("live")){
                if(selected_batch_list.size()==0){
                    Toast.makeText(this,"Select batch",Toast.LENGTH_SHORT).show();
                }
                else if(TextUtils.isEmpty(date)){
                    Toast.makeText(this,"Select date",Toast.LENGTH_SHORT).show();
                }
                else if(TextUtils.isEmpty(duration_text)){
                    Toast.makeText(this,"Select duration",Toast.LENGTH_SHORT).show();
                }
                else if(TextUtils.isEmpty(starts_at)){
                    Toast.makeText(this,"Select starting time",Toast.LENGTH_SHORT).show();
                }else{
                    progressDialog.show();
                    // A live test adds the start time to the date, so a start of "9:5" gives date
                    // + " 9:5". When SimpleDateFormat parses, it ignores the count of pattern
                    // letters unless two number fields are adjacent, so "9:5" reads as 09:05.
                    String date_and_time = date+" "+starts_at;

                    try {
                        // Parsing uses the device's default time zone. The result is divided by
                        // 1000 to give whole epoch seconds; wrapping it in a Timestamp keeps the
                        // same millisecond value.
                        Date mDate = new SimpleDateFormat("dd-MM-yyyy HH:mm").parse(date_and_time);
                        Timestamp timeStampDate = new Timestamp(mDate.getTime());
                        long timestamp = timeStampDate.getTime()/1000;

                        ArrayList<String> batch_array = new ArrayList<>();
                        ArrayList<String> batch_name_array = new ArrayList<>();
                        for(int i=0;i<selected_batch_list.size();i++){
                            // client_batch_id is cast to Double, so an id of 7 becomes "7.0". Two
                            // batches then give the list string "[7.0, 9.0]", which goes both to
                            // the server and to sendNotification.
                            batch_array.add(String.valueOf((Double)selected_batch_list.get(i).get("client_batch_id")));
                            batch_name_array.add(String.valueOf((String)selected_batch_list.get(i).get("batch_name")));
                        }
                        // The same epoch-seconds value fills both time arguments. duration is sent
                        // in milliseconds, as the field holds it.
                        apiService.addLiveTest(duration.toString(), String.valueOf(timestamp), String.valueOf(timestamp),
                                "live test", client_user_id, client_client_id, "0", batch_array.toString(), question_array,
                                class_subject_id_list.toString(), first_name+" "+last_name)
                                .enqueue(new Callback<SignUpAfterOtpResponse>() {
                                    @Override
                                    public void onResponse(Call<SignUpAfterOtpResponse> call, Response<SignUpAfterOtpResponse> response) {
                                        // Only success == 1 goes on to the notification. Any other
                                        // value, or no body, closes the dialog and shows a toast.
                                        if(response.body() != null && response.body().getSuccess()==1){

                                            // Strips the list brackets, so batches named A and B
                                            // appear as "A, B" in the message.
                                            String batch_names = batch_name_array.toString().replace("[", "").replace("]", "");

                                            sendNotification("Live test has been assigned to "+batch_names, "Live test", "batch_notification",
                                                    batch_array.toString());

                                        }else{
                                            progressDialog.dismiss();
                                            Toast.makeText(getApplicationContext(),"Something went wrong",Toast.LENGTH_SHORT).show();
                                        }

                                    }
                                    @Override
                                    public void onFailure(Call<SignUpAfterOtpResponse> call, Throwable t) {
                                        progressDialog.dismiss();
                                        Toast.makeText(getApplicationContext(), t.getMessage(), Toast.LENGTH_SHORT).show();
                                    }
                                });
                    } catch (Exception ex) {
                        // A parse failure is only printed, and it happens before any request is
                        // queued.
                        ex.printStackTrace();
                    }
                }
            }else if(testType.equals("demo")){
                if(selected_batch_list.size()==0){
                    Toast.makeText(this,"Select batch",Toast.LENGTH_SHORT).show();
                }
                else if(TextUtils.isEmpty(date)){
                    Toast.makeText(this,"Select due date",Toast.LENGTH_SHORT).show();
                }
                else if(TextUtils.isEmpty(duration_text)){
                    Toast.makeText(this,"Select duration",Toast.LENGTH_SHORT).show();
                }
                else{
                    progressDialog.show();

                    // Demo tests and homework have no start time, so the time is fixed at 00:00.
                    // With the hh pattern and no AM/PM field this parses as midnight at the start
                    // of the due day.
                    String date_and_time = date+" 00:00";

                    try {
                        Date mDate = new SimpleDateFormat("dd-MM-yyyy hh:mm").parse(date_and_time);
                        Timestamp timeStampDate = new Timestamp(mDate.getTime());
                        long timestamp = timeStampDate.getTime()/1000;

                        ArrayList<String> batch_array = new ArrayList<>();
                        ArrayList<String> batch_name_array = new ArrayList<>();
                        for(int i=0;i<selected_batch_list.size();i++){
                            batch_array.add(String.valueOf((Double)selected_batch_list.get(i).get("client_batch_id")));
                            batch_name_array.add(String.valueOf((String)selected_batch_list.get(i).get("batch_name")));
                        }
                        // Unlike addLiveTest, only one time value is sent here.
                        apiService.addDemoTest(duration.toString(), String.valueOf(timestamp),
                                "demo test", client_user_id, client_client_id, "0", batch_array.toString(), question_array,
                                class_subject_id_list.toString(), first_name+" "+last_name)
                                .enqueue(new Callback<SignUpAfterOtpResponse>() {
                                    @Override
                                    public void onResponse(Call<SignUpAfterOtpResponse> call, Response<SignUpAfterOtpResponse> response) {
                                        if(response.body() != null && response.body().getSuccess()==1){

                                            String batch_names = batch_name_array.toString().replace("[", "").replace("]", "");

                                            sendNotification("Demo test has been assigned to "+batch_names, "Demo test", "batch_notification",
                                                    batch_array.toString());

                                        }else{
                                            progressDialog.dismiss();
                                            Toast.makeText(getApplicationContext(),"Something went wrong",Toast.LENGTH_SHORT).show();
                                        }

                                    }
                                    @Override
                                    public void onFailure(Call<SignUpAfterOtpResponse> call, Throwable t) {
                                        progressDialog.dismiss();
                                        Toast.makeText(getApplicationContext(), t.getMessage(), Toast.LENGTH_SHORT).show();
                                    }
                                });
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            }
        }else if(homeworkOrTest.equals("homework")){
            if(selected_batch_list.size()==0){
                Toast.makeText(this,"Select batch",Toast.LENGTH_SHORT).show();
            }
            else if(TextUtils.isEmpty(date)){
                Toast.makeText(this,"Select due date",Toast.LENGTH_SHORT).show();
            }
            else{
                progressDialog.show();

                String date_and_time = date+" 00:00";
                // Homework continues even if parsing fails: timestamp then stays 0 and is sent as
                // "0".
                long timestamp = 0;

                try {
                    Date mDate = new SimpleDateFormat("dd-MM-yyyy hh:mm").parse(date_and_time);
                    Timestamp timeStampDate = new Timestamp(mDate.getTime());
                    timestamp = timeStampDate.getTime()/1000;
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if(fromWhere.equals("recent")) {

                    ArrayList<String> batch_array = new ArrayList<>();
                    ArrayList<String> batch_name_array = new ArrayList<>();
                    for(int i=0;i<selected_batch_list.size();i++){
                        batch_array.add(String.valueOf((Double)selected_batch_list.get(i).get("client_batch_id")));
                        batch_name_array.add(String.valueOf((String)selected_batch_list.get(i).get("batch_name")));
                    }
                    // Homework from "recent" always sends "english" as its language argument. A
                    // resent homework passes language_type read from the intent instead.
                    Call<SaveDraftResponse> call = apiService.addHomework(
                            String.valueOf(timestamp), "homework", client_user_id, client_client_id, "0",
                            batch_array.toString(), question_array, class_subject_id_list.toString(), first_name + " " + last_name,
                            "english");

                    call.enqueue(new Callback<SaveDraftResponse>() {
                        @Override
                        public void onResponse(Call<SaveDraftResponse> call, Response<SaveDraftResponse> response) {
                            if (response.body() != null && response.body().getSuccess() == 1) {

                                String batch_names = batch_name_array.toString().replace("[", "").replace("]", "");

                                sendNotification("Homework has been assigned to " + batch_names, "Homework", "batch_notification",
                                        batch_array.toString());

                            } else {
                                progressDialog.dismiss();
                                Toast.makeText(getApplicationContext(), "Something went wrong", Toast.LENGTH_SHORT).show();
                            }

                        }

                        @Override
                        public void onFailure(Call<SaveDraftResponse> call, Throwable t) {
                            progressDialog.dismiss();
                            Toast.makeText(getApplicationContext(), t.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    });
                }else if(fromWhere.equals("draft")){

                    // These lists are built the same way as in the recent branch. The draft and
                    // sent calls below both use them.
                    final ArrayList<String> final_batch_array = new ArrayList<>();
                    final ArrayList<String> final_batch_name_array = new ArrayList<>();
                    for(int i=0;i<selected_batch_list.size();i++){
                        final_batch_array.add(String.valueOf((Double)selected_batch_list.get(i).get("client_batch_id")));
                        final_batch_name_array.add(String.valueOf((String)selected_batch_list.get(i).get("batch_name")));
                    }
                    if(draftOrSent.equals("draft")) {
                        // A saved draft is sent by test_id and test_name instead of by question
                        // data and class-subject ids, which this branch never reads in init.
                        apiService.addHomeworkDraft(
                                test_id, String.valueOf(timestamp), "homework", "1", final_batch_array.toString(),
                                first_name + " " + last_name, test_name, client_user_id)
                                .enqueue(new Callback<SaveDraftResponse>() {
                                    @Override
                                    public void onResponse(Call<SaveDraftResponse> call, Response<SaveDraftResponse> response) {
                                        if (response.body() != null && response.body().getSuccess() == 1) {

                                            String batch_names = final_batch_name_array.toString().replace("[", "").replace("]", "");

                                            sendNotification("Homework has been assigned to " + batch_names, "Homework", "batch_notification",
                                                    final_batch_array.toString());

                                        } else {
                                            progressDialog.dismiss();
                                            Toast.makeText(getApplicationContext(), "Something went wrong", Toast.LENGTH_SHORT).show();
                                        }

                                    }

                                    @Override
                                    public void onFailure(Call<SaveDraftResponse> call, Throwable t) {
                                        progressDialog.dismiss();
                                        Toast.makeText(getApplicationContext(), t.getMessage(), Toast.LENGTH_SHORT).show();
                                    }
                                });
                    }else if(draftOrSent.equals("sent")){
                        // A homework that was already sent is posted again as new homework, using
                        // the question array, class-subject ids and language read in init.
                        apiService.addHomework(
                                String.valueOf(timestamp), "homework", client_user_id, client_client_id, "0",
                                final_batch_array.toString(), question_array, class_subject_id_list.toString(),
                                first_name + " " + last_name, language_type)
                                .enqueue(new Callback<SaveDraftResponse>() {
                                    @Override
                                    public void onResponse(Call<SaveDraftResponse> call, Response<SaveDraftResponse> response) {
                                        if (response.body() != null && response.body().getSuccess() == 1) {

                                            String batch_names = final_batch_name_array.toString().replace("[", "").replace("]", "");

                                            sendNotification("Homework has been assigned to " + batch_names, "Homework", "batch_notification",
                                                    final_batch_array.toString());

                                        } else {
                                            progressDialog.dismiss();
                                            Toast.makeText(getApplicationContext(), "Something went wrong", Toast.LENGTH_SHORT).show();
                                        }

                                    }

                                    @Override
                                    public void onFailure(Call<SaveDraftResponse> call, Throwable t) {
                                        progressDialog.dismiss();
                                        Toast.makeText(getApplicationContext(), t.getMessage(), Toast.LENGTH_SHORT).show();
                                    }
                                });
                    }
                }
            }
        }
    }

    /**
     * Builds one notification topic per batch and posts it. The progress dialog shown in
     * sendHomework is dismissed here on success, on a refused response and on failure.
     */
    public void sendNotification(String message,String title,String type,String batch_id) {

        ArrayList<String> topic_list = new ArrayList<>();
        // Turns the list string back into ids: "[7.0, 9.0]" becomes "7.0,9.0" once brackets and
        // spaces are removed, and the split gives "7.0" and "9.0".
        String batch_ids = batch_id.replace("[","").replace(" ","").replace("]","");
        ArrayList<String> batch_id_list = new ArrayList<>(Arrays.asList(batch_ids.split(",")));

        // One notification topic per batch, prefixed by the environment
        for(int i=0;i<batch_id_list.size();i++){

            String current_batch_id = batch_id_list.get(i);

            // Any other environment value adds nothing, which leaves topics as the JSON "[]".
            if(ProductionOrDevelopment.equals("Production")){
                topic_list.add("productionbatch"+current_batch_id);
            }else if(ProductionOrDevelopment.equals("Development")){
                topic_list.add("developmentbatch"+current_batch_id);
            }

        }

        Gson gson = new Gson();
        // In Production the example above becomes the JSON array
        // ["productionbatch7.0","productionbatch9.0"].
        String topics = gson.toJson(topic_list);

        // batch_id is sent unchanged, brackets and spaces included, next to the JSON topics.
        Call<ClassSubjectResponse> call = apiService.sendNotificationForBatch(message,title,type,batch_id,topics,
                client_client_id,client_user_id);

        call.enqueue(new Callback<ClassSubjectResponse>() {
            @Override
            public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                // A non-1 success value, or no body, closes the dialog and leaves the screen open.
                if(response.body() != null && response.body().getSuccess()==1){

                    progressDialog.dismiss();
                    Toast.makeText(getApplicationContext(),"Assignment sent successfully",Toast.LENGTH_SHORT).show();

                    // On success this closes the screens that led here through their static fa
                    // references (those opened so far). It then replaces this screen with the home
                    // screen.
                    if (ActivityQuestionsCreated.fa != null)
                        ActivityQuestionsCreated.fa.finish();

                    // Only homework reached from drafts also closes the assignments and
                    // saved-drafts screens. The draft and sent branches take the same steps.
                    if(homeworkOrTest.equals("homework") && fromWhere.equals("draft") ){

                        if(draftOrSent.equals("draft")){
                            if (ActivityMyAssignments.fa != null)
                                ActivityMyAssignments.fa.finish();
                            ActivitySavedDrafts.fa.finish();
                        }else if(draftOrSent.equals("sent")){
                            if (ActivityMyAssignments.fa != null)
                                ActivityMyAssignments.fa.finish();
                            ActivitySavedDrafts.fa.finish();
                        }
                    }

                    // finish only marks this screen to close, so startActivity still runs from it
                    // and the home screen takes its place.
                    finish();
                    startActivity(new Intent(ActivitySend.this,ActivityBottomNavigationHamburger.class));
                }else{
                    progressDialog.dismiss();
                    Toast.makeText(getApplicationContext(),"Something went wrong",Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<ClassSubjectResponse> call, Throwable t) {
                progressDialog.dismiss();
                Toast.makeText(getApplicationContext(), t.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Uses only the default back handling, which onOptionsItemSelected also calls for every
        // menu item.
        super.onBackPressed();
    }
}
