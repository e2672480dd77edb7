/*
 * Lists a teacher's saved assignment drafts, with a class filter and a search box on a backdrop
 * layer behind a draggable front layer. onCreate builds the ApiService first. It then calls
 * initFront, which reads the ids and wires the front layer and create button, and initBackdrop,
 * which wires the title, search and toggle. After that, getFilters loads the class chips and
 * getAssignmentsUsingFilter loads the drafts. The class_id field is the filter state the methods
 * share: picking a chip sets it and reloads, the cross clears it to null and reloads, and every
 * request sends its current value. Search text filters only the adapter already loaded and makes
 * no network call.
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
import com.gardanex.ingenium.fts.Adapter.AdapterSavedDrafts;
import com.gardanex.ingenium.fts.Helper.NavigationIconClickListener;
import com.gardanex.ingenium.fts.Helper.Utility;
import com.gardanex.ingenium.fts.R;

import java.util.ArrayList;
import java.util.Locale;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ActivityAllSavedDrafts extends BaseActivity {

    ImageView iv_change_drop_down;
    RelativeLayout rlnsv;
    TextView tv_no_users, tv_total_number_of_results;
    ProgressBar progress_bar_fields;
    RetroClient retroClient;
    LinearLayout ll_batch, ll_class, ll_tool_bar, ll_search_bar;
    EditText et_search;
    String client_user_id, client_id, class_id, client_client_id, client_batch_id;
    RecyclerView rv_assignments;
    AdapterSavedDrafts adapterSavedDrafts;
    FloatingActionMenu floatingActionMenu;
    /**
     * Replaced by the "class" list from the getFilters response.
     */
    ArrayList<Map> class_array = new ArrayList<Map>();
    ArrayList<Map> batch_array = new ArrayList<Map>();
    ApiService apiService;
    public static Activity fa;
    /**
     * Sent as the string "true" in every saved-homework request.
     */
    String isAdmin = "true";

    public ActivityAllSavedDrafts() {
        // Only the RetroClient is made here; the ApiService comes from it in onCreate, which
        // passes the activity.
        this.retroClient = new RetroClient();
        fa = this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_all_saved_drafts);
        apiService = retroClient.getApiService(this);
        View backdrop = findViewById(R.id.layout_background);
        tv_no_users = findViewById(R.id.tv_no_user);
        // initFront must run before getAssignmentsUsingFilter, because that request uses the ids,
        // progress bar, counter and RecyclerView bound here. tv_no_users is bound just above for
        // the same reason.
        initFront();
        initBackdrop(backdrop);
        getFilters();
        getAssignmentsUsingFilter();
    }

    public void initFront() {
        SharedPreferences sharedPreferences = getSharedPreferences("Mydata", Context.MODE_PRIVATE);
        client_user_id = sharedPreferences.getString("client_user_id", "client_user_id");
        client_id = sharedPreferences.getString("client_client_id", "client_client_id");
        tv_total_number_of_results = findViewById(R.id.tv_total_number_of_results);
        rlnsv = findViewById(R.id.nsv);

        floatingActionMenu = findViewById(R.id.menu);
        floatingActionMenu.setOnMenuButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ActivityAllSavedDrafts.this, ActivityAssignmentCreator.class);
                intent.putExtra("fromWhere", "admission");
                startActivity(intent);
            }
        });


        progress_bar_fields = findViewById(R.id.progress_bar_fields);
        rv_assignments = findViewById(R.id.rv_assignments);

        final LinearLayout rl_scroll = findViewById(R.id.rl_scroll);

        // Lets the front layer be dragged vertically, but not above 56dp from the top
        rl_scroll.setOnTouchListener(
                new View.OnTouchListener() {
                    float dY;
                    // Both limits are converted from dp to pixels once, for the current display,
                    // when the listener is created.
                    float fifty_six_dp = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 56, getApplicationContext().getResources().getDisplayMetrics());
                    float three_hundred_dp = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 300, getApplicationContext().getResources().getDisplayMetrics());

                    public boolean onTouch(View v, MotionEvent event) {
                        switch (event.getAction()) {
                            case MotionEvent.ACTION_DOWN:
                                // Stores the gap between the layer's top and the finger's raw
                                // screen Y, so the layer follows the finger without jumping. For
                                // example, a layer at 400px touched at 500px gives dY = -100, and
                                // a finger moved to 450px puts the layer at 350px.
                                dY = rlnsv.getY() - event.getRawY();
                                return true;
                            case MotionEvent.ACTION_MOVE:
                                // A move that would put the top above 56dp is ignored, so the
                                // layer stays at the last allowed position.
                                if (event.getRawY() + dY >= fifty_six_dp) {
                                    rlnsv.setY(event.getRawY() + dY);
                                }
                                return true;
                            case MotionEvent.ACTION_UP:
                                // On release, a layer whose top is at or above 300dp from the top
                                // triggers dropDownEvent. ACTION_UP then falls through and returns
                                // false.
                                if (rlnsv.getY() <= three_hundred_dp) {
                                    dropDownEvent();
                                }
                                break;
                            default:
                                return false;
                        }
                        return false;
                    }
                }
        );
    }

    public void initBackdrop(View backdrop) {
        iv_change_drop_down = backdrop.findViewById(R.id.iv_change_drop_down);
        // The toggle works on the nsv front layer; dropDownEvent triggers the same listener by
        // calling performClick.
        iv_change_drop_down.setOnClickListener(new NavigationIconClickListener(this, findViewById(R.id.nsv), new AccelerateDecelerateInterpolator(), getResources().getDrawable(R.drawable.shr_filter), getResources().getDrawable(R.drawable.shr_filter)));
        ImageView iv = backdrop.findViewById(R.id.action_bar_back);
        TextView tv_title = findViewById(R.id.tv_title);
        // Title, label and hint texts are looked up by key through getTextOfKey.
        tv_title.setText(getTextOfKey("saved_assignments"));

        TextView tv_class = findViewById(R.id.tv_class);
        tv_class.setText(getTextOfKey("class"));

        iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        ll_class = backdrop.findViewById(R.id.ll_class);
        ll_batch = backdrop.findViewById(R.id.ll_batch);
        et_search = backdrop.findViewById(R.id.et_search);
        et_search.setHint(getTextOfKey("search_for_assignments"));
        ll_tool_bar = backdrop.findViewById(R.id.ll_tool_bar);
        ll_search_bar = backdrop.findViewById(R.id.ll_search_bar);

        ImageView iv_search_open = backdrop.findViewById(R.id.iv_search);
        iv_search_open.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                et_search.requestFocus();
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(et_search, InputMethodManager.SHOW_IMPLICIT);
                // The toolbar is made INVISIBLE rather than GONE, so it keeps its space while the
                // search bar takes its place.
                ll_tool_bar.setVisibility(View.INVISIBLE);
                ll_search_bar.setVisibility(View.VISIBLE);
            }
        });

        ImageView iv_search_close = backdrop.findViewById(R.id.iv_close_search);
        iv_search_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeSearchBar();
            }
        });
        setSearchBar();
    }

    public void closeSearchBar() {
        // Clearing the text fires afterTextChanged with an empty string, which runs the adapter
        // filter again once an adapter exists.
        et_search.setText("");
        et_search.clearFocus();
        Utility.hideKeyboard(ActivityAllSavedDrafts.this);
        ll_tool_bar.setVisibility(View.VISIBLE);
        ll_search_bar.setVisibility(View.INVISIBLE);
    }

    public void setSearchBar() {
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
                if (adapterSavedDrafts != null) {
                    // The text is lowercased in the default locale and trimmed, so " Math "
                    // filters as "math". Text typed before the first response arrives is not
                    // applied, because no adapter exists yet.
                    String text = s.toString().toLowerCase(Locale.getDefault()).trim();
                    adapterSavedDrafts.getFilter().filter(text);
                }
            }
        });
    }

    public void dropDownEvent() {
        iv_change_drop_down.performClick();
    }

    @Override
    public void onBackPressed() {
        // While the search box has focus, Back only closes the search, with the same steps as
        // closeSearchBar; a second Back leaves the screen.
        if (checkSearchFocus()) {
            et_search.setText("");
            et_search.clearFocus();
            Utility.hideKeyboard(ActivityAllSavedDrafts.this);
            ll_tool_bar.setVisibility(View.VISIBLE);
            ll_search_bar.setVisibility(View.INVISIBLE);
        } else
            super.onBackPressed();
    }

    public boolean checkSearchFocus() {
        // Returns false while et_search is not yet bound.
        if (et_search != null)
            return et_search.isFocused();
        else
            return false;
    }

    /**
     * Only the "class" entry of the result is used. A failure is ignored silently and leaves the
     * class row empty.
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
                Map filterMap = response.body().getResult();
                class_array = (ArrayList<Map>) filterMap.get("class");
                setFilters(ll_class, class_array, "class");
            }

            @Override
            public void onFailure(Call<SignUpResponse> call, Throwable t) {

            }
        });
    }

    /**
     * Rebuilds the row with one chip per entry, labelled by its "class_name". Each click passes
     * that chip's index together with the same list, so the row can be rebuilt later.
     */
    public void setFilters(final LinearLayout ll, final ArrayList<Map> al, final String filter) {
        ll.removeAllViews();
        TextView tv_class_name;
        for (int i = 0; i < al.size(); i++) {
            View view = LayoutInflater.from(getApplicationContext()).inflate(R.layout.adapter_object_class_list, ll, false);
            tv_class_name = view.findViewById(R.id.tv_class_name);
            tv_class_name.setText((String) al.get(i).get("class_name"));
            // Clears the selection for every chip built, so a rebuilt non-empty row means no class
            // is selected.
            class_id = null;

            // Keeps a final copy of i so each listener keeps its own index.
            final int num = i;
            tv_class_name.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    filterClicked(num, ll, al, filter);
                }
            });
            ll.addView(view);
        }
    }

    /**
     * Replaces every chip with a single highlighted chip for the chosen class plus a cross view,
     * then reloads the drafts with that class.
     */
    public void filterClicked(int num, LinearLayout ll, final ArrayList<Map> al, final String filter) {
        LayoutInflater inflater = LayoutInflater.from(getApplicationContext());
        TextView tv_class_name;
        View newFilterView = inflater.inflate(R.layout.adapter_object_class_list, ll, false);
        tv_class_name = newFilterView.findViewById(R.id.tv_class_name);
        tv_class_name.setText((String) al.get(num).get("class_name"));
        // The id is read as a Double, so String.valueOf sends its decimal form; for example 12.0
        // becomes "12.0".
        class_id = String.valueOf((Double) al.get(num).get("class_id"));
        ll.removeAllViews();
        // The TextView is taken out of its inflated parent so it can be added straight to ll; the
        // rest of newFilterView is discarded.
        if (tv_class_name.getParent() != null) {
            ((ViewGroup) tv_class_name.getParent()).removeView(tv_class_name);
        }
        tv_class_name.setBackground(getResources().getDrawable(R.drawable.solid_text_view_background_white));
        ll.addView(tv_class_name);

        View view = inflater.inflate(R.layout.object_cross, ll, false);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                crossClicked(ll, al, filter);
            }
        });
        ll.addView(view);
        getAssignmentsUsingFilter();
    }

    public void crossClicked(LinearLayout ll, ArrayList<Map> al, String filter) {
        // Clearing class_id before reloading means the request goes out without a class, while the
        // full chip row is restored.
        class_id = null;
        setFilters(ll, al, filter);
        getAssignmentsUsingFilter();
    }

    public void getAssignmentsUsingFilter() {
        tv_total_number_of_results.setVisibility(View.INVISIBLE);
        progress_bar_fields.setVisibility(View.VISIBLE);
        tv_no_users.setVisibility(View.GONE);
        // Each call sends the current class_id, which is null when no chip is selected.
        Call<ClassSubjectResponse> call = apiService.getSavedHomeworksUsingFilters(client_user_id, isAdmin, client_id, class_id);
        call.enqueue(new Callback<ClassSubjectResponse>() {
            @Override
            public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                // A missing body goes to onFailure: the spinner is hidden and a toast is shown,
                // but the list already shown is kept.
                if (response.body() == null) {
                    onFailure(call, new Throwable(response.message()));
                    return;
                }
                progress_bar_fields.setVisibility(View.GONE);
                ArrayList<Map> result = response.body().getResult();
                setTotalNumberOfResults(result.size());
                // An empty result shows the message but still installs an empty adapter, so drafts
                // from an earlier load are cleared.
                if (result.size() == 0) {
                    tv_no_users.setText("No saved assignments available");
                    tv_no_users.setVisibility(View.VISIBLE);
                }
                rv_assignments.setVisibility(View.VISIBLE);
                // A new adapter replaces the old one on each load, so text already in the search
                // box is not applied to the new list.
                adapterSavedDrafts = new AdapterSavedDrafts(ActivityAllSavedDrafts.this, result, "draft", "homework", ActivityAllSavedDrafts.this);
                rv_assignments.setAdapter(adapterSavedDrafts);
                rv_assignments.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false));
                runLayoutAnimation(rv_assignments);
            }

            @Override
            public void onFailure(Call<ClassSubjectResponse> call, Throwable t) {
                progress_bar_fields.setVisibility(View.GONE);
                Toast.makeText(getApplicationContext(), t.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    public void setTotalNumberOfResults(int length) {
        // No separator is added, so a count of 5 and a text of " results" give "5 results".
        tv_total_number_of_results.setText(length + getTextOfKey("results"));
        tv_total_number_of_results.setVisibility(View.VISIBLE);
    }

    private void runLayoutAnimation(RecyclerView recyclerView) {
        Context context = recyclerView.getContext();
        LayoutAnimationController controller = AnimationUtils.loadLayoutAnimation(context, R.anim.layout_animation_slide_from_bottom);

        recyclerView.setLayoutAnimation(controller);
        // The adapter was just set by the caller, so getAdapter is not null here. Notifying and
        // then scheduling makes the items slide in from the bottom on the next layout pass.
        recyclerView.getAdapter().notifyDataSetChanged();
        recyclerView.scheduleLayoutAnimation();
    }
}
