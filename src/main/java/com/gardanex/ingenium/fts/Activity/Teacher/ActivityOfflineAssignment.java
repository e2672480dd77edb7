/*
 * Shows a list of offline tests fetched over Retrofit. A draggable front panel sits over a
 * backdrop of class and batch filter chips. onCreate reads the user ids from shared preferences
 * and wires the views, then enqueues two calls: one fills the filter chip rows, the other loads
 * tests with no class or batch chosen. Tapping a chip stores class_id or client_batch_id and
 * reloads the list, and tapping its cross clears that value and redraws the row. Each successful
 * load installs a new AdapterOfflineTests, which the search box filters; getClassesAndBatches
 * chains into setBatches and getForClass, which render results the same way.
 */
package com.gardanex.ingenium.fts.Activity.Teacher;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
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
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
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

import com.github.clans.fab.FloatingActionMenu;
import com.gardanex.ingenium.fts.Activity.Backend.ApiService;
import com.gardanex.ingenium.fts.Activity.Backend.RetroClient;
import com.gardanex.ingenium.fts.Activity.Introduction.BaseActivity;
import com.gardanex.ingenium.fts.Activity.Model.ClassSubjectResponse;
import com.gardanex.ingenium.fts.Activity.Model.SignUpResponse;
import com.gardanex.ingenium.fts.Adapter.AdapterOfflineTests;
import com.gardanex.ingenium.fts.Helper.NavigationIconClickListener;
import com.gardanex.ingenium.fts.Helper.Utility;
import com.gardanex.ingenium.fts.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ActivityOfflineAssignment extends BaseActivity {

    /**
     * Filled in initFront from shared preferences; when a key is absent, the key's own name is
     * returned as the fallback, so these are not null once initFront has run.
     */
    String client_user_id, client_id;
    RetroClient retroClient;
    ApiService apiService;
    TextView tv_no_users;
    /**
     * Top-level lists from getFilters. batch_array is also what the batch row is redrawn from when
     * a class chip is cleared.
     */
    ArrayList<Map> class_array = new ArrayList<>();
    ArrayList<Map> batch_array = new ArrayList<>();
    LinearLayout ll_class, ll_batch;
    ProgressBar progress_bar_fields;
    RecyclerView rv_student; TextView tv_total_number_of_results;
    /**
     * Holds the most recently constructed instance; assigned in the constructor, before onCreate
     * runs.
     */
    public static Activity fa;
    FloatingActionMenu floatingActionMenu;
    ImageView iv_change_drop_down;
    EditText et_search;
    LinearLayout ll_tool_bar, ll_search_bar;
    AdapterOfflineTests adapterOfflineTests;
    /**
     * isAdmin starts as "true" but initFront overwrites it from preferences. client_batch_id and
     * class_id are the filter values sent with each getAssignmentsUsingFilter request; each is
     * null while no chip of its kind is selected.
     */
    String isAdmin = "true", client_batch_id, class_id;
    RelativeLayout rlnsv;

    /**
     * classIndex picks the entry of mapArrayClassesWithBatch that setBatches and getForClass read;
     * it starts at 0, so the first class is used until setBatches receives another index.
     */
    int classIndex=0; ArrayList<Map> mapArrayClassesWithBatch = new ArrayList<>();
    String client_client_id;

    public ActivityOfflineAssignment() {
        fa = this;
    }

    /**
     * Order matters: the API service must exist before the two requests, and initFront must run
     * first because it loads the ids they send and finds the progress bar and list they update.
     * initBackdrop must precede getFilters because the chip rows ll_class and ll_batch are found
     * there.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_offline_assignment);
        retroClient = new RetroClient();
        apiService = retroClient.getApiService(this);
        View view = findViewById(R.id.layout_background);
        tv_no_users = findViewById(R.id.tv_no_user);
        initFront();
        initBackdrop(view);
        getFilters();
        getAssignmentsUsingFilter();
    }

    public void initFront(){
        // Each lookup uses its key name as the default value, so a missing preference yields that
        // literal text rather than null.
        SharedPreferences sharedPreferences = getSharedPreferences("Mydata", Context.MODE_PRIVATE);
        client_user_id = sharedPreferences.getString("client_user_id", "client_user_id");
        client_id = sharedPreferences.getString("client_client_id", "client_client_id");
        isAdmin = sharedPreferences.getString("isAdmin", "isAdmin");

        tv_total_number_of_results = findViewById(R.id.tv_total_number_of_results);
        rlnsv = findViewById(R.id.nsv);
        floatingActionMenu = findViewById(R.id.menu);


        // The menu button opens the add-assignment screen, passing fromWhere set to "admission".
        floatingActionMenu.setOnMenuButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(ActivityOfflineAssignment.this, ActivityAddOfflineAssignment.class);
                intent.putExtra("fromWhere", "admission");
                startActivity(intent);
            }
        });

        progress_bar_fields = findViewById(R.id.progress_bar_fields);
        rv_student = findViewById(R.id.rv_student);

        LinearLayout rl_scroll = findViewById(R.id.rl_scroll);
        rl_scroll.setOnTouchListener(new View.OnTouchListener() {
            // dY is the gap between the panel's top and the finger at touch-down, so the panel
            // keeps that gap while dragging. Example: panel at y=400 and finger at raw y=450 gives
            // dY=-50; moving the finger to 600 places the panel at 550.
            float dY;
            float fifty_six_dp = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                    56,
                    getApplicationContext().getResources().getDisplayMetrics());
            float three_hundred_dp = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                    300,
                    getApplicationContext().getResources().getDisplayMetrics());

            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        dY = rlnsv.getY() - motionEvent.getRawY();
                        return true;
                    case MotionEvent.ACTION_MOVE:
                        // A move that would put the panel's top above 56dp is ignored, so the
                        // panel stays at its last allowed position.
                        if ((motionEvent.getRawY() + dY) < fifty_six_dp) {
                            return true;
                        } else {
                            rlnsv.setY(motionEvent.getRawY() + dY);
                        }

                        return true;
                    // On release, a panel whose top is at or above 300dp triggers dropDownEvent.
                    // This case has no return of its own, so it continues into default and
                    // ACTION_UP returns false.
                    case MotionEvent.ACTION_UP:
                        if (rlnsv.getY() <= three_hundred_dp) {
                            dropDownEvent();
                        }
                    default:
                        return false;
                }
            }
        });
    }

    /**
     * Wires the backdrop layer. The filter icon toggles the nsv panel through
     * NavigationIconClickListener, the back icon routes to onBackPressed, and labels come from
     * getTextOfKey. The search bar is set up last, once et_search and both bars are found.
     */
    public void initBackdrop(View view){
        iv_change_drop_down = view.findViewById(R.id.iv_change_drop_down);
        iv_change_drop_down.setOnClickListener(new NavigationIconClickListener(
                this, findViewById(R.id.nsv), new AccelerateDecelerateInterpolator(),
                getResources().getDrawable(R.drawable.shr_filter),
                getResources().getDrawable(R.drawable.shr_filter)));

        ImageView action_bar_back = view.findViewById(R.id.action_bar_back);
        action_bar_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        ((TextView) findViewById(R.id.tv_title)).setText(getTextOfKey("offline_assignments"));
        ((TextView) findViewById(R.id.tv_class)).setText(getTextOfKey("class"));
        ((TextView) findViewById(R.id.tv_batch)).setText(getTextOfKey("batch"));

        ll_class = view.findViewById(R.id.ll_class);
        ll_batch = view.findViewById(R.id.ll_batch);

        et_search = view.findViewById(R.id.et_search);
        et_search.setHint(getTextOfKey("search_for_offline_assignments"));
        ll_tool_bar = view.findViewById(R.id.ll_tool_bar);
        ll_search_bar = view.findViewById(R.id.ll_search_bar);
        ImageView iv_search = view.findViewById(R.id.iv_search);
        // Opening search focuses the field, asks for the soft keyboard, and swaps the toolbar for
        // the search bar. INVISIBLE, not GONE, keeps the hidden bar's space in the layout.
        iv_search.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                et_search.requestFocus();
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(et_search, InputMethodManager.SHOW_IMPLICIT);
                ll_tool_bar.setVisibility(View.INVISIBLE);
                ll_search_bar.setVisibility(View.VISIBLE);
            }
        });
        ImageView iv_close_search = view.findViewById(R.id.iv_close_search);
        iv_close_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                closeSearchBar();
            }
        });
        setSearchBar();
    }

    /**
     * Setting the text to empty fires afterTextChanged, so the current adapter is filtered with an
     * empty query before the bar is hidden.
     */
    public void closeSearchBar(){
        et_search.setText("");
        et_search.clearFocus();
        Utility.hideKeyboard(this);
        ll_tool_bar.setVisibility(View.VISIBLE);
        ll_search_bar.setVisibility(View.INVISIBLE);
    }
    public void setSearchBar(){
        /**
         * Enabling Search Filter
         */
        et_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // adapterOfflineTests is null until the first list load succeeds, so typing before
                // then filters nothing.
                if(adapterOfflineTests!=null){
                    // When user changed the Text
                    String text = s.toString().toLowerCase(Locale
                            .getDefault())
                            .trim();
                    // The query is lowercased with the default locale and trimmed, so "  Math "
                    // becomes "math". How rows are matched is decided by the adapter's filter.
                    adapterOfflineTests.getFilter().filter(text);
                }
            }
        });
    }

    /**
     * Reuses the drop-down icon's own listener, so a drag-release toggles the backdrop exactly as
     * a tap on the icon does.
     */
    public void dropDownEvent(){
        iv_change_drop_down.performClick();
    }

    /**
     * Returns false when initBackdrop has not yet found et_search.
     */
    public boolean checkSearchFocus(){
        if(et_search!=null){
            return et_search.isFocused();
        }else {
            return  false;
        }
    }

    /**
     * Back while the search field has focus only closes search, repeating closeSearchBar's steps.
     * Otherwise the default back handling runs.
     */
    @Override
    public void onBackPressed() {
        if(checkSearchFocus()){
            et_search.setText("");
            et_search.clearFocus();
            Utility.hideKeyboard(this);
            ll_tool_bar.setVisibility(View.VISIBLE);
            ll_search_bar.setVisibility(View.INVISIBLE);
        }else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Expects the result map to hold "class" and "batch" lists of maps, and each list becomes a
     * row of chips. A null body is routed to onFailure, which does nothing, so the rows stay as
     * they were.
     */
    public void getFilters() {
        Call<SignUpResponse> call = apiService.getFilters(client_id);
        call.enqueue(new Callback<SignUpResponse>() {
            @Override
            public void onResponse(Call<SignUpResponse> call, Response<SignUpResponse> response) {
                if (response.body() == null) {
                    onFailure(call, new Throwable(response.message()));
                    return;
                }
                Map map = response.body().getResult();
                class_array = (ArrayList<Map>) map.get("class");
                batch_array = (ArrayList<Map>) map.get("batch");
                setFilters(ll_class, class_array, "class");
                setFilters(ll_batch, batch_array, "batch");
            }

            @Override
            public void onFailure(Call<SignUpResponse> call, Throwable t) {
            }
        });
    }

    /**
     * Rebuilds a chip row from scratch with one inflated item per map. Rows tagged "class" use the
     * class layout and any other tag uses the subject layout. Each chip's click passes its index
     * and this same list to filterClicked.
     */
    public void setFilters(LinearLayout ll_class_subject, ArrayList<Map> class_array, String class_batch) {
        ll_class_subject.removeAllViews();
        for (int i = 0; i < class_array.size(); i++) {
            LayoutInflater layoutInflater = LayoutInflater.from(getApplicationContext());
            View view;
            if (class_batch.equalsIgnoreCase("class")) {
                view = layoutInflater.inflate(R.layout.adapter_object_class_list, ll_class_subject, false);
            } else {
                view = layoutInflater.inflate(R.layout.adapter_object_subject_list, ll_class_subject, false);
            }

            TextView tvName = view.findViewById(R.id.tv_class_name);

            if (class_batch.equalsIgnoreCase("class")) {
                tvName.setText((String) class_array.get(i).get("class_name"));
                // Drawing a row also nulls the matching filter, so a redrawn row has no selection.
                // For example, redrawing batches after picking a class clears client_batch_id. The
                // reset sits inside the loop, so an empty list leaves the current value untouched.
                class_id = null;
            } else if (class_batch.equalsIgnoreCase("batch")) {
                tvName.setText((String) class_array.get(i).get("batch_name"));
                client_batch_id = null;
            }

            final int finalI = i;
            tvName.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    filterClicked(finalI, ll_class_subject, class_array, class_batch);
                }
            });

            ll_class_subject.addView(view);
        }
    }

    /**
     * Collapses the row to the chosen chip followed by a cross, records the chosen id, and reloads
     * the list. The chip is a freshly inflated view because removeAllViews below discards the
     * tapped one.
     */
    public void filterClicked(int position, LinearLayout ll_class_subject, ArrayList<Map> class_array, String class_batch) {
        LayoutInflater layoutInflater = LayoutInflater.from(getApplicationContext());
        View view_g;
        if (class_batch.equalsIgnoreCase("class")) {
            view_g = layoutInflater.inflate(R.layout.adapter_object_class_list, ll_class_subject, false);
        } else {
            view_g = layoutInflater.inflate(R.layout.adapter_object_subject_list, ll_class_subject, false);
        }
        TextView new_tv = view_g.findViewById(R.id.tv_class_name);
        if (class_batch.equalsIgnoreCase("class")) {
            new_tv.setText((String) class_array.get(position).get("class_name"));
            // Ids arrive as numbers parsed to Double, so String.valueOf gives text such as "12.0"
            // for 12. That text is what later requests send.
            class_id = String.valueOf((Double) class_array.get(position).get("class_id"));
            // Choosing a class resets client_batch_id and redraws the batch row from that class's
            // own "batch" list.
            client_batch_id = null;
            setFilters(ll_batch, (ArrayList<Map>) class_array.get(position).get("batch"), "batch");
        } else if (class_batch.equalsIgnoreCase("batch")) {
            new_tv.setText((String) class_array.get(position).get("batch_name"));
            // Batch ids are read from "client_batch_id" and also become text such as "5.0".
            client_batch_id = String.valueOf((Double) class_array.get(position).get("client_batch_id"));
        }
        ll_class_subject.removeAllViews();
        // new_tv is detached from its inflated wrapper so it can be added to the row directly;
        // addView throws if the view still has a parent.
        if (new_tv.getParent() != null) {
            ((ViewGroup) new_tv.getParent()).removeView(new_tv);
        }
        new_tv.setBackground(getResources().getDrawable(R.drawable.solid_text_view_background_white));
        ll_class_subject.addView(new_tv);
        // The cross keeps a reference to this row's full list, so clearing the selection can
        // redraw every chip.
        View new_cross = layoutInflater.inflate(R.layout.object_cross, ll_class_subject, false);
        new_cross.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                crossClicked(ll_class_subject, class_array, class_batch);
            }
        });
        ll_class_subject.addView(new_cross);
        getAssignmentsUsingFilter();
    }

    /**
     * Clearing a class restores the top-level batch list and drops class_id. Redrawing the batch
     * row also nulls client_batch_id whenever batch_array has entries, so clearing a class clears
     * both filters. Clearing a batch drops only client_batch_id. Either way the row is redrawn
     * from its list and the query is rerun.
     */
    public void crossClicked(LinearLayout ll_class_subject, ArrayList<Map> class_array, String class_batch){
        if (class_batch.equalsIgnoreCase("class")) {
            setFilters(ll_batch, batch_array, "batch");
            class_id = null;
        } else if (class_batch.equalsIgnoreCase("batch")) {
            client_batch_id = null;
        }
        setFilters(ll_class_subject, class_array, class_batch);
        getAssignmentsUsingFilter();
    }

    /**
     * Reads user, client, admin flag and both filter ids when the call is built, so later chip
     * changes do not alter a request already in flight.
     */
    public void getAssignmentsUsingFilter() {
        progress_bar_fields.setVisibility(View.VISIBLE);
        tv_no_users.setVisibility(View.GONE);
        Call<ClassSubjectResponse> call = apiService.getOfflineTestsUsingFilter(client_user_id, client_id, isAdmin, client_batch_id, class_id);
        call.enqueue(new Callback<ClassSubjectResponse>() {
            @Override
            public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                if (response.body() == null) {
                    onFailure(call, new Throwable(response.message()));
                    return;
                }
                ArrayList<Map> result = response.body().getResult();
                setTotalNumberOfResults(result.size());
                // An empty result still installs a new, empty adapter, so no earlier rows remain
                // under the message.
                if (result.size() == 0) {
                    tv_no_users.setText("No offline test available");
                    tv_no_users.setVisibility(View.VISIBLE);
                }
                progress_bar_fields.setVisibility(View.GONE);

                // Each successful load replaces the adapter, and the search watcher always filters
                // this latest instance.
                adapterOfflineTests = new AdapterOfflineTests(ActivityOfflineAssignment.this, result, ActivityOfflineAssignment.this);
                rv_student.setAdapter(adapterOfflineTests);
                rv_student.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false));
                runLayoutAnimation(rv_student);
                rv_student.setVisibility(View.VISIBLE);
            }

            // For a null body, the toast shows response.message(), passed in through the Throwable
            // above.
            @Override
            public void onFailure(Call<ClassSubjectResponse> call, Throwable t) {
                progress_bar_fields.setVisibility(View.GONE);
                Toast.makeText(getApplicationContext(), t.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }
    /**
     * The count and the localized text are joined with no space added, so 7 and " results" give "7
     * results".
     */
    public void setTotalNumberOfResults(int total_results){
        tv_total_number_of_results.setText(total_results + getTextOfKey("results"));
        tv_total_number_of_results.setVisibility(View.VISIBLE);
    }

    /**
     * Stores the teacher's classes with their batches, then renders the class at classIndex
     * through setBatches. A null body goes to onFailure, which does nothing.
     */
    public void getClassesAndBatches() {
        Call<ClassSubjectResponse> call = apiService.getClassWithBatchesOfTeacher(client_user_id);
        call.enqueue(new Callback<ClassSubjectResponse>() {
            @Override
            public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                if (response.body() == null) {
                    onFailure(call, new Throwable(response.message()));
                    return;
                }
                mapArrayClassesWithBatch = response.body().getResult();
                int arrSize = mapArrayClassesWithBatch .size();
                ArrayList<String> newList = new ArrayList<>();
                ArrayList<String> class_id_list = new ArrayList<>();
                // Keeps each distinct class_name once, paired with the class_id of its first
                // occurrence.
                for (int i = 0; i < arrSize; i++) {
                    if (!newList.contains((String) mapArrayClassesWithBatch.get(i).get("class_name"))) {
                        newList.add((String) mapArrayClassesWithBatch.get(i).get("class_name"));
                        class_id_list.add(String.valueOf( (Double)mapArrayClassesWithBatch.get(i).get("class_id") ));
                    }
                }

                setBatches(classIndex);
            }

            @Override
            public void onFailure(Call<ClassSubjectResponse> call, Throwable t) {

            }
        });
    }

    /**
     * Records the index, then builds a batch list that starts with an "All" entry and is followed
     * by this class's "batch_array" items. It then loads that class's tests. The index must lie
     * within mapArrayClassesWithBatch, or get throws.
     */
    public void setBatches(int classIndex) {
        this.classIndex = classIndex;
        ArrayList<Map> batch_array_all = new ArrayList<>();
        Map map = new HashMap();
        map.put("client_batch_id", "3412");
        map.put("count", 25);
        map.put("batch_name", "All");
        batch_array_all.add(map);
        ArrayList<Map> batch_array = (ArrayList<Map>) mapArrayClassesWithBatch.get(classIndex).get("batch_array");
        for (Map z : batch_array) {
            batch_array_all.add(z);
        }
        getForClass();
    }
    /**
     * Reads the entry at classIndex, so mapArrayClassesWithBatch must already be filled. It
     * renders through the same path as getAssignmentsUsingFilter but does not update the
     * result-count label.
     */
    public void getForClass(){
        String class_name = (String) mapArrayClassesWithBatch.get(classIndex).get("class_name");
        // The id is converted to text the same way as in filterClicked, so a class id of 12 is
        // sent as "12.0".
        String class_id = String.valueOf((Double) mapArrayClassesWithBatch.get(classIndex).get("class_id"));
        progress_bar_fields.setVisibility(View.VISIBLE);
        tv_no_users.setVisibility(View.INVISIBLE);

        Call<ClassSubjectResponse> call = apiService.getOfflineTestsOfClass(client_user_id, client_client_id, isAdmin, class_id);
        call.enqueue(new Callback<ClassSubjectResponse>() {
            @Override
            public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                if (response.body() == null) {
                    onFailure(call, new Throwable(response.message()));
                    return;
                }


                ArrayList<Map> result = response.body().getResult();
                if (result.size() == 0) {
                    tv_no_users.setText("No offline test available");
                    tv_no_users.setVisibility(View.VISIBLE);
                }
                progress_bar_fields.setVisibility(View.GONE);

                adapterOfflineTests = new AdapterOfflineTests(ActivityOfflineAssignment.this, result, ActivityOfflineAssignment.this);
                rv_student.setAdapter(adapterOfflineTests);
                rv_student.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false));
                runLayoutAnimation(rv_student);
                rv_student.setVisibility(View.VISIBLE);
            }

            @Override
            public void onFailure(Call<ClassSubjectResponse> call, Throwable t) {
                progress_bar_fields.setVisibility(View.GONE);
                Toast.makeText(getApplicationContext(), t.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }
    /**
     * Requests the tests for one batch, sending batch_name as the batch argument. The result is
     * rendered through the same adapter path as the other loads.
     */
    public void getForBatch(String batch_name, String class_name){
        progress_bar_fields.setVisibility(View.VISIBLE);
        tv_no_users.setVisibility(View.INVISIBLE);

        Call<ClassSubjectResponse> call = apiService.getOfflineTestsOfBatch(client_user_id, client_client_id, isAdmin, batch_name);
        call.enqueue(new Callback<ClassSubjectResponse>() {
            @Override
            public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                if (response.body() == null) {
                    onFailure(call, new Throwable(response.message()));
                    return;
                }


                ArrayList<Map> result = response.body().getResult();
                // Appends sample entries to the fetched list
                for (int z = 0; z <= 10; z++) {
                    Map map = new HashMap();
                    map.put("test_name", "Test two name two");
                    map.put("total_marks", "250");
                    map.put("test_date", "2 Sep 2019");
                    if (z % 2 == 0) {
                        StringBuilder stringBuilder = new StringBuilder();
                        stringBuilder.append("This test was taken as a qualifier for entrance in the school.");
                        map.put("test_details", stringBuilder.toString());
                    }
                    result.add(map);
                }


                // The empty-result message and the adapter swap follow the same steps as
                // getAssignmentsUsingFilter.
                if (result.size() == 0) {
                    tv_no_users.setText("No offline test available");
                    tv_no_users.setVisibility(View.VISIBLE);
                }
                progress_bar_fields.setVisibility(View.GONE);

                adapterOfflineTests = new AdapterOfflineTests(ActivityOfflineAssignment.this, result, ActivityOfflineAssignment.this);
                rv_student.setAdapter(adapterOfflineTests);
                rv_student.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false));
                runLayoutAnimation(rv_student);
                rv_student.setVisibility(View.VISIBLE);
            }

            @Override
            public void onFailure(Call<ClassSubjectResponse> call, Throwable t) {
                progress_bar_fields.setVisibility(View.GONE);
                Toast.makeText(getApplicationContext(), t.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }
    /**
     * Attaches the slide-from-bottom animation. notifyDataSetChanged then forces a rebind, so
     * scheduleLayoutAnimation plays on the freshly bound items. getAdapter is non-null here
     * because every caller sets the adapter just before calling this.
     */
    private void runLayoutAnimation(final RecyclerView recyclerView) {
        final Context context = recyclerView.getContext();
        final LayoutAnimationController controller =
                AnimationUtils.loadLayoutAnimation(context, R.anim.layout_animation_slide_from_bottom);

        recyclerView.setLayoutAnimation(controller);
        recyclerView.getAdapter().notifyDataSetChanged();
        recyclerView.scheduleLayoutAnimation();
    }
}
