/*
 * Teacher analysis screen: it loads class and batch filter chips from the server and fetches a
 * list of either assignment-level or student-level analysis for the current filter. The list is
 * shown in a RecyclerView that the search box filters locally. Three fields carry the state that
 * every request reads: class_id and client_batch_id (null means unfiltered) and
 * assignmentsOrStudents, which picks the endpoint. Each chip pick, chip clear or tab switch
 * re-sends the request for the current mode. The list panel can be dragged over a backdrop.
 * Releasing it high enough fires the drop-down icon's click, and a back press first closes an
 * active search.
 */
package com.gardanex.ingenium.fts.Activity.Teacher;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.gardanex.ingenium.fts.Activity.Backend.ApiService;
import com.gardanex.ingenium.fts.Activity.Backend.RetroClient;
import com.gardanex.ingenium.fts.Activity.Introduction.BaseActivity;
import com.gardanex.ingenium.fts.Activity.Model.ClassSubjectResponse;
import com.gardanex.ingenium.fts.Activity.Model.SignUpResponse;
import com.gardanex.ingenium.fts.Adapter.AdapterAnalysisStudentList;
import com.gardanex.ingenium.fts.Helper.NavigationIconClickListener;
import com.gardanex.ingenium.fts.Helper.Utility;
import com.gardanex.ingenium.fts.R;

import java.util.ArrayList;
import java.util.Locale;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Handles clicks for the download icon and the two mode tabs through onClick below. All other
 * listeners are anonymous.
 */
public class ActivityAnalysis extends BaseActivity implements View.OnClickListener {

    String token;
    ApiService apiService;
    RetroClient retroClient = new RetroClient();
    /**
     * Holds the rows from the most recent successful analysis response. Here it is read only for
     * the result count.
     */
    ArrayList<Map> mapUsers = new ArrayList<>();
    RecyclerView rv_student;
    ProgressBar progress_bar_fields;
    ImageView iv_download, iv_change_drop_down;
    LinearLayout ll_class, ll_batch, ll_search_bar, ll_tool_bar;
    TextView tv_total_number_of_results, tv_no_users, tv_assignments, tv_students;
    RelativeLayout rlnsv;
    EditText et_search;
    AdapterAnalysisStudentList adapterAnalysisStudentList;

    /**
     * class_id and client_batch_id are passed to both analysis requests exactly as they are. They
     * start null and are set only by filterClicked. They are reset to null by setFilters, when its
     * list is non-empty, and by crossClicked.
     */
    String class_id, client_batch_id, client_id, client_user_id;
    /**
     * Selects which request runs after any filter change. The default "assignments" makes onCreate
     * load assignment analysis first.
     */
    String assignmentsOrStudents = "assignments";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_analysis);
        // apiService has to exist before getFilters and the analysis request below enqueue their
        // calls.
        apiService = retroClient.getApiService(this);

        View v = findViewById(R.id.layout_background);
        // Both init methods must run before any request. initFront reads the ids and token the
        // calls send. initBackdrop binds et_search and the bars that closeSearchBar, called at the
        // start of each request, touches.
        initFront();
        initBackdrop(v);

        // getFilters is asynchronous, so the request below runs at once with class_id and
        // client_batch_id still null, and the first list is unfiltered.
        getFilters();

        if (assignmentsOrStudents.equalsIgnoreCase("assignments")) {
            getAssignmentAnalysisUsingFilter();
        } else if (assignmentsOrStudents.equalsIgnoreCase("students")) {
            getOverallAnalysisUsingFilter();
        }
    }

    public void initFront() {
        // When a key is missing, getString returns the key name itself as the value, and that text
        // is what gets sent to the server.
        SharedPreferences sharedPreferences = getSharedPreferences("Mydata", Context.MODE_PRIVATE);
        client_user_id = sharedPreferences.getString("client_user_id", "client_user_id");
        token = sharedPreferences.getString("token", "token");
        client_id = sharedPreferences.getString("client_client_id", "client_client_id");

        tv_total_number_of_results = (TextView) findViewById(R.id.tv_total_number_of_results);
        rlnsv = (RelativeLayout) findViewById(R.id.nsv);
        tv_no_users = (TextView) findViewById(R.id.tv_no_user);
        progress_bar_fields = (ProgressBar) findViewById(R.id.progress_bar_fields);
        iv_download = (ImageView) findViewById(R.id.iv_download);
        iv_download.setOnClickListener(this);


        rv_student = (RecyclerView) findViewById(R.id.rv_student);

        LinearLayout rlScroll = (LinearLayout) findViewById(R.id.rl_scroll);

        // Lets the user drag the front panel (rlnsv) vertically by touching this strip.
        rlScroll.setOnTouchListener(new View.OnTouchListener() {

            float dY;
            // Both limits are converted from dp to pixels for the current display. For example, at
            // density 2.0, 56dp is 112px and 300dp is 600px.
            float fifty_six_dp = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                    56,
                    getApplicationContext().getResources().getDisplayMetrics()
            );
            float three_hundred_dp = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                    300,
                    getApplicationContext().getResources().getDisplayMetrics()
            );

            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // Stores the offset between the panel's top and the finger, so that during
                        // a move the panel keeps the same grab point and does not jump to the
                        // finger.
                        dY = rlnsv.getY() - motionEvent.getRawY();
                        return true;
                    case MotionEvent.ACTION_MOVE:
                        // The panel follows the finger only while its new top would stay at or
                        // below 56dp. Moves that would push it higher are ignored, but the touch
                        // is still consumed.
                        if (motionEvent.getRawY() + dY >= fifty_six_dp) {
                            rlnsv.setY(motionEvent.getRawY() + dY);
                        }
                        return true;
                    case MotionEvent.ACTION_UP:
                        // When the finger lifts with the panel top within 300dp of the top, the
                        // drop-down icon's click is fired, handing the panel to that icon's
                        // NavigationIconClickListener.
                        if (rlnsv.getY() <= three_hundred_dp) {
                            dropDownEvent();
                        }
                        return false;
                }
                return false;
            }
        });
    }

    public void initBackdrop(View v) {

        iv_change_drop_down = (ImageView) v.findViewById(R.id.iv_change_drop_down);
        // The listener receives the same nsv view that the touch handler above drags, so a drag
        // and a tap on this icon act on one panel.
        iv_change_drop_down.setOnClickListener(new NavigationIconClickListener(
                this,
                findViewById(R.id.nsv),
                new AccelerateDecelerateInterpolator(),
                getResources().getDrawable(R.drawable.shr_filter),
                getResources().getDrawable(R.drawable.shr_filter)));

        ((TextView) v.findViewById(R.id.tv_title)).setText(getTextOfKey("analysis"));
        ImageView action_bar_back = (ImageView) v.findViewById(R.id.action_bar_back);
        action_bar_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        ll_class = (LinearLayout) v.findViewById(R.id.ll_class);
        ll_batch = (LinearLayout) v.findViewById(R.id.ll_batch);

        tv_assignments = (TextView) v.findViewById(R.id.tv_assignments);
        tv_students = (TextView) v.findViewById(R.id.tv_students);
        tv_assignments.setOnClickListener(this);
        tv_students.setOnClickListener(this);

        et_search = (EditText) v.findViewById(R.id.et_search);
        ll_tool_bar = (LinearLayout) v.findViewById(R.id.ll_tool_bar);
        ll_search_bar = (LinearLayout) v.findViewById(R.id.ll_search_bar);

        ImageView iv_search = (ImageView) v.findViewById(R.id.iv_search);
        // Opening the search moves focus to the box, asks for the soft keyboard and swaps the
        // toolbar for the search bar. Both bars keep their layout space because INVISIBLE is used
        // instead of GONE.
        iv_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                et_search.requestFocus();
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm.showSoftInput(et_search, InputMethodManager.SHOW_IMPLICIT);
                ll_tool_bar.setVisibility(View.INVISIBLE);
                ll_search_bar.setVisibility(View.VISIBLE);

            }
        });

        ImageView iv_close_search = (ImageView) v.findViewById(R.id.iv_close_search);
        iv_close_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                closeSearchBar();

            }
        });

        setSearchBar();

    }

    /**
     * Setting the text to "" fires the TextWatcher from setSearchBar. If an adapter exists, its
     * filter is reset to an empty query. The toolbar is then shown again in place of the search
     * bar.
     */
    public void closeSearchBar(){
        et_search.setText("");
        et_search.clearFocus();
        Utility.hideKeyboard(ActivityAnalysis.this);
        ll_tool_bar.setVisibility(View.VISIBLE);
        ll_search_bar.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onClick(View v) {
        // The menu case does nothing. Each tab case records the mode, highlights its tab, shows
        // the download icon only in assignments mode and reloads the list with the current filter.
        switch (v.getId()) {
            case R.id.menu:
                break;
            case R.id.tv_assignments:
                assignmentsOrStudents = "assignments";
                tv_assignments.setBackground(getResources().getDrawable(R.drawable.solid_text_view_background_white));
                tv_students.setBackground(null);
                iv_download.setVisibility(View.VISIBLE);
                getAssignmentAnalysisUsingFilter();
                break;
            case R.id.tv_students:
                assignmentsOrStudents = "students";
                tv_assignments.setBackground(null);
                tv_students.setBackground(getResources().getDrawable(R.drawable.solid_text_view_background_white));
                iv_download.setVisibility(View.GONE);
                getOverallAnalysisUsingFilter();
                break;
        }
    }

    /**
     * Reuses the drop-down icon's own click listener, so a drag release and a tap both toggle the
     * panel the same way.
     */
    public void dropDownEvent() {
        iv_change_drop_down.performClick();
    }

    public void setSearchBar() {
        et_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Typing before the first successful response does nothing, because the adapter is
                // created only when results arrive.
                if (adapterAnalysisStudentList != null) {
                    // The query is lower-cased with the device locale and trimmed. For example, "
                    // Ann " becomes "ann" before it reaches the adapter's filter.
                    String text = editable.toString().toLowerCase(Locale.getDefault()).trim();
                    adapterAnalysisStudentList.getFilter().filter(text);
                }
            }

        });
    }

    public void setTotalNumberOfResults(int size) {
        // For example, a response with 12 rows shows "12 Results". The count is the server total
        // and does not change as the search filter narrows the list.
        tv_total_number_of_results.setText(size + " Results");
        tv_total_number_of_results.setVisibility(View.VISIBLE);
    }


    /**
     * Full class and batch lists from the last getFilters response. crossClicked reuses
     * batch_array to restore every batch after a class is cleared.
     */
    ArrayList<Map> class_array = new ArrayList<>();
    ArrayList<Map> batch_array = new ArrayList<>();

    public void getFilters() {

        Call<SignUpResponse> call = apiService.getFilters(client_id);
        call.enqueue(new Callback<SignUpResponse>() {
            @Override
            public void onResponse(Call<SignUpResponse> call, Response<SignUpResponse> response) {
                // A response without a body goes to onFailure, which is empty here, so the filter
                // rows are left as they were.
                if (response.body() == null) {
                    onFailure(call, new Throwable(response.message()));
                    return;
                }
                Map resultMap = response.body().getResult();
                // The result map's "class" and "batch" entries are cast straight to lists of maps.
                // Each class map also carries its own "batch" list, which filterClicked reads.
                class_array = (ArrayList<Map>) resultMap.get("class");
                batch_array = (ArrayList<Map>) resultMap.get("batch");
                setFilters(ll_class, class_array, "class");
                setFilters(ll_batch, batch_array, "batch");
            }

            @Override
            public void onFailure(Call<SignUpResponse> call, Throwable t) {
            }
        });

    }

    /**
     * Rebuilds a row of selectable chips, one per map, using the class layout for "class" and the
     * subject layout otherwise. Each chip passes its index to filterClicked.
     */
    public void setFilters(LinearLayout linearLayout, final ArrayList<Map> arrayMap, String filterID) {

        linearLayout.removeAllViews();

        for (int i = 0; i < arrayMap.size(); i++) {

            LayoutInflater layoutInflater = LayoutInflater.from(getApplicationContext());
            View v;

            if (filterID.equalsIgnoreCase("class")) {
                v = layoutInflater.inflate(R.layout.adapter_object_class_list, linearLayout, false);
            } else {
                v = layoutInflater.inflate(R.layout.adapter_object_subject_list, linearLayout, false);
            }

            TextView tv_class_name = (TextView) v.findViewById(R.id.tv_class_name);

            if (filterID.equalsIgnoreCase("class")) {
                tv_class_name.setText((String) arrayMap.get(i).get("class_name"));
                // The matching selected id is cleared inside the loop, so it is reset only when
                // the list has at least one entry. An empty list leaves the id unchanged.
                class_id = null;
            } else if (filterID.equalsIgnoreCase("batch")) {
                tv_class_name.setText((String) arrayMap.get(i).get("batch_name"));
                client_batch_id = null;
            }

            final int finalI = i;
            tv_class_name.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    filterClicked(finalI, linearLayout, arrayMap, filterID);
                }
            });

            linearLayout.addView(v);

        }
    }

    /**
     * Collapses the row to the chosen chip, highlighted, followed by a cross button. It stores the
     * chosen id and then re-sends the analysis request for the current mode.
     */
    public void filterClicked(int i, LinearLayout linearLayout, final ArrayList<Map> arrayMap, final String filterID) {

        LayoutInflater layoutInflater = LayoutInflater.from(getApplicationContext());
        View v;

        if (filterID.equalsIgnoreCase("class")) {
            v = layoutInflater.inflate(R.layout.adapter_object_class_list, linearLayout, false);
        } else {
            v = layoutInflater.inflate(R.layout.adapter_object_subject_list, linearLayout, false);
        }

        TextView tv_class_subject_name = (TextView) v.findViewById(R.id.tv_class_name);

        if (filterID.equalsIgnoreCase("class")) {
            tv_class_subject_name.setText((String) arrayMap.get(i).get("class_name"));
            // The id is read as a Double, so String.valueOf turns an id of 7 into "7.0", and that
            // string is what the requests send.
            class_id = String.valueOf((Double) arrayMap.get(i).get("class_id"));
            // Choosing a class clears any batch choice and replaces the batch row with only the
            // batches nested under that class.
            client_batch_id = null;
            setFilters(ll_batch, (ArrayList<Map>) arrayMap.get(i).get("batch"), "batch");
        } else if (filterID.equalsIgnoreCase("batch")) {
            tv_class_subject_name.setText((String) arrayMap.get(i).get("batch_name"));
            client_batch_id = String.valueOf((Double) arrayMap.get(i).get("client_batch_id"));
        }

        // The row is emptied only after the chosen values are read. The TextView is then detached
        // from its inflated parent, because a view that still has a parent cannot be added to
        // another layout.
        linearLayout.removeAllViews();

        if (tv_class_subject_name.getParent() != null) {
            ((ViewGroup) tv_class_subject_name.getParent()).removeView(tv_class_subject_name);
        }

        tv_class_subject_name.setBackground(getResources().getDrawable(R.drawable.solid_text_view_background_white));
        linearLayout.addView(tv_class_subject_name);

        // The cross is inflated into the same row, and clicking it undoes this selection through
        // crossClicked.
        final View view = layoutInflater.inflate(R.layout.object_cross, linearLayout, false);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                crossClicked(linearLayout, arrayMap, filterID);
            }
        });

        linearLayout.addView(view);

        if (assignmentsOrStudents.equalsIgnoreCase("assignments")) {
            getAssignmentAnalysisUsingFilter();
        } else if (assignmentsOrStudents.equalsIgnoreCase("students")) {
            getOverallAnalysisUsingFilter();
        }

    }

    /**
     * Clearing a class restores the full batch list, which also nulls client_batch_id if that list
     * is non-empty, and then clears class_id. Clearing a batch nulls only client_batch_id. Either
     * way the row is rebuilt as chips and the list is reloaded.
     */
    public void crossClicked(LinearLayout linearLayout, final ArrayList<Map> arrayMap, String filterID) {

        if (filterID.equalsIgnoreCase("class")) {
            setFilters(ll_batch, batch_array, "batch");
            class_id = null;
        } else if (filterID.equalsIgnoreCase("batch")) {
            client_batch_id = null;
        }

        setFilters(linearLayout, arrayMap, filterID);
        if (assignmentsOrStudents.equalsIgnoreCase("assignments")) {
            getAssignmentAnalysisUsingFilter();
        } else if (assignmentsOrStudents.equalsIgnoreCase("students")) {
            getOverallAnalysisUsingFilter();
        }

    }

    /**
     * The progress bar is shown and the list hidden until the response arrives. Closing the search
     * first means old query text is not applied to the new results.
     */
    public void getAssignmentAnalysisUsingFilter() {

        progress_bar_fields.setVisibility(View.VISIBLE);
        rv_student.setVisibility(View.GONE);
        closeSearchBar();

        // Sends the user id, the client id, the token and the current class and batch ids, any of
        // which may be null.
        Call<ClassSubjectResponse> call = apiService.getAssignmentAnalysisUsingFilter(client_user_id, class_id, client_id, client_batch_id, token);
        call.enqueue(new Callback<ClassSubjectResponse>() {
            @Override
            public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                if (response.body() == null) {
                    onFailure(call, new Throwable(response.message()));
                    return;
                }

                // A false session status logs the user out instead of showing results. The
                // progress bar is not hidden on that path.
                if (response.body().getSession_status()) {

                    progress_bar_fields.setVisibility(View.GONE);

                    ArrayList<Map> resultMap = response.body().getResult();
                    mapUsers = resultMap;

                    setTotalNumberOfResults(mapUsers.size());

                    // When the result is empty, the "no entries" text is shown and the list stays
                    // GONE from the start of the request. Otherwise the text is hidden and the
                    // list is shown.
                    if (resultMap.size() == 0) {
                        tv_no_users.setText("No entries found :(");
                        tv_no_users.setVisibility(View.VISIBLE);
                    } else {
                        tv_no_users.setVisibility(View.GONE);
                        rv_student.setVisibility(View.VISIBLE);
                    }

                    // A new adapter is built for every response, with the "Creations" label and
                    // the activity as context. Any previous search filter is therefore dropped
                    // along with the old adapter.
                    adapterAnalysisStudentList = new AdapterAnalysisStudentList(
                            ActivityAnalysis.this,
                            resultMap,
                            "Creations",
                            ActivityAnalysis.this
                    );

                    rv_student.setAdapter(adapterAnalysisStudentList);

                    final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getApplicationContext(), RecyclerView.VERTICAL, false);
                    rv_student.setLayoutManager(linearLayoutManager);

                } else {
                    Utility.logout(getApplicationContext(), true);
                }

            }

            @Override
            public void onFailure(Call<ClassSubjectResponse> call, Throwable t) {
                progress_bar_fields.setVisibility(View.GONE);
                // Both real call errors and body-less responses end here. The response message or
                // the exception message is shown as a short toast.
                Toast.makeText(getApplicationContext(), t.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });

    }

    public void getOverallAnalysisUsingFilter() {

        progress_bar_fields.setVisibility(View.VISIBLE);
        rv_student.setVisibility(View.GONE);
        closeSearchBar();

        // Unlike the assignment request, this one sends no client_user_id. Only the class, client
        // and batch ids and the token are passed.
        Call<ClassSubjectResponse> call = apiService.getOverallAnalysisUsingFilter(class_id, client_id, client_batch_id, token);
        call.enqueue(new Callback<ClassSubjectResponse>() {
            @Override
            public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                if (response.body() == null) {
                    onFailure(call, new Throwable(response.message()));
                    return;
                }

                if (response.body().getSession_status()) {

                    progress_bar_fields.setVisibility(View.GONE);

                    ArrayList<Map> resultMap = response.body().getResult();
                    mapUsers = resultMap;

                    setTotalNumberOfResults(mapUsers.size());

                    if (resultMap.size() == 0) {
                        tv_no_users.setText("No entries found :(");
                        tv_no_users.setVisibility(View.VISIBLE);
                    } else {
                        tv_no_users.setVisibility(View.GONE);
                        rv_student.setVisibility(View.VISIBLE);
                    }

                    // Apart from the endpoint, it differs from the assignment path in using the
                    // "Students" label and the application context, rather than the activity, for
                    // the adapter.
                    adapterAnalysisStudentList = new AdapterAnalysisStudentList(
                            getApplicationContext(),
                            resultMap,
                            "Students",
                            ActivityAnalysis.this
                    );

                    rv_student.setAdapter(adapterAnalysisStudentList);

                    final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getApplicationContext(), RecyclerView.VERTICAL, false);
                    rv_student.setLayoutManager(linearLayoutManager);

                } else {
                    Utility.logout(getApplicationContext(), true);
                }

            }

            @Override
            public void onFailure(Call<ClassSubjectResponse> call, Throwable t) {
                progress_bar_fields.setVisibility(View.GONE);
                Toast.makeText(getApplicationContext(), t.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });

    }

    @Override
    public void onBackPressed() {
        // While the search box has focus, Back only clears and closes the search, repeating the
        // steps of closeSearchBar. Otherwise the normal back behaviour runs.
        if (checkSearchFocus()) {
            et_search.setText("");
            et_search.clearFocus();
            Utility.hideKeyboard(ActivityAnalysis.this);
            ll_tool_bar.setVisibility(View.VISIBLE);
            ll_search_bar.setVisibility(View.INVISIBLE);
        } else {
            super.onBackPressed();
        }
    }

    public boolean checkSearchFocus() {
        // Guards against a back press before initBackdrop has bound et_search. In that case Back
        // falls through to the default behaviour.
        if (et_search != null) {
            return et_search.isFocused();
        }
        return false;
    }

}
