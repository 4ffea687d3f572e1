/*
 * For each resource ID, fetches the production batch operations from
 * "resources/{id}/productionbatchs" and copies each one into a PbOperation. All results are then
 * sorted together by state priority, then stage priority, then resource name. The result is null
 * on error. An HTTP 500 is reported as a bad resource ID, other ResourceExceptions go through
 * setErrorMessage with the client, and any other exception is reported with code T024.
 */
package com.welrenix.mes.tasks;

import android.content.Context;
import android.util.Log;

import com.welrenix.common.mes.restlet.representation.ProductionBatchOperationRepresentation;
import com.welrenix.common.mes.restlet.resource.IProductionBatchOperationCollectionResource;
import com.welrenix.mes.R;
import com.welrenix.mes.asynctasks.Task;
import com.welrenix.mes.model.PbOperation;
import com.welrenix.mes.utils.GeneralUtil;
import com.welrenix.mes.utils.RestUtil;
import com.welrenix.mes.utils.SharedPrefsUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.restlet.data.Status;
import org.restlet.resource.ClientResource;
import org.restlet.resource.ResourceException;

public class ProductionBatchCollectionTask extends Task<Void, Void, ArrayList<PbOperation>> {

		private ArrayList<String> mResourceIds;

		private static final String TAG = ProductionBatchCollectionTask.class.getSimpleName();
		private static final String mErrorCode = "T024";

		/**
		 * Defaults to non-silent mode.
		 */
		public ProductionBatchCollectionTask(Context pContext, ArrayList<String> pmResourceIds) {
            this(pContext, false, pmResourceIds);
        }

		public ProductionBatchCollectionTask(Context pContext, boolean pSilentMode, ArrayList<String> pmResourceIds) {
			super(pContext, pSilentMode);
			this.mResourceIds = pmResourceIds;
		}
		

        /**
         * Chains comparators: each pair is compared by the first comparator that does not return
         * 0, and ties fall through to the next one. For example, two operations with equal state
         * priority but different stages are ordered by the stage comparator. An empty list treats
         * every pair as equal.
         */
        public static Comparator<PbOperation> mGetComparator(final List<Comparator<PbOperation>> pComparatorsInOrder) {
            return new Comparator<PbOperation>() {

                @Override
                public int compare(PbOperation lHs, PbOperation pRhs) {
                    for (Comparator<PbOperation> lComparator : pComparatorsInOrder) {
                        int result = lComparator.compare(lHs, pRhs);
                        if (result != 0) {
                            return result;
                        }
                    }

                    return 0;
                }
            };
        }
        

		@Override
		public String getProgressTitle() {
			return getContext().getString(R.string.production_batch_collection_title);
		}

		@Override
		protected ArrayList<PbOperation> doInBackground(Void... params) {
		    IProductionBatchOperationCollectionResource lProductionBatchOperationCollectionResource = null;
		    ClientResource lClientRessource = null;
			ArrayList<PbOperation> lResult = null;
			try {
			    lResult = new ArrayList<PbOperation>();
			    // One request per resource ID, with results appended in resource order before
			    // sorting. lClientRessource keeps the last client created, so an error message
			    // refers to the request that failed.
			    for (String lResourceId : mResourceIds) {
                    lClientRessource = RestUtil.createClientResource(this.getContext(), "resources/" + lResourceId + "/productionbatchs");
                    lClientRessource.addQueryParameter("token", SharedPrefsUtil.getToken(getContext()));
				    lProductionBatchOperationCollectionResource = lClientRessource.wrap(IProductionBatchOperationCollectionResource.class);
				    PbOperation lLocalPbOperation;
				    // Only the listed fields are copied. Every operation returned for every
				    // resource is kept, so an operation listed under two resources appears twice.
				    for (ProductionBatchOperationRepresentation lPboR : lProductionBatchOperationCollectionResource.getProductionBatchOperations().getList()) {
				        lLocalPbOperation = new PbOperation();
				        lLocalPbOperation.id = lPboR.getId();
				        lLocalPbOperation.name = lPboR.getName();
				        lLocalPbOperation.opName = lPboR.getOpName();
				        lLocalPbOperation.constraintName = lPboR.getConstraintName();
				        lLocalPbOperation.shortDescription = lPboR.getShortDescription();
				        lLocalPbOperation.description = lPboR.getDescription();
				        lLocalPbOperation.stage = lPboR.getStage();
				        lLocalPbOperation.state = lPboR.getState();
                        lLocalPbOperation.resourceName = lPboR.getResourceName();
				        lResult.add(lLocalPbOperation);
                    }
				}
				
				//Comparator
				if (!lResult.isEmpty()) {
	                //Order the data
	                List<Comparator<PbOperation>> comparators = new ArrayList<Comparator<PbOperation>>();
	                comparators.add(new OperationStatusComparator());
	                comparators.add(new OperationStageComparator());    
	                comparators.add(new OperationWUSComparator());    
	                Collections.sort(lResult, mGetComparator(comparators));
				}
				return lResult;
			} catch (ResourceException e) {
				Log.e(TAG, e.getMessage(), e);
				org.restlet.data.Status lStatus = e.getStatus();
				// An internal server error (500) from any resource request is reported as a bad
				// resource ID; other statuses use the generic handler with the client resource.
				if (lStatus.equals(org.restlet.data.Status.SERVER_ERROR_INTERNAL))
				{
					setErrorMessage(getContext().getString(R.string.bad_resource_id));
				}
				else {
					setErrorMessage(e,lClientRessource);
				}
			} catch (Exception e) {
				Log.e(TAG, getContext().getResources().getString(R.string.string_error_task_message) + mErrorCode, e);
				setErrorMessage(getContext().getResources().getString(R.string.string_error_task_message) + mErrorCode + "\n" + e.getMessage());
			}
			// Reached only after an exception, because the success path returns inside the try.
			return null;
		}
		
		/**
		 * Orders by ascending GeneralUtil.getPiorityStatus of state. An operation with a non-null
		 * state sorts before one with a null state, and two null states compare equal.
		 */
		public static class OperationStatusComparator implements Comparator<PbOperation> {

	        @Override
	        public int compare(PbOperation lfirstOp, PbOperation lsecondOp) {
	            if (lfirstOp.state != null && lsecondOp.state != null)
	                return (GeneralUtil.getPiorityStatus(lfirstOp.state)).compareTo(GeneralUtil.getPiorityStatus(lsecondOp.state));
                else if (lfirstOp.state != null)
                    return -1;
                else if (lsecondOp.state != null)
                    return 1;
                else
                    return 0;
	        }
		}
		
		/**
		 * Same rule as the state comparator but applied to stage, which is also mapped through
		 * GeneralUtil.getPiorityStatus.
		 */
		public static class OperationStageComparator implements Comparator<PbOperation> {

            @Override
            public int compare(PbOperation lfirstOp, PbOperation lsecondOp) {
                if (lfirstOp.stage != null && lsecondOp.stage != null)
                    return (GeneralUtil.getPiorityStatus(lfirstOp.stage)).compareTo(GeneralUtil.getPiorityStatus(lsecondOp.stage));
                else if (lfirstOp.stage != null)
                    return -1;
                else if (lsecondOp.stage != null)
                    return 1;
                else
                    return 0;
            }
        }
		
		/**
		 * Orders by resource name with String.compareTo, which compares char values
		 * case-sensitively; for example "Press2" sorts before "press1". Null names sort after
		 * non-null names.
		 */
		public static class OperationWUSComparator implements Comparator<PbOperation> {

            @Override
            public int compare(PbOperation lfirstOp, PbOperation lsecondOp) {
                if (lfirstOp.resourceName != null && lsecondOp.resourceName != null)
                    return (lfirstOp.resourceName).compareTo(lsecondOp.resourceName);
                else if (lfirstOp.resourceName != null)
                    return -1;
                else if (lsecondOp.resourceName != null)
                    return 1;
                else
                    return 0;
            }
        }

	}
