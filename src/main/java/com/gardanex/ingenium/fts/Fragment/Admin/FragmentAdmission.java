/*
 * Shows the institute's user list in the activity_admission layout, with the toolbar hidden and
 * the search bar shown. onCreateView wires the views and the search watcher, then calls getUsers.
 * getUsers fetches the users for the stored client id and replaces the adapter when the response
 * arrives. The watcher filters only once that adapter exists, so typing before the response does
 * nothing. checkSearchFocus and removeSearchFocus are public so callers outside the fragment can
 * test and clear the search box.
 */
package com.gardanex.ingenium.fts.Fragment.Admin;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.gardanex.ingenium.fts.Activity.Backend.ApiService;
import com.gardanex.ingenium.fts.Activity.Backend.RetroClient;
import com.gardanex.ingenium.fts.Activity.Model.ClassSubjectResponse;
import com.gardanex.ingenium.fts.Adapter.AdapterAdmissionUserList;
import com.gardanex.ingenium.fts.Fragment.BaseFragment;
import com.gardanex.ingenium.fts.Helper.Utility;
import com.gardanex.ingenium.fts.R;

import java.util.ArrayList;
import java.util.Locale;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The admin's admission tab: the institute's users with a search box, in ActivityAdmission's
 * layout without its filters, download and add buttons.
 */
public class FragmentAdmission extends BaseFragment {
    /**
     * Null until the tab is first shown.
     */
    EditText et_search;
    RecyclerView rv_student;
    TextView tv_total_number_of_results, tv_no_user;
    AdapterAdmissionUserList adapterAdmissionUserList;
    RetroClient retroClient = new RetroClient();

    public FragmentAdmission() {
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_admission, container, false);
        getActivity().setTitle(getTextOfKey("admission"));
        // INVISIBLE keeps the toolbar's space in the layout, while GONE on the download and menu
        // icons removes theirs.
        view.findViewById(R.id.ll_tool_bar).setVisibility(View.INVISIBLE);
        view.findViewById(R.id.ll_search_bar).setVisibility(View.VISIBLE);
        view.findViewById(R.id.iv_download).setVisibility(View.GONE);
        view.findViewById(R.id.menu).setVisibility(View.GONE);
        tv_total_number_of_results = view.findViewById(R.id.tv_total_number_of_results);
        tv_no_user = view.findViewById(R.id.tv_no_user);
        rv_student = view.findViewById(R.id.rv_student);
        rv_student.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));

        et_search = view.findViewById(R.id.et_search);
        et_search.setHint(getTextOfKey("search_for_users"));
        et_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The query is lowercased with the default locale and then trimmed, so "  Ann " is
                // filtered as "ann".
                if (adapterAdmissionUserList != null)
                    adapterAdmissionUserList.getFilter().filter(s.toString().toLowerCase(Locale.getDefault()).trim());
            }
        });
        view.findViewById(R.id.iv_close_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                removeSearchFocus();
            }
        });

        getUsers();
        return view;
    }

    public void getUsers() {
        // If the preferences hold no client id, the key name itself is sent as the id.
        String client_id = getContext().getSharedPreferences("Mydata", Context.MODE_PRIVATE).getString("client_client_id", "client_client_id");
        ApiService apiService = retroClient.getApiService(getContext());
        // Only the client id is given; the four other filter arguments are null.
        apiService.getUsersUsingFilter(null, client_id, null, null, null).enqueue(new Callback<ClassSubjectResponse>() {
            @Override
            public void onResponse(@NonNull Call<ClassSubjectResponse> call, @NonNull Response<ClassSubjectResponse> response) {
                ArrayList<Map> users = response.body().getResult();
                // The count label is the list size joined directly to the localized "results"
                // text, with nothing inserted between them.
                tv_total_number_of_results.setText(users.size() + getTextOfKey("results"));
                tv_total_number_of_results.setVisibility(View.VISIBLE);
                tv_no_user.setText(getTextOfKey("no_entries_found"));
                // The empty message is set on every response but shown only when the result has no
                // users.
                tv_no_user.setVisibility(users.size() == 0 ? View.VISIBLE : View.GONE);
                // A new adapter is made on each response, so search text already typed is not
                // applied to it until the text changes again.
                adapterAdmissionUserList = new AdapterAdmissionUserList(getContext(), users, getActivity());
                rv_student.setAdapter(adapterAdmissionUserList);
            }

            @Override
            public void onFailure(@NonNull Call<ClassSubjectResponse> call, @NonNull Throwable t) {
            }
        });
    }

    public boolean checkSearchFocus() {
        // The null check lets callers ask before the view exists, and the answer is then false.
        return et_search != null && et_search.isFocused();
    }

    /**
     * Empties the search box, takes its focus and hides the keyboard.
     */
    public void removeSearchFocus() {
        // Clearing the text fires the watcher, which passes an empty query to the adapter's filter
        // if an adapter exists.
        et_search.setText("");
        Utility.hideKeyboard(getActivity());
        et_search.clearFocus();
    }
}
