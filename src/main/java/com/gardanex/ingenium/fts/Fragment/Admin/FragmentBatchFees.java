/*
 * Inflates the fees layout and shows a vertical list through AdapterFeesStudents over ten empty
 * maps, so it has ten rows and reads nothing from the fragment's arguments.
 */
package com.gardanex.ingenium.fts.Fragment.Admin;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.gardanex.ingenium.fts.Adapter.AdapterFeesStudents;
import com.gardanex.ingenium.fts.Fragment.BaseFragment;
import com.gardanex.ingenium.fts.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class FragmentBatchFees extends BaseFragment {

    RecyclerView rv_users;
    AdapterFeesStudents adapterFeesStudents;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view=inflater.inflate(R.layout.fragment_batch_fees,container,false);
        rv_users=view.findViewById(R.id.rv_users);
        ArrayList<Map> list=new ArrayList<>();
        // Each row gets its own new HashMap, so no two rows share a map.
        for(int i=0;i<10;i++){
            Map map=new HashMap();
            list.add(map);
        }
        adapterFeesStudents =new AdapterFeesStudents(getContext(), list,rv_users);
        rv_users.setAdapter(adapterFeesStudents);
        rv_users.setLayoutManager(new LinearLayoutManager(getContext(),LinearLayoutManager.VERTICAL,false));
        return view;
    }
}
