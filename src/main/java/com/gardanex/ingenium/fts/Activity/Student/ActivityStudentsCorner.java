/*
 * Sets the title and empty-state text, requests the students' corner items with no token or client
 * ID, and shows them as cards in a two-column grid. The empty text is revealed only when the reply
 * has no items, and the back icon acts as Back.
 */
package com.gardanex.ingenium.fts.Activity.Student;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.gardanex.ingenium.fts.Activity.Backend.ApiService;
import com.gardanex.ingenium.fts.Activity.Backend.RetroClient;
import com.gardanex.ingenium.fts.Activity.Introduction.BaseActivity;
import com.gardanex.ingenium.fts.Activity.Model.ClassSubjectResponse;
import com.gardanex.ingenium.fts.Adapter.AdapterStudentsCornerRecent;
import com.gardanex.ingenium.fts.R;

import java.util.ArrayList;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The items of students' corner as cards; a card opens ActivityStudentCornerDetails.
 */
public class ActivityStudentsCorner extends BaseActivity {

    RecyclerView rv_students_corner;
    /**
     * Only ever made visible here, never hidden again; its starting visibility comes from the
     * layout.
     */
    TextView tv_empty;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_students_corner);
        ((TextView) findViewById(R.id.tv_title)).setText(getTextOfKey("students_corner"));
        rv_students_corner = findViewById(R.id.rv_students_corner);
        tv_empty = findViewById(R.id.tv_empty);
        tv_empty.setText(getTextOfKey("nothing_in_students_corner"));
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        getItems();
    }

    public void getItems() {
        // A new ApiService is built for each call rather than kept in a field.
        ApiService apiService = new RetroClient().getApiService(this);
        apiService.getStudentsCorner().enqueue(new Callback<ClassSubjectResponse>() {
            @Override
            public void onResponse(Call<ClassSubjectResponse> call, Response<ClassSubjectResponse> response) {
                ArrayList<Map> items = response.body().getResult();
                // An empty list still gets the grid and adapter, just with no cards, so tv_empty
                // is the only visible sign.
                if (items.size() == 0) {
                    tv_empty.setVisibility(View.VISIBLE);
                }
                // The adapter starts the details screen from this context with a new task.
                rv_students_corner.setLayoutManager(new GridLayoutManager(getApplicationContext(), 2));
                rv_students_corner.setAdapter(new AdapterStudentsCornerRecent(getApplicationContext(), items));
            }

            // A network failure leaves both the grid and the empty text unchanged, so the screen
            // shows only its title.
            @Override
            public void onFailure(Call<ClassSubjectResponse> call, Throwable t) {

            }
        });
    }
}
