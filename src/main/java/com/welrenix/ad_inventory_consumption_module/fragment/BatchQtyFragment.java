/*
 * Edits one batch's quantity without saving anything. On save, the entered quantity, and for
 * location batches the built location map, are written into mBatch, and the batch is returned to
 * the calling activity as the "batch" extra with RESULT_OK.
 */
package com.welrenix.ad_inventory_consumption_module.fragment;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.welrenix.ad_inventory_consumption_module.activity.BatchQtyActivity;
import com.welrenix.common.mes.restlet.representation.LocationRepresentation;
import com.welrenix.mes.asynctasks.Task;

import java.util.HashMap;

/**
 * BatchQty fragment class, controls button's click.
 */
public class BatchQtyFragment extends AbstractBatchQtyFragment {

    @Override
    void onSaveButtonClick(View view) {
        // Any exception thrown while reading or applying the quantity leaves the activity open and
        // resets the quantity field to "0".
        try {
            // If the field does not pass validFieldToConsume, the batch is returned without a new
            // quantity.
            if (mBatch.isManageInLocationBatch()) {
                if (mWIPresenter.validFieldToConsume(tvTotalQtyToConsume.getText().toString())) {
                    mBatch.setConsumedQty(mWIPresenter.getQuantityToChange(tvTotalQtyToConsume.getText().toString()));
                    //Before persist data, validate and build Domain Object Location with respectively qty to consume
                    HashMap <String, LocationRepresentation> locations = mWIPresenter.buildDomainWithLocations(mBatch.getId(), mLocationAdapter);
                    mBatch.setLocations(locations);
                }
            } else if (mWIPresenter.validFieldToConsume(etChangedQty.getText().toString())) {
                mBatch.setConsumedQty(mWIPresenter.getQuantityToChange(etChangedQty.getText().toString()));
            }

            final Intent data = new Intent();
            data.putExtra("batch", mBatch);
            getActivity().setResult(Activity.RESULT_OK, data);
            getActivity().finish();
        } catch (Exception e) {
            etChangedQty.setText("0");
        }
    }

    @Override
    void setActionBarTitle() {
        ((BatchQtyActivity) getActivity()).setActionBarTitle(mBatch.getName());
    }

    /**
     * Task results are ignored on this screen.
     */
    @Override
    public void onTaskComplete(Task<?, ?, ?> task) {

    }
}
