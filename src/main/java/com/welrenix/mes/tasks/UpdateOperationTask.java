/*
 * Writes cumulative good and scrap quantities for one Operation model to the server and refreshes
 * that model from the reply. Negative inputs are sent as zero, and the returned representation
 * then overwrites the model's ID, quantities, part name and order item name. The same Operation
 * object is the task's result and is also returned by mGetOperation, so callers see the update in
 * place. On failure the task logs the error, records a message tagged T034 and returns null, and
 * fields copied before the failure keep their new values.
 */
package com.welrenix.mes.tasks;

import android.content.Context;
import android.util.Log;

import com.welrenix.common.mes.enums.OperationQuantitiesNamesEnum;
import com.welrenix.common.mes.restlet.representation.OperationRepresentation;
import com.welrenix.common.mes.restlet.resource.IOperationResource;
import com.welrenix.mes.R;
import com.welrenix.mes.asynctasks.Task;
import com.welrenix.mes.model.Operation;
import com.welrenix.mes.utils.RestUtil;
import com.welrenix.mes.utils.SharedPrefsUtil;

import java.util.HashMap;

import org.restlet.resource.ClientResource;

public class UpdateOperationTask extends Task<Void, Void, Operation> {

    private static final String TAG = UpdateOperationTask.class.getSimpleName();
    private static final String mErrorCode = "T034";
    private Operation mOp;
    /**
     * These are boxed values; a null one throws on the comparison with zero, which is caught and
     * makes the run fail.
     */
    private Double mCumulativeGoodValue;
    private Double mCumulativeScrapValue;
    
    public UpdateOperationTask(Context context, Operation op, Double cumulativeGoodValue, Double cumulativeScrapValue) {
        this(context, false, op, cumulativeGoodValue, cumulativeScrapValue);
    }
    
    public UpdateOperationTask(Context context, boolean lockScreenOrientation, Operation op, Double cumulativeGoodValue, Double cumulativeScrapValue) {
        super(context, lockScreenOrientation);
        mOp = op;
        mCumulativeGoodValue = cumulativeGoodValue;
        mCumulativeScrapValue = cumulativeScrapValue;
    }

    @Override
    public String getProgressTitle() {
        return mContext.getString(R.string.updating_quantities_progress_text);
    }
    
    /**
     * Callers can read or replace these values before execution, and doInBackground reads them
     * only when it runs.
     */
    public Double getCumulativeGoodValue() {
    	return mCumulativeGoodValue;
    }
    
    public void setCumulativeGoodValue(Double d) {
    	mCumulativeGoodValue = d;
    }
    
    public Double getCumulativeScrapValue() {
    	return mCumulativeScrapValue;
    }
    
    public void setmCumulativeScrapValue(Double d) {
    	mCumulativeScrapValue = d;
    }

    @Override
    protected Operation doInBackground(Void... args) {
        HashMap<String, Double> hashMap = new HashMap<String, Double>();
        hashMap.put("GOOD_QUANTITY_CMD", mCumulativeGoodValue);
        hashMap.put("SCRAP_QUANTITY_CMD", mCumulativeScrapValue);
        try {
			ClientResource cr = RestUtil.createClientResource(getContext(), "operations/" + mOp.id);
			// The token is sent twice: as a query parameter here and inside the representation
			// below.
			cr.addQueryParameter("token", SharedPrefsUtil.getToken(getContext()));
       	    IOperationResource opsResource = cr.wrap(IOperationResource.class);
			// For a good value of -2.0 and a scrap value of 3.5, the map sent holds 0.0 and 3.5.
			HashMap<OperationQuantitiesNamesEnum, Double> quantitiesMap = new HashMap<OperationQuantitiesNamesEnum, Double>();
			// Negative quantities are sent as zero
			if (mCumulativeGoodValue < 0) {
				quantitiesMap.put(OperationQuantitiesNamesEnum.USER_GOOD_QTY, 0.0);
			} else {
				quantitiesMap.put(OperationQuantitiesNamesEnum.USER_GOOD_QTY, mCumulativeGoodValue);
			}
			if (mCumulativeScrapValue < 0) {
				quantitiesMap.put(OperationQuantitiesNamesEnum.USER_SCRAP_QTY, 0.0);
			} else {
				quantitiesMap.put(OperationQuantitiesNamesEnum.USER_SCRAP_QTY, mCumulativeScrapValue);
			}
			OperationRepresentation newOpRep = new OperationRepresentation();
			newOpRep.setToken(SharedPrefsUtil.getToken(mContext));
			newOpRep.setId(mOp.id);
			newOpRep.setQuantityMap(quantitiesMap);
			// The reply replaces the local reference, so a null reply throws on the next line and
			// the task fails.
			newOpRep = opsResource.updateGoodAndScrapQuantity(newOpRep);
			mOp.id = newOpRep.getId();
			// A quantity missing from the reply map comes back from get as null.
			mOp.scrapQty = newOpRep.getQuantityMap().get(OperationQuantitiesNamesEnum.USER_SCRAP_QTY);
			mOp.goodQty = newOpRep.getQuantityMap().get(OperationQuantitiesNamesEnum.USER_GOOD_QTY);
			mOp.reqQty = newOpRep.getQuantityMap().get(OperationQuantitiesNamesEnum.REQUIRED_QTY);
			mOp.partRevName = newOpRep.getPartName();
			// The model derives the order item name from the reply itself.
			mOp.oIName = mOp.getOrderItems(newOpRep);
			
		} catch (Exception e) {
			Log.e(TAG, mContext.getResources().getString(R.string.string_error_task_message)+mErrorCode, e);
			setErrorMessage(mContext.getResources().getString(R.string.string_error_task_message)+mErrorCode + "\n" + e.getMessage());
			return null;
		}
        
        return mOp;
    }

    /**
     * Returns the same instance that doInBackground updates, including after a failed run.
     */
    public Operation mGetOperation() {
        return mOp;
    }

}
