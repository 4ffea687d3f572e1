/*
 * Edits and saves the consumption of a single batch directly, using the views, presenter and
 * location adapter of AbstractBatchQtyFragment. The save button works out the quantity from the
 * location entries or from the single quantity field, writing it into mBatch or mWarehouseItem as
 * it goes. If the quantity is positive, it asks for confirmation with action code 1. On
 * confirmation, a per-location save or a whole-item save task runs, and any successful task
 * returns the item to the caller and finishes the activity.
 */
package com.welrenix.ad_inventory_consumption_module.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.welrenix.ad_inventory_consumption_module.R;
import com.welrenix.ad_inventory_consumption_module.activity.BatchQtyConsumptionActivity;
import com.welrenix.ad_inventory_consumption_module.dialog.ConfirmationDialogFragment;
import com.welrenix.ad_inventory_consumption_module.domain.Batch;
import com.welrenix.ad_inventory_consumption_module.domain.WarehouseItem;
import com.welrenix.ad_inventory_consumption_module.task.ConsumptionSaveTask;
import com.welrenix.ad_inventory_consumption_module.task.SaveConsumptionQtyTask;
import com.welrenix.common.mes.restlet.representation.LocationCollectionRepresentation;
import com.welrenix.common.mes.restlet.representation.LocationRepresentation;
import com.welrenix.mes.asynctasks.Task;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * BatchQtyConsumption fragment class, make API call and controls button's click.
 */
public class BatchQtyConsumptionFragment extends AbstractBatchQtyFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // Replaces the save button's label set up by the base class with the consume text.
        btSave.setText(getResources().getString(R.string.consume_text));
        return view;
    }

    @Override
    void onSaveButtonClick(View view) {
        // calcQtyToConsume also writes the quantity into the batch or item, so the data the save
        // task sends is ready before the dialog appears.
        int qty = calcQtyToConsume();
        if (qty <= 0) {
            Toast.makeText(getContext(), getResources().getString(R.string.str_invalidate_consumedQty), Toast.LENGTH_SHORT).show();
        } else {
            String totalConsumed = "" + qty;
            // Code 1 is the only action that onConfirmConsumption acts on; any other code does
            // nothing.
            ConfirmationDialogFragment.showConfirmConsumptionDialog(BatchQtyConsumptionFragment.this, 1, totalConsumed);
        }
    }

    @Override
    public void onConfirmConsumption(int actionCode) {

        switch (actionCode) {
            case 1:

                // The save path follows the warehouse item's location flag, while calcQtyToConsume
                // follows the batch's flag.
                if (mWarehouseItem.isManageInLocation()) {
                    saveLocationsConsumedQty();
                } else {
                    saveConsumedQty();
                }

                break;
            default:
                break;
        }
    }

    @Override
    void setActionBarTitle() {
        ((BatchQtyConsumptionActivity) getActivity()).setActionBarTitle(mBatch.getName());
    }

    @Override
    public void onTaskComplete(Task<?, ?, ?> task) {

        if (task == null) {
            return;
        }

        // Any successful task finishes the screen with the item, and any failed task only shows an
        // error toast.
        if (task.isSuccess()) {
            returnWIUpdated();
            Toast.makeText(getContext(), R.string.message_consumed_success, Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(getContext(), getString(R.string.toast_consumption_error), Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Call web service background to save consume for warehouseItem.
     */
    private void saveConsumedQty() {
        List<WarehouseItem> items = new ArrayList<>();
        items.add(mWarehouseItem);

        mTaskManager.executeTask(new ConsumptionSaveTask(getContext()), new List[]{items});
    }

    /**
     * Call locations web service background to saving consume and create the locationCollectionRepresentation.
     */
    private void saveLocationsConsumedQty() {

        LocationCollectionRepresentation locationCollectionRepresentation = new LocationCollectionRepresentation();
        ArrayList<LocationRepresentation> locations = new ArrayList<>();

        // Only the current batch's locations are sent, each tagged with this batch's id.
        for (Map.Entry<String, LocationRepresentation> entry : mBatch.getLocations().entrySet()) {
            LocationRepresentation representation = new LocationRepresentation();

            representation.setId(entry.getKey());
            representation.setQtyToconsume(entry.getValue().getQtyToconsume());
            representation.setWiBatchOccID(mBatch.getId());
            locations.add(representation);
        }

        locationCollectionRepresentation.setList(locations);
        mTaskManager.executeTask(new SaveConsumptionQtyTask(getContext(), locationCollectionRepresentation, mWarehouseItem));
    }

    /**
     * @return the total consumed quantity inputed by the user.
     */
    private int calcQtyToConsume() {
        int qtyToConsume = 0;
        // For a location batch, the total is the sum of the built location quantities, so
        // locations with 2 and 3 give 5. If the total field is invalid, the batch's consumed
        // quantity is set to 0 and the caller shows the invalid-quantity toast.
        if (mBatch.isManageInLocationBatch()) {
            if (mWIPresenter.validFieldToConsume(tvTotalQtyToConsume.getText().toString())) {
                HashMap<String, LocationRepresentation> locations = mWIPresenter.buildDomainWithLocations(mBatch.getId(), mLocationAdapter);
                mBatch.setLocations(locations);
                for (LocationRepresentation location: locations.values()) {
                    qtyToConsume += location.getQtyToconsume();
                }
            }

            mBatch.setConsumedQty(qtyToConsume);
        } else if (mWIPresenter.validFieldToConsume(etChangedQty.getText().toString())) {
            qtyToConsume = mWIPresenter.getQuantityToChange(etChangedQty.getText().toString());
            mWarehouseItem.setConsumedQty(qtyToConsume);

            // Updating the consumed quantity of the matching batch of the warehouse item

            for (Batch b : mWarehouseItem.getBatches()) {
                if (b.getId().equals(mBatch.getId())) {
                    b.setConsumedQty(qtyToConsume);
                    break;
                }
            }

        }
        return qtyToConsume;
    }

    /**
     * Create Result for onActivityResult() with updated warehouseItem and finish activity.
     */
    private void returnWIUpdated() {
        final Intent data = new Intent();
        data.putExtra("warehouseItem", mWarehouseItem);
        getActivity().setResult(Activity.RESULT_OK, data);
        getActivity().finish();
    }
}
