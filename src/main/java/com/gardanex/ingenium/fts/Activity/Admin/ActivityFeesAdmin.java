/*
 * Shows an admin fees screen as a tab strip over a ViewPager. onCreate links the tabs to the pager
 * and then asks the backend for batch details with the fixed argument "5". The pager has no pages
 * until that request succeeds. The response's result map is then passed to setupViewPager, which
 * builds three FragmentFees pages. All three pages get the same map and differ only in their
 * "name" argument.
 */
package com.gardanex.ingenium.fts.Activity.Admin;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.gardanex.ingenium.fts.Activity.Backend.ApiService;
import com.gardanex.ingenium.fts.Activity.Backend.RetroClient;
import com.gardanex.ingenium.fts.Activity.Introduction.BaseActivity;
import com.gardanex.ingenium.fts.Activity.Model.SignUpAfterOtpResponse;
import com.gardanex.ingenium.fts.Adapter.ViewPagerAdapter;
import com.gardanex.ingenium.fts.Fragment.Admin.FragmentFees;
import com.gardanex.ingenium.fts.R;

import java.io.Serializable;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ActivityFeesAdmin extends BaseActivity {
    TabLayout tabLayout;
    ViewPager viewPager;
    ApiService apiService;
    /**
     * Gives getApiService at the start of onCreate, so apiService is null until then.
     */
    RetroClient retroClient = new RetroClient();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fees_admin);

        apiService = retroClient.getApiService(this);

        tabLayout = (TabLayout) findViewById(R.id.htab_tabs);
        viewPager = (ViewPager) findViewById(R.id.htab_viewpager);
        // A limit of 3 keeps up to three pages on each side alive, so all three fee pages stay
        // created while the user swipes between them.
        viewPager.setOffscreenPageLimit(3);
        // TabLayout rebuilds its tabs from the pager's adapter whenever an adapter is set, which
        // here happens later in setupViewPager.
        tabLayout.setupWithViewPager(viewPager);

        // Add customView to tabLayout
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            TextView tv = (TextView) LayoutInflater.from(this).inflate(R.layout.tv_custom_tab, null);
            tabLayout.getTabAt(i).setCustomView(tv);
        }

        // Selecting a tab moves the pager to the same index; unselect and reselect do nothing.
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                viewPager.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        // Asynchronous; onCreate returns before any pages exist.
        getBatchDetails();
    }

    public void getBatchDetails(){
        apiService.getBatchDetails("5").enqueue(new Callback<SignUpAfterOtpResponse>() {
            @Override
            public void onResponse(@NonNull Call<SignUpAfterOtpResponse> call, @NonNull Response<SignUpAfterOtpResponse> response) {
                // A response without a body is sent to onFailure, which is empty, so the screen
                // silently keeps an empty pager.
                if (response.body() == null) {
                    onFailure(call, new Throwable(response.message()));
                    return;
                }
                // The result is an untyped Map that is passed unchanged to every page.
                Map map = response.body().getResult();
                setupViewPager(map);
            }

            @Override
            public void onFailure(@NonNull Call<SignUpAfterOtpResponse> call, @NonNull Throwable t) {

            }
        });
    }

    private void setupViewPager(Map map) {
        ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager());

        FragmentFees fragmentFees = new FragmentFees();
        Bundle bundle = new Bundle();
        // The cast throws ClassCastException at runtime if the map's concrete class does not
        // implement Serializable.
        bundle.putSerializable("batch_map", (Serializable) map);
        bundle.putString("name", "Notifications");
        fragmentFees.setArguments(bundle);
        // The order of addFragment calls sets the tab order: Notifications, Batches, Summary.
        adapter.addFragment(fragmentFees,"Notifications");

        FragmentFees fragmentFees2 = new FragmentFees();
        Bundle bundle2 = new Bundle();
        bundle2.putSerializable("batch_map",(Serializable) map);
        bundle2.putString("name", "Batches");
        fragmentFees2.setArguments(bundle2);
        adapter.addFragment(fragmentFees2,"Batches");

        FragmentFees fragmentFees3 = new FragmentFees();
        Bundle bundle3 = new Bundle();
        bundle3.putSerializable("batch_map",(Serializable) map);
        bundle3.putString("name", "Summary");
        fragmentFees3.setArguments(bundle3);
        adapter.addFragment(fragmentFees3,"Summary");

        // Setting the adapter is what makes the linked TabLayout build its tabs.
        viewPager.setAdapter(adapter);
    }
}
