/*
 * Shows one fees page, picked by the "name" argument, that lists one group from the "batch_map"
 * argument through AdapterFees. onCreateView binds the views, reads the arguments and calls
 * getBatchDetails. getBatchDetails pulls the six active and pending lists, picks a group and which
 * views to show, and hands both lists to setAdapter with the page name as the adapter's mode.
 * Notifications lists students, Batches lists teachers and Summary lists admins.
 */
package com.gardanex.ingenium.fts.Fragment.Admin;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.gardanex.ingenium.fts.Adapter.AdapterFees;
import com.gardanex.ingenium.fts.Fragment.BaseFragment;
import com.gardanex.ingenium.fts.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class FragmentFees extends BaseFragment {

    RecyclerView rv_users;
    AdapterFees adapterFees;
    LinearLayout ll_batches;

    ArrayList<Map> active_students=new ArrayList<Map>();
    ArrayList<Map> inactive_students=new ArrayList<Map>();
    ArrayList<Map> active_teachers=new ArrayList<Map>();
    ArrayList<Map> inactive_teachers=new ArrayList<Map>();
    ArrayList<Map> active_admins=new ArrayList<Map>();
    ArrayList<Map> inactive_admins=new ArrayList<Map>();

    Map batch=new HashMap();
    String name;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view=inflater.inflate(R.layout.fragment_fees,container,false);

        rv_users=(RecyclerView) view.findViewById(R.id.rv_users);
        ll_batches=(LinearLayout) view.findViewById(R.id.ll_batches);

        // Both arguments must be present, and batch must hold "students", "teachers" and "admins"
        // maps with "active" and "pending" lists, because getBatchDetails casts them directly.
        name=getArguments().getString("name");
        batch=(Map)getArguments().getSerializable("batch_map");

        getBatchDetails();

        return view;
    }

    public void getBatchDetails(){

        active_students =(ArrayList<Map>)((Map)batch.get("students")).get("active");
        inactive_students=(ArrayList<Map>)((Map)batch.get("students")).get("pending");
        active_teachers =(ArrayList<Map>)((Map)batch.get("teachers")).get("active");
        inactive_teachers=(ArrayList<Map>)((Map)batch.get("teachers")).get("pending");
        active_admins =(ArrayList<Map>)((Map)batch.get("admins")).get("active");
        inactive_admins=(ArrayList<Map>)((Map)batch.get("admins")).get("pending");

        // Matching ignores case. Only the Batches page leaves ll_batches at its layout visibility;
        // the other two hide it, and an unmatched name sets no adapter.
        if(name.equalsIgnoreCase("Notifications")){

            ll_batches.setVisibility(View.GONE);
            rv_users.setVisibility(View.VISIBLE);
            setAdapter(active_students, inactive_students,"active","Notifications");
        }
        else if(name.equalsIgnoreCase("Batches")){

            rv_users.setVisibility(View.VISIBLE);
            setAdapter(active_teachers, inactive_teachers,"active","Batches");
        }
        else if(name.equalsIgnoreCase("Summary")){

            ll_batches.setVisibility(View.GONE);
            rv_users.setVisibility(View.VISIBLE);
            setAdapter(active_admins, inactive_admins,"active","Summary");
        }
    }

    /**
     * "active" in any case puts active entries first and any other status puts pending first, in a
     * new list that leaves both inputs unchanged.
     */
    public void setAdapter(ArrayList<Map> active_tab, ArrayList<Map> inactive_tab, String status, String mode){

        ArrayList<Map> users_list=new ArrayList<Map>();

        if(status.equalsIgnoreCase("active")){

            users_list.addAll(active_tab);
            users_list.addAll(inactive_tab);
        }
        else{

            users_list.addAll(inactive_tab);
            users_list.addAll(active_tab);
        }

        // mode is the fixed page name passed by getBatchDetails, so the adapter always gets
        // "Notifications", "Batches" or "Summary" in that exact case, whatever case the argument
        // had.
        adapterFees =new AdapterFees(getContext(), users_list,rv_users,mode);
        rv_users.setAdapter(adapterFees);
        rv_users.setLayoutManager(new LinearLayoutManager(getContext(),LinearLayoutManager.VERTICAL,false));
    }
}
