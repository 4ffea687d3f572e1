/*
 * Feeds a list of strings to an autocomplete view and lets callers swap that list through setData.
 * Count and items are read from mCompleteList, so the list set by setData is what the view shows.
 * The filter copies the whole current list and ignores the typed text, and publishResults does
 * nothing. The displayed items therefore change only through setData and notifyDataSetChanged.
 */
package com.welrenix.ad_inventory_consumption_module.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;
import android.widget.Filter;

import java.util.ArrayList;
import java.util.List;

public class JOAutoCompleteAdapter extends ArrayAdapter<String> implements IDataChangableAdapter<String> {
    private ArrayList<String> mCompleteList;
    private ArrayFilter mFilter;

    public JOAutoCompleteAdapter(Context context, int resourceId, int textViewResourceId, List<String> strings) {
        super(context, resourceId, textViewResourceId, strings);
        // The cast requires callers to pass an ArrayList; any other List type throws
        // ClassCastException here.
        mCompleteList = (ArrayList<String>) strings;
    }

    @Override
    public int getCount(){
        return mCompleteList.size();
    }

    @Override
    public String getItem(int position){
        return mCompleteList.get(position);
    }

    /**
     * Mutator
     * to set Complete List
     * @param data new values, or null to leave the list empty
     */
    @Override
    public void setData(List<String> data){
        // Clears the current list object in place, which also empties any other reference to it. A
        // non-null argument then replaces the field with a fresh copy, while null leaves the
        // cleared list.
        mCompleteList.clear();
        if ( data != null)
            mCompleteList = translateRepToString(data);
        notifyDataSetChanged();
    }

    /**
     * Copies the given values into a new list
     * @param data values to copy
     * @return the new list
     */
    protected ArrayList<String> translateRepToString(List<String> data){
        ArrayList<String> newData = new ArrayList<>();
        for (String object: data) {
            newData.add(object);
        }
        return newData;
    }

    @Override
    public Filter getFilter() {
        // Created lazily on first request and reused afterwards.
        if ( mFilter == null )
            mFilter = new ArrayFilter();

        return mFilter;
    }

    /**
     * Filter that returns the complete list without filtering it
     */
    private class ArrayFilter extends Filter {

        private Object lock = new Object();

        @Override
        protected FilterResults performFiltering(CharSequence constrain) {
            FilterResults result = new FilterResults();

            synchronized (lock) {
                // Copies under the lock so the filter works on a snapshot, and takes the count
                // from that copy so values and count agree.
                ArrayList<String> values = new ArrayList<String>(mCompleteList);
                result.values = values;
                result.count = values.size();
            }

            return result;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {

        }
    }
}
