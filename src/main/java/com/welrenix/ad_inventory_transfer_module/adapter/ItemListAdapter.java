package com.welrenix.ad_inventory_transfer_module.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;
import android.widget.Filter;

import java.util.ArrayList;
import java.util.List;

/**
 * Suggestion list of a barcode auto-complete field. Each item is shown by its toString. The server
 * already did the search, so the filter keeps every item.
 */
public class ItemListAdapter<T> extends ArrayAdapter<T> {
    private List<T> mItems;
    private ItemFilter mFilter;

    public ItemListAdapter(Context context, List<T> items) {
        super(context, android.R.layout.simple_dropdown_item_1line, items);
        mItems = items;
    }

    @Override
    public int getCount() {
        return mItems.size();
    }

    @Override
    public T getItem(int position) {
        return mItems.get(position);
    }

    /**
     * Replaces the shown items with a copy of the given list; null leaves the list empty.
     */
    public void setItems(List<T> items) {
        mItems = items == null ? new ArrayList<T>() : new ArrayList<T>(items);
        notifyDataSetChanged();
    }

    @Override
    public Filter getFilter() {
        if (mFilter == null)
            mFilter = new ItemFilter();
        return mFilter;
    }

    /**
     * Returns every item whatever the typed text.
     */
    private class ItemFilter extends Filter {
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults results = new FilterResults();
            List<T> values = new ArrayList<T>(mItems);
            results.values = values;
            results.count = values.size();
            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
        }
    }
}
