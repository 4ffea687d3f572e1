/*
 * Loads the full operation records and their extra-information entries for a list of operations,
 * using two REST GET calls. It returns them as a two-element array: the operations first, then the
 * extra info. The operation IDs are sent as one JSON array in the listMultiOpRep query parameter,
 * next to the session token. A null input list, or a null reply to either call, yields null with
 * no error message set. Exceptions are turned by parseError into a message tagged T037.
 */
package com.welrenix.mes.tasks;

import android.content.Context;
import android.util.Log;

import com.welrenix.common.mes.restlet.representation.OperationCollectionRepresentation;
import com.welrenix.common.mes.restlet.representation.OperationExtraInforCollectionRepresentation;
import com.welrenix.common.mes.restlet.representation.OperationRepresentation;
import com.welrenix.common.mes.restlet.resource.IListOperationResource;
import com.welrenix.common.mes.restlet.resource.IOperationExtraInfoListResource;
import com.welrenix.mes.R;
import com.welrenix.mes.asynctasks.Task;
import com.welrenix.mes.utils.RestUtil;
import com.welrenix.mes.utils.SharedPrefsUtil;
import com.welrenix.rest.representation.IRepresentation;

import java.util.ArrayList;

import org.json.JSONArray;
import org.restlet.resource.ClientResource;

/**
 * Task mainly for retrieving Operation List
 * 
 */
public class MultiOperationClosingInfosTask extends
		Task<Void, Void, IRepresentation[]> {

	private final static String mErrorCode = "T037";
	
	private ArrayList<OperationRepresentation> mOperationList = null;
	
	public MultiOperationClosingInfosTask(Context context, ArrayList<OperationRepresentation> list) {		
		// A convenience constructor that passes false as showProgress.
		this(context, false, list);		
	}
		
	public MultiOperationClosingInfosTask(Context context, boolean showProgress, ArrayList<OperationRepresentation> listOperationRepLocal) {
		super(context, showProgress);
		this.mOperationList = listOperationRepLocal;
	}
	
	@Override
	public String getProgressTitle() {
		return getContext().getResources().getString(R.string.operation_extrainfo_title);
	}

	@Override
	protected IRepresentation[] doInBackground(Void... voids) {
	    
	    // Returns null without making any request or setting an error message.
	    if (mOperationList == null) return null;
	    
		ClientResource cr = null;
		try {
		    OperationCollectionRepresentation operationCollectionRepresentation = null;
		    OperationExtraInforCollectionRepresentation extraInforCollectionRepresentation = null;
		    
		    // For example, IDs "12" and "15" become ["12","15"]. Duplicate IDs are kept.
		    JSONArray operationIDs = new JSONArray();
			
			for( int i=0; i<mOperationList.size(); i++){
			  operationIDs.put(mOperationList.get(i).getId());
			}
			
			//retrieving operations list
			cr = RestUtil.createClientResource(getContext(), "operations/jsonOpIDs/operationslist");
			cr.addQueryParameter("token", SharedPrefsUtil.getToken(getContext()));
			cr.addQueryParameter("listMultiOpRep", operationIDs.toString());
			
			IListOperationResource opListResource = cr.wrap(IListOperationResource.class);
			operationCollectionRepresentation = opListResource.getListOperation();
			
			// retrieving operation extra info list
			cr = RestUtil.createClientResource(getContext(), "operations/jsonOpIDs/extrainfolist");
			cr.addQueryParameter("token", SharedPrefsUtil.getToken(getContext()));
			cr.addQueryParameter("listMultiOpRep", operationIDs.toString());
			
			IOperationExtraInfoListResource opExtraInfoListResource = cr.wrap(IOperationExtraInfoListResource.class);
			extraInforCollectionRepresentation = opExtraInfoListResource.getOperationExtraInfoList();
			
			// Both collections are required. A partial result is dropped without an error message.
			if(operationCollectionRepresentation == null || extraInforCollectionRepresentation == null){
			    return null;	
			}
			
			// Callers depend on this order: index 0 holds the operations and index 1 the extra
			// info.
			IRepresentation[] results = {operationCollectionRepresentation, extraInforCollectionRepresentation};
			return results;
		} catch (Exception ex) {
		    // parseError receives the client resource so it can read the failed response.
		    String error = parseError(ex, cr);
		    Log.e(OperationClosingInfosTask.class.getSimpleName(), error, ex);
		    setErrorMessage(mContext.getResources().getString(R.string.string_error_task_message)+ mErrorCode + "\n" + error);
		}
		return null;
	}
}
