/*
 * Shows a title-less list of the inventory items passed to newInstance and, on a tap, hands the
 * tapped item's ID back to the target fragment through onActivityResult with request code 1 and
 * RESULT_OK, then closes. The items travel in the argument bundle under INVENTORY_ITEMS, so they
 * come back when the fragment is recreated.
 */
package com.welrenix.ad_inventory_management_module.dialog;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.fragment.app.DialogFragment;

import com.welrenix.ad_inventory_management_module.R;
import com.welrenix.ad_inventory_management_module.adapters.ItemAdapter;
import com.welrenix.ad_inventory_management_module.models.InventoryItem;

import java.util.ArrayList;

public class DialogItem extends DialogFragment implements AdapterView.OnItemClickListener {

    private static final String INVENTORY_ITEMS = "INVENTORY_ITEMS";

    private ArrayList<InventoryItem> mInventoryItems;

    ListView listViewItem;

    public static DialogItem newInstance(ArrayList<InventoryItem> allInventoryItem) {
        Bundle args = new Bundle();
        args.putParcelableArrayList(INVENTORY_ITEMS, allInventoryItem);
        DialogItem dialogItem = new DialogItem();
        dialogItem.setArguments(args);
        return dialogItem;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        mInventoryItems =  getArguments().getParcelableArrayList(INVENTORY_ITEMS);

        // Inflate the layout to use as dialog or embedded fragment
        View rootView = inflater.inflate(R.layout.dialog_item_list, null, false);
        listViewItem = (ListView) rootView.findViewById(R.id.list);

        // Window features must be requested before the dialog's content is set, which is why the
        // title is removed here while the view is being created.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle arg0) {
        super.onActivityCreated(arg0);

        // The list read in onCreateView is bound once the activity exists, and this fragment
        // handles the item clicks itself.
        ItemAdapter itemAdapter = new ItemAdapter(mInventoryItems, getContext());
        listViewItem.setAdapter(itemAdapter);
        listViewItem.setOnItemClickListener(this);

    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long l)
    {
        Intent resultIntent = new Intent();

        resultIntent.putExtra("ITEM_ID", mInventoryItems.get(position).itemID);
        // The caller must have set a target fragment; the result is passed to it directly, outside
        // the fragment manager's own result delivery.
        getTargetFragment().onActivityResult(1, Activity.RESULT_OK, resultIntent);
        dismiss();
    }

}
