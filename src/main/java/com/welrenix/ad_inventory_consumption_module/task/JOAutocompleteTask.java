/*
 * Asks the SearchTest resource for job order names that match a typed entry, using the search type
 * cJobOrder. It returns the strings found in the reply's AUTO_COMPLETION_ARRAY. A null or empty
 * reply, or any exception, gives null, and an exception is also logged and passed to
 * setErrorMessage.
 */
package com.welrenix.ad_inventory_consumption_module.task;

import android.content.Context;
import android.util.Log;

import com.welrenix.mes.asynctasks.Task;
import com.welrenix.mes.utils.RestUtil;
import com.welrenix.mes.utils.SharedPrefsUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.restlet.resource.ClientResource;

public class JOAutocompleteTask extends Task<String, Void,  ArrayList<String>> {

	public JOAutocompleteTask(Context context) {
		super(context,true);
	}

	@Override
	protected ArrayList<String> doInBackground(String... params) {
		// The search text is the first execute argument.
		String JOname = params[0];

		ClientResource cr = null;
		ArrayList<String> jobsNames = new ArrayList<String>();
		try {
			cr = RestUtil.createClientResource(this.getContext(), "default", "SearchTest");
			cr.addQueryParameter("Type", "cJobOrder");
			cr.addQueryParameter("Entry", JOname);
			cr.addQueryParameter("token", SharedPrefsUtil.getToken(getContext()));

			String jsonTemp = cr.get().getText();
			if(jsonTemp != null && !jsonTemp.isEmpty()) {
				// The reply must be a JSON object holding AUTO_COMPLETION_ARRAY; anything else
				// throws and ends in the catch block.
				JSONArray jsArray = new JSONObject(jsonTemp).getJSONArray("AUTO_COMPLETION_ARRAY");
				for (int i = 0; i < jsArray.length(); i++) {
					// Each element is converted with toString, so entries that are not strings
					// come back in their JSON text form.
					jobsNames.add(jsArray.get(i).toString());
				}
				return jobsNames;
			}

		} catch (Exception e) {
			Log.e(JOAutocompleteTask.class.getSimpleName(), "Erreur WHACT", e);
			this.setErrorMessage(e, cr);
		}
		return null;
	}

	@Override
	public String getProgressTitle() {
		return "Chargement ..";
	}
}
