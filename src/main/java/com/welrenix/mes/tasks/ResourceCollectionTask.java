/*
 * Fetches the full resource collection from the server's resources endpoint, authenticated by the
 * stored token, and returns it with its list sorted by name. doInBackground does the whole
 * request. Any failure is logged and turned into an error message carrying the code T027, and null
 * is returned instead of a collection.
 */
package com.welrenix.mes.tasks;

import android.content.Context;
import android.util.Log;

import com.welrenix.common.mes.restlet.representation.ResourceCollectionRepresentation;
import com.welrenix.common.mes.restlet.representation.ResourceRepresentation;
import com.welrenix.common.mes.restlet.resource.IResourceCollectionResource;
import com.welrenix.mes.R;
import com.welrenix.mes.asynctasks.Task;
import com.welrenix.mes.utils.RestUtil;
import com.welrenix.mes.utils.SharedPrefsUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import org.restlet.resource.ClientResource;

public class ResourceCollectionTask extends Task<Void, Void, ResourceCollectionRepresentation> {

	private static final String TAG = ResourceCollectionTask.class.getSimpleName();
	/**
	 * Appended to the localized error text so that failures of this task can be told apart in logs
	 * and messages.
	 */
	private static final String mErrorCode = "T027";
	
    public ResourceCollectionTask(Context context) {
        this(context, false);
    }

    public ResourceCollectionTask(Context context, boolean lockScreenOrientation) {
        super(context, lockScreenOrientation);
    }
    
    @Override
	public String getProgressTitle() {
		return getContext().getResources().getString(R.string.resource_collection_title);
	}

	@Override
	protected ResourceCollectionRepresentation doInBackground(Void... none) {
		try {
			// The token goes in as a query parameter, and the wrapped interface issues the request
			// when getResources is called.
			ClientResource cr = RestUtil.createClientResource(getContext(), "resources");
			cr.addQueryParameter("token", SharedPrefsUtil.getToken(getContext()));
			IResourceCollectionResource resCollectionResource = cr.wrap(IResourceCollectionResource.class);
			
			ResourceCollectionRepresentation res = resCollectionResource.getResources();
			// The entries are sorted in a new ArrayList rather than in the returned list, so
			// sorting does not depend on that list being mutable; the sorted copy then replaces it
			// through setList.
			ArrayList<ResourceRepresentation> tmpList = new ArrayList<ResourceRepresentation>();
			tmpList.addAll(res.getList());
			Collections.sort(tmpList, new Comparator<ResourceRepresentation>() {
				@Override
				public int compare(ResourceRepresentation lhs, ResourceRepresentation rhs) {
					// String.compareTo is case-sensitive, so "Zeta" sorts before "alpha". A null
					// name throws here, which lands in the catch below and makes the whole call
					// return null.
					return lhs.getName().compareTo(rhs.getName());
				}
			});
			res.setList(tmpList);
			
			return res;
		} catch (Exception e) {
			Log.e(TAG, mContext.getResources().getString(R.string.string_error_task_message)+mErrorCode, e);
			setErrorMessage(mContext.getResources().getString(R.string.string_error_task_message)+mErrorCode + "\n" + e.getMessage());
		}
		
		return null;
	}
}
