package com.gardanex.ingenium.fts.Activity.Admin;

import android.os.Bundle;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.gardanex.ingenium.fts.Activity.Introduction.BaseActivity;
import com.gardanex.ingenium.fts.Adapter.ViewPagerAdapter;
import com.gardanex.ingenium.fts.Fragment.Admin.FragmentUserDetails;
import com.gardanex.ingenium.fts.R;

/**
 * A user's profile: the tabs Details and Batches, each a FragmentUserDetails given the extras
 * "user_map" and "fromWhere" ("user" for one's own profile) and its page "name".
 */
public class ActivityUserProfile extends BaseActivity {
    TabLayout tabLayout;
    ViewPager viewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The same tabs-over-pager layout as the fees screen.
        setContentView(R.layout.activity_fees_admin);

        tabLayout = (TabLayout) findViewById(R.id.htab_tabs);
        viewPager = (ViewPager) findViewById(R.id.htab_viewpager);

        ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager());
        adapter.addFragment(getPage("Details"), getTextOfKey("details"));
        adapter.addFragment(getPage("Batches"), getTextOfKey("batches"));
        viewPager.setAdapter(adapter);
        tabLayout.setupWithViewPager(viewPager);
    }

    private FragmentUserDetails getPage(String name) {
        FragmentUserDetails fragmentUserDetails = new FragmentUserDetails();
        Bundle bundle = new Bundle();
        bundle.putSerializable("user_map", getIntent().getSerializableExtra("user_map"));
        bundle.putString("name", name);
        bundle.putString("fromWhere", getIntent().getStringExtra("fromWhere"));
        fragmentUserDetails.setArguments(bundle);
        return fragmentUserDetails;
    }
}
