/*
 * Shows a ListView bound to a WarehouseItemAdapter that the activity supplies through setAdapter.
 * If no adapter is set before the view is created, the list stays empty.
 */
package com.welrenix.inventorycounting;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import welrenix.com.ad_inventory_counting_module.R;

public class WarehouseItemListFragment extends Fragment {
    private WarehouseItemAdapter adapter;

    public WarehouseItemListFragment() {
    }

    /**
     * Must be called before onCreateView; a later call does not rebind the existing ListView.
     */
    public void setAdapter(WarehouseItemAdapter mAdapter){
        adapter = mAdapter;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_warehouse_item_list, null);

        ListView lv = (ListView)view.findViewById(R.id.listView_warehouse_item);

        if(adapter != null){
            lv.setAdapter(adapter);
        }
        // The fragment instance is retained across configuration changes, so its adapter field
        // survives and the activity finds this same instance again.
        setRetainInstance(true);
        return view;
    }

    public WarehouseItemAdapter getAdapter(){
        return this.adapter;
    }

}
