/*
 * Supplies packing slip strings to an auto-complete field, and setData replaces the whole
 * suggestion list. mCompleteList is the same list object handed to the superclass, and getCount
 * and getItem read it directly. The filter returns a copy of every entry, whatever the user typed.
 */
package com.welrenix.mes.adapters;

import android.content.Context;
import android.widget.ArrayAdapter;
import android.widget.Filter;

import com.welrenix.ad_inventory_consumption_module.adapter.IDataChangableAdapter;

import java.util.ArrayList;
import java.util.List;

public class PackingSlipAutoCompleteAdapter extends ArrayAdapter<String> implements
        IDataChangableAdapter<String> {
    private ArrayList<String> mCompleteList;
    private ArrayFilter mFilter;

    public PackingSlipAutoCompleteAdapter(Context context, int resource, int textViewResourceId, List<String> completeList) {
        super(context, resource, textViewResourceId, completeList);
        // The cast requires the caller to pass an ArrayList, and keeping the same object means
        // changes made here are also seen by the superclass.
        this.mCompleteList = (ArrayList<String>) completeList;
    }

    @Override
    public int getCount() {
        return mCompleteList.size();
    }

    @Override
    public String getItem(int position) {
        return mCompleteList.get(position);
    }

    @Override
    public void setData(List<String> models) {
        // clear() empties the list also held by the superclass. mCompleteList is then refilled from
        // a copy taken beforehand, and a null argument leaves it empty.
        ArrayList<String> newItems = models != null ? translateRepToString(models) : null;
        mCompleteList.clear();
        if(newItems != null) {
            mCompleteList.addAll(newItems);
        }
        notifyDataSetChanged();
    }

    @Override
    public Filter getFilter() {
        // Created on first request and reused after that.
        if (mFilter == null) {
            mFilter = new ArrayFilter();
        }
        return mFilter;
    }

    private class ArrayFilter extends Filter {
        private Object lock = new Object();

        @Override
        protected FilterResults performFiltering(CharSequence prefix) {
            FilterResults results = new FilterResults();
            synchronized (lock) {
                // The prefix is never read, so the copy holds every entry. For example, typing
                // "PS-1" still returns all 30 entries of a 30-entry list.
                ArrayList<String> filterList = new ArrayList<>(mCompleteList);
                results.values = filterList;
                results.count = filterList.size() ;
                return results;
            }
        }

        @Override
        protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
        }
    }
    /**
     * Returns a new ArrayList with the same strings in the same order, keeping duplicates and
     * nulls.
     */
    protected ArrayList<String> translateRepToString(List<String> modelList) {
        ArrayList<String> itemList = new ArrayList<>();

        for (String model : modelList) {
            itemList.add(model);
        }
        return itemList;
    }

}
