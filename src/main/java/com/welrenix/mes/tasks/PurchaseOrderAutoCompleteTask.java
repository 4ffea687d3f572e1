/*
 * Asks the server's generic search endpoint for purchase order entries matching a text and returns
 * the suggested strings for autocompletion. The text arrives as the first execute parameter. The
 * reply is a JSON object whose AUTO_COMPLETION_ARRAY entries are each converted to a string. An
 * empty reply or any exception yields null instead of a list.
 */
package com.welrenix.mes.tasks;

import android.content.Context;
import android.util.Log;

import com.welrenix.mes.asynctasks.Task;
import com.welrenix.mes.utils.RestUtil;
import com.welrenix.mes.utils.SharedPrefsUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.restlet.Response;
import org.restlet.resource.ClientResource;

public class PurchaseOrderAutoCompleteTask extends Task<String, Void, ArrayList<String>> {

	public PurchaseOrderAutoCompleteTask(Context context) {
		// Always runs with the progress display shown.
		super(context, true);
	}

	@Override
	protected ArrayList<String> doInBackground(String... params) {
		// Only the first parameter is used, as the search text.
		String value = params[0];
		ArrayList<String> results = new ArrayList<String>(0);
		ClientResource resource = null;
		try {
			resource = RestUtil.createClientResource(getContext(),
					"default",
					"SearchTest");
			// Type selects the entity being searched and Entry carries the text typed so far.
			resource.addQueryParameter("Type", "cPurchaseOrderMaster");
			resource.addQueryParameter("Entry", value);
			resource.addQueryParameter("token", SharedPrefsUtil.getToken(getContext()));
			String strautoCompletionRet = resource.get().getText();
			if (strautoCompletionRet==null || strautoCompletionRet.isEmpty()) {
				return null;
			}
			JSONObject autoCompletionObj = new JSONObject(strautoCompletionRet);
			JSONArray autoCompletionArray = autoCompletionObj.getJSONArray("AUTO_COMPLETION_ARRAY");
			for (int i = 0; i < autoCompletionArray.length(); i++) {
				results.add(autoCompletionArray.get(i).toString());
			}
			// The status is only printed to standard output after parsing; it does not change the
			// returned list.
			Response r = resource.getResponse();
			if (r.getStatus().isSuccess()) {
				System.out.println("Success!! " + r.getStatus().getDescription());
			} else {
				System.out.println("Failed!! " + r.getStatus().getDescription());
			}
		} catch (Exception e) {
			Log.e(PurchaseOrderAutoCompleteTask.class.getSimpleName(), "Erreur PurchaseOrderAutoCompleteTask", e);
			setErrorMessage(e, resource);
			return null;
		}
		return results;
	}

	@Override
	public String getProgressTitle() {
		return "Chargement ..";
	}

}
