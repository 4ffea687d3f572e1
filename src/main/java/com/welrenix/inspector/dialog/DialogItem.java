/*
 * Shows a list of batches in a dialog and hands the tapped batch back to the fragment that opened
 * it. newInstance stores the list in the arguments bundle. onCreateView reads the list back and
 * inflates the view, and onActivityCreated then builds the adapter from it, so the list must be
 * read before the adapter is made. A tap packs the batch id, name and item into an Intent, calls
 * the target fragment's onActivityResult with BatchFragment.REQUEST_ITEM_ID and RESULT_OK, then
 * dismisses the dialog.
 */
package com.welrenix.inspector.dialog;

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

import com.example.ad_inspection_module.R;
import com.welrenix.inspector.adapters.ItemAdapter;
import com.welrenix.inspector.fragments.BatchFragment;
import com.welrenix.inspector.models.cInspectionBatchInfo;

import java.util.ArrayList;

/**
 * Dialog to choose a Batch number
 *
 */
public class DialogItem extends DialogFragment implements AdapterView.OnItemClickListener {

	/**
	 * Bundle key under which newInstance stores the batch list and onCreateView reads it back.
	 */
	private static final String INVENTORY_ITEMS = "INVENTORY_ITEMS";

	/**
	 * Batches shown in the list
	 */
	private ArrayList<cInspectionBatchInfo.cInspectionBatch> mInventoryItems;
	
	ListView listViewItem; 
	
	public static DialogItem newInstance(ArrayList<cInspectionBatchInfo.cInspectionBatch> inventoryItems) {
        Bundle args = new Bundle();
        args.putParcelableArrayList(INVENTORY_ITEMS, inventoryItems);

        DialogItem fragment = new DialogItem();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mInventoryItems = getArguments().getParcelableArrayList(INVENTORY_ITEMS);

        View view = inflater.inflate(R.layout.dialog_item_list, null, false);

        listViewItem = (ListView) view.findViewById(R.id.list);

		// request the action bar feature on the dialog window
		getDialog().getWindow().requestFeature(Window.FEATURE_ACTION_BAR);

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        ItemAdapter itemAdapter = new ItemAdapter(mInventoryItems,getContext());
        
        listViewItem.setAdapter(itemAdapter);
        // Clicks come back to this dialog's onItemClick, which uses the same list that was given
        // to ItemAdapter.
        listViewItem.setOnItemClickListener(DialogItem.this);
    }

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
		Intent returnIntent = new Intent();

		// The same list was handed to ItemAdapter in onActivityCreated, so the clicked position is
		// used directly as an index into it.
		cInspectionBatchInfo.cInspectionBatch item = mInventoryItems.get(position);

		returnIntent.putExtra(BatchFragment.ITEM_ID, item.getBatchAdoid());
		returnIntent.putExtra(BatchFragment.ITEM_NAME, item.getBatchName());
		// The literal key "ITEM" must match the one BatchFragment reads in onActivityResult.
		returnIntent.putExtra("ITEM", item.getItemInventory());

		// The result goes straight to the fragment passed to setTargetFragment. Without that call,
		// getTargetFragment has nothing to return.
		getTargetFragment().onActivityResult(BatchFragment.REQUEST_ITEM_ID, Activity.RESULT_OK, returnIntent);

		this.dismiss();
	}
}
