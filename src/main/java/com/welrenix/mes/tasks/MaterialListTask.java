/*
 * Fetches a job order's material list from "joborders/{id}/materialsList" in the background and
 * returns it as a MaterialCollectionRepresentation. The session token goes in the token query
 * parameter. On any exception the task logs it, passes both the exception and the client resource
 * to setErrorMessage, and returns null, so a null result means failure.
 */
package com.welrenix.mes.tasks;

import android.content.Context;
import android.util.Log;

import com.welrenix.common.mes.restlet.representation.MaterialCollectionRepresentation;
import com.welrenix.common.mes.restlet.resource.IMaterialCollectionResource;
import com.welrenix.mes.asynctasks.Task;
import com.welrenix.mes.utils.RestUtil;
import com.welrenix.mes.utils.SharedPrefsUtil;

import org.restlet.resource.ClientResource;

/**
 * Task for retrieving Material List
 */
public class MaterialListTask extends Task<String, Void, MaterialCollectionRepresentation> {

	private static final String TAG = MaterialCollectionTask.class
			.getSimpleName();
	private String mJobOrderId;

	private Context mContext;

	public MaterialListTask(Context context, String jobOrderId) {
		super(context);
		mContext = context;
		mJobOrderId = jobOrderId;

	}

	@Override
	protected MaterialCollectionRepresentation doInBackground(String... params) {
		// Declared outside the try so the catch block can pass the resource, and through it the
		// failed response, to setErrorMessage.
		ClientResource cr = null;
		try {
			cr = RestUtil.createClientResource(mContext, "joborders/"
					+ mJobOrderId + "/materialsList");
			cr.addQueryParameter("token",
					SharedPrefsUtil.getToken(mContext));
			MaterialCollectionRepresentation list = cr.wrap(
					IMaterialCollectionResource.class).getMaterials();

			return list;
		} catch (Exception ex) {
			Log.e(TAG, "", ex);
			// If createClientResource itself throws, cr is still null here.
			setErrorMessage(ex, cr);
		}
		return null;
	}

	@Override
	public String getProgressTitle() {
		// Fixed English text, unlike the other tasks, which read the title from resources.
		return "Loading Materials...";
	}
}
