/*
 * Lists the inventory items passed in the "inventoryItems" argument as a two-column grid. Tapping
 * an item marks it selected, stores it with its position, and opens WarehouseBatchItemEditActivity
 * for it. An OK result writes the returned quantities and location onto that stored item and
 * redraws the grid. Both the selected index and the edited position are saved, so a result that
 * arrives after recreation still finds its item.
 */
package com.welrenix.ad_inventory_management_module.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.welrenix.ad_inventory_consumption_module.utils.ItemClickSupport;
import com.welrenix.ad_inventory_management_module.R;
import com.welrenix.ad_inventory_management_module.activity.WarehouseBatchItemEditActivity;
import com.welrenix.ad_inventory_management_module.adapters.ListBatchAdapter;
import com.welrenix.ad_inventory_management_module.models.InventoryItem;

import java.util.ArrayList;

public class WarehouseBatchItemFragment extends Fragment implements ItemClickSupport.OnItemClickListener {

    private static final String SELECTED_ITEM_INDEX = "SELECTED_ITEM_INDEX";
    private static final String CLICKED_ITEM_POSITION = "CLICKED_ITEM_POSITION";
    /**
     * Request code for the edit activity; onActivityResult acts only on results that carry it.
     */
    private static final int REQUEST_BATCH = 0;
    private ListBatchAdapter mBatchAdapter;
    private RecyclerView mRecyclerView;
    private InventoryItem mInventoryItem;
    /**
     * Position of mInventoryItem in the adapter, saved so the item can be fetched again after
     * recreation.
     */
    private int mPosition;
    /**
     * Extra keys the edit activity's result intent uses for the new available quantity, current
     * quantity and location.
     */
    public static final String AVAILABLE_QUANTITY = "AVAILABLE_QUANTITY";
    public static final String CURRENT_QUANTITY = "CURRENT_QUANTITY";
    public static final String LOCATION = "LOCATION";

    /**
     * The bundle must hold a parcelable list under "inventoryItems", which onCreateView reads.
     */
    public static WarehouseBatchItemFragment newInstance(Bundle pArgs)
    {
        WarehouseBatchItemFragment fragment = new WarehouseBatchItemFragment();
        fragment.setArguments(pArgs);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.fragement_batch_item, container, false);
        setHasOptionsMenu(true);

        // Requires the arguments set through newInstance; a fragment created without them fails at
        // this line.
        ArrayList<InventoryItem> inventoryList = getArguments().getParcelableArrayList("inventoryItems");

        mRecyclerView = (RecyclerView)layout.findViewById(R.id.recyclerView);
        mRecyclerView.setLayoutManager(new GridLayoutManager(getContext(), 2));
        mBatchAdapter = new ListBatchAdapter(getContext(), inventoryList, getFragmentManager());
        mRecyclerView.setAdapter(mBatchAdapter);

        ItemClickSupport
                .addTo(mRecyclerView)
                .setOnItemClickListener(this);

        if (savedInstanceState != null) {

            // Restore the checked index value
            int clickedPosition = savedInstanceState.getInt(SELECTED_ITEM_INDEX, -1);
            // Restores the highlighted card from before recreation.
            mBatchAdapter.setSelectedIndex(clickedPosition);

            // Restore the item that the pending edit result applies to
            int editedPosition = savedInstanceState.getInt(CLICKED_ITEM_POSITION, -1);
            // A value of -1 means no edit was pending, so mInventoryItem stays null.
            if (editedPosition >= 0) {
                mPosition = editedPosition;
                mInventoryItem = mBatchAdapter.getItem(editedPosition);
            }

        }

        return layout;
    }


    @Override
    public void onCreateOptionsMenu(Menu pMenu, MenuInflater pInflater) {
        super.onCreateOptionsMenu(pMenu, pInflater);
        pInflater.inflate(R.menu.fragment_inventory_menu, pMenu);
        pMenu.findItem(R.id.action_docs).setVisible(false);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(SELECTED_ITEM_INDEX, mBatchAdapter.getSelectedItemIndex());
        // Stores -1 when nothing was tapped, so a restore does not point at an item that was never
        // edited.
        outState.putInt(CLICKED_ITEM_POSITION, mInventoryItem != null ? mPosition : -1);
    }

    @Override
    public void onItemClicked(RecyclerView recyclerView, int position, View v) {

        // The item and its position are stored before the activity starts, because
        // onActivityResult writes the edit onto mInventoryItem.
        mBatchAdapter.setSelectedIndex(position);
        mPosition = position;
        mInventoryItem = ((ListBatchAdapter) recyclerView.getAdapter()).getItem(position);
        Intent i = new Intent(getContext(), WarehouseBatchItemEditActivity.class);
        i.putExtra("inventoryItem", mInventoryItem);
        startActivityForResult(i, REQUEST_BATCH);
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == REQUEST_BATCH) {

            if (resultCode == Activity.RESULT_OK) {

                // Missing quantity extras default to 0, and a missing location becomes null.
                int availableQuantity = data.getIntExtra(AVAILABLE_QUANTITY, 0);
                int currentQuanty = data.getIntExtra(CURRENT_QUANTITY, 0);
                String location = data.getStringExtra(LOCATION);


                // The fields are set on the object that getItem returned, and the redraw below
                // then shows the new values.
                mInventoryItem.itemAvailableQuantity = availableQuantity;
                mInventoryItem.itemCurrentQuanty = currentQuanty;
                mInventoryItem.itemLocation = location;

                mBatchAdapter.notifyDataSetChanged();

                return;
            }
        }
    }
}
