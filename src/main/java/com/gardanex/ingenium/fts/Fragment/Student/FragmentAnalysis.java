/*
 * Loads the signed-in user's analysis rows and shows them in a vertical list. onCreateView builds
 * the API service and binds the three views before it calls getAnalysis, whose callback writes to
 * those views. getAnalysis reads the user id, client id and token from "Mydata" and enqueues the
 * request. On a true session status the callback hides the spinner, shows the empty-list text when
 * there are no rows, and gives the rows to the adapter. On a false status it logs the user out
 * instead.
 */
package com.gardanex.ingenium.fts.Fragment.Student;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.gardanex.ingenium.fts.Activity.Backend.ApiService;
import com.gardanex.ingenium.fts.Activity.Backend.RetroClient;
import com.gardanex.ingenium.fts.Activity.Model.ClassSubjectResponse;
import com.gardanex.ingenium.fts.Adapter.AdapterAnalysisStudentList;
import com.gardanex.ingenium.fts.Fragment.BaseFragment;
import com.gardanex.ingenium.fts.Helper.Utility;
import com.gardanex.ingenium.fts.R;

import java.util.ArrayList;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The signed-in user's analysis: the assignment rows of getAssignmentAnalysisUsingFilter without
 * filters. The server gives a student their own figures, a parent their children's and a teacher
 * the assignments they sent. A row opens that test's results.
 */
public class FragmentAnalysis extends BaseFragment {

    RecyclerView rv_student;
    ProgressBar progress_bar_fields;
    TextView tv_no_user;
    /**
     * Built in onCreateView, so getAnalysis must not be called before that.
     */
    ApiService apiService;

    public FragmentAnalysis() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_analysis, container, false);
        // The title comes from a text key, so it follows the app's language texts rather than a
        // fixed string.
        getActivity().setTitle(getTextOfKey("analysis"));
        apiService = new RetroClient().getApiService(getContext());
        rv_student = v.findViewById(R.id.rv_student);
        progress_bar_fields = v.findViewById(R.id.progress_bar_fields);
        tv_no_user = v.findViewById(R.id.tv_no_user);
        // Called last, once every view the callback touches has been found.
        getAnalysis();
        return v;
    }

    public void getAnalysis() {
        SharedPreferences sharedPreferences = getActivity().getSharedPreferences("Mydata", Context.MODE_PRIVATE);
        // A missing key falls back to the key's own name, so the request then carries that literal
        // text as the value.
        String client_user_id = sharedPreferences.getString("client_user_id", "client_user_id");
        String client_id = sharedPreferences.getString("client_client_id", "client_client_id");
        String token = sharedPreferences.getString("token", "token");

        // Arguments go user id, filter, client id, filter, token. On Android, Retrofit delivers
        // the callback on the main thread, which lets it change views directly.
        Call<ClassSubjectResponse> call = apiService.getAssignmentAnalysisUsingFilter(client_user_id, null, client_id, null, token);
        call.enqueue(new Callback<ClassSubjectResponse>() {
            @Override
            public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                // A false session status is the server reporting an expired session.
                if (response.body().getSession_status()) {
                    // The spinner is hidden only here, so it stays visible on the logout path.
                    progress_bar_fields.setVisibility(View.GONE);
                    ArrayList<Map> result = response.body().getResult();
                    // An empty result still gets an adapter below, so the list is empty while the
                    // message shows.
                    if (result.size() == 0) {
                        tv_no_user.setText(getTextOfKey("no_entries_found"));
                        tv_no_user.setVisibility(View.VISIBLE);
                    }
                    // The rows open dialogs, so the adapter gets the activity.
                    rv_student.setAdapter(new AdapterAnalysisStudentList(getActivity(), result, "Creations"));
                    // Each response sets a fresh adapter and layout manager.
                    rv_student.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
                } else {
                    // logout starts the login screen with FLAG_ACTIVITY_NEW_TASK, which lets a
                    // non-activity context start it.
                    Utility.logout(getActivity().getApplicationContext(), true);
                }
            }

            // On a failed call nothing on screen changes: the spinner stays and no list is set.
            @Override
            public void onFailure(Call<ClassSubjectResponse> call, Throwable t) {
            }
        });
    }
}
