/*
 * Changes the state of a batch of selected operations by sending one REST stage-change request per
 * operation, then gathers the returned representations into one collection. Each selected row is a
 * list of strings read at the ordinal positions of EOperationListUI.ID and STAGE. ASSIGN sends
 * "GO" with the current stage. UNASSIGN and FINISH may first push good and scrap quantities, then
 * send FINISH or PAUSE with a duration parameter. Forbidden responses are recorded per operation
 * in the error map and the batch goes on. Any other failure ends the batch with a null result and
 * an error message tagged T015. The error map and finished list are filled during doInBackground
 * and read afterwards through their getters.
 */
package com.welrenix.mes.tasks;

import android.content.Context;
import android.util.Log;

import com.welrenix.common.mes.enums.OperationQuantitiesNamesEnum;
import com.welrenix.common.mes.restlet.representation.OperationCollectionRepresentation;
import com.welrenix.common.mes.restlet.representation.OperationRepresentation;
import com.welrenix.common.mes.restlet.resource.IOperationChangeStageResource;
import com.welrenix.common.mes.restlet.resource.IOperationResource;
import com.welrenix.mes.R;
import com.welrenix.mes.asynctasks.Task;
import com.welrenix.mes.enums.EOperationListUI;
import com.welrenix.mes.utils.RestUtil;
import com.welrenix.mes.utils.SharedPrefsUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.restlet.data.Status;
import org.restlet.resource.ClientResource;
import org.restlet.resource.ResourceException;

/**
 * 
 * Task to change last selected operation's state Does a REST request to change
 * the state of one or more operations
 * 
 */
public class MultiOperationChangeStateTask extends
		Task<Void, Void, OperationCollectionRepresentation> {
	private static final String TAG = MultiOperationChangeStateTask.class
			.getSimpleName();
	private static final String mErrorCode = "T015";

	/**
	 * IDs of operations that were in the RUN stage and were finished. The list is filled in
	 * doInBackground and exposed by getFinishedActivitiesList.
	 */
	private List<String> mFinishedActivitiesList = new ArrayList<String>();
	/**
	 * Each inner list is one UI row, indexed by EOperationListUI ordinals.
	 */
	private List<ArrayList<String>> mOperations = null;

  /**
   * These values are sent as the operation's function status. UNASSIGN is sent to the server as
   * "PAUSE".
   */
  public static final String ASSIGN = "GO";
  public static final String UNASSIGN = "PAUSE";
  public static final String FINISH = "FINISH";

	private String mRequestedState = null;
	/**
	 * Maps an operation ID to its quantities: index 0 is the good quantity and index 1 the scrap
	 * quantity. Only the UNASSIGN/FINISH path reads it.
	 */
	private Map<String, Integer[]> mQtyMap = null;
	/**
	 * Maps an operation ID to a duration in milliseconds. Operations without an entry send a
	 * duration of 0.
	 */
	private Map<String, Long> mTimingMap = null;

	/**
	 * Tells whether each operation should really be finished. A missing or null entry sends PAUSE
	 * instead.
	 */
	private Map<String, Boolean> mFinishMap = null;

    /**
     * Maps an operation ID to the server's reason for a forbidden response. It is null until
     * doInBackground runs and is recreated on each run.
     */
    private Map<String, String> mErrorMap = null;

    /**
     * Class constructor for assign or unassign operations
     *
     * @param context
     * @param selectedOperationsLocal
     * @param action  : ASSIGN or UNASSIGN
     */
    public MultiOperationChangeStateTask(Context context,
                                         List<ArrayList<String>> selectedOperationsLocal, String action) {

        // The second argument is the flag that MultiOperationClosingInfosTask passes as
        // showProgress.
        super(context, false);
        // FINISH needs the quantity, timing and finish maps, which only the other constructor
        // sets. A null action throws NullPointerException here.
        if (action.equals(FINISH))
            throw new IllegalArgumentException(
                    "Unsupported state, finish required quantities and timing map");
        mOperations = selectedOperationsLocal;
        mRequestedState = action;
    }

	/**
	 * Class constructor for finish operations
	 * 
	 * @param context
	 * @param selectedOperationsLocal
	 * @param qtyMap
	 * @param timingMap
	 * @param finishMap
	 */
	@SuppressWarnings("unchecked")
	public MultiOperationChangeStateTask(Context context,
			List<ArrayList<String>> selectedOperationsLocal,
			Map<String, Integer[]> qtyMap, Map<String, Long> timingMap,
			Map<String, Boolean> finishMap) {

		// This constructor always requests FINISH. Whether each operation is finished or only
		// paused is then decided per ID from finishMap.
		super(context, true);
		mOperations = (List<ArrayList<String>>) selectedOperationsLocal;
		mRequestedState = FINISH;
		mQtyMap = qtyMap;
		mTimingMap = timingMap;
		mFinishMap = finishMap;
	}
	
	public Map<String, String> getErrorMap(){
	    return mErrorMap;
	}

	public String getRequestedState() {
		return mRequestedState;
	}

	public List<String> getFinishedActivitiesList() {
		return mFinishedActivitiesList;
	}

	@Override
	public String getProgressTitle() {
		return getContext().getResources().getString(
				R.string.change_state_title);
	}

	@Override
	protected OperationCollectionRepresentation doInBackground(Void... args) {
		try {
		    // A fresh map on each run keeps entries from an earlier run from lingering.
		    mErrorMap = new HashMap<String, String>();
			OperationCollectionRepresentation opCollectionRepResult = null;
			List<OperationRepresentation> oreps = new ArrayList<OperationRepresentation>();
			ClientResource cr = null;

			// The ASSIGN path sends only status and stage. It sends no quantities and no duration,
			// and the token travels inside the representation.
			if (mRequestedState.equals(ASSIGN)) {
				for (ArrayList<String> selectedLine : mOperations) {
                                        String currentStage = null;
					String operationID = null;

					// getting selected operation ID
					operationID = selectedLine.get(EOperationListUI.ID
							.ordinal());
					currentStage = selectedLine.get(EOperationListUI.STAGE
							.ordinal());
					// The try is per operation, so a forbidden response on one operation does not
					// stop the others.
					try {
						OperationRepresentation orep = new OperationRepresentation();
						orep.setToken(SharedPrefsUtil.getToken(getContext()));
						orep.setId(operationID);
						orep.setFonctionStatus(mRequestedState);
						orep.setStage(currentStage);
						cr = RestUtil.createClientResource(getContext(),
								"operations/" + operationID
										+ "/changestage");
						IOperationChangeStageResource resource = cr
								.wrap(IOperationChangeStageResource.class);
						oreps.add(resource.updateResource(orep));
					} catch (ResourceException re) {
						// A forbidden response with a reason is recorded and the loop continues.
						// Any other ResourceException is rethrown to the outer catch, which
						// discards the responses gathered so far.
						String stat = getForbiddenError(cr, re);
						if(stat != null && !stat.isEmpty()){
							mErrorMap.put(operationID, stat);
						}else
							throw re;
					}
				}
			} else if (mRequestedState.equals(UNASSIGN)
					|| mRequestedState.equals(FINISH)) {
				for (ArrayList<String> selectedLine : mOperations) {
					String operationID = null;
					String currentStage = null;
					try {
						// getting selected operation ID
						operationID = selectedLine
								.get(EOperationListUI.ID.ordinal());
						currentStage = selectedLine
								.get(EOperationListUI.STAGE.ordinal());

						// Update goodQty & scrapQty
						if (mQtyMap != null && mQtyMap.containsKey(operationID)) {
							// The Integer values are widened to double. For example {5, 0} sends
							// 5.0 good and 0.0 scrap, while {0, 0} sends no quantity request at
							// all.
							double goodQuantity = Double
									.valueOf(mQtyMap.get(operationID)[0]);
							double scrapQuantity = Double
									.valueOf(mQtyMap.get(operationID)[1]);
							if (goodQuantity != 0 || scrapQuantity != 0) {
								// mQtyMap contains a required qty for
								// operation and
								// we have to send the qty to server
								// update operation qty
								Map<OperationQuantitiesNamesEnum, Double> operationQuantityMap = new HashMap<OperationQuantitiesNamesEnum, Double>();
								operationQuantityMap.put(
										OperationQuantitiesNamesEnum.USER_GOOD_QTY,
										goodQuantity);
								operationQuantityMap.put(
										OperationQuantitiesNamesEnum.USER_SCRAP_QTY,
										scrapQuantity);

								OperationRepresentation operationRepresentation = new OperationRepresentation();
								operationRepresentation.setToken(SharedPrefsUtil
										.getToken(mContext));
								operationRepresentation.setId(operationID);
								operationRepresentation
										.setQuantityMap(operationQuantityMap);
								cr = RestUtil
										.createClientResource(
												getContext(),
												"operations/"
														+ operationID
														+ "?param=goodandscrapqt");
								IOperationResource opRes = cr
										.wrap(IOperationResource.class);
								OperationRepresentation response = opRes
										.updateGoodAndScrapQuantity(operationRepresentation);

								// A null reply is treated as failure. It is a plain Exception, not
								// a ResourceException, so it aborts the whole batch through the
								// outer catch.
								if (response == null) {
									throw new Exception(
											"Representation from qty resource is NULL");
								}
							}
						}

						// Always false for UNASSIGN, so PAUSE is sent. For FINISH the value comes
						// from mFinishMap.
						boolean finishCurrentActivity = false;
						if (mRequestedState.equals(FINISH)) {
							if (mFinishMap.get(operationID) != null) {
								finishCurrentActivity = mFinishMap
										.get(operationID);
							}
						}

						OperationRepresentation orep = new OperationRepresentation();
						orep.setToken(SharedPrefsUtil.getToken(getContext()));
						orep.setId(operationID);
						orep.setFonctionStatus(finishCurrentActivity ? FINISH
								: UNASSIGN);
						orep.setStage(currentStage);

						// Only operations that are finished while in the RUN stage are listed.
						if (finishCurrentActivity
								&& currentStage.equals("RUN")) {
							mFinishedActivitiesList.add(operationID);
						}

						// With no timing entry the duration is 0, sent as "0".
						Long duration = null;
						if (mTimingMap != null
								&& mTimingMap.containsKey(operationID)) {
							duration = (Long) mTimingMap.get(operationID);
						} else {
							duration = Long.valueOf(0);
						}

						cr = RestUtil.createClientResource(getContext(),
								"operations/" + operationID
										+ "/changestage");
						// The Long is sent as its decimal string, for example 90000 becomes
						// "90000".
						cr.addQueryParameter("operationDurationInMillis",
								duration + "");
						IOperationChangeStageResource resource = cr
								.wrap(IOperationChangeStageResource.class);
						// Successful responses are appended in selection order. Operations with
						// recorded errors add nothing.
						oreps.add(resource.updateResource(orep));
					}  catch (ResourceException re) {
		                String stat = getForbiddenError(cr, re);
		                if(stat != null && !stat.isEmpty()){
	                        mErrorMap.put(operationID, stat);
	                    }else
	                        throw re;
		            }
				}
			}
			// The result holds only successful updates. Callers need getErrorMap for the
			// operations that were refused.
			opCollectionRepResult = new OperationCollectionRepresentation();
			opCollectionRepResult.setList(oreps);
			return opCollectionRepResult;
		} catch (Exception ex) {
		    // Reached by any failure not absorbed per operation. The error is logged and stored,
		    // and null is returned.
		    Log.e(TAG, mContext.getResources().getString(R.string.string_error_task_message) + mErrorCode, ex);
            setErrorMessage(mContext.getResources().getString(R.string.string_error_task_message)+ mErrorCode + "\n" + ex.getMessage());
		}
		return null;
	}
	
	/**
	 * Returns a message only when the last response was 403 Forbidden. It prefers the reasonPhrase
	 * field of the JSON body over description, and uses the exception message when there is no
	 * body. For any other status, or when the body cannot be parsed, it returns null, which makes
	 * the caller rethrow.
	 */
	private String getForbiddenError(ClientResource cr, ResourceException ex){
        String stat = null;
        if (cr.getStatus().equals(org.restlet.data.Status.CLIENT_ERROR_FORBIDDEN)) {
            if (cr.getResponseEntity() != null) {
                try {
	                String jsonText = cr.getResponseEntity().getText();
	                // toJson is not defined in this class. Its result is cast to a map so the
	                // named fields can be looked up.
	                HashMap<String, Object> params = (HashMap<String, Object>) toJson(jsonText);
	                if(params.containsKey("reasonPhrase"))	                    
	                    stat = (String)params.get("reasonPhrase"); 
	                else
	                    stat = (String)params.get("description"); 
                } catch (Exception e) {
                    // A parse failure is only logged, so stat stays null.
                    Log.e(TAG, e.getMessage(), e);

                }
            } else {
                stat = ex.getMessage();
            }
        }
        return stat;
    }
}
