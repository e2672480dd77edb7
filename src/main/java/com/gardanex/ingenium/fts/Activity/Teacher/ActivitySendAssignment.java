/*
 * Lets the user send an already-built test to chosen batches as homework, a live test or a demo
 * test. init reads session values from shared preferences and the test payload and batch list from
 * the launching Intent, then builds the form. onClick handles the type choice, the date, time and
 * duration pickers, and a batch panel; addUnselectedBatches and addSelectedBatches keep the two
 * batch lists and their row views in step. Pressing send runs checkforError, which calls
 * sendAssignment only when every field required for the current type is filled. sendAssignment
 * posts the matching request, and on success sendNotification posts a batch notification, closes
 * earlier screens and opens ActivityMyAssignments.
 */
package com.gardanex.ingenium.fts.Activity.Teacher;

import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.gson.Gson;
import com.gardanex.ingenium.fts.Activity.Backend.ApiService;
import com.gardanex.ingenium.fts.Activity.Backend.RetroClient;
import com.gardanex.ingenium.fts.Activity.Introduction.BaseActivity;
import com.gardanex.ingenium.fts.Activity.Model.ClassSubjectResponse;
import com.gardanex.ingenium.fts.Activity.Model.SignUpAfterOtpResponse;
import com.gardanex.ingenium.fts.Fragment.PickerDialogFragment;
import com.gardanex.ingenium.fts.Helper.DialogDate;
import com.gardanex.ingenium.fts.Helper.EditTextCustomClass;
import com.gardanex.ingenium.fts.Helper.TextViewCustomClass;
import com.gardanex.ingenium.fts.R;

import java.sql.Timestamp;
import java.text.ParseException;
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
 * A single screen whose state lives in fields: the chosen type and analysis answer, the two batch
 * lists and the picked duration. init fills these fields and click handlers change them;
 * checkforError and sendAssignment read them back at send time.
 */
public class ActivitySendAssignment extends BaseActivity implements View.OnClickListener {

    EditTextCustomClass et_assignment_name;
    TextViewCustomClass tv_due_date, tv_duration, tv_start_time, tv_analysis_date, tv_analysis_time, tv_select_batches;
    Button button_create_test;
    ProgressDialog progressDialog;
    LinearLayout ll_due_date, ll_duration, ll_start_time, ll_analysis_date, ll_analysis_time, ll_unselected_batches, ll_selected_batches, ll_select_batch, ll_analysis_date_and_time;
    /**
     * The rl_ fields are looked up only when a date picker opens, and each is handed to the
     * DialogDate built for that tap.
     */
    RelativeLayout rl_due_date, rl_duration, rl_start_time, rl_analysis_date, rl_analysis_time, rl_select_batch;
    CardView cv_select_batches;
    ScrollView sv_send_assignment, sv_selected_batches;
    TextView tv_done_batches, tv_homework, tv_live_test, tv_demo_test;
    TextView tv_selected, tv_error_assignment_name, tv_error_due_date, tv_error_duration, tv_error_start_time, tv_error_analysis_date, tv_error_analysis_time, tv_error_select_batch;
    TextView tv_due_date_hint, tv_duration_hint, tv_start_time_hint, tv_analysis_date_hint, tv_analysis_time_hint, tv_select_batch_hint;
    TextView tv_analysis_date_yes, tv_analysis_date_no, tv_et_assignment_name_hint;
    /**
     * Every batch passed in starts in unselected_batch_list. A tap on its row moves the same Map
     * object to selected_batch_list, and a second tap moves it back. Only selected_batch_list is
     * read at send time, for client_batch_id and batch_name.
     */
    ArrayList<Map> unselected_batch_list = new ArrayList<>(), selected_batch_list = new ArrayList<>();
    /**
     * A new instance is created on each duration tap, and setDuration reads from the latest one.
     */
    PickerDialogFragment pickerDialogFragment;
    DialogDate dialogDate;
    RetroClient retroClient = new RetroClient();
    ApiService apiService;
    /**
     * Session values set in init. The client and user ids go with every request, and first_name
     * and last_name are joined with a space as the sender name. ProductionOrDevelopment chooses
     * the notification topic prefix.
     */
    String client_client_id, client_user_id, first_name, last_name, is_draft, ProductionOrDevelopment;
    /**
     * Test payload strings taken from the Intent in init and forwarded unchanged to the API.
     * test_name is overwritten with the edited name at check and send time. AnalysisDate holds
     * "yes" or "no".
     */
    String test_id, question_array, class_subject_id_list, chapter_array, test_name, language_type, draftOrSent, fromWhere, AnalysisDate = "no";
    /**
     * Set only by setDuration, which treats the picker's value as milliseconds. It stays null
     * until a duration is picked, and it is sent as text for demo and live tests.
     */
    Long duration;
    /**
     * One of "homework", "live test" or "demo test". It chooses which fields checkforError
     * requires and which request sendAssignment makes, and it is also sent to the API as the
     * assignment type.
     */
    String AssignmentType = "homework";
    /**
     * Batch maps received from the Intent; each is read for batch_name as a String and
     * client_batch_id as a Double.
     */
    ArrayList<Map> mapArrayListBatchs;

    /**
     * Must run after setContentView, because every findViewById here looks up the inflated layout.
     * Besides binding views and setting their text, it works out is_draft from the Intent and
     * fills the unselected batch panel.
     */
    public void init() {

        // Created before any click can start a request, since sendAssignment and sendNotification
        // both use apiService.
        apiService = retroClient.getApiService(ActivitySendAssignment.this);

        // Read from the "Mydata" preferences; when a key is missing, its default is the key name
        // itself, so first_name would read "first_name".
        SharedPreferences sharedPreferences = getSharedPreferences("Mydata", Context.MODE_PRIVATE);
        client_user_id = sharedPreferences.getString("client_user_id", "client_user_id");
        client_client_id = sharedPreferences.getString("client_client_id", "client_client_id");
        first_name = sharedPreferences.getString("first_name", "first_name");
        last_name = sharedPreferences.getString("last_name", "last_name");

        // Compared against "Production" and "Development" in sendNotification to build topic
        // names.
        ProductionOrDevelopment = getProductionOrDevelopment();

        // Created once and reused by every send; sendAssignment sets its message and makes it
        // non-cancelable before showing it.
        progressDialog = new ProgressDialog(this);

        button_create_test=findViewById(R.id.button_create_test);
        button_create_test.setText(getTextOfKey("send"));
        button_create_test.setOnClickListener(this);
        TextView tv_title=findViewById(R.id.tv_title);
        tv_title.setText(getTextOfKey("send_assignment"));
        ImageView iv_back=findViewById(R.id.iv_back);
        // The toolbar back icon goes through the same onBackPressed as the system back button.
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        ll_due_date=findViewById(R.id.ll_due_date);
        tv_due_date=findViewById(R.id.tv_due_date);
        tv_due_date.setHint(getTextOfKey("due_date"));
        tv_due_date_hint=findViewById(R.id.tv_due_date_hint);
        tv_due_date_hint.setText(getTextOfKey("due_date"));
        tv_error_due_date=findViewById(R.id.tv_error_due_date);
        tv_due_date.setOnClickListener(this);
        ll_duration=findViewById(R.id.ll_duration);
        tv_duration=findViewById(R.id.tv_duration);
        tv_duration.setHint(getTextOfKey("duration"));
        tv_duration_hint=findViewById(R.id.tv_duration_hint);
        tv_duration_hint.setText(getTextOfKey("duration"));
        tv_error_duration=findViewById(R.id.tv_error_duration);
        tv_duration.setOnClickListener(this);
        ll_start_time=findViewById(R.id.ll_start_time);
        tv_start_time=findViewById(R.id.tv_start_time);
        tv_start_time.setHint(getTextOfKey("start_time"));
        tv_start_time_hint=findViewById(R.id.tv_start_time_hint);
        tv_start_time_hint.setText(getTextOfKey("start_time"));
        tv_error_start_time=findViewById(R.id.tv_error_start_time);
        tv_start_time.setOnClickListener(this);
        ll_analysis_date=findViewById(R.id.ll_analysis_date);
        tv_analysis_date=findViewById(R.id.tv_analysis_date);
        tv_analysis_date.setHint(getTextOfKey("analysis_date"));
        tv_analysis_date_hint=findViewById(R.id.tv_analysis_date_hint);
        tv_analysis_date_hint.setText(getTextOfKey("analysis_date"));
        tv_error_analysis_date=findViewById(R.id.tv_error_analysis_date);
        tv_analysis_date.setOnClickListener(this);
        ll_analysis_time=findViewById(R.id.ll_analysis_time);
        tv_analysis_time=findViewById(R.id.tv_analysis_time);
        tv_analysis_time.setHint(getTextOfKey("analysis_time"));
        tv_analysis_time_hint=findViewById(R.id.tv_analysis_time_hint);
        tv_analysis_time_hint.setText(getTextOfKey("analysis_time"));
        tv_error_analysis_time=findViewById(R.id.tv_error_analysis_time);
        tv_analysis_time.setOnClickListener(this);
        ll_select_batch=findViewById(R.id.ll_select_batch);
        tv_select_batches=findViewById(R.id.tv_select_batches);
        tv_select_batches.setHint(getTextOfKey("select_batch"));
        tv_select_batch_hint=findViewById(R.id.tv_select_batch_hint);
        tv_select_batch_hint.setText(getTextOfKey("batch"));
        tv_error_select_batch=findViewById(R.id.tv_error_select_batch);
        tv_select_batches.setOnClickListener(this);
        // The batch panel and the form scroll view take turns being visible, swapped by the select
        // and next taps in onClick.
        cv_select_batches=findViewById(R.id.cv_select_batches);
        sv_send_assignment=findViewById(R.id.sv_send_assignment);
        ll_unselected_batches=findViewById(R.id.ll_unselected_batches);
        ll_selected_batches=findViewById(R.id.ll_selected_batches);
        tv_selected=findViewById(R.id.tv_selected);
        TextView tv_unselected=findViewById(R.id.tv_unselected);
        tv_unselected.setText(getTextOfKey("batches"));
        sv_selected_batches=findViewById(R.id.sv_selected_batches);
        tv_done_batches=findViewById(R.id.tv_done_batches);
        tv_done_batches.setText(getTextOfKey("next"));
        tv_done_batches.setOnClickListener(this);

        // Container for the analysis yes/no question; onClick shows it only when live test is
        // chosen.
        ll_analysis_date_and_time=findViewById(R.id.ll_analysis_date_and_time);

        TextView tv_wish_to_set_analysis=findViewById(R.id.tv_wish_to_set_analysis);
        tv_wish_to_set_analysis.setText(getTextOfKey("wish_to_set_analysis"));

        tv_homework=findViewById(R.id.tv_homework);
        tv_live_test=findViewById(R.id.tv_live_test);
        tv_demo_test=findViewById(R.id.tv_demo_test);
        tv_homework.setText(getTextOfKey("homework"));
        tv_live_test.setText(getTextOfKey("live_test"));
        tv_demo_test.setText(getTextOfKey("demo_test"));
        tv_analysis_date_no=findViewById(R.id.tv_analysis_date_no);
        tv_analysis_date_no.setText(getTextOfKey("no"));
        tv_analysis_date_yes=findViewById(R.id.tv_analysis_date_yes);
        tv_analysis_date_yes.setText(getTextOfKey("yes"));
        // Drawable.setTint exists from API 21 on, so older devices get a flat background colour
        // instead; the same split appears wherever a tab or batch row is highlighted. Homework and
        // "no" start highlighted, matching the AssignmentType and AnalysisDate defaults.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            tv_homework.getBackground().setTint(getAccentColor());
            tv_analysis_date_no.getBackground().setTint(getAccentColor());
        } else {
            tv_homework.setBackgroundColor(getAccentColor());
            tv_analysis_date_no.setBackgroundColor(getAccentColor());
        }
        et_assignment_name=findViewById(R.id.et_assignment_name);
        et_assignment_name.setHint(getTextOfKey("assignment_name"));
        tv_et_assignment_name_hint=findViewById(R.id.tv_et_assignment_name_hint);
        tv_et_assignment_name_hint.setText(getTextOfKey("assignment_name"));
        tv_error_assignment_name=findViewById(R.id.tv_error_assignment_name);
        // Gives the name field a floating label, so the label shows above the field while it is
        // being edited.
        setEditTextHintAspects(et_assignment_name, getTextOfKey("assignment_name"), tv_et_assignment_name_hint);
        TextView tv_assignment_type=findViewById(R.id.tv_assignment_type);
        tv_assignment_type.setText(getTextOfKey("assignment_type"));
        tv_homework.setOnClickListener(this);
        tv_live_test.setOnClickListener(this);
        tv_demo_test.setOnClickListener(this);

        tv_analysis_date_no.setOnClickListener(this);
        tv_analysis_date_yes.setOnClickListener(this);

        // fromWhere is read again in sendNotification to decide which earlier screen to close
        // after a successful send.
        fromWhere = getIntent().getStringExtra("fromWhere");

        // A screen opened from the drafts list gets is_draft "1" when draftOrSent is "draft" and
        // "0" when it is "sent"; coming from the creator gives "0". Any other combination leaves
        // is_draft null.
        if (fromWhere.equalsIgnoreCase("adapterSavedDrafts")) {
            draftOrSent = getIntent().getStringExtra("draftOrSent");
            if (draftOrSent.equalsIgnoreCase("draft")) {
                is_draft = "1";
            } else if (draftOrSent.equalsIgnoreCase("sent")) {
                is_draft = "0";
            }
        } else if (fromWhere.equalsIgnoreCase("activityAssignmentCreator")){
            is_draft = "0";
        }

        test_id = getIntent().getStringExtra("test_id");
        test_name = getIntent().getStringExtra("test_name");
        language_type = getIntent().getStringExtra("original_language_type");
        question_array = getIntent().getStringExtra("question_array");
        class_subject_id_list = getIntent().getStringExtra("class_subject_id_list");
        chapter_array = getIntent().getStringExtra("chapter_array");
        // The extra is cast to a list of Maps without checking its type.
        mapArrayListBatchs = (ArrayList<Map>) getIntent().getSerializableExtra("mapArrayListBatchs");

        // Each batch goes into both the data list and the unselected panel, so at start every
        // entry of unselected_batch_list has exactly one row.
        for (int integer = 0; integer < mapArrayListBatchs.size(); integer++) {
            unselected_batch_list.add(mapArrayListBatchs.get(integer));
            addUnselectedBatches(mapArrayListBatchs.get(integer));
        }
        // Pre-fills the name from the Intent. The user may edit it, and the edited text is what
        // gets sent.
        et_assignment_name.setText(test_name);
    }

    /**
     * Floating-label behaviour for an EditTextCustomClass. The label is red whenever isHaveError
     * is true; otherwise it uses the accent colour while focused and grey when not. On losing
     * focus the hint returns, and the label hides only if the field is empty, so a filled field
     * keeps its label visible.
     */
    public void setEditTextHintAspects(EditTextCustomClass editText, String hint, TextView textViewHint) {
        editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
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
                    if (TextUtils.isEmpty(editText.getText()))
                        textViewHint.setVisibility(View.INVISIBLE);
                    editText.setHint(hint);
                }
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before init, which looks up its views.
        setContentView(R.layout.activity_send_assignment);

        init();
    }

    @Override
    public void onClick(View v) {
        // One handler for the send button, the three type tabs, the analysis yes/no toggle, the
        // pickers and the batch panel buttons, chosen by view id.
        switch (v.getId()) {
            case R.id.button_create_test:
                // Whether a request is sent depends on the result of validation.
                checkforError();
                break;

            // Homework needs only a name, batches and a due date. Duration, start time and the
            // whole analysis block are hidden, and AnalysisDate is reset to "no".
            case R.id.tv_homework:
                AssignmentType = "homework";
                AnalysisDate = "no";

                tv_homework.setTextColor(ContextCompat.getColor(this, R.color.white));
                tv_homework.setBackgroundResource(R.drawable.solid_text_view_background_blue);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    tv_homework.getBackground().setTint(getAccentColor());
                } else {
                    tv_homework.setBackgroundColor(getAccentColor());
                }

                tv_live_test.setTextColor(ContextCompat.getColor(this, R.color.black));
                tv_live_test.setBackgroundResource(R.drawable.stroke_text_view_background_transparent);
                tv_demo_test.setTextColor(ContextCompat.getColor(this, R.color.black));
                tv_demo_test.setBackgroundResource(R.drawable.stroke_text_view_background_transparent);

                ll_duration.setVisibility(View.GONE);
                ll_start_time.setVisibility(View.GONE);
                ll_analysis_date.setVisibility(View.GONE);
                ll_analysis_time.setVisibility(View.GONE);

                ll_analysis_date_and_time.setVisibility(View.GONE);

                break;

            // A live test shows duration, start time and the analysis question. The question is
            // reset to "no", and its toggle is restyled to match, so analysis date and time stay
            // hidden until "yes" is tapped.
            case R.id.tv_live_test:
                AssignmentType = "live test";
                AnalysisDate = "no";

                tv_live_test.setTextColor(ContextCompat.getColor(this, R.color.white));
                tv_live_test.setBackgroundResource(R.drawable.solid_text_view_background_blue);
                tv_homework.setTextColor(ContextCompat.getColor(this, R.color.black));
                tv_homework.setBackgroundResource(R.drawable.stroke_text_view_background_transparent);
                tv_demo_test.setTextColor(ContextCompat.getColor(this, R.color.black));
                tv_demo_test.setBackgroundResource(R.drawable.stroke_text_view_background_transparent);

                ll_duration.setVisibility(View.VISIBLE);
                ll_start_time.setVisibility(View.VISIBLE);
                ll_analysis_date.setVisibility(View.GONE);
                ll_analysis_time.setVisibility(View.GONE);
                tv_analysis_date_no.setTextColor(ContextCompat.getColor(this, R.color.white));
                tv_analysis_date_no.setBackgroundResource(R.drawable.solid_text_view_background_blue);
                tv_analysis_date_yes.setTextColor(ContextCompat.getColor(this, R.color.black));
                tv_analysis_date_yes.setBackgroundResource(R.drawable.stroke_text_view_background_transparent);

                ll_analysis_date_and_time.setVisibility(View.VISIBLE);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    tv_live_test.getBackground().setTint(getAccentColor());
                    tv_analysis_date_no.getBackground().setTint(getAccentColor());
                } else {
                    tv_live_test.setBackgroundColor(getAccentColor());
                    tv_analysis_date_no.setBackgroundColor(getAccentColor());
                }

                break;

            // A demo test asks only for a duration; start time and the analysis block are hidden.
            case R.id.tv_demo_test:
                AssignmentType = "demo test";
                AnalysisDate = "no";

                tv_demo_test.setTextColor(ContextCompat.getColor(this, R.color.white));
                tv_demo_test.setBackgroundResource(R.drawable.solid_text_view_background_blue);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    tv_demo_test.getBackground().setTint(getAccentColor());
                } else {
                    tv_demo_test.setBackgroundColor(getAccentColor());
                }

                tv_live_test.setTextColor(ContextCompat.getColor(this, R.color.black));
                tv_live_test.setBackgroundResource(R.drawable.stroke_text_view_background_transparent);
                tv_homework.setTextColor(ContextCompat.getColor(this, R.color.black));
                tv_homework.setBackgroundResource(R.drawable.stroke_text_view_background_transparent);

                ll_duration.setVisibility(View.VISIBLE);
                ll_start_time.setVisibility(View.GONE);
                ll_analysis_date.setVisibility(View.GONE);
                ll_analysis_time.setVisibility(View.GONE);

                ll_analysis_date_and_time.setVisibility(View.GONE);

                break;

            // Only a live test shows this toggle, and checkforError and sendAssignment read
            // AnalysisDate only when AssignmentType is live test.
            case R.id.tv_analysis_date_no:
                AnalysisDate = "no";

                tv_analysis_date_no.setTextColor(ContextCompat.getColor(this, R.color.white));
                tv_analysis_date_no.setBackgroundResource(R.drawable.solid_text_view_background_blue);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    tv_analysis_date_no.getBackground().setTint(getAccentColor());
                } else {
                    tv_analysis_date_no.setBackgroundColor(getAccentColor());
                }

                tv_analysis_date_yes.setTextColor(ContextCompat.getColor(this, R.color.black));
                tv_analysis_date_yes.setBackgroundResource(R.drawable.stroke_text_view_background_transparent);

                ll_analysis_date.setVisibility(View.GONE);
                ll_analysis_time.setVisibility(View.GONE);

                break;

            // "Yes" reveals the analysis date and time rows, which then become required for a live
            // test.
            case R.id.tv_analysis_date_yes:
                AnalysisDate = "yes";

                tv_analysis_date_no.setTextColor(ContextCompat.getColor(this, R.color.black));
                tv_analysis_date_no.setBackgroundResource(R.drawable.stroke_text_view_background_transparent);

                tv_analysis_date_yes.setTextColor(ContextCompat.getColor(this, R.color.white));
                tv_analysis_date_yes.setBackgroundResource(R.drawable.solid_text_view_background_blue);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    tv_analysis_date_yes.getBackground().setTint(getAccentColor());
                } else {
                    tv_analysis_date_yes.setBackgroundColor(getAccentColor());
                }

                ll_analysis_date.setVisibility(View.VISIBLE);
                ll_analysis_time.setVisibility(View.VISIBLE);

                break;

            // Both due-date cases build a DialogDate around rl_due_date with the tag ActivitySend.
            // sendAssignment later parses tv_due_date's text with the pattern dd-MM-yyyy, so the
            // date shown there must be in that form.
            case R.id.ll_due_date:
                rl_due_date = findViewById(R.id.rl_due_date);
                dialogDate = new DialogDate(rl_due_date, "ActivitySend");
                FragmentManager fragmentManager2 = getSupportFragmentManager();
                FragmentTransaction fragmentTransaction2 = fragmentManager2.beginTransaction();
                dialogDate.show(fragmentTransaction2, "DatePicker");
                break;

            case R.id.tv_due_date:
                rl_due_date = findViewById(R.id.rl_due_date);
                dialogDate = new DialogDate(rl_due_date, "ActivitySend");
                FragmentManager fragmentManager = getSupportFragmentManager();
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                dialogDate.show(fragmentTransaction, "DatePicker");
                break;

            // The analysis date picker works the same way but wraps rl_analysis_date and uses its
            // own tag. Its text is later joined with the analysis time and parsed as dd-MM-yyyy
            // HH:mm.
            case R.id.tv_analysis_date:
                rl_analysis_date = findViewById(R.id.rl_analysis_date);
                dialogDate = new DialogDate(rl_analysis_date, "ActivitySendAnalysisDate");
                FragmentManager fragmentManager1 = getSupportFragmentManager();
                FragmentTransaction fragmentTransaction1 = fragmentManager1.beginTransaction();
                dialogDate.show(fragmentTransaction1, "DatePicker");
                break;

            // A fresh picker opens on each tap; setDuration reads the selected time from this
            // instance, so it can only give a value after this case has run. This picker is shown
            // through getFragmentManager, while DialogDate uses the support fragment manager.
            case R.id.tv_duration:
                pickerDialogFragment = new PickerDialogFragment();
                pickerDialogFragment.show(getFragmentManager(), "dialog");
                break;

            // Opens at the current time in 12-hour mode, though the callback still receives
            // hourOfDay from 0 to 23. The text is not zero-padded, so 9:05 shows as "9:5". It is
            // later joined to the due date and parsed with HH:mm.
            case R.id.tv_start_time:
                final Calendar calendar2 = Calendar.getInstance();
                int hour = calendar2.get(Calendar.HOUR_OF_DAY);
                int min = calendar2.get(Calendar.MINUTE);
                TimePickerDialog tpd1 = new TimePickerDialog(this, new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker timePicker, int hourOfDay, int minute) {
                        tv_start_time.setText(hourOfDay + ":" + minute);
                        tv_start_time_hint.setVisibility(View.VISIBLE);
                    }
                }, hour, min, false);
                tpd1.show();
                break;

            // The same kind of picker for the analysis time; sendAssignment joins its text to the
            // analysis date.
            case R.id.tv_analysis_time:
                final Calendar calendar3 = Calendar.getInstance();
                int hour3 = calendar3.get(Calendar.HOUR_OF_DAY);
                int min3 = calendar3.get(Calendar.MINUTE);
                TimePickerDialog tpd3 = new TimePickerDialog(this, new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker timePicker, int hourOfDay, int minute) {
                        tv_analysis_time.setText(hourOfDay + ":" + minute);
                        tv_analysis_time_hint.setVisibility(View.VISIBLE);
                    }
                }, hour3, min3, false);
                tpd3.show();
                break;

            // Swaps the form for the batch panel.
            case R.id.tv_select_batches:
                cv_select_batches.setVisibility(View.VISIBLE);
                sv_send_assignment.setVisibility(View.GONE);
                break;

            // Returns to the form and sums up the selection in the field. At most two names are
            // shown, then a count of the rest: with batches A, B, C and D selected the text is "A,
            // B +2". With none selected, the text is cleared and the label hidden so the hint
            // shows.
            case R.id.tv_done_batches:
                cv_select_batches.setVisibility(View.GONE);
                sv_send_assignment.setVisibility(View.VISIBLE);

                tv_select_batch_hint.setVisibility(View.VISIBLE);

                int number_selected_batch = selected_batch_list.size();

                if (number_selected_batch == 0) {
                    tv_select_batch_hint.setVisibility(View.INVISIBLE);
                    tv_select_batches.setText("");
                } else if (number_selected_batch == 1) {
                    tv_select_batches.setText((String) selected_batch_list.get(0).get("batch_name"));
                } else if (number_selected_batch == 2) {
                    tv_select_batches.setText((String) selected_batch_list.get(0).get("batch_name") + ", " + (String) selected_batch_list.get(1).get("batch_name"));
                } else {
                    tv_select_batches.setText((String) selected_batch_list.get(0).get("batch_name") + ", " + (String) selected_batch_list.get(1).get("batch_name") + " +" + String.valueOf(number_selected_batch - 2));
                }

                break;
        }
    }

    /**
     * Every item leads to onBackPressed and is reported as handled; the home item also calls
     * finish first.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home)
            finish();
        onBackPressed();
        return true;
    }

    //When back button is pressed on an Activity

    @Override
    public void onBackPressed() {
        finish();
        super.onBackPressed();
    }

    /**
     * Treats the picker's selected time as milliseconds and shows it as hours plus leftover
     * minutes. For 5,400,000 ms: 5400 s, then 90 min, so hour is 1 and minutes is 90 % 60 = 30,
     * shown as "1 hour 30 min ". Leftover seconds are dropped by the integer division. It needs
     * pickerDialogFragment to have been set by a tv_duration tap.
     */
    public void setDuration() {
        duration = pickerDialogFragment.getSelectedTime();

        long seconds = duration / (1000);
        long minute = seconds / 60;
        long hour = minute / 60;

        long minutes = minute % 60;

        tv_duration.setText(String.valueOf(hour) + " hour " + String.valueOf(minutes) + " min ");
        tv_duration_hint.setVisibility(View.VISIBLE);
    }

    /**
     * Marks or clears one picker field. When haveError is true it shows the "required" message and
     * turns the label red; otherwise it hides the message and restores the grey label. setHaveError
     * followed by refreshDrawableState lets the field redraw its own error look.
     */
    public void setErrorToTextView(Boolean haveError, TextViewCustomClass textViewCustomClass, TextView textView_hint, TextView textViewError) {
        textViewError.setText(getTextOfKey("error_required"));
        if (haveError) {
            textViewError.setVisibility(View.VISIBLE);
            textView_hint.setTextColor(getResources().getColor(R.color.red));
        } else {
            textViewError.setVisibility(View.GONE);
            textView_hint.setTextColor(getResources().getColor(R.color.thirty_eight_percent_black));
        }
        textViewCustomClass.setHaveError(haveError);
        textViewCustomClass.refreshDrawableState();
    }

    /**
     * Checks the fields required for the current AssignmentType. Name, at least one batch and due
     * date are always required; duration for demo and live tests; start time for live tests;
     * analysis date and time for live tests when AnalysisDate is "yes". No check returns early, so
     * every failing field is marked at once and every passing one cleared. flag is set to 1 by any
     * failure, and only 0 lets sendAssignment run.
     */
    public void checkforError() {

        String due_date = tv_due_date.getText().toString();
        // This local duration_text is the label text. Validation only checks whether it is empty.
        String duration_text = tv_duration.getText().toString();
        String start_time = tv_start_time.getText().toString();
        String analysis_date = tv_analysis_date.getText().toString();
        String analysis_time = tv_analysis_time.getText().toString();
        // Stores the edited name back into test_name, which sendAssignment reads again.
        this.test_name = et_assignment_name.getText().toString();
        ArrayList batch_array = new ArrayList();
        ArrayList batch_name_array = new ArrayList();

        int flag = 0;

        for (int integer = 0; integer < selected_batch_list.size(); integer++) {
            batch_array.add(String.valueOf((Double) selected_batch_list.get(integer).get("client_batch_id")));
            batch_name_array.add(String.valueOf((String) selected_batch_list.get(integer).get("batch_name")));
        }

        // The name field is styled here rather than through setErrorToTextView because it is an
        // EditTextCustomClass whose label colour also depends on focus.
        if (TextUtils.isEmpty(test_name)) {
            tv_error_assignment_name.setText(getTextOfKey("error_required"));
            et_assignment_name.setHaveError(true);

            tv_et_assignment_name_hint.setTextColor(getResources().getColor(R.color.red));
            tv_error_assignment_name.setVisibility(View.VISIBLE);
            flag = 1;
        } else {
            et_assignment_name.setHaveError(false);
            // When the name passes, the label colour follows focus, using the same rule as
            // setEditTextHintAspects.
            if (et_assignment_name.hasFocus()) {
                tv_et_assignment_name_hint.setTextColor(getAccentColor());
            } else {
                tv_et_assignment_name_hint.setTextColor(getResources().getColor(R.color.thirty_eight_percent_black));
            }
            tv_error_assignment_name.setVisibility(View.GONE);
        }
        et_assignment_name.refreshDrawableState();

        // The check uses the selected list, not the field text, so the summary text in
        // tv_select_batches plays no part here.
        if (selected_batch_list.size() == 0) {
            setErrorToTextView(true, tv_select_batches, tv_select_batch_hint, tv_error_select_batch);
            flag = 1;
        } else {
            setErrorToTextView(false, tv_select_batches, tv_select_batch_hint, tv_error_select_batch);
        }

        if (TextUtils.isEmpty(due_date)) {
            setErrorToTextView(true, tv_due_date, tv_due_date_hint, tv_error_due_date);
            flag = 1;
        } else {
            setErrorToTextView(false, tv_due_date, tv_due_date_hint, tv_error_due_date);
        }

        // Demo and live tests both require a duration. The live branch below repeats the same
        // check before its own extra fields.
        if (AssignmentType.equalsIgnoreCase("demo test")) {
            if (TextUtils.isEmpty(duration_text)) {
                setErrorToTextView(true, tv_duration, tv_duration_hint, tv_error_duration);
                flag = 1;
            } else {
                setErrorToTextView(false, tv_duration, tv_duration_hint, tv_error_duration);
            }
        }

        // A live test adds start time, and adds analysis date and time only when the yes toggle is
        // on.
        if (AssignmentType.equalsIgnoreCase("live test")) {
            if (TextUtils.isEmpty(duration_text)) {
                setErrorToTextView(true, tv_duration, tv_duration_hint, tv_error_duration);
                flag = 1;
            } else {
                setErrorToTextView(false, tv_duration, tv_duration_hint, tv_error_duration);
            }

            if (TextUtils.isEmpty(start_time)) {
                setErrorToTextView(true, tv_start_time, tv_start_time_hint, tv_error_start_time);
                flag = 1;
            } else {
                setErrorToTextView(false, tv_start_time, tv_start_time_hint, tv_error_start_time);
            }

            if (AnalysisDate.equalsIgnoreCase("yes")) {

                if (TextUtils.isEmpty(analysis_date)) {
                    setErrorToTextView(true, tv_analysis_date, tv_analysis_date_hint, tv_error_analysis_date);
                    flag = 1;
                } else {
                    setErrorToTextView(false, tv_analysis_date, tv_analysis_date_hint, tv_error_analysis_date);
                }

                if (TextUtils.isEmpty(analysis_time)) {
                    setErrorToTextView(true, tv_analysis_time, tv_analysis_time_hint, tv_error_analysis_time);
                    flag = 1;
                } else {
                    setErrorToTextView(false, tv_analysis_time, tv_analysis_time_hint, tv_error_analysis_time);
                }

            }

        }

        // Sends only when no check set flag.
        if (flag == 0) {
            sendAssignment();
        }
    }

    /**
     * Sends through the request that matches AssignmentType. Each branch shows the progress dialog
     * before its request, and the dialog is dismissed when the request fails or in
     * sendNotification's callbacks.
     */
    public void sendAssignment() {
        // Made non-cancelable so the dialog stays on screen until a callback dismisses it.
        progressDialog.setMessage(getTextOfKey("assigning"));
        progressDialog.setCancelable(false);
        // Field values are read again from the views rather than passed in from checkforError.
        String due_date = tv_due_date.getText().toString();
        String start_time = tv_start_time.getText().toString();
        String analysis_date = tv_analysis_date.getText().toString();
        String analysis_time = tv_analysis_time.getText().toString();
        this.test_name = et_assignment_name.getText().toString();
        ArrayList batch_array = new ArrayList();
        ArrayList batch_name_array = new ArrayList();

        // client_batch_id is cast to Double and turned into text, so an id of 12 becomes "12.0".
        // The list's toString then forms the batch parameter, for example "[12.0, 15.0]".
        // batch_name_array supplies the names for the notification message.
        for (int integer = 0; integer < selected_batch_list.size(); integer++) {
            batch_array.add(String.valueOf((Double) selected_batch_list.get(integer).get("client_batch_id")));
            batch_name_array.add(String.valueOf((String) selected_batch_list.get(integer).get("batch_name")));
        }

        // Homework sends only a due date. A zero time is appended so the date-only text fits the
        // pattern, the text is parsed in the device's default time zone, and the millisecond
        // result divided by 1000 gives epoch seconds. No duration or start time is sent.
        if (AssignmentType.equalsIgnoreCase("homework")) {
            this.progressDialog.show();
            String newtimestring1 = due_date + " 00:00";
            String format = "dd-MM-yyyy hh:mm";
            SimpleDateFormat sdf = new SimpleDateFormat(format);
            try {
                Date date = sdf.parse(newtimestring1);
                Timestamp due_timestamp = new Timestamp(date.getTime());

                long due_date_epoch = due_timestamp.getTime() / 1000;

                apiService.addHomeworkAssignment(test_id, test_name, String.valueOf(due_date_epoch), AssignmentType, language_type,
                        this.is_draft, client_user_id, client_client_id, first_name + " " + last_name,
                        batch_array.toString(), question_array, class_subject_id_list.toString(), chapter_array).enqueue(new Callback<SignUpAfterOtpResponse>() {
                    @Override
                    public void onResponse(@NonNull Call<SignUpAfterOtpResponse> call, @NonNull Response<SignUpAfterOtpResponse> response) {

                        // A body whose success value is 1 counts as success. The bracketed names
                        // list is stripped of its brackets, so "[A, B]" becomes "A, B" in the
                        // message.
                        if (response.body() != null && response.body().getSuccess().doubleValue() == 1.0) {
                            String batch_name = batch_name_array.toString().replace("[", "").replace("]", "");
                            sendNotification("Homework has been assigned to " + batch_name, "Homework", "batch_notification", batch_array.toString());


                        } else {
                            progressDialog.dismiss();
                            Toast.makeText(getApplicationContext(), "Something went wrong", Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFailure(@NonNull Call<SignUpAfterOtpResponse> call, @NonNull Throwable t) {
                        progressDialog.dismiss();
                        Toast.makeText(getApplicationContext(), t.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                });

            } catch (Exception e) {
                // A parse failure lands here, and no request is sent.
                e.printStackTrace();
            }
        } else if (AssignmentType.equalsIgnoreCase("demo test")) {
            // A demo test uses the same due-date handling as homework and adds the picked
            // duration, in milliseconds, as text.
            this.progressDialog.show();
            String newtimestring1 = due_date + " 00:00";
            String format = "dd-MM-yyyy hh:mm";
            SimpleDateFormat sdf = new SimpleDateFormat(format);
            try {
                Date date = sdf.parse(newtimestring1);
                Timestamp due_timestamp = new Timestamp(date.getTime());

                long due_date_epoch = due_timestamp.getTime() / 1000;

                apiService.addDemoAssignment(test_id, test_name, String.valueOf(due_date_epoch), AssignmentType, language_type, duration.toString(),
                        is_draft, client_user_id, client_client_id, first_name + " " + last_name,
                        batch_array.toString(), question_array, class_subject_id_list.toString(), chapter_array).enqueue(new Callback<SignUpAfterOtpResponse>() {
                    @Override
                    public void onResponse(@NonNull Call<SignUpAfterOtpResponse> call, @NonNull Response<SignUpAfterOtpResponse> response) {

                        if (response.body() != null && response.body().getSuccess().doubleValue() == 1.0) {
                            String batch_name = batch_name_array.toString().replace("[", "").replace("]", "");
                            // The notification type is always "batch_notification", and the id
                            // list is passed in its bracketed form for sendNotification to split.
                            sendNotification("Demo test has been assigned to " + batch_name, "Demo test", "batch_notification", batch_array.toString());

                        } else {
                            progressDialog.dismiss();
                            Toast.makeText(getApplicationContext(), "Something went wrong", Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFailure(@NonNull Call<SignUpAfterOtpResponse> call, @NonNull Throwable t) {
                        progressDialog.dismiss();
                        Toast.makeText(getApplicationContext(), t.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                });

            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (AssignmentType.equalsIgnoreCase("live test")) {
            // For a live test with analysis, both analysis fields are checked again here, and a
            // toast is shown instead of sending when either is empty.
            if (AnalysisDate.equalsIgnoreCase("yes")) {
                if (TextUtils.isEmpty(analysis_date)) {
                    Toast.makeText(this, "Please select analysis date.", Toast.LENGTH_SHORT).show();
                } else {
                    if (TextUtils.isEmpty(analysis_time)) {
                        Toast.makeText(this, "Please select analysis time.", Toast.LENGTH_SHORT).show();
                    } else {
                        this.progressDialog.show();
                        // Both timestamps join a date with a picker time and use HH to match the 0
                        // to 23 hour the pickers supply. The start epoch comes from the due date
                        // plus the start time.
                        String newtimestring2 = analysis_date + " " + analysis_time;
                        String newtimestring1 = due_date + " " + start_time;
                        String format = "dd-MM-yyyy HH:mm";
                        SimpleDateFormat sdf = new SimpleDateFormat(format);
                        try {
                            Date date2 = sdf.parse(newtimestring2);
                            Timestamp analysis_timestamp = new Timestamp(date2.getTime());

                            long analysis_date_epoch = analysis_timestamp.getTime() / 1000;
                            try {
                                Date date = sdf.parse(newtimestring1);
                                Timestamp start_timestamp = new Timestamp(date.getTime());
                                long start_date_epoch = start_timestamp.getTime() / 1000;

                                // start_date_epoch fills both the due-date slot and the start-time
                                // slot, and the analysis epoch goes last.
                                apiService.addLiveAssignmentWithAnalysisDate(test_id, test_name, String.valueOf(start_date_epoch), AssignmentType, language_type, duration.toString(),
                                        String.valueOf(start_date_epoch), is_draft, client_user_id, client_client_id, first_name + " " + last_name,
                                        batch_array.toString(), question_array, class_subject_id_list.toString(), chapter_array, String.valueOf(analysis_date_epoch)).enqueue(new Callback<SignUpAfterOtpResponse>() {
                                    @Override
                                    public void onResponse(@NonNull Call<SignUpAfterOtpResponse> call, @NonNull Response<SignUpAfterOtpResponse> response) {
                                        if (response.body() != null && response.body().getSuccess().doubleValue() == 1.0) {
                                            String batch_name = batch_name_array.toString().replace("[", "").replace("]", "");
                                            sendNotification("Live test has been assigned to " + batch_name, "Live test", "batch_notification", batch_array.toString());

                                        } else {
                                            progressDialog.dismiss();
                                            Toast.makeText(getApplicationContext(), "Something went wrong", Toast.LENGTH_SHORT).show();
                                        }
                                    }

                                    @Override
                                    public void onFailure(@NonNull Call<SignUpAfterOtpResponse> call, @NonNull Throwable t) {
                                        progressDialog.dismiss();
                                        Toast.makeText(getApplicationContext(), t.getMessage(), Toast.LENGTH_SHORT).show();
                                    }
                                });

                            } catch (Exception e) {
                                // A failure while parsing the start time or building the call
                                // lands here, and no request is sent.
                                e.printStackTrace();
                            }

                        } catch (ParseException e) {
                        }
                    }
                }
            } else {
                // A live test without analysis builds the same start epoch and sends it through
                // addLiveAssignment, with no analysis time.
                this.progressDialog.show();
                String newtimestring1 = due_date + " " + start_time;
                String format = "dd-MM-yyyy HH:mm";
                SimpleDateFormat sdf = new SimpleDateFormat(format);
                try {
                    Date date = sdf.parse(newtimestring1);
                    Timestamp start_timestamp = new Timestamp(date.getTime());
                    long start_date_epoch = start_timestamp.getTime() / 1000;

                    apiService.addLiveAssignment(test_id, test_name, String.valueOf(start_date_epoch), AssignmentType, language_type, duration.toString(),
                            String.valueOf(start_date_epoch), is_draft, client_user_id, client_client_id, first_name + " " + last_name,
                            batch_array.toString(), question_array, class_subject_id_list.toString(), chapter_array).enqueue(new Callback<SignUpAfterOtpResponse>() {
                        @Override
                        public void onResponse(@NonNull Call<SignUpAfterOtpResponse> call, @NonNull Response<SignUpAfterOtpResponse> response) {
                            if (response.body() != null && response.body().getSuccess().doubleValue() == 1.0) {
                                String batch_name = batch_name_array.toString().replace("[", "").replace("]", "");
                                sendNotification("Live test has been assigned to " + batch_name, "Live test", "batch_notification", batch_array.toString());

                            } else {
                                progressDialog.dismiss();
                                Toast.makeText(getApplicationContext(), "Something went wrong", Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        public void onFailure(@NonNull Call<SignUpAfterOtpResponse> call, @NonNull Throwable t) {
                            progressDialog.dismiss();
                            Toast.makeText(getApplicationContext(), t.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    });

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Adds a row for one batch to the unselected panel. Tapping the row moves the same Map into
     * selected_batch_list, removes this row and adds a matching row to the selected panel, so list
     * and view change together. List remove uses Map equality, so if two batches have equal
     * content, the first equal one is removed.
     */
    public void addUnselectedBatches(final Map map) {
        LayoutInflater layoutInflater = LayoutInflater.from(ActivitySendAssignment.this);
        // Inflated with the container as parent but not attached, so the row gets that container's
        // layout params; addView below attaches it.
        View view = layoutInflater.inflate(R.layout.object_select_batch, ll_unselected_batches, false);
        final TextView textView_batch = view.findViewById(R.id.tv_batch_name);

        textView_batch.setText((String) map.get("batch_name"));

        ll_unselected_batches.addView(view);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selected_batch_list.add(map);
                unselected_batch_list.remove(map);
                ll_unselected_batches.removeView(view);
                addSelectedBatches(map);
            }
        });
        // The count is refreshed both at start and whenever a batch moves back to this panel.
        changeBatchCount();
    }

    /**
     * Counterpart of addUnselectedBatches for the selected panel. Rows here are tinted with the
     * variant colour, and tapping one moves the batch back to the unselected list and panel.
     */
    public void addSelectedBatches(final Map map) {
        LayoutInflater layoutInflater = LayoutInflater.from(ActivitySendAssignment.this);
        View view = layoutInflater.inflate(R.layout.object_select_batch, ll_selected_batches, false);
        final TextView textView_batch = view.findViewById(R.id.tv_batch_name);
        textView_batch.setText((String) map.get("batch_name"));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            textView_batch.getBackground().setTint(getVariantThreeColor());
        } else {
            textView_batch.setBackgroundColor(getVariantThreeColor());
        }
        ll_selected_batches.addView(view);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                unselected_batch_list.add(map);
                selected_batch_list.remove(map);
                ll_selected_batches.removeView(view);
                addUnselectedBatches(map);
            }
        });
        // Posted so the scroll runs after the new row has been laid out; scrolling straight away
        // could stop short of it.
        sv_selected_batches.post(new Runnable() {
            @Override
            public void run() {
                sv_selected_batches.fullScroll(ScrollView.FOCUS_DOWN);
            }
        });
        changeBatchCount();
    }

    /**
     * Shows the selected count with the looked-up text appended directly; no separator is added
     * here.
     */
    public void changeBatchCount() {
        tv_selected.setText(selected_batch_list.size() + getTextOfKey("selected"));
    }

    /**
     * Posts one notification for all selected batches. classes is the bracketed id list from
     * sendAssignment. Its brackets and spaces are stripped and it is split on commas, so "[12.0,
     * 15.0]" yields 12.0 and 15.0. Each id becomes a topic with a production or development
     * prefix, and the topic list is sent as JSON, for example
     * ["productionbatch12.0","productionbatch15.0"]. classes itself is sent unchanged as well.
     */
    public void sendNotification(String msg, String title, String type, String classes) {
        ArrayList<String> topic = new ArrayList<>();

        String batch_id = classes.replace("[", "").replace(" ", "").replace("]", "");
        ArrayList<String> batch_id_list = new ArrayList<String>(Arrays.asList(batch_id.split(",")));

        for (int integer = 0; integer < batch_id_list.size(); integer++) {
            String single_class_id = batch_id_list.get(integer);
            // If ProductionOrDevelopment is neither value, no topic is added and topics becomes
            // "[]".
            if (ProductionOrDevelopment.equals("Production")) {
                topic.add("productionbatch" + single_class_id);
            } else if (ProductionOrDevelopment.equals("Development")) {
                topic.add("developmentbatch" + single_class_id);
            }

        }
        String topics = new Gson().toJson(topic);
        apiService.sendNotificationForBatch(msg, title, type, classes, topics, client_client_id, client_user_id).enqueue(new Callback<ClassSubjectResponse>() {

            @Override
            public void onResponse(@NonNull Call<ClassSubjectResponse> call, @NonNull Response<ClassSubjectResponse> response) {
                // On success, finish() is called on ActivityAssignmentQuestions.fa in every case,
                // then on the fa of whichever screen fromWhere names, each if it was opened. This
                // screen then finishes and a new ActivityMyAssignments is started.
                if (response.body() != null && response.body().getSuccess().doubleValue() == 1.0) {
                    progressDialog.dismiss();
                    Toast.makeText(getApplicationContext(), "Assignment sent successfully", Toast.LENGTH_SHORT).show();
                    // The null check skips the finish call when no such screen was recorded.
                    if (ActivityAssignmentQuestions.fa != null)
                        ActivityAssignmentQuestions.fa.finish();
                    if(fromWhere.equalsIgnoreCase("adapterSavedDrafts")){
                        if (ActivityMyAssignments.fa != null)
                            ActivityMyAssignments.fa.finish();
                    } else if (fromWhere.equalsIgnoreCase("activityAssignmentCreator")){
                        ActivityAssignmentCreator.fa.finish();
                    }
                    // Finishing here keeps this screen off the back stack once the assignment list
                    // opens.
                    finish();
                    startActivity(new Intent(ActivitySendAssignment.this, ActivityMyAssignments.class));
                } else {
                    progressDialog.dismiss();
                    Toast.makeText(getApplicationContext(), "Something went wrong", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(@NonNull Call<ClassSubjectResponse> call, @NonNull Throwable t) {
                // On failure the dialog is only dismissed, with no message; by this point the
                // assignment request itself has already succeeded.
                progressDialog.dismiss();
            }
        });

    }
}
