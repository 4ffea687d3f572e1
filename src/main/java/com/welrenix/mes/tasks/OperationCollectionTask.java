/*
 * Retrieves the operations of several resources in one request, passing the resource IDs as a JSON
 * array in the "listRes" query parameter along with the stored token. The results are then sorted
 * so that operations in GO status or tracked in the multi-operation preferences come first. The
 * nested comparator reads those preferences through the task's context on each comparison. An
 * internal server error is reported as a bad resource ID, other resource errors go through base
 * handling, and any other exception gets the task's code; null is returned in every failure case.
 */
package com.welrenix.mes.tasks;

import android.content.Context;
import android.util.Log;

import com.welrenix.common.mes.restlet.representation.OperationCollectionRepresentation;
import com.welrenix.common.mes.restlet.representation.OperationRepresentation;
import com.welrenix.common.mes.restlet.resource.IOperationCollectionResource;
import com.welrenix.mes.R;
import com.welrenix.mes.asynctasks.Task;
import com.welrenix.mes.multioperation.MultiOperationSharedPrefs;
import com.welrenix.mes.utils.RestUtil;
import com.welrenix.mes.utils.SharedPrefsUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import org.json.JSONArray;
import org.restlet.data.Status;
import org.restlet.resource.ClientResource;
import org.restlet.resource.ResourceException;

/**
 * 
 *
 *	Recupere la liste des operations associees a une resource
 * 
 */
public class OperationCollectionTask extends Task<Void, Void, OperationCollectionRepresentation> {

	private static final String TAG = OperationCollectionTask.class.getSimpleName();

    /**
     * Function status meaning the operation is running; the comparator matches it without regard
     * to case.
     */
    public static final String ASSIGN = "GO";
	private static final String mErrorCode = "T017";

	private ArrayList<String> mResourceIDs;
	
	public OperationCollectionTask(Context context, ArrayList<String> resourceIDs) {
		this(context, false, resourceIDs);
	}
	
	public OperationCollectionTask(Context mContext, boolean showProgress,ArrayList<String> resourceIDs)
	{
		super(mContext, showProgress);
		// Assigns the same context again after the base constructor has received it.
		this.mContext = mContext;
		mResourceIDs = resourceIDs;
	}

	@Override
	public String getProgressTitle() {
		return getContext().getResources().getString(R.string.operation_collection_title);
	}

	@Override
	protected OperationCollectionRepresentation doInBackground(Void... params) {

		ClientResource clientResource = null ;
		try {
            ArrayList<OperationRepresentation> opList = new ArrayList<OperationRepresentation>();

            // Example: IDs R1 and R2 are sent as listRes=["R1","R2"].
            JSONArray jArray = new JSONArray();
            for (String resourceID : mResourceIDs) {
                jArray.put(resourceID);
            }

            // The path holds the literal text "resourceID"; the real IDs travel only in listRes.
            clientResource = RestUtil.createClientResource(getContext(), "resources/resourceID/operations");
            clientResource.addQueryParameter("token", SharedPrefsUtil.getToken(getContext()));
            clientResource.addQueryParameter("listRes", jArray.toString());

            IOperationCollectionResource operationCollectionResource = clientResource.wrap(IOperationCollectionResource.class);
            OperationCollectionRepresentation operationCollections = operationCollectionResource.getOperations();
            ArrayList<OperationRepresentation> createdOperation = operationCollections.getList();
            opList.addAll(createdOperation);
            
            // Collections.sort is stable, so operations the comparator ranks equal keep the
            // server's order.
            Collections.sort(opList, new OperationCurrenUserAssignedComparator(mContext));
            OperationCollectionRepresentation opColRep = new OperationCollectionRepresentation();
            opColRep.setList(opList);

            return opColRep;

		} catch (ResourceException e) {

			Log.e(TAG,e.getMessage(),e);
			if (e.getStatus().equals(org.restlet.data.Status.SERVER_ERROR_INTERNAL))
				setErrorMessage(getContext().getResources().getString(R.string.bad_resource_id));
			else
				setErrorMessage(e, clientResource);
		} catch (Exception e) {

			Log.e(TAG,mContext.getResources().getString(R.string.string_error_task_message) + mErrorCode,e);
			setErrorMessage(mContext.getResources().getString(R.string.string_error_task_message) + mErrorCode  +"\n"+ e.getMessage());
		}
		
		return null;
	}
	
    // place en tete les operations en cours (GO) ou suivies en multi-operation
    public static class OperationCurrenUserAssignedComparator implements Comparator<OperationRepresentation> {

        private Context mContext;
        public OperationCurrenUserAssignedComparator(Context context) {
            mContext = context;
        }

        @Override
        public int compare(OperationRepresentation oper1, OperationRepresentation oper2) {

            // A null element compares equal to everything and keeps its stable position.
            if (oper1 == null || oper2 == null) {
                return 0;
            }

            String idOfOp1 = oper1.getId();
            String idOfOp2 = oper2.getId();

            String currentUserStageOfOp1 = oper1.getCurrentUserStage();
            String currentUserStageOfOp2 = oper2.getCurrentUserStage();

            String currentFonctionStatusOfOp1 = oper1.getCurrentFonctionStatus();
            String currentFonctionStatusOfOp2 = oper2.getCurrentFonctionStatus();

            // If both user stages are null, the pair counts as equal even when one of them is GO
            // or tracked.
            if ( (currentUserStageOfOp1 == null) && (currentUserStageOfOp2 == null)) {
                return 0;
            }

            if ( (currentFonctionStatusOfOp1 == null) && (currentFonctionStatusOfOp2 == null ) ) {
                return 0;
            }

            /**
             * Si aucune n'est assignee et qu'elles ne font pas partie de la liste on sort
             * pour ne pas declencher la comparaison
             */
            if ( ! ASSIGN.equalsIgnoreCase(currentFonctionStatusOfOp1) &&
                    ! ASSIGN.equalsIgnoreCase(currentFonctionStatusOfOp2) &&
                    ! MultiOperationSharedPrefs.containsOperationID(mContext, idOfOp1) &&
                    ! MultiOperationSharedPrefs.containsOperationID(mContext, idOfOp2) ) {
                return 0;
            }

            // l'un ou l'autre est assign
            if (ASSIGN.equalsIgnoreCase(currentFonctionStatusOfOp1) && ! ASSIGN.equalsIgnoreCase(currentFonctionStatusOfOp2)
                    && ! MultiOperationSharedPrefs.containsOperationID(mContext, idOfOp2) ) {
                // op1 is GO, and op2 is neither GO nor tracked.
                return -1;
            }

            // A tracked op1 goes ahead of any untracked op2, even one in GO; two tracked
            // operations are equal.
            if (MultiOperationSharedPrefs.containsOperationID(mContext, idOfOp1))  {

                if (MultiOperationSharedPrefs.containsOperationID(mContext, idOfOp2))  {

                    return 0;
                } else {
                    return -1;
                }


            }


            // Reached only when op1 is not tracked; op2 goes first if it is GO while op1 is not,
            // or if op2 is tracked even when op1 is GO.
            if ((ASSIGN.equalsIgnoreCase(currentFonctionStatusOfOp2) && ! ASSIGN.equalsIgnoreCase(currentFonctionStatusOfOp1)) || MultiOperationSharedPrefs.containsOperationID(mContext, idOfOp2))  {
                return 1;
            }

            // For example, both in GO and neither tracked.
            return 0 ;
        }
    }







}
