/*
 * Feeds item names to an auto-complete dropdown while accepting InventoryItem data through
 * IDataChangableAdapter. setData turns the items into their names and replaces mCompleteList.
 * getCount and getItem read that list instead of the base adapter's list. The custom filter
 * ignores the typed prefix and copies the whole list, and its publishResults does nothing, so the
 * dropdown always shows whatever mCompleteList holds.
 */
package com.welrenix.ad_inventory_management_module.adapters;

import android.content.Context;
import android.widget.ArrayAdapter;
import android.widget.Filter;

import com.welrenix.ad_inventory_management_module.models.InventoryItem;

import java.util.ArrayList;
import java.util.List;

public class WarehouseItemAutoCompleteAdapter extends ArrayAdapter<String> implements IDataChangableAdapter<InventoryItem> {

    private ArrayFilter mFilter;
    private ArrayList<String> mCompleteList;

    public WarehouseItemAutoCompleteAdapter(Context context, int resource,
                                            int textViewResourceId, List<String> objects) {
        super(context, resource, textViewResourceId, objects);
        // The cast requires the caller to pass an ArrayList, or it throws ClassCastException. The
        // caller's list object is kept, not copied.
        mCompleteList = (ArrayList<String>) objects;
    }

    @Override
    public int getCount() {
        // The count follows mCompleteList, so after setData it reflects the new names, not the
        // list given to the superclass.
        return mCompleteList.size();
    }

    @Override
    public String getItem(int position) {
        return mCompleteList.get(position);
    }

    @Override
    public void setData(List<InventoryItem> data) {

        // clear() empties the current list object, which on the first call is the caller's
        // constructor list. When data is null, no new list is made, so the adapter stays empty.
        mCompleteList.clear();

        if(data != null) {
            mCompleteList = translateRepToString(data);
        }

        notifyDataSetChanged();
    }

    @Override
    public Filter getFilter() {
        // The filter is created lazily, and that one instance is reused for every later call.
        if (mFilter == null) {
            mFilter = new ArrayFilter();
        }
        return mFilter;
    }

    // Filter that always returns the whole list, without filtering on the prefix
    private class ArrayFilter extends Filter {

        private Object lock = new Object();

        @Override
        protected FilterResults performFiltering(CharSequence prefix) {
            FilterResults results = new FilterResults();

            // The copy is taken under the lock as a snapshot, so the result does not change if
            // setData runs afterwards.
            synchronized (lock) {
                ArrayList<String> copy = new ArrayList<String>(mCompleteList);
                results.values = copy;
                results.count = copy.size();
            }

            return results;

        }

        @Override
        protected void publishResults(CharSequence charSequence, FilterResults filterResults) {

        }
    }

    /**
     * Names keep the input order and duplicates are kept, so items named A, B, A give ["A", "B",
     * "A"]. An empty input gives an empty list.
     */
    protected ArrayList<String> translateRepToString(List<InventoryItem> items){
        ArrayList<String> itemsList = new ArrayList<String>();

        for(InventoryItem item: items) {
            itemsList.add(item.itemName);
        }
       return itemsList;
    }
}
