/*
 * Posts an inventory return for a job order, sending the item's ADOID, a quantity and a print flag
 * as query parameters with no request body. The result is true or false depending on the response
 * status, or null when an exception is thrown. Once the client exists, the finally block releases
 * it and any response entity on every path.
 */
package com.welrenix.task;

import android.content.Context;
import android.util.Log;

import com.welrenix.mes.asynctasks.Task;
import com.welrenix.mes.utils.RestUtil;
import com.welrenix.mes.utils.SharedPrefsUtil;

import org.restlet.Response;
import org.restlet.data.Method;
import org.restlet.data.Reference;
import org.restlet.resource.ClientResource;

public class SaveCommandTask extends Task<String, Void, Boolean> {

    Boolean result;
    String jobOrderADOID;
    String adoID;
    double qty;
    boolean print;

    public SaveCommandTask(Context context, String jobOrderADOID, String adoID, double qty,
                           boolean print) {
        super(context);
        this.jobOrderADOID = jobOrderADOID;
        this.adoID = adoID;
        this.qty = qty;
        this.print = print;
    }

    @Override
    protected Boolean doInBackground(String... params) {

        ClientResource client = null;

        try {
            client = RestUtil.createClientResource(getContext(), "default", "WHReturn/" + jobOrderADOID);
            Reference wrarehouseUrl = client.getReference();

            // The token is added through the client and the rest through the reference taken from
            // it. setReference puts that reference back before the POST is sent.
            client.addQueryParameter("token", SharedPrefsUtil.getToken(getContext()));
            wrarehouseUrl.addQueryParameter("ADOID", adoID);
            // A qty of 4 is sent as "4.0" because the double is turned into Java text.
            wrarehouseUrl.addQueryParameter("qty", "" + qty);
            wrarehouseUrl.addQueryParameter("print", "" + print);
            client.setReference(wrarehouseUrl);

            client.setMethod(Method.POST);
            client.post(null);

            Response response = client.getResponse();

            if (response.getStatus().isSuccess()){
                System.out.println("Command Success!! " + response.getStatus().getDescription());
                result = true;
            } else {
                System.out.println("Command Failed!! " + response.getStatus().getDescription());
                result = false;
            }

        } catch (Exception e) {
            Log.e(WareHouseSearchingTask.class.getSimpleName(), "Erreur..", e);
            setErrorMessage(e, client);
            // null, as opposed to false, marks a request that threw rather than one the server
            // answered with a non-success status.
            return null;
        } finally {
            if (client != null) {
                if (client.getResponseEntity() != null) {
                    client.getResponseEntity().release();
                }
                client.release();
            }
        }
        return result;

    }

    @Override
    public String getProgressTitle() {
        return "Retour d'inventaire..";
    }

}
