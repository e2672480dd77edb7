/*
 * Lets the user pick a class with a seek bar and one or more subjects from a grid. The "fromWhere"
 * extra decides what happens next: either a batch is created, or the choices are forwarded to
 * ActivitySelectUserBatch. init reads stored ids and intent extras, starts loading every class
 * with its subjects, and registers the seek bar listener. Each seek bar change sets selected_class
 * and rebuilds the grid from the cached class list through setSubjects, which also clears earlier
 * choices. Tapped subject ids collect in subject_array, which onClick requires to be non-empty.
 * createBatch asks for confirmation before it calls the API.
 */
package com.gardanex.ingenium.fts.Activity.Admin;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;

import com.google.gson.Gson;
import com.gardanex.ingenium.fts.Activity.Backend.ApiService;
import com.gardanex.ingenium.fts.Activity.Backend.RetroClient;
import com.gardanex.ingenium.fts.Activity.Introduction.BaseActivity;
import com.gardanex.ingenium.fts.Activity.Model.ClassSubjectResponse;
import com.gardanex.ingenium.fts.R;
import com.xw.repo.BubbleSeekBar;

import java.util.ArrayList;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ActivitySelectClassAndSubject extends BaseActivity implements View.OnClickListener {
    /**
     * Set to the newest instance in the constructor so that other screens can finish this one.
     */
    public static Activity fa;
    String user_details_json, user_type, fromHomepage, fromWhere, batch_name, batch_description, batch_session_end_date, class_subject_id;
    /**
     * selected_class starts at "6" to match the seek bar's class names; class_id keeps its default
     * 1.0 until setSubjects finds a matching class.
     */
    String selected_class = "6", client_user_id, client_client_id;
    Double class_id = 1.0;
    ImageView iv_student_emoji;
    Button button_next;
    BubbleSeekBar class_seek_bar;
    GridView grid_view_subjects;
    ApiService apiService;
    RetroClient retroClient = new RetroClient();
    /**
     * Each entry is a map with "class_name", "class_id" and "subject_array"; it is replaced
     * wholesale when the class list arrives.
     */
    ArrayList<Map> arrayListClassSubject = new ArrayList<>();
    /**
     * Holds the selected subject ids as strings built from Doubles, for example "3.0" for id 3.
     */
    final ArrayList<String> subject_array = new ArrayList<>();

    public ActivitySelectClassAndSubject() {
        fa = this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_class_and_subject);

        init();
    }

    public void init() {
        apiService = retroClient.getApiService(this);

        // If nothing is stored, each getString falls back to a string equal to its own key name.
        SharedPreferences sharedPreferences = getSharedPreferences("Mydata", Context.MODE_PRIVATE);
        client_user_id = sharedPreferences.getString("client_user_id", "client_user_id");
        client_client_id = sharedPreferences.getString("client_client_id", "client_client_id");

        TextView tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText(getTextOfKey("class_and_subject"));

        fromWhere = getIntent().getStringExtra("fromWhere");
        fromHomepage = getIntent().getStringExtra("fromHomepage");
        // The "fromWhere" extra is required: equalsIgnoreCase on a missing (null) extra throws.
        // Any value other than the two handled here leaves the batch and user fields null.
        if (fromWhere.equalsIgnoreCase("ActivityAddDetails")) {
            user_details_json = getIntent().getStringExtra("user_details_json");
            user_type = getIntent().getStringExtra("user_type");

        } else if (fromWhere.equalsIgnoreCase("ActivityAddBatch")) {
            batch_name = getIntent().getStringExtra("batch_name");
            batch_description = getIntent().getStringExtra("batch_description");
            batch_session_end_date = getIntent().getStringExtra("batch_session_end_date");
        }

        class_seek_bar = (BubbleSeekBar) findViewById(R.id.class_seek_bar);
        iv_student_emoji = (ImageView) findViewById(R.id.iv_student_emoji);
        button_next = (Button) findViewById(R.id.button_ok);
        button_next.setText(getTextOfKey("next"));
        grid_view_subjects = (GridView) findViewById(R.id.grid_view_subjects);

        button_next.setOnClickListener(this);

        ImageView ivBack = (ImageView) findViewById(R.id.iv_back);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // The request is asynchronous. The listener registered next can therefore fire before the
        // class list arrives; setSubjects then loops over the initially empty list and changes
        // nothing.
        getClassAndSubject();
        setClassSeekBar();
    }

    public void getClassAndSubject() {
        apiService.getAllClassesWithSubjects().enqueue(new Callback<ClassSubjectResponse>() {
            @Override
            public void onResponse(@NonNull Call<ClassSubjectResponse> call, @NonNull Response<ClassSubjectResponse> response) {
                // A missing body goes to the empty onFailure, so the grid stays empty and no
                // message is shown.
                if (response.body() == null) {
                    onFailure(call, new Throwable(response.message()));
                    return;
                }
                arrayListClassSubject = response.body().getResult();
                // Builds the grid for whatever class the seek bar shows when the response arrives,
                // "6" if it was never moved.
                setSubjects();
            }

            @Override
            public void onFailure(@NonNull Call<ClassSubjectResponse> call, @NonNull Throwable t) {
            }
        });
    }

    /**
     * Clears earlier selections and then scans every class for one whose name equals
     * selected_class, ignoring case. Only a match sets class_id and class_subject_id, builds the
     * subject name and id lists, and installs a new adapter and click listener. If no class
     * matches, the grid keeps its previous adapter and class_id its previous value.
     */
    public void setSubjects() {
        subject_array.clear();
        for (int i = 0; i < arrayListClassSubject.size(); i++) {
            // Class names are compared with the seek bar value as text; for example, progress 8
            // gives "8", which matches a class named "8".
            String class_name = (String) arrayListClassSubject.get(i).get("class_name");

            if (selected_class.equalsIgnoreCase(class_name)) {
                // Numeric JSON values in these untyped maps arrive as Double, hence the cast.
                class_id = (Double) arrayListClassSubject.get(i).get("class_id");
                final ArrayList<Map> arrayListSubject = (ArrayList<Map>) arrayListClassSubject.get(i).get("subject_array");
                // An empty subject list leaves class_subject_id at the previous class's value, or
                // null if none has been set yet.
                if (!arrayListSubject.isEmpty()) {
                    class_subject_id = String.valueOf((Double) arrayListSubject.get(0).get("class_subject_id"));
                }

                ArrayList<String> subjectList = new ArrayList<>();
                // subjectidList is index-aligned with subjectList, so a grid position maps
                // directly to its subject id; for example, position 2 gives subjectidList.get(2).
                final ArrayList<String> subjectidList = new ArrayList<>();

                for (int j = 0; j < arrayListSubject.size(); j++) {
                    subjectList.add((String) arrayListSubject.get(j).get("subject_name"));
                    subjectidList.add(String.valueOf((Double) arrayListSubject.get(j).get("subject_id")));
                }

                // Each cell uses the adapter_object_subject_list layout with the subject name in
                // tv_class_name.
                final ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.adapter_object_subject_list, R.id.tv_class_name, subjectList);
                grid_view_subjects.setAdapter(adapter);

                grid_view_subjects.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, final View view, final int position, long id) {
                        TextView tv_class_name = (TextView) view.findViewById(R.id.tv_class_name);
                        // Selection state is kept on the TextView as a tag keyed by
                        // R.string.app_name. A null tag means the cell has never been tapped and
                        // is handled like unselected.
                        Boolean selected = (Boolean) tv_class_name.getTag(R.string.app_name);

                        if (selected != null) {
                            if (!selected) {
                                // Select: add the id, mark the tag true, and show white text on
                                // the accent-coloured background.
                                subject_array.add(subjectidList.get(position));
                                tv_class_name.setTag(R.string.app_name, true);
                                tv_class_name.setTextColor(getResources().getColor(R.color.white));
                                tv_class_name.setBackground(getResources().getDrawable(R.drawable.solid_text_view_background_blue));

                                // From Lollipop on, the blue drawable is tinted with the accent
                                // colour; older versions replace the background with a flat accent
                                // colour.
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                    tv_class_name.getBackground().setTint(getAccentColor());
                                } else {
                                    tv_class_name.setBackgroundColor(getAccentColor());
                                }

                            } else {
                                // Deselect: remove(Object) drops the first equal id string, then
                                // the tag and the black-on-outline look are restored.
                                subject_array.remove(subjectidList.get(position));
                                tv_class_name.setTag(R.string.app_name, false);
                                tv_class_name.setTextColor(getResources().getColor(R.color.black));
                                tv_class_name.setBackground(getResources().getDrawable(R.drawable.stroke_text_view_background_transparent));
                            }

                        } else {
                            // First tap on a cell: same steps as the select branch above.
                            subject_array.add(subjectidList.get(position));
                            tv_class_name.setTag(R.string.app_name, true);
                            tv_class_name.setTextColor(getResources().getColor(R.color.white));
                            tv_class_name.setBackground(getResources().getDrawable(R.drawable.solid_text_view_background_blue));

                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                tv_class_name.getBackground().setTint(getAccentColor());
                            } else {
                                tv_class_name.setBackgroundColor(getAccentColor());
                            }
                        }
                    }
                });
            }
        }
    }

    public void setClassSeekBar() {
        class_seek_bar.setOnProgressChangedListener(new BubbleSeekBar.OnProgressChangedListener() {
            @Override
            public void onProgressChanged(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat, boolean fromUser) {
                // Padding values are in dp and converted to pixels as density × dp + 0.5, then
                // truncated; for example, density 2.0 and 47 dp give 94.5, stored as 94 px.
                float density = getResources().getDisplayMetrics().density;
                // Progress 1–12 maps to an image and a top padding; any other value keeps the
                // current image but still changes selected_class below.
                if (progress == 1 || progress == 2 || progress == 3) {
                    iv_student_emoji.setPadding(0, (int) ((density * 47) + 0.5f), 0, 0);
                    iv_student_emoji.setImageDrawable(getResources().getDrawable(R.drawable.class_1to3_bitmoji));
                } else if (progress == 4 || progress == 5) {
                    iv_student_emoji.setPadding(0, (int) ((density * 30) + 0.5f), 0, 0);
                    iv_student_emoji.setImageDrawable(getResources().getDrawable(R.drawable.class_4to5_bitmoji));
                } else if (progress == 6 || progress == 7) {
                    iv_student_emoji.setPadding(0, (int) ((density * 40) + 0.5f), 0, 0);
                    iv_student_emoji.setImageDrawable(getResources().getDrawable(R.drawable.class_6to7_bitmoji));
                } else if (progress == 8 || progress == 9) {
                    iv_student_emoji.setPadding(0, (int) ((density * 30) + 0.5f), 0, 0);
                    iv_student_emoji.setImageDrawable(getResources().getDrawable(R.drawable.class_8to9_bitmoji));
                } else if (progress == 10) {
                    iv_student_emoji.setPadding(0, (int) ((density * 10) + 0.5f), 0, 0);
                    iv_student_emoji.setImageDrawable(getResources().getDrawable(R.drawable.class_10_bitmoji));
                } else if (progress == 11) {
                    iv_student_emoji.setPadding(0, (int) ((density * 5) + 0.5f), 0, 0);
                    iv_student_emoji.setImageDrawable(getResources().getDrawable(R.drawable.class_11_bitmoji));
                } else if (progress == 12) {
                    iv_student_emoji.setPadding(0, (int) ((density * 0) + 0.5f), 0, 0);
                    iv_student_emoji.setImageDrawable(getResources().getDrawable(R.drawable.class_12_bitmoji));
                }

                selected_class = String.valueOf(progress);
                // Runs on every progress change, so moving the seek bar discards all subjects
                // chosen so far.
                setSubjects();
            }

            // Only onProgressChanged reacts; the release and final-value callbacks are empty.
            @Override
            public void getProgressOnActionUp(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat) {
            }

            @Override
            public void getProgressOnFinally(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat, boolean fromUser) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.button_ok) {
            // Both handled paths require at least one selected subject; any other fromWhere value
            // makes the button do nothing.
            if (fromWhere.equalsIgnoreCase("ActivityAddBatch")) {
                if (subject_array.size() != 0) {
                    createBatch();
                } else {
                    Toast.makeText(this, "Please select at least one subject", Toast.LENGTH_SHORT).show();
                }

            } else if (fromWhere.equalsIgnoreCase("ActivityAddDetails")) {

                if (subject_array.size() != 0) {
                    Gson gson = new Gson();
                    // Serialised as a JSON array of id strings, for example ["3.0","7.0"].
                    String subject_array_json = gson.toJson(subject_array);

                    Intent intent = new Intent(ActivitySelectClassAndSubject.this, ActivitySelectUserBatch.class);
                    intent.putExtra("user_type", user_type);
                    intent.putExtra("user_details_json", user_details_json);
                    intent.putExtra("fromWhere", fromWhere);
                    intent.putExtra("fromHomepage", fromHomepage);
                    // Passed as text such as "6.0", because class_id is a Double.
                    intent.putExtra("class_id", String.valueOf(class_id));
                    intent.putExtra("subject_array", subject_array_json);
                    startActivity(intent);

                } else {
                    Toast.makeText(this, "Please select at least one subject", Toast.LENGTH_SHORT).show();
                }

            }
        }
    }


    // Create batch
    public void createBatch() {
        // Both JSON strings are built before the dialog and held as final locals, so the confirm
        // listener sends the selection as it was when the button was tapped.
        Gson gson = new Gson();
        final String subject_array_json = gson.toJson(subject_array);

        ArrayList<String> class_array = new ArrayList<>();
        // The API takes a class array, but here it holds only the single chosen class, for example
        // ["6.0"].
        class_array.add(String.valueOf(class_id));
        final String class_array_json = gson.toJson(class_array);

        final AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);

        final TextView tv_warning = new TextView(this);
        LinearLayout.LayoutParams ll_layout_params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        String warning_message = "Batch will be created with name " + batch_name + ". Are you sure?";
        tv_warning.setText(warning_message);
        tv_warning.setTextSize(18);
        // setPadding takes raw pixels, so this inset does not scale with screen density.
        tv_warning.setPadding(70, 50, 70, 0);
        tv_warning.setLayoutParams(ll_layout_params);
        layout.addView(tv_warning);

        dialog.setView(layout);
        dialog.setNegativeButton(getTextOfKey("cancel"), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });

        dialog.setPositiveButton(getTextOfKey("yes"), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The request is sent only after the user confirms. The batch, session and client
                // values come from init; class_subject_id is the first subject of the chosen
                // class.
                apiService.createBatch(batch_name, batch_description, client_client_id, client_user_id, class_array_json, subject_array_json, batch_session_end_date, class_subject_id).enqueue(new Callback<ClassSubjectResponse>() {
                    @Override
                    public void onResponse(@NonNull Call<ClassSubjectResponse> call, @NonNull Response<ClassSubjectResponse> response) {
                        // Success requires both a body and getSuccess() equal to 1; anything else
                        // shows a generic toast and keeps this screen open.
                        if (response.body() == null || response.body().getSuccess() != 1) {
                            Toast.makeText(getApplicationContext(), "Something went wrong", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        Toast.makeText(getApplicationContext(), batch_name + " created", Toast.LENGTH_SHORT).show();
                        // After finishing itself, it closes the earlier screens in the flow and
                        // opens a fresh ActivityAdmission. ActivityAdmission.fa is closed only
                        // when fromHomepage is "false"; the fromHomepage extra must be non-null
                        // here, or equalsIgnoreCase throws.
                        finish();

                        if (fromHomepage.equalsIgnoreCase("false")) {
                            ActivityAdmission.fa.finish();
                        }

                        ActivityAddBatch.fa.finish();
                        startActivity(new Intent(ActivitySelectClassAndSubject.this, ActivityAdmission.class));
                    }

                    // Network failures are ignored: no message is shown and the dialog is already
                    // closed.
                    @Override
                    public void onFailure(@NonNull Call<ClassSubjectResponse> call, @NonNull Throwable t) {
                    }
                });
            }
        });
        dialog.show();
    }
}
