/*
 * Applies changes edited in the operation info dialog. When requested, it first sends new good and
 * scrap quantities, then a stage change that carries any manual time difference. The requested
 * stage and state are read from the change representation at construction and exposed through
 * getters. The wrapper's fields decide which parts are sent, and the quantity map is also attached
 * to the stage-change representation. Any failure, including an empty reply from the quantity
 * update, yields null with a message tagged T033.
 */
package com.welrenix.mes.tasks;

import android.content.Context;
import android.util.Log;

import com.welrenix.common.mes.enums.OperationQuantitiesNamesEnum;
import com.welrenix.common.mes.enums.OperationTimingNamesEnum;
import com.welrenix.common.mes.restlet.representation.OperationRepresentation;
import com.welrenix.common.mes.restlet.resource.IOperationChangeStageResource;
import com.welrenix.common.mes.restlet.resource.IOperationResource;
import com.welrenix.mes.R;
import com.welrenix.mes.asynctasks.Task;
import com.welrenix.mes.dialog.OperationInfoDialog;
import com.welrenix.mes.utils.RestUtil;
import com.welrenix.mes.utils.SharedPrefsUtil;

import java.util.HashMap;

import org.restlet.resource.ClientResource;

public class UpdateOperationInfoTask extends Task<Void, Void, OperationRepresentation> {

	private static final String TAG = UpdateOperationInfoTask.class.getSimpleName();
	private static final String mErrorCode = "T033";

    private OperationInfoDialog.OperationRepresentationWrapper mWrapper;
    private OperationRepresentation mChangeStageRep;
    private String mOperationID;
    private String mRequestedStage;
    private String mRequestedState;
    
    public UpdateOperationInfoTask(Context context, String operationID, OperationRepresentation changeStageRep, OperationInfoDialog.OperationRepresentationWrapper wrapper) {
        super(context);
        mOperationID = operationID;
        mChangeStageRep = changeStageRep;
        mWrapper = wrapper;
        // Read at construction, so the getters keep reporting the requested values after
        // doInBackground adds maps to the representation. A null change representation throws
        // here, in the constructor.
        mRequestedStage = mChangeStageRep.getStage();
        mRequestedState = mChangeStageRep.getFonctionStatus();
    }

    @Override
	public String getProgressTitle() {
		return getContext().getResources().getString(R.string.change_state_title);
	}
    
    public String getRequestedStage() {
    	return mRequestedStage;
    }
    
    public String getRequestedState() {
    	return mRequestedState;
    }
    
    @Override
	protected OperationRepresentation doInBackground(Void... unused) {
		OperationRepresentation rep = null;
		try {
			HashMap<OperationQuantitiesNamesEnum, Double> quantityMap = new HashMap<OperationQuantitiesNamesEnum, Double>();
			try {
				// Quantities are sent only if at least one of them is positive; with good 0 and
				// scrap 0 no quantity request is made.
				if (mWrapper.newGoodQty > 0 || mWrapper.newScrapQty > 0) {
					quantityMap.put(OperationQuantitiesNamesEnum.USER_GOOD_QTY, mWrapper.newGoodQty);
					quantityMap.put(OperationQuantitiesNamesEnum.USER_SCRAP_QTY, mWrapper.newScrapQty);

					OperationRepresentation opRep = new OperationRepresentation();
					// The quantity call uses its own representation, which carries the token in
					// the body because no token query parameter is set.
					opRep.setToken(SharedPrefsUtil.getToken(mContext));
					opRep.setId(mOperationID);
					opRep.setQuantityMap(quantityMap);
					// The same map is attached to the stage-change representation, so the stage
					// request carries the quantities too.
					mChangeStageRep.setQuantityMap(quantityMap);
					
					ClientResource cr = RestUtil.createClientResource(getContext(), "operations/"+mOperationID+"?param=goodandscrapqt");
					IOperationResource opResource = cr.wrap(IOperationResource.class);
					// A null reply is turned into an exception so that the stage change below is
					// skipped.
					if (opResource.updateGoodAndScrapQuantity(opRep) == null) {
						throw new Exception("Representation from qty resource is NULL");
					}
				}
				
				ClientResource cr = RestUtil.createClientResource(mContext, "operations/" + mOperationID+"/changestage");
				IOperationChangeStageResource resource = cr.wrap(IOperationChangeStageResource.class);
				
				// An adjustment is sent only when the new time is non-negative and differs from
				// the old one. A new time of 90 against an old time of 75 stores a difference of
				// 15, while a negative new time skips timing.
				if (mWrapper.newTimeInMin >= 0 && mWrapper.newTimeInMin - mWrapper.timeInMin != 0) {
					HashMap<OperationTimingNamesEnum, Long> times = new HashMap<OperationTimingNamesEnum, Long>();
					times.put(OperationTimingNamesEnum.MANUAL_DIFF_TIME_ADJUST, (long) (mWrapper.newTimeInMin - mWrapper.timeInMin));
					mChangeStageRep.setTimingMap(times);
				}
				rep = resource.updateResource(mChangeStageRep);
			} catch (Throwable t) {
				Log.e(TAG, mContext.getResources().getString(R.string.string_error_task_message)+mErrorCode, t);
				setErrorMessage(mContext.getResources().getString(R.string.string_error_task_message)+mErrorCode + "\n" + t.getMessage());
				return null;
			}
		} catch (Exception e) {
			Log.e(TAG, mContext.getResources().getString(R.string.string_error_task_message)+mErrorCode, e);
			setErrorMessage(mContext.getResources().getString(R.string.string_error_task_message)+mErrorCode + "\n" + e.getMessage());
			return null;
		}
		
		if (rep == null) {
			// Reached when the stage change returns no representation.
			setErrorMessage("Error updating data (T22112)");
		}
		return rep;
	}
}
