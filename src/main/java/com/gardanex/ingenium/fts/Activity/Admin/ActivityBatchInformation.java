package com.gardanex.ingenium.fts.Activity.Admin;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.gardanex.ingenium.fts.Activity.Introduction.BaseActivity;
import com.gardanex.ingenium.fts.Adapter.ViewPagerAdapter;
import com.gardanex.ingenium.fts.Fragment.Admin.FragmentBatchDetails;
import com.gardanex.ingenium.fts.R;

import java.io.Serializable;
import java.util.Map;

/**
 * One batch, from the "batch_map" extra ({batch, students, teachers, admins}), in the tabs
 * Details, Students, Teachers and Admins, each a FragmentBatchDetails. While users are being
 * selected on a member tab, the selection bar replaces the title bar.
 */
public class ActivityBatchInformation extends BaseActivity implements View.OnClickListener {
    /**
     * The screen shown last; setToolbar is static because the user list adapter calls it.
     */
    static ActivityBatchInformation fa;
    View ll_tool_bar, ll_selection_bar;
    ViewPager viewPager;
    ViewPagerAdapter adapter;

    public ActivityBatchInformation() {
        fa = this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_batch_information);

        Map batch_map = (Map) getIntent().getSerializableExtra("batch_map");
        ((TextView) findViewById(R.id.tv_title)).setText((String) ((Map) batch_map.get("batch")).get("batch_name"));
        ll_tool_bar = findViewById(R.id.ll_tool_bar);
        ll_selection_bar = findViewById(R.id.ll_selection_bar);
        findViewById(R.id.iv_back).setOnClickListener(this);
        int[] ids = {R.id.tv_cancel, R.id.tv_select_all, R.id.tv_delete};
        String[] keys = {"cancel", "select_all", "delete"};
        for (int i = 0; i < ids.length; i++) {
            TextView tv = (TextView) findViewById(ids[i]);
            tv.setText(getTextOfKey(keys[i]));
            tv.setOnClickListener(this);
        }

        // The pages' names are what FragmentBatchDetails matches; the tab titles are UI texts.
        viewPager = (ViewPager) findViewById(R.id.htab_viewpager);
        adapter = new ViewPagerAdapter(getSupportFragmentManager());
        String[] names = {"Details", "Students", "Teachers", "Admins"};
        String[] titles = {"details", "student", "teacher", "admin"};
        for (int i = 0; i < names.length; i++) {
            FragmentBatchDetails fragment = new FragmentBatchDetails();
            Bundle bundle = new Bundle();
            bundle.putSerializable("batch_map", (Serializable) batch_map);
            bundle.putString("name", names[i]);
            fragment.setArguments(bundle);
            adapter.addFragment(fragment, getTextOfKey(titles[i]));
        }
        viewPager.setOffscreenPageLimit(3);
        viewPager.setAdapter(adapter);
        ((TabLayout) findViewById(R.id.htab_tabs)).setupWithViewPager(viewPager);
    }

    /**
     * Shows the selection bar (true) or the title bar (false).
     */
    public static void setToolbar(boolean visible) {
        fa.ll_selection_bar.setVisibility(visible ? View.VISIBLE : View.GONE);
        fa.ll_tool_bar.setVisibility(visible ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.iv_back) {
            onBackPressed();
            return;
        }
        FragmentBatchDetails page = (FragmentBatchDetails) adapter.getItem(viewPager.getCurrentItem());
        switch (view.getId()) {
            case R.id.tv_select_all:
                page.selectAll();
                break;
            case R.id.tv_cancel:
                page.cancelSelection();
                break;
            case R.id.tv_delete:
                page.deleteSelected();
                break;
        }
    }
}
