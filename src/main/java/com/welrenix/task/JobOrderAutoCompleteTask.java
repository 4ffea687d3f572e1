/*
 * Fetches autocompletion suggestions for job orders: the first parameter is sent as the search
 * entry, and the strings under the response's "AUTO_COMPLETION_ARRAY" key come back as a list. It
 * returns null when the body is empty or when the request or parsing throws.
 */
package com.welrenix.task;

import android.content.Context;
import android.util.Log;

import com.welrenix.mes.asynctasks.Task;
import com.welrenix.mes.utils.RestUtil;
import com.welrenix.mes.utils.SharedPrefsUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.restlet.Response;
import org.restlet.representation.Representation;
import org.restlet.resource.ClientResource;

public class JobOrderAutoCompleteTask extends Task<String, Void, ArrayList<String>> {

    public JobOrderAutoCompleteTask(Context context) {
        super(context, true);
    }

    @Override
    protected ArrayList<String> doInBackground(String... params) {
        // This is read outside the try, so a call with no parameters throws here instead of going
        // through the error path below.
        String entry = params[0];
        ArrayList<String> list = new ArrayList<String>();
        ClientResource client = null;

        try {
            client = RestUtil.createClientResource(getContext(), "default", "SearchTest");

            client.addQueryParameter("Type", "cJobOrder");
            client.addQueryParameter("Entry", entry);
            client.addQueryParameter("token", SharedPrefsUtil.getToken(getContext()));

            Representation rep = client.get();
            String returned = rep.getText();

            // An empty or null body skips parsing and reaches the final return null.
            if (returned != null && !returned.isEmpty()) {
                JSONObject jsnobject = new JSONObject(returned);
                JSONArray jsonArray = jsnobject.getJSONArray("AUTO_COMPLETION_ARRAY");
                for (int i = 0; i < jsonArray.length(); i++) {
                    // Each element is kept through toString, so a numeric entry such as 42 comes
                    // back as "42".
                    list.add(jsonArray.get(i).toString());
                }
                // The status is only printed; the parsed list is returned whether or not it
                // reports success.
                Response response = client.getResponse();

                if (response.getStatus().isSuccess()) {
                    System.out.println("Success!! " + response.getStatus().getDescription());
                } else {
                    System.out.println("Failed!! " + response.getStatus().getDescription());
                }
                return list;
            }

        } catch (Exception e) {
            Log.e(JobOrderAutoCompleteTask.class.getSimpleName(), "Erreur WHACT", e);
            setErrorMessage(e, client);
            return null;
        }

        return null;
    }

    @Override
    public String getProgressTitle() {
        return "Chargement ..";
    }

}
