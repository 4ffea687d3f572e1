/*
 * Force-finishes a list of operation representations, one REST stage-change request per entry, and
 * returns the collected responses. Operations in the RUN stage are added to the finished list.
 * Good and scrap quantities are pushed at most once per operation ID, because the list may hold
 * one entry per worker. The duration sent is chosen per entry. Each representation is posted
 * unchanged: this task sets no status on it. ResourceExceptions with a readable message are
 * recorded per operation. Other failures abort with an error tagged T038.
 */
package com.welrenix.mes.tasks;

import android.content.Context;
import android.util.Log;

import com.welrenix.common.mes.enums.OperationQuantitiesNamesEnum;
import com.welrenix.common.mes.enums.OperationTimingNamesEnum;
import com.welrenix.common.mes.restlet.representation.OperationCollectionRepresentation;
import com.welrenix.common.mes.restlet.representation.OperationRepresentation;
import com.welrenix.common.mes.restlet.resource.IOperationChangeStageResource;
import com.welrenix.common.mes.restlet.resource.IOperationResource;
import com.welrenix.mes.R;
import com.welrenix.mes.asynctasks.Task;
import com.welrenix.mes.utils.RestUtil;
import com.welrenix.mes.utils.SharedPrefsUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.restlet.resource.ClientResource;
import org.restlet.resource.ResourceException;

/**
 * 
 * do actions when Force for finish happen
 * 
 */
public class MultiOperationForceFinishStageTask extends
		Task<Void, Void, OperationCollectionRepresentation> {
    
	private static final String TAG = MultiOperationChangeStateTask.class
			.getSimpleName();
	/**
	 * An ID is added before its request is sent, so the list also holds operations whose request
	 * later fails. It is exposed by getMultiOpFinishedActivitiesList.
	 */
	private List<String> mFinishedActivitiesList = new ArrayList<String>();
	private List<OperationRepresentation> mOperations = null;
	/**
	 * Index 0 is the good quantity and index 1 the scrap quantity, keyed by operation ID.
	 */
	private Map<String, Integer[]> mQtyMap = null;
	private Map<String, Long> mTimingMap = null;
	/**
	 * Null until doInBackground runs. It is then recreated on each run.
	 */
	private Map<String, String> mErrorMap = null;
	
    public static final String DURATION_PARAM = "operationDurationInMillis";
    private static final String mErrorCode = "T038";
	
	public MultiOperationForceFinishStageTask(Context context,
			ArrayList<OperationRepresentation> selectedOperationsLocal,
			Map<String, Integer[]> qtyMap, Map<String, Long> timingMap) {
		super(context, false);
		mOperations = selectedOperationsLocal;
		mQtyMap = qtyMap;
		mTimingMap = timingMap;
	}
	
	public Map<String, String> getErrorMap(){
        return mErrorMap;
    }
	
	public List<String> getMultiOpFinishedActivitiesList() {
		return mFinishedActivitiesList;
	}
	
	@Override
	public String getProgressTitle() {
		return getContext().getResources().getString(R.string.change_state_title);
	}

	@Override
	protected OperationCollectionRepresentation doInBackground(Void... args) {
	    ClientResource cr = null;
		try {
		    mErrorMap = new HashMap<String, String>();
			OperationCollectionRepresentation opCollectionRepResult = null;
			List<OperationRepresentation> oreps = new ArrayList<OperationRepresentation>();
			// add returns false on a repeat, so the quantity check below passes only for the first
			// entry of each ID. For example, operation "A" listed for two workers sends its
			// quantities once.
			Set<String> qtySent = new HashSet<String>();
			for (OperationRepresentation orep : mOperations) {

				String operationID = orep.getId();
				if(orep.getStage().equals("RUN")){
					mFinishedActivitiesList.add(operationID);
				}
				
				try {
						
					// Update goodQty & scrapQty, once per operation (the list may hold it once per worker)
					if (mQtyMap != null && mQtyMap.containsKey(operationID) && qtySent.add(operationID)) {
						
						double goodQuantity = Double.valueOf(mQtyMap.get(operationID)[0]);
						double scrapQuantity = Double.valueOf(mQtyMap.get(operationID)[1]);
						// With {0, 0} nothing is sent, but the ID is still marked as handled.
						if (goodQuantity != 0 || scrapQuantity != 0) {
							// mQtyMap contains a qty for operation and
							// we have to send the qty to server
							// update operation qty
							Map<OperationQuantitiesNamesEnum, Double> operationQuantityMap = new HashMap<OperationQuantitiesNamesEnum, Double>();
							operationQuantityMap.put(OperationQuantitiesNamesEnum.USER_GOOD_QTY, goodQuantity);
							operationQuantityMap.put(OperationQuantitiesNamesEnum.USER_SCRAP_QTY, scrapQuantity);

							OperationRepresentation operationRepresentation = new OperationRepresentation();
							operationRepresentation.setToken(SharedPrefsUtil.getToken(mContext));
							operationRepresentation.setId(operationID);
							operationRepresentation.setQuantityMap(operationQuantityMap);
							cr = RestUtil.createClientResource(getContext(), "operations/" + operationID + "?param=goodandscrapqt");
							IOperationResource opRes = cr.wrap(IOperationResource.class);
							OperationRepresentation response = opRes.updateGoodAndScrapQuantity(operationRepresentation);

							if (response == null) {
								// A plain Exception, not a ResourceException, so it aborts the
								// whole batch instead of being recorded per operation.
								throw new Exception(mContext.getResources().getString(R.string.string_error_task_message)+ mErrorCode + "\n" +mContext.getResources().getString(R.string.representation_error_qty_text));
							}
						}
					}

					Long duration;
		            // The timing map is used only when the operation's current user is its user.
		            // Otherwise the duration falls back to the representation's
		            // ACTIVITY_CONSO_TIME_IN_MILLIS, and to 0 if that is missing.
		            if (mTimingMap != null && mTimingMap.containsKey(operationID) && orep.getCurrentUserID()!= null 
		                    && orep.getCurrentUserID().equals(orep.getUserID()) ) {
		                // Get duration param from the map
		                duration = mTimingMap.get(operationID);
		            } else if(orep.getTimingMap() != null && orep.getTimingMap().get(OperationTimingNamesEnum.ACTIVITY_CONSO_TIME_IN_MILLIS)!= null){
		                duration = (Long)orep.getTimingMap().get(OperationTimingNamesEnum.ACTIVITY_CONSO_TIME_IN_MILLIS);
		            }else{
		                duration = Long.valueOf(0);
		            }
					
		            cr = RestUtil.createClientResource(getContext(), "operations/" + operationID + "/changestage");
		            cr.addQueryParameter(MultiOperationForceFinishStageTask.DURATION_PARAM, duration + "");
		            IOperationChangeStageResource resource = cr.wrap(IOperationChangeStageResource.class);
		            // The representation is posted as received, and the response is added to the
		            // result.
		            oreps.add(resource.updateResource(orep));
		        }  catch (ResourceException re) {
		            // Unlike the forbidden-only check in MultiOperationChangeStateTask, any
		            // ResourceException with a non-empty parsed message is recorded and the loop
		            // continues.
		            String stat = parseError(re, cr);
		            if(stat != null && !stat.isEmpty()){
                        mErrorMap.put(operationID, stat);
                    }else
                        throw re;
		        }
			}
			opCollectionRepResult = new OperationCollectionRepresentation();
			opCollectionRepResult.setList(oreps);
			return opCollectionRepResult;
		} catch (Exception ex) {
			Log.e(TAG, ex.getMessage(), ex);
			// cr is the last resource used, so the message comes from whichever request failed
			// last.
			String msg = parseError(ex, cr);			
			setErrorMessage(mContext.getResources().getString(R.string.string_error_task_message)+ mErrorCode + "\n" + msg);
		}
		return null;
	}
}
