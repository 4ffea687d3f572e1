/*
 * Fetches the material collection of one job order in the background and returns it as the task
 * result. doInBackground builds a REST client for "joborders/{id}/materials", adds the stored
 * session token as a query parameter and calls getMaterials on the wrapped
 * IMaterialCollectionResource proxy. Any exception is logged and turned into an error message
 * tagged T013, and null is returned.
 */
package com.welrenix.mes.tasks;

import android.content.Context;
import android.util.Log;

import com.welrenix.common.mes.restlet.representation.MaterialCollectionRepresentation;
import com.welrenix.common.mes.restlet.resource.IMaterialCollectionResource;
import com.welrenix.mes.R;
import com.welrenix.mes.asynctasks.Task;
import com.welrenix.mes.fragments.pages.MaterialFragment;
import com.welrenix.mes.utils.RestUtil;
import com.welrenix.mes.utils.SharedPrefsUtil;

import org.restlet.resource.ClientResource;

/**
 * Task for retrieving Material List
 */
public class MaterialCollectionTask extends
		Task<String, Void, MaterialCollectionRepresentation> {
	private static final String TAG = MaterialCollectionTask.class.getSimpleName();
	/**
	 * Appended to the localized task-error text so this task's failures can be told apart in logs
	 * and messages.
	 */
	private final static String mErrorCode = "T013";
	private String mJobOrderId = null;

	private Context mContext = null;
	private MaterialFragment mFragment = null;

	public MaterialCollectionTask(Context context, MaterialFragment fragment, String jobOrderId) {
		super(context);
		mContext = context;
		mFragment = fragment;
		mJobOrderId = jobOrderId;
	}

	@Override
	public String getProgressTitle() {
		return mContext.getResources().getString(R.string.loading_progress_text);
	}

	@Override
	protected MaterialCollectionRepresentation doInBackground(String... params) {
		try {
            // The job order ID is concatenated as is, so a null ID yields the path
            // "joborders/null/materials".
            ClientResource cr = RestUtil.createClientResource(mContext, "joborders/"
                    + mJobOrderId + "/materials");
            cr.addQueryParameter("token", SharedPrefsUtil
                    .getToken(mContext));
            // wrap creates a typed proxy over the client resource, and getMaterials performs the
            // actual request.
            return cr.wrap(IMaterialCollectionResource.class).getMaterials();
        } catch (Exception ex) {
            Log.e(TAG,mContext.getResources().getString(R.string.string_error_task_message)+mErrorCode,ex);
            // The message holds the localized error text and the code, with the exception message
            // on a new line.
            setErrorMessage(mContext.getResources().getString(R.string.string_error_task_message)+ mErrorCode + "\n" + ex.getMessage());
        }
		return null;
	}
}
