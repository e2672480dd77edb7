/*
 * Shows the assignments a teacher has sent, narrowed by optional type, class and batch filters.
 * The filters are chips on a backdrop panel that can be dragged or toggled over the list. onCreate
 * binds the views, then starts the filter-options request and the unfiltered list request
 * together. Each chip tap or cross tap sets or clears one of the shared fields type, class_id or
 * client_batch_id, then refetches the list with all three. The search bar only filters the loaded
 * adapter on the device, and every refetch closes the bar and clears its text.
 */
package com.gardanex.ingenium.fts.Activity.Teacher;

import android.app.Activity;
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
import com.gardanex.ingenium.fts.Adapter.AdapterSavedDrafts;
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

public class ActivityMyAssignments extends BaseActivity {

    ProgressBar progress_bar_fields;
    RelativeLayout rlnsv;
    LinearLayout ll_class, ll_batch, ll_types;
    /**
     * Each map holds one chip's data: type maps carry type and type_id, class maps carry
     * class_name, class_id and a nested batch list, and batch maps carry batch_name and
     * client_batch_id.
     */
    ArrayList<Map> class_array = new ArrayList<>();
    ArrayList<Map> batch_array = new ArrayList<>();
    ArrayList<Map> type_array = new ArrayList<>();
    TextView tv_total_number_of_results;
    EditText et_search;
    LinearLayout ll_tool_bar, ll_search_bar;
    /**
     * class_id, type and client_batch_id hold the current filter selections; null means no filter
     * of that kind, and all three are passed to the list request as they are.
     */
    String client_user_id, token, client_id, isAdmin, class_id, type;
    RetroClient retroClient = new RetroClient();
    ApiService apiService;
    TextView tv_no_users;
    RecyclerView rv_student;
    String client_batch_id;
    ImageView iv_change_drop_down;
    AdapterSavedDrafts adapterSavedDrafts;

    /**
     * Holds the most recently constructed instance; each new construction replaces it.
     */
    public static Activity fa;
    public ActivityMyAssignments() { fa = this; }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_assignments);
        // apiService must be set before getFilters and getSentAssignmentsUsingFilter run at the
        // end of onCreate.
        apiService = retroClient.getApiService(this);
        View backdrop = findViewById( R.id.layout_background);
        // initFront loads the ids and binds the list views that getSentAssignmentsUsingFilter
        // touches; initBackdrop binds the search views that closeSearchBar uses, so both must run
        // before the list request.
        initFront();
        initBackdrop(backdrop);

        getFilters();
        getSentAssignmentsUsingFilter();
    }

    public void initFront() {
        // Each default is the key name itself, so a missing preference is sent to the server as
        // that literal text rather than null.
        SharedPreferences sharedPreferences = getSharedPreferences("Mydata", MODE_PRIVATE);
        client_user_id = sharedPreferences.getString("client_user_id", "client_user_id");
        token = sharedPreferences.getString("token", "token");
        client_id = sharedPreferences.getString("client_client_id", "client_client_id");
        isAdmin = sharedPreferences.getString("isAdmin", "isAdmin");

        tv_total_number_of_results = (TextView) findViewById(R.id.tv_total_number_of_results);
        rlnsv = (RelativeLayout) findViewById(R.id.nsv);
        tv_no_users = (TextView) findViewById(R.id.tv_no_user);
        progress_bar_fields = (ProgressBar) findViewById(R.id.progress_bar_fields);
        rv_student = (RecyclerView) findViewById(R.id.rv_student);
        LinearLayout rl_scroll = (LinearLayout) findViewById(R.id.rl_scroll);

        // Dragging this strip moves the list panel rlnsv up and down to uncover the filters behind
        // it.
        rl_scroll.setOnTouchListener(new View.OnTouchListener() {
            float dY;
            float fifty_six_dp = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 56, getApplicationContext().getResources().getDisplayMetrics());
            float three_hundred_dp = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 300, getApplicationContext().getResources().getDisplayMetrics());

            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // Stores the gap between the panel top and the finger so the panel keeps
                        // that gap while moving; returning true keeps the rest of the gesture
                        // coming to this listener.
                        dY = rlnsv.getY() - motionEvent.getRawY();
                        return true;
                    case MotionEvent.ACTION_MOVE:
                        // The panel top is never dragged higher than 56dp from the top, e.g. 112px
                        // on a screen of density 2.0.
                        if(motionEvent.getRawY() + dY >= fifty_six_dp) {rlnsv.setY(motionEvent.getRawY() + dY);}
                        return true;
                    case MotionEvent.ACTION_UP:
                        // Releasing with the panel top within 300dp of the top toggles the
                        // backdrop as if the drop-down icon were tapped; a lower release leaves
                        // the panel where it was dropped.
                        if (rlnsv.getY() <= three_hundred_dp) { dropDownEvent(); }
                        break;
                    default:
                        return false;
                }
                return false;
            }
        });
    }

    public void initBackdrop(View backdrop){
        iv_change_drop_down = (ImageView) backdrop.findViewById(R.id.iv_change_drop_down);
        // The listener animates the list panel nsv when the icon is tapped; the same filter
        // drawable is given for both of its states.
        iv_change_drop_down.setOnClickListener(new NavigationIconClickListener(
                this,
                findViewById(R.id.nsv),
                new AccelerateDecelerateInterpolator(),
                getResources().getDrawable(R.drawable.shr_filter),
                getResources().getDrawable(R.drawable.shr_filter)));

        ImageView back_button = (ImageView) backdrop.findViewById(R.id.action_bar_back);
        TextView tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText(getTextOfKey("sent_assignments"));

        TextView tv_class = (TextView) findViewById(R.id.tv_class);
        tv_class.setText(getTextOfKey("class"));

        TextView tv_batch = (TextView) findViewById(R.id.tv_batch);
        tv_batch.setText(getTextOfKey("batch"));

        TextView tv_assignment_type = (TextView) findViewById(R.id.tv_assignment_type);
        tv_assignment_type.setText(getTextOfKey("assignment_type"));

        back_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        ll_types = (LinearLayout) backdrop.findViewById(R.id.ll_types);
        ll_class = (LinearLayout) backdrop.findViewById(R.id.ll_class);
        ll_batch = (LinearLayout) backdrop.findViewById(R.id.ll_batch);
        et_search = (EditText) backdrop.findViewById(R.id.et_search);
        et_search.setHint(getTextOfKey("search_for_assignments"));
        ll_tool_bar = (LinearLayout) backdrop.findViewById(R.id.ll_tool_bar);
        ll_search_bar = (LinearLayout) backdrop.findViewById(R.id.ll_search_bar);

        ImageView iv_search = (ImageView) backdrop.findViewById(R.id.iv_search);
        // Swaps the toolbar for the search bar; INVISIBLE rather than GONE keeps each bar's space
        // in the layout.
        iv_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                et_search.requestFocus();
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm.showSoftInput(et_search, InputMethodManager.SHOW_IMPLICIT);
                ll_tool_bar.setVisibility(View.INVISIBLE);
                ll_search_bar.setVisibility(View.VISIBLE);
            }
        });

        ImageView iv_close_search = (ImageView) backdrop.findViewById(R.id.iv_close_search);
        iv_close_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeSearchBar();
            }
        });

        setSearchBar();
    }

    public void setSearchBar() {
        et_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Filtering only works once a list has loaded; the adapter is replaced on every
                // fetch, so the text filters whichever list is on screen. The text is lower-cased
                // and trimmed, e.g. "  Math " becomes "math".
                if(adapterSavedDrafts != null){
                    // TextChanged Event
                    String searchText = s.toString().toLowerCase(Locale.getDefault()).trim();
                    adapterSavedDrafts.getFilter().filter(searchText);
                }
            }
        });
    }

    public void closeSearchBar(){
        // Clearing the text fires afterTextChanged, so the current adapter is filtered again with
        // an empty string.
        et_search.setText("");
        et_search.clearFocus();
        Utility.hideKeyboard(this);
        ll_tool_bar.setVisibility(View.VISIBLE);
        ll_search_bar.setVisibility(View.INVISIBLE);
    }

    public void dropDownEvent() {
        // Clicks the drop-down icon in code so the drag gesture and the icon share one toggle
        // path.
        iv_change_drop_down.performClick();
    }

    public void getFilters() {
        Call<SignUpResponse> call3 = apiService.getFilters(client_id);
        call3.enqueue(new Callback<SignUpResponse>() {
            @Override
            public void onResponse(Call<SignUpResponse> call, Response<SignUpResponse> response) {
                // A missing body goes to onFailure, which does nothing, so all three filter groups
                // stay empty.
                if (response.body() == null) {
                    onFailure(call, new Throwable(response.message()));
                    return;
                }
                SignUpResponse jsonResponse = response.body();
                Map mp = jsonResponse.getResult();
                // The three assignment types are built on the device; type_id is the value later
                // sent as the type filter, while type is the localized label shown on the chip.
                Map hw = new HashMap<String, String>();
                hw.put("type", getTextOfKey("homework"));
                hw.put("type_id", "homework");
                type_array.add(hw);
                Map test = new HashMap<String, String>();
                test.put("type", getTextOfKey("live_test"));
                test.put("type_id", "live test");
                type_array.add(test);
                Map dt = new HashMap<String, String>();
                dt.put("type", getTextOfKey("demo_test"));
                dt.put("type_id", "demo test");
                type_array.add(dt);
                // The full lists are kept so crossClicked can restore every batch after a class
                // selection is cleared.
                class_array = (ArrayList<Map>) mp.get("class");
                batch_array = (ArrayList<Map>) mp.get("batch");

                setFilters(ll_types, type_array, "type");
                setFilters(ll_class, class_array, "class");
                setFilters(ll_batch, batch_array, "batch");
            }

            @Override
            public void onFailure(Call<SignUpResponse> call, Throwable t) {
            }
        });
    }

    /**
     * Rebuilds a group as one unselected chip per entry, with class chips using their own layout.
     * Each chip keeps its index and group, and a tap hands them to filterClicked.
     */
    public void setFilters(LinearLayout ll, ArrayList<Map> filter, String type) {
        ll.removeAllViews();
        for (int i = 0; i < filter.size(); i++) {
            LayoutInflater inflater = LayoutInflater.from(getApplicationContext());
            View filters = null;
            if (type.equalsIgnoreCase("class")) {
                filters = inflater.inflate(R.layout.adapter_object_class_list, ll, false);
            } else {
                filters = inflater.inflate(R.layout.adapter_object_subject_list, ll, false);
            }
            TextView tv_class_name = filters.findViewById(R.id.tv_class_name);
            if (type.equalsIgnoreCase("type")) {
                tv_class_name.setText((String) filter.get(i).get("type"));
                // Building the chips resets that group's selection; with an empty list the loop
                // does not run, so the previous selection stays.
                this.type = null;
            } else if (type.equalsIgnoreCase("class")) {
                tv_class_name.setText((String) filter.get(i).get("class_name"));
                class_id = null;
            } else if (type.equalsIgnoreCase("batch")) {
                tv_class_name.setText((String) filter.get(i).get("batch_name"));
                client_batch_id = null;
            }
            // Copied into an effectively final local so the click listener captures this chip's
            // index rather than the loop variable.
            int position = i;
            tv_class_name.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    filterClicked(position, ll, filter, type);
                }
            });
            ll.addView(filters);
        }
    }

    /**
     * Collapses a group to the chosen chip plus a cross, records the chosen value in the matching
     * filter field, and refetches the list.
     */
    public void filterClicked(int position, LinearLayout list, ArrayList<Map> filter, String type) {
        LayoutInflater inflater = LayoutInflater.from(getApplicationContext());
        View filters = null;
        if (type.equalsIgnoreCase("class")) {
            filters = inflater.inflate(R.layout.adapter_object_class_list, list, false);
        } else {
            filters = inflater.inflate(R.layout.adapter_object_subject_list, list, false);
        }
        TextView tv_class_name = filters.findViewById(R.id.tv_class_name);
        if (type.equalsIgnoreCase("type")) {
            tv_class_name.setText((String) filter.get(position).get("type"));
            this.type = (String)filter.get(position).get("type_id");
        } else if (type.equalsIgnoreCase("class")) {
            tv_class_name.setText((String) filter.get(position).get("class_name"));
            // Numeric ids arrive as Double, so an id of 12 is sent as "12.0".
            class_id =  String.valueOf((Double) filter.get(position).get("class_id"));
            // Choosing a class clears any batch already selected and replaces the batch chips with
            // that class's own batches.
            client_batch_id = null;
            ArrayList<Map> filterSub = (ArrayList<Map>) filter.get(position).get("batch");
            setFilters(ll_batch, filterSub, "batch");
        } else if (type.equalsIgnoreCase("batch")) {
            tv_class_name.setText((String) filter.get(position).get("batch_name"));
            client_batch_id = String.valueOf((Double) filter.get(position).get("client_batch_id"));
        }

        // Removes every chip in the group, including the tapped one, before the new chip is added.
        list.removeAllViews();

        // The label is detached from its inflated wrapper because a view that already has a parent
        // cannot be added to another ViewGroup; adding it anyway throws IllegalStateException.
        if (tv_class_name.getParent() != null) {
            ((ViewGroup) tv_class_name.getParent()).removeView(tv_class_name);
        }

        tv_class_name.setBackground(getResources().getDrawable(R.drawable.solid_text_view_background_white));
        list.addView(tv_class_name);

        //cross
        View layout_cross = inflater.inflate(R.layout.object_cross, list, false);
        layout_cross.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                crossClicked(list, filter, type);
            }
        });

        list.addView(layout_cross);
        getSentAssignmentsUsingFilter();
    }

    /**
     * Undoes a selection: clears that filter field, rebuilds the group's chips from the same list,
     * and refetches.
     */
    public void crossClicked(LinearLayout list, ArrayList<Map> filter, String type) {
        if (type.equalsIgnoreCase("type")) {
            this.type = null;
        }else if (type.equalsIgnoreCase("class")) {
            // Clearing a class brings back the batch chips from the full batch list, which also
            // drops any batch picked under that class.
            setFilters(ll_batch, batch_array, "batch");
            class_id = null;
        } else if (type.equalsIgnoreCase("batch")) {
            client_batch_id = null;
        }
        // setFilters nulls the same field again when the list is non-empty.
        setFilters(list, filter, type);
        getSentAssignmentsUsingFilter();
    }
    @Override
    public void onBackPressed() {
        // Back first closes an open search bar; it leaves the screen only when the search box has
        // no focus.
        if (checkSearchFocus()) {
            et_search.setText("");
            et_search.clearFocus();
            Utility.hideKeyboard(this);
            ll_tool_bar.setVisibility(View.VISIBLE);
            ll_search_bar.setVisibility(View.INVISIBLE);
        } else {
            super.onBackPressed();
        }
    }

    public boolean checkSearchFocus() {
        // et_search is null until initBackdrop runs, and back then always leaves the screen.
        if (et_search != null) {
            return et_search.isFocused();
        } else {
            return false;
        }
    }

    public void getSentAssignmentsUsingFilter() {
        // Hides the count and the list while loading; onFailure only hides the spinner, so the
        // list stays hidden after an error.
        progress_bar_fields.setVisibility(View.VISIBLE);
        tv_total_number_of_results.setVisibility(View.INVISIBLE);
        rv_student.setVisibility(View.GONE);
        // Closing search clears any typed text, so a new result list never starts filtered.
        closeSearchBar();
        // Groups with no selection pass null for their field.
        Call<ClassSubjectResponse> call4 = apiService.getSentAssignmentsUsingFilter(client_user_id, class_id, client_batch_id, isAdmin, client_id, type);
        call4.enqueue(new Callback<ClassSubjectResponse>() {
            @Override
            public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response1) {
                if (response1.body() == null) {
                    onFailure(call, new Throwable(response1.message()));
                    return;
                }
                progress_bar_fields.setVisibility(View.GONE);
                ArrayList<Map> result = response1.body().getResult();
                // The count is the full server result size, not the size after later search
                // filtering.
                setTotalNumberOfResults(result.size());

                if (result.size() == 0) {
                    tv_no_users.setText("No sent assignments available :(");
                    tv_no_users.setVisibility(View.VISIBLE);
                } else {
                    tv_no_users.setVisibility(View.GONE);
                }
                rv_student.setVisibility(View.VISIBLE);
                // A new adapter is made for each fetch, so adapterSavedDrafts always refers to the
                // list on screen for the search bar.
                adapterSavedDrafts = new AdapterSavedDrafts(ActivityMyAssignments.this,result,"sent","homework",ActivityMyAssignments.this);
                rv_student.setAdapter(adapterSavedDrafts);
                rv_student.setLayoutManager(new LinearLayoutManager(getApplicationContext(),LinearLayoutManager.VERTICAL,false));
            }

            @Override
            public void onFailure(Call<ClassSubjectResponse> call, Throwable t) {
                progress_bar_fields.setVisibility(View.GONE);
                Toast.makeText(getApplicationContext(), t.getMessage(), Toast.LENGTH_SHORT).show();
            }

        });
    }

    public void setTotalNumberOfResults(int result) {
        // The count is joined to the localized suffix with no added separator, e.g. 5 and a suffix
        // of " results" give "5 results".
        tv_total_number_of_results.setText(result+getTextOfKey("results"));
        tv_total_number_of_results.setVisibility(View.VISIBLE);
    }

}
