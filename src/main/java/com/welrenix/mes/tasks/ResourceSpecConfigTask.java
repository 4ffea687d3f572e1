/*
 * Fetches the resource-specific configuration for a set of resource IDs and returns it keyed by
 * resource ID. The IDs given to the constructor are serialized as a JSON array into one query
 * parameter next to the session token. The server's list is then folded into a HashMap. Any
 * failure yields null plus an error message tagged T028, while a successful but empty response
 * yields an empty map.
 */
package com.welrenix.mes.tasks;

import android.content.Context;
import android.util.Log;

import com.welrenix.common.mes.restlet.representation.ResourceSpecificConfigurationRepresentation;
import com.welrenix.common.mes.restlet.resource.IMESResourceSpecificConfigResource;
import com.welrenix.mes.R;
import com.welrenix.mes.asynctasks.Task;
import com.welrenix.mes.utils.RestUtil;
import com.welrenix.mes.utils.SharedPrefsUtil;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.restlet.resource.ClientResource;

public class ResourceSpecConfigTask extends Task<Void, Void, HashMap<String, ResourceSpecificConfigurationRepresentation>> {

	private static final String TAG = ResourceSpecConfigTask.class.getSimpleName();
	private static final String mErrorCode = "T028";
	/**
	 * Read only in doInBackground; a null list throws there and ends in the catch, so the task
	 * returns null.
	 */
	private ArrayList<String> mResourceIDs;
	
    public ResourceSpecConfigTask(Context context, ArrayList<String> resourceIDs) {
        // This short constructor locks screen orientation, whereas the short constructor of
        // ResourceCollectionTask passes false.
        this(context, true, resourceIDs);
    }

    public ResourceSpecConfigTask(Context context, boolean lockScreenOrientation, ArrayList<String> resourceIDs) {
        super(context, lockScreenOrientation);
        mResourceIDs = resourceIDs;
    }
    
    @Override
	public String getProgressTitle() {
		return getContext().getResources().getString(R.string.resource_config_title);
	}

	@Override
	protected HashMap<String, ResourceSpecificConfigurationRepresentation> doInBackground(Void... nothing) {
		HashMap<String, ResourceSpecificConfigurationRepresentation> map = new HashMap<String, ResourceSpecificConfigurationRepresentation>();
		
		try {
			// For the IDs "A1" and "B2" the parameter value becomes the JSON text ["A1","B2"].
			JSONArray list = new JSONArray();
			for (String resourceID : mResourceIDs) {
				list.put(resourceID);
			}
			ClientResource cr = RestUtil.createClientResource(getContext(), "system/preferences/mes/resources/resID");
			cr.addQueryParameter("token", SharedPrefsUtil.getToken(getContext()));
			cr.addQueryParameter("resourcesList", list.toString());
			
			for (ResourceSpecificConfigurationRepresentation resourceSpecificConfigurationRepresentation : cr.wrap(IMESResourceSpecificConfigResource.class).getResourceSpecificConfig().getList()) {
				// If two entries share a resource ID, the later one overwrites the earlier in the
				// map.
				map.put(resourceSpecificConfigurationRepresentation.getResourceID(), resourceSpecificConfigurationRepresentation);
			}
			
		} catch (Exception e) {
			Log.e(TAG, mContext.getResources().getString(R.string.string_error_task_message)+mErrorCode, e);
			setErrorMessage(mContext.getResources().getString(R.string.string_error_task_message)+mErrorCode + "\n" + e.getMessage());
			return null;
		}
		
		return map;
	}
}
