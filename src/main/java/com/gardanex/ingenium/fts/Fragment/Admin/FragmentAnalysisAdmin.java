/*
 * Shows an admin the analysis results of teachers or students, first for a whole class and then
 * narrowed to one batch. On creation it reads the user id, client id and token from the "Mydata"
 * preferences and fetches the classes with their batches. From that response it builds a
 * horizontal class list and a batch list for the class at classIndex, and building the batch list
 * also starts the class-wide analysis request. The switch flips teachersOrStudents and reloads
 * everything starting from classIndex 0. Every analysis request ends in one of four ways: the
 * shared vertical list with a slide-in animation, an empty-result message, a toast on failure, or
 * a logout when the server reports the session as ended.
 */
package com.gardanex.ingenium.fts.Fragment.Admin;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.gardanex.ingenium.fts.Activity.Backend.ApiService;
import com.gardanex.ingenium.fts.Activity.Backend.RetroClient;
import com.gardanex.ingenium.fts.Activity.Introduction.ActivityBottomNavigationHamburger;
import com.gardanex.ingenium.fts.Activity.Model.ClassSubjectResponse;
import com.gardanex.ingenium.fts.Activity.Teacher.ActivityOfflineAssignment;
import com.gardanex.ingenium.fts.Activity.Teacher.ActivitySentAttachments;
import com.gardanex.ingenium.fts.Adapter.AdapterAnalysisAdminBatchList;
import com.gardanex.ingenium.fts.Adapter.AdapterAnalysisStudentList;
import com.gardanex.ingenium.fts.Adapter.AdapterSortingBatchList;
import com.gardanex.ingenium.fts.Adapter.AdapterSortingClassList;
import com.gardanex.ingenium.fts.Fragment.BaseFragment;
import com.gardanex.ingenium.fts.Fragment.Teacher.FragmentAnalysisTeacher;
import com.gardanex.ingenium.fts.Fragment.Teacher.FragmentMyAssignments;
import com.gardanex.ingenium.fts.Helper.Utility;
import com.gardanex.ingenium.fts.R;
import com.gardanex.ingenium.fts.Service.AnalyticsApplication;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FragmentAnalysisAdmin extends BaseFragment {

    RecyclerView rv_class_list, rv_batch_list;
    RecyclerView rv_student;
    AdapterSortingClassList adapterSortingClassList;
    AdapterSortingBatchList adapterSortingBatchList;
    AdapterAnalysisAdminBatchList adapterAnalysisAdminBatchList;
    AdapterAnalysisStudentList adapterAnalysisStudentList;
    /**
     * Filled from preferences in init. When a key is absent, the key's own name is used as the
     * value, so a missing token is sent as the text "token".
     */
    String client_user_id;
    String client_client_id;
    String token;
    Switch aSwitch;
    TextView tv_teachers, tv_students;
    ProgressBar progress_bar_fields, progress_bar_classes, progress_bar_batches;
    LinearLayout ll_main;
    TextView tv_detail, tv_no_user;
    /**
     * Index into mapArrayClassesWithBatch, not into the deduplicated class name list. getForClass
     * uses it to pick the class, setBatches sets it, and the switch resets it to 0.
     */
    int classIndex = 0;

    /**
     * Raw result of the class-and-batch request. Each map holds class_name, class_id and
     * batch_array, and the same class name can occur in more than one entry, which is why the
     * class list is deduplicated.
     */
    ArrayList<Map> mapArrayClassesWithBatch = new ArrayList<>();
    /**
     * getForClass and getForBatch compare this exactly against "Teachers" and "Students". Any
     * other value makes them show the spinner and send no request.
     */
    String teachersOrStudents = "Teachers";
    Tracker mTracker;

    RetroClient retroClient = new RetroClient();
    ApiService apiService;

    /**
     * Binds the API service, tracker, stored ids and every view field. It must run before any
     * request method, because all of them read these fields.
     */
    public void init(View v) {
        // The API service is created from this fragment's context, so init needs the fragment
        // attached.
        apiService = retroClient.getApiService(getContext());
        AnalyticsApplication application = (AnalyticsApplication) getContext().getApplicationContext();
        mTracker = application.getDefaultTracker();
        mTracker.setScreenName("Analysis screen in admin");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());

        // Private preferences file shared with the rest of the app; the three keys below are read
        // once here and not refreshed later.
        SharedPreferences sharedPreferences = getActivity().getSharedPreferences("Mydata", Context.MODE_PRIVATE);
        client_user_id = sharedPreferences.getString("client_user_id", "client_user_id");
        client_client_id = sharedPreferences.getString("client_client_id", "client_client_id");
        token = sharedPreferences.getString("token", "token");

        rv_class_list = v.findViewById(R.id.rv_class);
        rv_batch_list = v.findViewById(R.id.rv_batch);
        rv_student = v.findViewById(R.id.rv_student);
        aSwitch = v.findViewById(R.id.Switch);
        tv_teachers = v.findViewById(R.id.tv_teachers);
        tv_students = v.findViewById(R.id.tv_students);
        tv_detail = v.findViewById(R.id.tv_detail);
        progress_bar_fields = v.findViewById(R.id.progress_bar_fields);
        progress_bar_classes = v.findViewById(R.id.progress_bar_classes);
        progress_bar_batches = v.findViewById(R.id.progress_bar_batches);
        ll_main = v.findViewById(R.id.ll_main);
        tv_no_user = v.findViewById(R.id.tv_no_user);

        // Each toggle sends an analytics event, recolours the two labels so the active mode uses
        // the accent colour, relabels tv_detail and reloads classes from scratch.
        aSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Reset before reloading, so that setBatches starts from the first entry of the
                // new response rather than an index that may not exist in it.
                classIndex = 0;
                if (isChecked) {
                    mTracker.send(new HitBuilders.EventBuilder().setCategory("Analysis")
                            .setAction("Admin clicked for students wise analysis").build());
                    teachersOrStudents = "Students";
                    tv_teachers.setTextColor(ContextCompat.getColor(getContext(), R.color.grey));
                    tv_students.setTextColor(getAccentColor());
                    tv_detail.setText("Students");
                    getClassesAndBatches();
                } else {
                    mTracker.send(new HitBuilders.EventBuilder().setCategory("Analysis")
                            .setAction("Admin clicked for teachers wise analysis").build());
                    teachersOrStudents = "Teachers";
                    tv_teachers.setTextColor(getAccentColor());
                    tv_students.setTextColor(ContextCompat.getColor(getContext(), R.color.grey));
                    tv_detail.setText("Teachers");
                    getClassesAndBatches();
                }
            }
        });
    }

    /**
     * Inflates the layout, then sets the host's title. The cast requires the host activity to be
     * ActivityBottomNavigationHamburger, and any other host throws ClassCastException. init runs
     * before getClassesAndBatches because the request callbacks use the views it binds.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_analysis_admin, container, false);
        ((ActivityBottomNavigationHamburger) getActivity()).setTitle("Analysis");
        init(v);
        getClassesAndBatches();

        return v;
    }

    //get all classes from server and set them properly on view
    public void getClassesAndBatches() {
        // Both lists stay hidden and both spinners spin until the response arrives. The batch
        // spinner is cleared by setBatches or by onFailure.
        rv_batch_list.setVisibility(View.GONE);
        rv_class_list.setVisibility(View.GONE);

        progress_bar_classes.setVisibility(View.VISIBLE);
        progress_bar_batches.setVisibility(View.VISIBLE);
        // Only client_user_id is sent; this request carries no client id or token.
        Call<ClassSubjectResponse> call = apiService.getClassWithBatchesOfTeacher(client_user_id);
        call.enqueue(new Callback<ClassSubjectResponse>() {
            @Override
            public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                // A response without a body, such as an HTTP error status, goes through onFailure
                // so the spinners are cleared and the status message is toasted.
                if (response.body() == null) {
                    onFailure(call, new Throwable(response.message()));
                    return;
                }
                // Replaces the previous response, so classIndex from an earlier load now indexes
                // this new list.
                mapArrayClassesWithBatch = response.body().getResult();
                int length = mapArrayClassesWithBatch.size();
                ArrayList<String> class_name_list = new ArrayList<>();
                ArrayList<String> class_id_list = new ArrayList<>();
                //traverse all the classes and take only distinct classes from whole array(means no repetition) and put them one by one in a list
                for (int i = 0; i < length; i++) {
                    // Keeps the first occurrence of each name. For entries with names [A, A, B],
                    // the lists become names [A, B] with ids taken from the first A and from B.
                    // The id is cast to Double, so an id of 7 becomes the text "7.0".
                    if (!class_name_list.contains(mapArrayClassesWithBatch.get(i).get("class_name"))) {
                        class_name_list.add((String) mapArrayClassesWithBatch.get(i).get("class_name"));
                        class_id_list.add(String.valueOf((Double) mapArrayClassesWithBatch.get(i).get("class_id")));
                    }
                }
                // Loads batches and the class analysis for the current classIndex before the class
                // list is shown, if the result holds at least one entry.
                if (!mapArrayClassesWithBatch.isEmpty())
                    setBatches(classIndex);

                rv_class_list.setVisibility(View.VISIBLE);
                progress_bar_classes.setVisibility(View.GONE);

                // The adapter gets the deduplicated names and ids, the full raw list, this
                // fragment and the tag "fragmentAnalysisAdmin". A new adapter replaces the old one
                // on every load.
                adapterSortingClassList = new AdapterSortingClassList(getContext(),
                        class_name_list, class_id_list, mapArrayClassesWithBatch, FragmentAnalysisAdmin.this,
                        "fragmentAnalysisAdmin");
                rv_class_list.setAdapter(adapterSortingClassList);
                rv_class_list.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));
            }

            @Override
            public void onFailure(Call<ClassSubjectResponse> call, Throwable t) {
                progress_bar_classes.setVisibility(View.GONE);
                progress_bar_batches.setVisibility(View.GONE);
                if (getActivity() != null)
                    Toast.makeText(getContext(), t.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });


    }

    /**
     * Builds the batch list for the entry at position: a synthetic "All" item first, then that
     * entry's batch_array in order. A batch_array of two batches gives three items. position must
     * be within mapArrayClassesWithBatch, and batch_array must be present, or the loop throws.
     */
    public void setBatches(int position) {
        // Set before getForClass, which reads the class at classIndex rather than taking position
        // as a parameter.
        classIndex = position;
        ArrayList<Map> batch_array_all = new ArrayList<>();
        // The "All" item carries fixed client_batch_id and count values, not values from the
        // server. Only its name "All" comes from this code's own text.
        Map map1 = new HashMap<>();
        map1.put("client_batch_id", "3412");
        map1.put("count", 25);

        map1.put("batch_name", "All");
        batch_array_all.add(map1);

        //then we put batches of particular class in a list of batches
        ArrayList<Map> batch_array = (ArrayList<Map>) mapArrayClassesWithBatch.get(position).get("batch_array");
        for (Map batch : batch_array) {
            batch_array_all.add(batch);
        }
        // Choosing a class therefore loads its class-wide analysis at once, in whichever mode is
        // active, before any single batch is chosen.
        getForClass();

        rv_batch_list.setVisibility(View.VISIBLE);
        progress_bar_batches.setVisibility(View.GONE);
        // Each call builds a fresh adapter from batch_array_all, passing this fragment, the tag
        // and several newly created fragment and activity instances.
        adapterSortingBatchList = new AdapterSortingBatchList(getContext(), new FragmentAdmission(),new ActivityOfflineAssignment(), new FragmentAnalysisTeacher(), this,new FragmentMyAssignments(),new ActivitySentAttachments(), batch_array_all, "fragmentAnalysisAdmin");
        rv_batch_list.setAdapter(adapterSortingBatchList);
        rv_batch_list.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));
    }

    /**
     * Loads the analysis for the whole class at classIndex in the current mode. It shows the
     * spinner and hides both the content and the empty label until the response arrives.
     */
    public void getForClass() {

        String class_name = (String) mapArrayClassesWithBatch.get(classIndex).get("class_name");
        // Same Double-to-text conversion as in the class list, so the server receives ids such as
        // "7.0".
        String class_id = String.valueOf((Double) mapArrayClassesWithBatch.get(classIndex).get("class_id"));
        progress_bar_fields.setVisibility(View.VISIBLE);
        ll_main.setVisibility(View.GONE);
        tv_no_user.setVisibility(View.GONE);

        if (teachersOrStudents.equals("Teachers")) {
            mTracker.send(new HitBuilders.EventBuilder().setCategory("Analysis").setAction("Admin clicked for analysis of all teachers").build());
            // The teachers endpoint takes the client id, the class id and the token.
            Call<ClassSubjectResponse> call = apiService.getOverallAnalysisOfAllTeachersOfCoachingOfClass(client_client_id, class_id, token);
            call.enqueue(new Callback<ClassSubjectResponse>() {
                @Override
                public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                    if (response.body() == null) {
                        onFailure(call, new Throwable(response.message()));
                        return;
                    }
                    // A false session status is treated as an ended session: the user is logged
                    // out and the list is left untouched.
                    if (response.body().getSession_status()) {
                        ArrayList<Map> result = response.body().getResult();

                        // UI changes happen only while the fragment is attached. rv_student is
                        // still made visible either way.
                        if (getActivity() != null) {
                            progress_bar_fields.setVisibility(View.GONE);

                            // With no rows, the message is shown and ll_main stays hidden. The
                            // adapter is still replaced with the empty result, so rows from an
                            // earlier request disappear.
                            if (result.size() == 0) {
                                tv_no_user.setVisibility(View.VISIBLE);
                                tv_no_user.setText("No teacher available");
                            }
                            else ll_main.setVisibility(View.VISIBLE);

                            // The adapter receives the mode text so it can present teacher rows;
                            // the same adapter class serves both modes.
                            adapterAnalysisStudentList = new AdapterAnalysisStudentList(getContext(), result, "Teachers");
                            rv_student.setAdapter(adapterAnalysisStudentList);
                            rv_student.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));

                            runLayoutAnimation(rv_student);
                        }
                        rv_student.setVisibility(View.VISIBLE);
                    } else {
                        Utility.logout(getContext(), true);
                    }
                }

                @Override
                public void onFailure(Call<ClassSubjectResponse> call, Throwable t) {
                    progress_bar_fields.setVisibility(View.GONE);
                    if (getActivity() != null)
                        Toast.makeText(getContext(), t.getMessage(), Toast.LENGTH_SHORT).show();
                }
            });

        } else if (teachersOrStudents.equals("Students")) {
            mTracker.send(new HitBuilders.EventBuilder().setCategory("Analysis").setAction("Admin clicked for analysis of all students").build());
            // Same flow as the teachers branch, but it hits the students endpoint and passes
            // "Students" to the adapter.
            Call<ClassSubjectResponse> call = apiService.getOverallAnalysisOfAllStudentsOfCoachingOfClass(client_client_id, class_id, token);
            call.enqueue(new Callback<ClassSubjectResponse>() {
                @Override
                public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                    if (response.body() == null) {
                        onFailure(call, new Throwable(response.message()));
                        return;
                    }
                    if (response.body().getSession_status()) {
                        ArrayList<Map> result = response.body().getResult();
                        if (getActivity() != null) {

                            progress_bar_fields.setVisibility(View.GONE);

                            // Empty result shows the student message and keeps ll_main hidden,
                            // while the empty adapter below still clears old rows.
                            if (result.size() == 0) {
                                tv_no_user.setVisibility(View.VISIBLE);
                                tv_no_user.setText("No student available");
                            } else ll_main.setVisibility(View.VISIBLE);

                            adapterAnalysisStudentList = new AdapterAnalysisStudentList(getContext(), result, "Students");
                            rv_student.setAdapter(adapterAnalysisStudentList);
                            rv_student.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
                            runLayoutAnimation(rv_student);
                        }
                        rv_student.setVisibility(View.VISIBLE);
                    } else {
                        Utility.logout(getContext(), true);
                    }
                }

                @Override
                public void onFailure(Call<ClassSubjectResponse> call, Throwable t) {
                    progress_bar_fields.setVisibility(View.GONE);
                    if (getActivity() != null)
                        Toast.makeText(getContext(), t.getMessage(), Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    /**
     * Fetches the analysis for the single batch whose id is client_batch_id, in the current
     * teachers or students mode. It uses the same loading and empty-result handling as getForClass.
     */
    public void getForBatch(String client_batch_id, String batch_name) {
        // Unlike setBatches, this leaves classIndex untouched, so the current class stays selected
        // while one of its batches is viewed.
        progress_bar_fields.setVisibility(View.VISIBLE);
        ll_main.setVisibility(View.GONE);
        tv_no_user.setVisibility(View.GONE);

        if (teachersOrStudents.equals("Teachers")) {
            mTracker.send(new HitBuilders.EventBuilder().setCategory("Analysis").setAction("Admin clicked for analysis of batchwise teachers").build());
            // The batch endpoints take only the batch id and token, with no client or class id.
            Call<ClassSubjectResponse> batchWiseResponseCall = apiService.getOverallAnalysisOfAllTeachersOfBatch(client_batch_id, token);
            batchWiseResponseCall.enqueue(new Callback<ClassSubjectResponse>() {
                @Override
                public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                    if (response.body() == null) {
                        onFailure(call, new Throwable(response.message()));
                        return;
                    }
                    if (response.body().getSession_status()) {
                        ArrayList<Map> result = response.body().getResult();
                        if (getActivity() != null) {
                            // Here the empty check runs before the spinner is hidden, unlike the
                            // class-wide branches. The visible result is the same, because both
                            // happen in one callback.
                            if (result.size() == 0) {
                                tv_no_user.setVisibility(View.VISIBLE);
                                tv_no_user.setText("No teacher available in this user_map");
                            } else ll_main.setVisibility(View.VISIBLE);

                            progress_bar_fields.setVisibility(View.GONE);
                            adapterAnalysisStudentList = new AdapterAnalysisStudentList(getContext(), result, "Teachers");
                            rv_student.setAdapter(adapterAnalysisStudentList);
                            rv_student.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
                            runLayoutAnimation(rv_student);
                        }
                        rv_student.setVisibility(View.VISIBLE);
                    } else {
                        Utility.logout(getContext(), true);
                    }
                }

                @Override
                public void onFailure(Call<ClassSubjectResponse> call, Throwable t) {
                    progress_bar_fields.setVisibility(View.GONE);
                    if (getActivity() != null)
                        Toast.makeText(getContext(), t.getMessage(), Toast.LENGTH_SHORT).show();
                }
            });

        } else if (teachersOrStudents.equals("Students")) {
            mTracker.send(new HitBuilders.EventBuilder().setCategory("Analysis").setAction("Admin clicked for analysis of batchwise students").build());
            // The students branch uses a differently named endpoint from the teachers branch but
            // follows the same handling.
            Call<ClassSubjectResponse> call = apiService.getOverallAnalysisOfBatch(client_batch_id, token);
            call.enqueue(new Callback<ClassSubjectResponse>() {
                @Override
                public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                    if (response.body() == null) {
                        onFailure(call, new Throwable(response.message()));
                        return;
                    }
                    if (response.body().getSession_status()) {
                        ArrayList<Map> result = response.body().getResult();
                        if (getActivity() != null) {
                            progress_bar_fields.setVisibility(View.GONE);

                            if (result.size() == 0) {
                                tv_no_user.setVisibility(View.VISIBLE);
                                // The empty message differs from the class-wide one, so the user
                                // can tell a batch-level empty result from a class-level one.
                                tv_no_user.setText("No student available in this user_map");
                            } else ll_main.setVisibility(View.VISIBLE);

                            adapterAnalysisStudentList = new AdapterAnalysisStudentList(getContext(), result, "Students");
                            rv_student.setAdapter(adapterAnalysisStudentList);
                            rv_student.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
                            runLayoutAnimation(rv_student);
                        }
                        rv_student.setVisibility(View.VISIBLE);
                    } else {
                        Utility.logout(getContext(), true);
                    }
                }

                @Override
                public void onFailure(Call<ClassSubjectResponse> call, Throwable t) {
                    progress_bar_fields.setVisibility(View.GONE);
                    if (getActivity() != null)
                        Toast.makeText(getContext(), t.getMessage(), Toast.LENGTH_SHORT).show();
                }
            });
        }
    }


    /**
     * Plays the slide-from-bottom layout animation on the list's current rows. The adapter must
     * already be set, since getAdapter returning null would throw; every caller sets it first.
     */
    private void runLayoutAnimation(final RecyclerView r_student) {
        final Context context = r_student.getContext();
        final LayoutAnimationController controller =
                AnimationUtils.loadLayoutAnimation(context, R.anim.layout_animation_slide_from_bottom);

        r_student.setLayoutAnimation(controller);
        // Rebinding all items makes the rows lay out again, so the scheduled animation runs on
        // them. Without it, an adapter already laid out would not animate.
        r_student.getAdapter().notifyDataSetChanged();
        // The animation runs on the next layout pass, after the notified change.
        r_student.scheduleLayoutAnimation();
    }
}
