/*
 * Lists resources by name with a checkbox that is checked when the row's ID is among the resource
 * IDs saved through SharedPrefsUtil. The saved ID and name lists are read in the constructor and
 * again on every getView, so rows reflect the latest saved selection. getResourceIds and
 * getRersourceNames return whatever lists were loaded last.
 */
package com.welrenix.mes.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;

import com.welrenix.mes.R;
import com.welrenix.mes.enums.EResourceUI;
import com.welrenix.mes.utils.SharedPrefsUtil;

import java.util.ArrayList;
import java.util.List;

public class ResourceListAdapter extends AbstractListAdapter<ArrayList<String>> {

    private ArrayList<String> mResourceIDs;
    private ArrayList<String> mResourceNames;

    public ResourceListAdapter(Context context, List<ArrayList<String>> modelsList) {
        super(context, modelsList);

        mResourceIDs = SharedPrefsUtil.getResourceIDs(getContext());
        mResourceNames = SharedPrefsUtil.getResourceNames(getContext());
    }

    public class ViewHolder {
        TextView nameTV;
        AppCompatCheckBox checkBox;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        View returnResult = convertView;

        ResourceListAdapter.ViewHolder holder = null;
        if (returnResult == null) {

            returnResult = mInflater.inflate(R.layout.list_item_resource, null);

            holder = new ResourceListAdapter.ViewHolder();

            holder.nameTV = (TextView) returnResult.findViewById(R.id.name);
            holder.checkBox = (AppCompatCheckBox) returnResult.findViewById(R.id.checkBox);

            returnResult.setTag(holder);

        } else {
            holder = (ResourceListAdapter.ViewHolder) returnResult.getTag();
        }

        // Reloaded on each bind so that a selection saved elsewhere shows up when rows are
        // redrawn.
        mResourceIDs = SharedPrefsUtil.getResourceIDs(getContext());
        mResourceNames = SharedPrefsUtil.getResourceNames(getContext());

        final ArrayList<String> listTemp = (ArrayList<String>) getItem(position);

        // A null row leaves the recycled views with their previous text and checked state.
        if (listTemp != null) {

            final String name = listTemp.get(EResourceUI.NAME.ordinal());

            holder.nameTV.setText(name);

            final String ID = listTemp.get(EResourceUI.ID.ordinal());

            // The checked state depends on the ID only; the saved name list is not consulted here.
            if (mResourceIDs.contains(ID))
                holder.checkBox.setChecked(true);
            else
                holder.checkBox.setChecked(false);
        }

        return returnResult;
    }

    public ArrayList<String> getResourceIds() {
        return mResourceIDs;
    }

    public ArrayList<String> getRersourceNames() {return mResourceNames;}
}
