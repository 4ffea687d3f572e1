/*
 * Fetches the locations of one warehouse item from the locations/<ADOID> resource through an
 * ILocationCollectionResource proxy. Whether the item is a stock item is passed as the wiType text
 * "true" or "false". The ADOID and type are fixed by the constructor, and the execute arguments
 * are not read. On failure it logs, sets an error message ending in code T039 plus the exception
 * text, and returns null.
 */
package com.welrenix.ad_inventory_consumption_module.task;

import android.content.Context;
import android.util.Log;

import com.welrenix.ad_inventory_consumption_module.R;
import com.welrenix.common.mes.restlet.representation.LocationCollectionRepresentation;
import com.welrenix.common.mes.restlet.resource.ILocationCollectionResource;
import com.welrenix.mes.asynctasks.Task;
import com.welrenix.mes.utils.RestUtil;
import com.welrenix.mes.utils.SharedPrefsUtil;

import org.restlet.resource.ClientResource;

public class LocationCollectionTask extends
		Task<String, Void, LocationCollectionRepresentation> {

	private final static String TAG = LocationCollectionTask.class
			.getSimpleName();
	/**
	 * Appended to the localised error text both in the log entry and in the message given to
	 * setErrorMessage.
	 */
	private static final String mErrorCode = "T039";
	private Context mContext;
	private String mWIADOID;
	private String mWIType;

	public LocationCollectionTask(Context context, String WIADOID, boolean isStock) {
		super(context);
		mContext = context;
		mWIADOID = WIADOID;
		// String concatenation turns the boolean into "true" or "false" for the wiType query
		// parameter.
		mWIType = "" + isStock;
	}

	@Override
	public String getProgressTitle() {
		return mContext.getResources().getString(R.string.loading_progress_text);
	}

	@Override
	protected LocationCollectionRepresentation doInBackground(String... params) {
		try {
			// The resource is built from the path alone, without the "default" argument that the
			// other requests here pass.
			ClientResource cr = RestUtil.createClientResource(mContext,
					"locations/" + mWIADOID);
			cr.addQueryParameter("token", SharedPrefsUtil.getToken(mContext));
			cr.addQueryParameter("wiType", mWIType);

			// wrap creates a client proxy for the interface, so calling getLocations performs the
			// request and converts the reply into the representation.
			return cr.wrap(ILocationCollectionResource.class)
					.getLocations();
		} catch (Exception e) {
			Log.e(TAG,
					mContext.getResources().getString(
							R.string.string_error_task_message)
							+ mErrorCode, e);
			this.setErrorMessage(mContext.getResources().getString(
					R.string.string_error_task_message)
					+ mErrorCode + "\n" + e.getMessage());
		}
		return null;
	}
}
