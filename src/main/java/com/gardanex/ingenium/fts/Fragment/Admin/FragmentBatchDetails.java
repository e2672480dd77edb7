/*
 * Shows one page of a batch's information, picked by the "name" argument: either a scrolling
 * summary of the batch's fields with three bar charts, or a list of students, teachers or admins
 * taken from the "batch_map" argument. onCreateView calls init, which binds views, sets the title
 * labels and calls getBatchDetails. getBatchDetails pulls the six active and pending lists, then
 * either fills the summary through setBatchDetails or builds the list through setAdapter. Every
 * setAdapter call registers a listener on the activity's shared TabLayout, which rebuilds the list
 * when a tab is left while the adapter is selecting. Tapping a bar on the summary selects tab 1, 2
 * or 3 and rebuilds that page's list with the tapped group first.
 */
package com.gardanex.ingenium.fts.Fragment.Admin;

import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.view.ViewCompat;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.gardanex.ingenium.fts.Activity.Admin.ActivityBatchInformation;
import com.gardanex.ingenium.fts.Adapter.AdapterAdmissionUserList;
import com.gardanex.ingenium.fts.Adapter.ViewPagerAdapter;
import com.gardanex.ingenium.fts.Fragment.BaseFragment;
import com.gardanex.ingenium.fts.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import me.ithebk.barchart.BarChart;
import me.ithebk.barchart.BarChartModel;

public class FragmentBatchDetails extends BaseFragment {

    /**
     * Value views and their title labels come in pairs, and setInfo hides both views of a pair
     * when the value is null.
     */
    TextView tv_batch_name,tv_class,tv_subjects,
            tv_created_by,tv_created_on,tv_session_ends_on,
            tv_description,tv_batch_name_title,tv_class_title,tv_subjects_title,tv_created_by_title
            ,tv_created_on_title,tv_session_ends_on_title,tv_description_title;

    RecyclerView rv_users;
    AdapterAdmissionUserList adapterAdmissionUserList;

    /**
     * These start empty, but getBatchDetails replaces each with the list object held in the batch
     * map, so they are the argument map's own lists; the "pending" lists fill the inactive_*
     * fields.
     */
    ArrayList<Map> active_students=new ArrayList<Map>();
    ArrayList<Map> inactive_students=new ArrayList<Map>();
    ArrayList<Map> active_teachers=new ArrayList<Map>();
    ArrayList<Map> inactive_teachers=new ArrayList<Map>();
    ArrayList<Map> active_admins=new ArrayList<Map>();
    ArrayList<Map> inactive_admins=new ArrayList<Map>();

    /**
     * The argument map holds "batch", with the fields shown on the summary, and "students",
     * "teachers" and "admins", each a map with "active" and "pending" lists.
     */
    Map batch=new HashMap();
    String name;
    /**
     * Kept so setBatchDetails can look up the chart and count views after onCreateView has
     * returned this view.
     */
    View view;

    NestedScrollView nsv_details;
    TabLayout tabLayout;
    TabLayout.OnTabSelectedListener tabSelectedListener;

    /**
     * Holds the position of the activity's selected tab at the moment init ran.
     */
    int selectedTab=0;

    /**
     * Needs the activity to already hold the htab_tabs TabLayout and the arguments to carry
     * "batch_map" and "name"; a null argument bundle or a missing tab layout makes the calls below
     * throw.
     */
    public void init(View v) {

        tabLayout=getActivity().findViewById(R.id.htab_tabs);
        rv_users=v.findViewById(R.id.rv_users);
        nsv_details=v.findViewById(R.id.nsv_details);

        selectedTab =tabLayout.getSelectedTabPosition();

        batch=(Map)getArguments().getSerializable("batch_map");
        name=getArguments().getString("name");

        tv_batch_name=v.findViewById(R.id.tv_batch_name);
        tv_class=v.findViewById(R.id.tv_class);
        tv_subjects=v.findViewById(R.id.tv_subjects);
        tv_created_by=v.findViewById(R.id.tv_created_by);
        tv_created_on=v.findViewById(R.id.tv_created_on);
        tv_session_ends_on=v.findViewById(R.id.tv_session_ends_on);
        tv_description=v.findViewById(R.id.tv_description);

        tv_batch_name_title=v.findViewById(R.id.tv_batch_name_title);
        tv_class_title=v.findViewById(R.id.tv_class_title);
        tv_subjects_title=v.findViewById(R.id.tv_subjects_title);
        tv_created_by_title=v.findViewById(R.id.tv_created_by_title);
        tv_created_on_title=v.findViewById(R.id.tv_created_on_title);
        tv_session_ends_on_title=v.findViewById(R.id.tv_session_ends_on_title);
        tv_description_title=v.findViewById(R.id.tv_description_title);

        tv_batch_name_title.setText(getTextOfKey("batch_name"));
        tv_class_title.setText(getTextOfKey("class"));
        tv_subjects_title.setText(getTextOfKey("subject"));
        tv_created_by_title.setText(getTextOfKey("created_by"));
        tv_created_on_title.setText(getTextOfKey("created_on"));
        tv_session_ends_on_title.setText(getTextOfKey("session_ends_on"));
        tv_description_title.setText(getTextOfKey("description"));

        // Runs last because it writes to the views bound above and reads batch and name.
        getBatchDetails();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment system attaches the returned view to
        // container itself.
        view=inflater.inflate(R.layout.fragment_batch_details,container,false);
        init(view);
        return view;
    }

    /**
     * These three act on the adapter built by the last setAdapter call. The Details page has no
     * such adapter; its bars fill the list of the page they open.
     */
    public void selectAll(){

        adapterAdmissionUserList.selectAll();
    }

    public void cancelSelection(){

        adapterAdmissionUserList.cancelSelection();
    }

    public void deleteSelected(){

        adapterAdmissionUserList.deleteSelected();
    }

    /**
     * Each call replaces this page's listener on the activity's TabLayout.
     */
    public void setTabSelectedListener(){

        ActivityBatchInformation.setToolbar(false);

        // Lets rv_users pass its scrolling on to nested-scrolling parents.
        ViewCompat.setNestedScrollingEnabled(rv_users, true);

        tabLayout.removeOnTabSelectedListener(tabSelectedListener);
        tabLayout.addOnTabSelectedListener(tabSelectedListener = new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {



            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

                // Acts only while the current adapter is in selection mode. The position of the
                // tab being left picks the group (1 students, 2 teachers, 3 admins), and that
                // group is rebuilt active-first into this page's list; position 0 is ignored.
                if(adapterAdmissionUserList.getIsSelecting()){

                    if(tab.getPosition()==1){

                        nsv_details.setVisibility(View.GONE);
                        rv_users.setVisibility(View.VISIBLE);
                        setAdapter(active_students,inactive_students,"active");
                    }
                    else if(tab.getPosition()==2){

                        nsv_details.setVisibility(View.GONE);
                        rv_users.setVisibility(View.VISIBLE);
                        setAdapter(active_teachers,inactive_teachers,"active");
                    }
                    else if(tab.getPosition()==3){

                        nsv_details.setVisibility(View.GONE);
                        rv_users.setVisibility(View.VISIBLE);
                        setAdapter(active_admins,inactive_admins,"active");
                    }
                }
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    /**
     * Each group map must exist in batch or the cast chain throws; a missing "active" or "pending"
     * key gives a null list, which the later addAll and size() calls throw on.
     */
    public void getBatchDetails(){

        Map batchMap=(Map)batch.get("batch");

        active_students =(ArrayList<Map>)((Map)batch.get("students")).get("active");
        inactive_students=(ArrayList<Map>)((Map)batch.get("students")).get("pending");
        active_teachers =(ArrayList<Map>)((Map)batch.get("teachers")).get("active");
        inactive_teachers=(ArrayList<Map>)((Map)batch.get("teachers")).get("pending");
        active_admins =(ArrayList<Map>)((Map)batch.get("admins")).get("active");
        inactive_admins=(ArrayList<Map>)((Map)batch.get("admins")).get("pending");

        // Matching ignores case; a name that matches none of the four leaves both views at their
        // layout visibility and fills nothing.
        if(name.equalsIgnoreCase("Details")){

            nsv_details.setVisibility(View.VISIBLE);
            rv_users.setVisibility(View.GONE);

            setBatchDetails(batchMap);
        }

        else if(name.equalsIgnoreCase("Students")){

            nsv_details.setVisibility(View.GONE);
            rv_users.setVisibility(View.VISIBLE);
            setAdapter(active_students, inactive_students,"active");
        }

        else if(name.equalsIgnoreCase("Teachers")){

            nsv_details.setVisibility(View.GONE);
            rv_users.setVisibility(View.VISIBLE);
            setAdapter(active_teachers, inactive_teachers,"active");
        }

        else if(name.equalsIgnoreCase("Admins")){

            nsv_details.setVisibility(View.GONE);
            rv_users.setVisibility(View.VISIBLE);
            setAdapter(active_admins, inactive_admins,"active");
        }
    }

    /**
     * Only null hides the row; an empty string still shows both views, with blank text.
     */
    public void setInfo(String value, TextView tvValue, TextView tvTitle){

        if(value!=null)
            tvValue.setText(value);
        else{

            tvValue.setVisibility(View.GONE);
            tvTitle.setVisibility(View.GONE);
        }
    }

    public void setBatchDetails(Map batchMap){

        // Joins subject names with ", ", so Maths and Physics give "Maths, Physics". An empty list
        // gives "", which setInfo still shows.
        ArrayList<Map> subList=(ArrayList<Map>) batchMap.get("subject");
        StringBuilder stringBuilder=new StringBuilder();

        for(int i=0;i<subList.size();i++){

            Map subMap=subList.get(i);
            String subjectName=(String) subMap.get("subject_name");

            if (i==0)
                stringBuilder.append(subjectName);
            else
                stringBuilder.append(", "+subjectName);
        }

        setInfo((String) batchMap.get("batch_name"),tv_batch_name,tv_batch_name_title);
        setInfo((String) batchMap.get("class"),tv_class,tv_class_title);
        setInfo((String) batchMap.get("created_by"),tv_created_by,tv_created_by_title);
        setInfo((String) batchMap.get("description"),tv_description,tv_description_title);
        setInfo(stringBuilder.toString(),tv_subjects,tv_subjects_title);

        // The stored value is a decimal string of seconds; Long.parseLong throws
        // NumberFormatException on anything else.
        String createdAt=(String) batchMap.get("created_at");
        if(createdAt!=null)
            tv_created_on.setText(getDate(Long.parseLong(createdAt)));
        else{

            tv_created_on.setVisibility(View.GONE);
            tv_created_on_title.setVisibility(View.GONE);
        }

        String sessionEndDate=(String) batchMap.get("session_end_date");
        if(sessionEndDate!=null)
            tv_session_ends_on.setText(getDate(Long.parseLong(sessionEndDate)));
        else{

            tv_session_ends_on.setVisibility(View.GONE);
            tv_session_ends_on_title.setVisibility(View.GONE);
        }

        // All three charts use the accent colour for active bars and grey for pending ones.
        int colorActive=getAccentColor();
        int colorInactive=getResources().getColor(R.color.grey);

        BarChart bar_chart_students=((BarChart) view.findViewById(R.id.bar_chart_students));
        BarChart bar_chart_teachers=((BarChart) view.findViewById(R.id.bar_chart_teachers));
        BarChart bar_chart_admins=((BarChart) view.findViewById(R.id.bar_chart_admins));

        TextView tv_students_count=((TextView) view.findViewById(R.id.tv_students_count));
        TextView tv_teachers_count=((TextView) view.findViewById(R.id.tv_teachers_count));
        TextView tv_admins_count=((TextView) view.findViewById(R.id.tv_admins_count));

        ((TextView) view.findViewById(R.id.tv_students)).setText(getTextOfKey("student"));
        ((TextView) view.findViewById(R.id.tv_teachers)).setText(getTextOfKey("teacher"));
        ((TextView) view.findViewById(R.id.tv_admins)).setText(getTextOfKey("admin"));

        ((TextView) view.findViewById(R.id.tv_students_active)).setText(getTextOfKey("active"));
        ((TextView) view.findViewById(R.id.tv_teachers_active)).setText(getTextOfKey("active"));
        ((TextView) view.findViewById(R.id.tv_admins_active)).setText(getTextOfKey("active"));

        ((TextView) view.findViewById(R.id.tv_students_inactive)).setText(getTextOfKey("inactive"));
        ((TextView) view.findViewById(R.id.tv_teachers_inactive)).setText(getTextOfKey("inactive"));
        ((TextView) view.findViewById(R.id.tv_admins_inactive)).setText(getTextOfKey("inactive"));

        // The first argument is the tab this chart opens when a bar is tapped, and it matches the
        // positions the tab listener maps to students, teachers and admins.
        setAttributesToBar(1,
                active_students.size()+inactive_students.size(),
                active_students.size(), colorActive,
                inactive_students.size(), colorInactive,
                bar_chart_students,
                tv_students_count);

        setAttributesToBar(2,
                active_teachers.size()+inactive_teachers.size(),
                active_teachers.size(), colorActive,
                inactive_teachers.size(), colorInactive,
                bar_chart_teachers,
                tv_teachers_count);

        setAttributesToBar(3,
                active_admins.size()+inactive_admins.size(),
                active_admins.size(), colorActive,
                inactive_admins.size(), colorInactive,
                bar_chart_admins,
                tv_admins_count);
    }

    /**
     * Treats timeStamp as seconds since the epoch and scales it to milliseconds, shown in the
     * device's default time zone. For example, 86400 becomes 86400000 ms and shows as "02 Jan
     * 1970" in UTC.
     */
    private String getDate(long timeStamp){

        Calendar cal = Calendar.getInstance(Locale.ENGLISH);
        cal.setTimeInMillis(timeStamp*1000L);
        return DateFormat.format("dd MMM yyyy", cal).toString();
    }

    /**
     * Scales the chart to the group total and adds two bars, active then pending. With 3 active
     * and 2 pending, both the maximum and the count label are 5, and the bars read 3 and 2.
     */
    public void setAttributesToBar(int tabPosition, int maxBarValue,
                                   int activeBarValue, int activeBarColor,
                                   int inactiveBarValue, int inactiveBarColor,
                                   BarChart bar_chart, TextView tv){

        bar_chart.setBarMaxValue(maxBarValue);
        tv.setText(String.valueOf(maxBarValue));

        BarChartModel barModelActive = new BarChartModel();
        barModelActive.setBarValue(activeBarValue);
        barModelActive.setBarColor(activeBarColor);
        barModelActive.setBarTag("active");
        barModelActive.setBarText(String.valueOf(activeBarValue));

        BarChartModel barModelInactive = new BarChartModel();
        barModelInactive.setBarValue(inactiveBarValue);
        barModelInactive.setBarColor(inactiveBarColor);
        barModelInactive.setBarTag("inactive");
        barModelInactive.setBarText(String.valueOf(inactiveBarValue));

        List<BarChartModel> barChartModelList = new ArrayList<>();
        barChartModelList.add(barModelActive);
        barChartModelList.add(barModelInactive);
        bar_chart.addBar(barChartModelList);

        // tabPosition is captured for each chart, so each chart's listener opens its own tab.
        bar_chart.setOnBarClickListener(new BarChart.OnBarClickListener() {
            @Override
            public void onBarClick(BarChartModel barChartModel) {

                // The cast below needs the pager adapter's item at this position to be a
                // FragmentBatchDetails.
                tabLayout.getTabAt(tabPosition).select();
                // The list is rebuilt on the page of that tab, the one now shown.
                FragmentBatchDetails page = (FragmentBatchDetails) ((ViewPagerAdapter) ((ViewPager) getActivity().findViewById(R.id.htab_viewpager)).getAdapter()).getItem(tabPosition);

                    // The tapped bar's tag, "active" or "inactive", is passed as the status, so
                    // tapping the grey bar lists pending members first.
                    if(tabPosition==1){

                        page.setAdapter(active_students,inactive_students,barChartModel.getBarTag().toString());
                    }
                    else if(tabPosition==2){

                        page.setAdapter(active_teachers,inactive_teachers,barChartModel.getBarTag().toString());
                    }
                    else if(tabPosition==3){

                        page.setAdapter(active_admins,inactive_admins,barChartModel.getBarTag().toString());
                    }
            }
        });
    }

    /**
     * Builds a new list and only reads the group lists. A status of "active" (in any case) puts
     * active members first; any other value puts pending first. With active A, B and pending C,
     * "inactive" gives C, A, B.
     */
    public void setAdapter(ArrayList<Map> active_tab, ArrayList<Map> inactive_tab, String status){

        ArrayList<Map> users_list=new ArrayList<Map>();

        if(status.equalsIgnoreCase("active")){

            users_list.addAll(active_tab);
            users_list.addAll(inactive_tab);
        }
        else{

            users_list.addAll(inactive_tab);
            users_list.addAll(active_tab);
        }

        // Each call makes a new adapter, so state held by the previous instance, such as its
        // selecting flag, does not carry over.
        adapterAdmissionUserList=new AdapterAdmissionUserList(getContext(),users_list,rv_users);
        rv_users.setAdapter(adapterAdmissionUserList);
        rv_users.setLayoutManager(new LinearLayoutManager(getContext(),LinearLayoutManager.VERTICAL,false));

        // Re-registers the tab listener after every rebuild, including rebuilds made by that
        // listener itself.
        setTabSelectedListener();
    }
}
