/*
 * Shows a title-less dialog of warehouse items and passes the tapped one back to its target
 * fragment. newInstance puts the list in the arguments, onCreateView reads it back and binds it
 * with the bring-back adapter, and onItemClick calls the target's onActivityResult with RESULT_OK
 * and the item under BringBackFragment.WI_ID, then dismisses. A target fragment must be set before
 * an item is tapped.
 */
package com.welrenix.dialog;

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

import com.welrenix.R;
import com.welrenix.domain.WarehouseItem;
import com.welrenix.fragment.BringBackFragment;

import java.util.ArrayList;

/**
 * Lists warehouse items and returns the chosen one as the Parcelable "WI_ID" to the target
 * fragment.
 */
public class DialogModel extends DialogFragment implements AdapterView.OnItemClickListener {

    private static final String WAREHOUSE_ITEMS = "WAREHOUSE_ITEMS";

    private ArrayList<WarehouseItem> mWarehouseItems;

    ListView listViewItem;

    /**
     * The fragment framework needs this empty constructor to recreate the dialog; the list then
     * comes from the saved arguments.
     */
    public DialogModel() {
    }

    /**
     * The list is passed in the arguments so it is available again when the fragment is recreated.
     */
    public static DialogModel newInstance(ArrayList<WarehouseItem> warehouseItems) {
        Bundle args = new Bundle();
        args.putParcelableArrayList(WAREHOUSE_ITEMS, warehouseItems);
        DialogModel dialogModel = new DialogModel();
        dialogModel.setArguments(args);
        return dialogModel;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        mWarehouseItems = getArguments().getParcelableArrayList(WAREHOUSE_ITEMS);

        View rootView = inflater.inflate(R.layout.dialog_bring_back_selection, null, false);
        listViewItem = (ListView) rootView.findViewById(R.id.list);
        // The adapter takes a list of Object, so the items are copied into a new list in the same
        // order, keeping positions aligned with mWarehouseItems.
        listViewItem.setAdapter(new BringBackFragment.AdapterWI(getContext(), new ArrayList<Object>(mWarehouseItems)));
        listViewItem.setOnItemClickListener(this);

        // Done here because a window feature must be requested before the dialog's content is set.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        return rootView;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
        Intent resultIntent = new Intent();
        // The tapped position indexes mWarehouseItems directly, which matches the adapter's copy.
        resultIntent.putExtra(BringBackFragment.WI_ID, mWarehouseItems.get(position));
        getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, resultIntent);
        dismiss();
    }
}
