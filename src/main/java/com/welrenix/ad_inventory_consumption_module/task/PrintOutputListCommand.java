/*
 * Asks the server to print the output list of one job order by sending a PUT with no body to
 * WHR/<job order ADOID>, with PRINT_OUTPUT_LIST_COMMAND set to true. An exception during the PUT
 * is logged and passed to setErrorMessage. The returned value is then taken from the response
 * status.
 */
package com.welrenix.ad_inventory_consumption_module.task;

import android.content.Context;
import android.util.Log;

import com.welrenix.mes.asynctasks.Task;
import com.welrenix.mes.utils.RestUtil;
import com.welrenix.mes.utils.SharedPrefsUtil;

import org.restlet.Response;
import org.restlet.data.Method;
import org.restlet.resource.ClientResource;

/**
 * Print output list command task for a J.O
 *
 */
public class PrintOutputListCommand extends Task<Void, Void, Boolean> {

	private String aJOADOID;
	private boolean result;

	public PrintOutputListCommand(Context context, String aJOADOID) {
		super(context);
		this.aJOADOID = aJOADOID;
	}

	@Override
	protected Boolean doInBackground(Void... params) {
		ClientResource cr = RestUtil.createClientResource(this.getContext(), "default", "WHR/"+aJOADOID);
		cr.addQueryParameter("token", SharedPrefsUtil.getToken(getContext()));
		cr.addQueryParameter("PRINT_OUTPUT_LIST_COMMAND", "true");

		try {
			cr.setMethod(Method.PUT);
			// The null argument sends the PUT without a body; the command is carried entirely by
			// the query parameters.
			cr.put(null);
		} catch (Exception e) {
			result = false;
			Log.e(ConsumptionSaveTask.class.getSimpleName(),
					"Erreur PrintOutputListCommand", e);
			this.setErrorMessage(e, cr);
		}

		// Runs after the try whether or not the PUT threw, so the final result comes from the
		// response status rather than from the catch block.
		Response r = cr.getResponse();
		if (r.getStatus().isSuccess()) {
			System.out.println("PrintOutputListCommand Success!! " + r
					.getStatus().getDescription());
			result = true;
		} else {
			System.out.println("PrintOutputListCommand Failed!! " + r
					.getStatus().getDescription());
			result = false;
		}
		return result;
	}

	@Override
	public String getProgressTitle() {
		return "Impression de la liste de sortie";
	}
}
