/*
 * Marks the full required quantity of each listed operation as good on the server, one request per
 * operation, and returns the operations as updated from the server's answers. For each operation
 * it sends a quantity map holding only the user good quantity, set to that operation's required
 * quantity, to operations/{id}. It then copies the ID, the good, scrap and required quantities and
 * the part name back into the same Operation object. The first failure stops the loop and returns
 * null. Operations processed before it stay changed on the server and in memory.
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
import com.welrenix.mes.model.PbOperation;
import com.welrenix.mes.utils.RestUtil;
import com.welrenix.mes.utils.SharedPrefsUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.restlet.resource.ClientResource;

public class MakeAllQtyGoodTask extends Task<Void, Void, ArrayList<Operation>> {

    private static final String TAG = MakeAllQtyGoodTask.class.getSimpleName();
    private static final String mErrorCode = "T012";
	private PbOperation mOperationInfo;
	private String mPBOpID;
	private List<Operation> mListOperation;
	private String mProgressTitle;
	
    public MakeAllQtyGoodTask(Context context, boolean showProgress, List<Operation> listOperation) {
		super(context, showProgress);
		mListOperation = listOperation;
	}
	
	@Override
	public String getProgressTitle() {
		return mProgressTitle;
	}

	@Override
	protected ArrayList<Operation> doInBackground(Void... params) {
		
		// An empty input list gives an empty result list, not null.
		ArrayList<Operation> listResult = new ArrayList<Operation>();
		
		for(Operation op : mListOperation){
		
		try {

			/********* Evaluate part quantities **********/

			// Define the part quantity map
			HashMap<OperationQuantitiesNamesEnum, Double> aPartQuantities = new HashMap<OperationQuantitiesNamesEnum, Double>();
			// Good quantity is set to the required quantity: an operation with reqQty 10 is posted
			// as 10 good parts.
			aPartQuantities.put(OperationQuantitiesNamesEnum.USER_GOOD_QTY, op.reqQty);
			
			OperationRepresentation aRequest = new OperationRepresentation();
            aRequest.setToken(SharedPrefsUtil.getToken(mContext));
			aRequest.setId(op.id);
			aRequest.setQuantityMap(aPartQuantities);

			ClientResource aClientResource = RestUtil.createClientResource(getContext(), "operations/" + op.id);
            // The token is sent both in the request body and as a query parameter.
            aClientResource.addQueryParameter("token", SharedPrefsUtil.getToken(getContext()));
            IOperationResource aResource = aClientResource.wrap(IOperationResource.class);
			OperationRepresentation aResult = aResource.updateGoodQuantity(aRequest);

				// These assignments change the caller's Operation objects in place, so the list
				// returned by getListOperation shows them too.
				op.id = aResult.getId();
				op.goodQty = aResult.getQuantityMap().get(OperationQuantitiesNamesEnum.USER_GOOD_QTY);
				op.scrapQty = aResult.getQuantityMap().get(OperationQuantitiesNamesEnum.USER_SCRAP_QTY);
				op.reqQty = aResult.getQuantityMap().get(OperationQuantitiesNamesEnum.REQUIRED_QTY);
				op.partRevName = aResult.getPartName();
				
				listResult.add(op);
				
			} catch (Exception e) {
				Log.e(TAG, mContext.getResources().getString(R.string.string_error_task_message)+mErrorCode, e);
				setErrorMessage(mContext.getResources().getString(R.string.string_error_task_message)+mErrorCode+"\n"+e.getMessage());
				// Null replaces the partial list, so the result holds either every operation or
				// none, even when earlier requests succeeded.
				listResult = null;
				break;
			}

		}

		return listResult;
	}


	public List<Operation> getListOperation(){
		// Returns the very list given to the constructor, including any in-place updates made by
		// doInBackground.
		return mListOperation;
	}

}
