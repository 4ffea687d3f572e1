/*
 * Feeds item names to an auto-complete field from its own list, ignoring ArrayAdapter's internal
 * one. setData replaces that list with the names of the given items. Its filter hands back the
 * full list whatever the typed text is.
 */
package com.welrenix.inventorycounting;

import android.content.Context;
import android.widget.ArrayAdapter;
import android.widget.Filter;

import com.welrenix.common.inventory.restlet.representation.InventoryItemRepresentationV2;

import java.util.ArrayList;
import java.util.List;

public class WarehouseItemAutoCompleteAdapter extends ArrayAdapter<String> implements IDataChangableAdapter<InventoryItemRepresentationV2> {
    private ArrayFilter mFilter;
    /**
     * Volatile because performFiltering reads it on a worker thread; the list is only ever
     * replaced, never modified.
     */
    private volatile ArrayList<String> mCompleteList;

    public WarehouseItemAutoCompleteAdapter(Context context, int resource, int textViewResourceId, List<String> objects) {
        super(context, resource, textViewResourceId, objects);
        // The cast requires an ArrayList; InventoryActivity passes a new ArrayList.
        mCompleteList = (ArrayList<String>)objects;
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
    public void setData(List<InventoryItemRepresentationV2> data) {
        // Null data leaves an empty list, so the field shows no suggestions.
        mCompleteList = new ArrayList<String>();

        if(data != null){
            mCompleteList = translateRepToString(data);
        }
        this.notifyDataSetChanged();
    }

    @Override
    public Filter getFilter() {
        if(mFilter == null){
            mFilter = new ArrayFilter();
        }
        return mFilter;
    }

    /**
     * One name per item, in input order, with duplicates kept.
     */
    protected ArrayList<String> translateRepToString(List<InventoryItemRepresentationV2> data){
        ArrayList<String> resultList = new ArrayList<String>();

        for(InventoryItemRepresentationV2 item : data){
            resultList.add(item.getItemName());
        }
        return resultList;
    }

    // Returns the complete list unfiltered
    private class ArrayFilter extends Filter{
        /**
         * The lock belongs to this filter instance, so it only serialises that filter's own
         * copies.
         */
        private Object lock = new Object();

        @Override
        protected FilterResults performFiltering(CharSequence charSequence) {
            FilterResults result = new FilterResults();

            synchronized (lock){
                ArrayList<String> values = new ArrayList<String>(mCompleteList);
                result.values = values;
                result.count = values.size();
            }
            return result;
        }

        @Override
        protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
        }
    }
}
