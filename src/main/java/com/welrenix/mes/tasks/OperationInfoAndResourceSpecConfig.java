/*
 * Loads one operation and the configuration of one resource from the MES REST server on a
 * background thread. It then asks the server for the work unit time adjusted to that operation,
 * resource and user, and stores it in the configuration map under "WU_TIME". The three requests
 * run in a fixed order, each on a new ClientResource that carries the session token from
 * SharedPrefsUtil. The result is an array with the operation at index 0 and the resource
 * configuration at index 1. The result is null when no operation ID was given or when any step
 * throws; errors are logged and reported with code T021.
 */
package com.welrenix.mes.tasks;

import android.content.Context;
import android.util.Log;

import com.welrenix.common.mes.restlet.representation.OperationRepresentation;
import com.welrenix.common.mes.restlet.representation.ResourceSpecificConfigurationRepresentation;
import com.welrenix.common.mes.restlet.resource.IMESResourceSpecificConfigResource;
import com.welrenix.common.mes.restlet.resource.IOperationResource;
import com.welrenix.common.mes.restlet.resource.IoperationAdjustWUTimeResource;
import com.welrenix.mes.R;
import com.welrenix.mes.asynctasks.Task;
import com.welrenix.mes.utils.RestUtil;
import com.welrenix.mes.utils.SharedPrefsUtil;
import com.welrenix.rest.representation.IRepresentation;

import java.util.HashMap;

import org.restlet.resource.ClientResource;

public class OperationInfoAndResourceSpecConfig extends Task<Void, Void, IRepresentation[]> {

		/**
		 * The three IDs are fixed at construction and are only read in doInBackground; the
		 * resource and user IDs go into the URL path and the adjustment query.
		 */
		private String mOperationID;
		private String mResourceID;
		private String mUserID;
	
		private static final String TAG = OperationInfoAndResourceSpecConfig.class.getSimpleName();
		/**
		 * Appended to the localized error text, so a failure reads as that text followed directly
		 * by "T021".
		 */
		private static final String mErrorCode = "T021";

		/**
		 * Defaults to non-silent mode by passing false to the full constructor.
		 */
		public OperationInfoAndResourceSpecConfig(Context pContext, String pOperationID, String pResourceID, String pUserID) {
			this(pContext, false, pOperationID, pResourceID, pUserID);
		}
		
		public OperationInfoAndResourceSpecConfig(Context pContext, boolean pSilentMode, String pOperationID, String pResourceID, String pUserID) {
			super(pContext, pSilentMode);
			this.mOperationID = pOperationID;
			this.mResourceID = pResourceID;
			this.mUserID = pUserID;
		}

		@Override
		public String getProgressTitle() {
			return getContext().getResources().getString(R.string.operation_info_title);
		}

		@Override
		protected IRepresentation[] doInBackground(Void... params) {
			IRepresentation[] lResult = null;
			IOperationResource lOperationResource = null;
			IMESResourceSpecificConfigResource lResourceSpecConfigResource = null;
			IoperationAdjustWUTimeResource lAdjustWUTimeResource = null;
			// With a null operation ID no request is sent and the task returns null, with no error
			// message set.
			if(mOperationID != null) {
				try {
					//Récupère les informations de l'opération dans le mes
					ClientResource lClientRessource = RestUtil.createClientResource(this.getContext(), "operations/" + mOperationID);
					lClientRessource.addQueryParameter("token", SharedPrefsUtil.getToken(getContext()));
					lOperationResource = lClientRessource.wrap(IOperationResource.class);
					OperationRepresentation lOperation = lOperationResource.getOperation();
					// Récupères les informations de la resource du mes
					lClientRessource = RestUtil.createClientResource(this.getContext(), "system/preferences/mes/resources/" + mResourceID); 
					lClientRessource.addQueryParameter("token", SharedPrefsUtil.getToken(getContext()));
					lResourceSpecConfigResource = lClientRessource.wrap(IMESResourceSpecificConfigResource.class);
					// Only the first element of the returned configuration list is used; an empty
					// list makes get(0) throw, which the catch turns into a null result.
					ResourceSpecificConfigurationRepresentation lResSpecConfigRep = (ResourceSpecificConfigurationRepresentation) lResourceSpecConfigResource.getResourceSpecificConfig().getList().get(0);
					// Calcule le work unit time spécifique à l'opération et à la resource
                    lClientRessource = RestUtil.createClientResource(this.getContext(), "operations/" + mOperationID + "/manualadjustwutime");
                    lClientRessource.addQueryParameter("token", SharedPrefsUtil.getToken(getContext()));
                    lClientRessource.addQueryParameter("resourceID", mResourceID);
                    lClientRessource.addQueryParameter("userID", mUserID);
                    lAdjustWUTimeResource = lClientRessource.wrap(IoperationAdjustWUTimeResource.class);
                    Long lWUT = lAdjustWUTimeResource.getWorkUnitTime();
                    // Ajoute le WUT ajusté à la configuration de la resource
                    HashMap<String, Object> lResourceSpecConfig = lResSpecConfigRep.getResourceSpecificConfigHashMap();
                    // Whatever Long the server returns, including null, replaces any existing
                    // "WU_TIME" entry in the map.
                    lResourceSpecConfig.put("WU_TIME",lWUT);
                    // The changed map is set back on the representation, so the configuration at
                    // index 1 of the result carries the adjusted time.
                    lResSpecConfigRep.setResourceSpecificConfigHashMap(lResourceSpecConfig);
                    
                    if(lOperation != null && lResSpecConfigRep != null) {
                        // Callers read the result by position: index 0 is the
                        // OperationRepresentation and index 1 is the
                        // ResourceSpecificConfigurationRepresentation.
                        lResult = new IRepresentation[2];
						lResult[0] = lOperation;
						lResult[1] = lResSpecConfigRep;
                    }
				} catch (Exception e) {
					Log.e(TAG, getContext().getResources().getString(R.string.string_error_task_message) + mErrorCode, e);
					// The message shown to the user adds a line break and the exception text after
					// the code, for example the error text, then "T021", then a newline and the
					// exception message.
					setErrorMessage(getContext().getResources().getString(R.string.string_error_task_message) + mErrorCode + "\n" + e.getMessage());
				}
			}
			return lResult;
		}

	}
