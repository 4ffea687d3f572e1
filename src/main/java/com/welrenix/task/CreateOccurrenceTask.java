/*
 * Posts one occurrence to the server for a job order and stock batch, sending the occurrence's
 * dimensions, a quantity and a print flag as query parameters with no request body. The caller
 * fixes all inputs in the constructor. doInBackground builds the request and maps the response
 * status to true or false, or returns null when an exception is thrown. Its finally block releases
 * the client, and any response entity, once the client has been created.
 */
package com.welrenix.task;

import android.content.Context;
import android.util.Log;

import com.welrenix.R;
import com.welrenix.ad_inventory_consumption_module.domain.Occurrence;
import com.welrenix.mes.asynctasks.Task;
import com.welrenix.mes.utils.RestUtil;
import com.welrenix.mes.utils.SharedPrefsUtil;

import org.restlet.Response;
import org.restlet.data.Method;
import org.restlet.data.Reference;
import org.restlet.resource.ClientResource;

public class CreateOccurrenceTask extends Task<String, Void, Boolean> {


    Boolean result;
    String jobOrderADOID;
    String batchADOID;
    Occurrence occurrence;
    double qty;
    boolean print;

    public CreateOccurrenceTask(Context context, String jobOrderADOID, String batchADOID, Occurrence occurrence,
                                double qty, boolean print) {
        super(context);
        this.jobOrderADOID = jobOrderADOID;
        this.batchADOID = batchADOID;
        this.occurrence = occurrence;
        this.qty = qty;
        this.print = print;
    }


    private static final String CAMERA_LIST = "CAMERA_LIST";

    @Override
    protected Boolean doInBackground(String... params) {
        ClientResource client = null;
        try {

            // The path segment is the job order's ADOID. The token is added through the client and
            // the other parameters through the reference read from it, which setReference then
            // puts back before the POST.
            client = RestUtil.createClientResource(getContext(), "default", "WHR/" + jobOrderADOID);
            Reference wrarehouseUrl = client.getReference();
            client.addQueryParameter("token", SharedPrefsUtil.getToken(getContext()));
            wrarehouseUrl.addQueryParameter("StockBatchADOID", batchADOID);
            wrarehouseUrl.addQueryParameter("isNew", Boolean.valueOf(occurrence.isNew).toString());
            wrarehouseUrl.addQueryParameter("lenght", "" + occurrence.length);
            wrarehouseUrl.addQueryParameter("width", "" + occurrence.width);
            wrarehouseUrl.addQueryParameter("height", "" + occurrence.height);
            // Numbers are appended as Java text, so a qty of 3 is sent as "3.0" and 2.5 as "2.5",
            // and the flag goes as "true" or "false".
            wrarehouseUrl.addQueryParameter("qty", "" + qty);
            wrarehouseUrl.addQueryParameter("print", "" + print);
            client.setReference(wrarehouseUrl);

            client.setMethod(Method.POST);
            client.post(null);

            Response response = client.getResponse();

            if (response.getStatus().isSuccess()){
                System.out.println("Occurence Success!! " + response.getStatus().getDescription());
                result = true;
            } else {
                System.out.println("Occurence Failed!! " + response.getStatus().getDescription());
                result = false;
            }

        } catch (Exception e) {
            Log.e(WareHouseSearchingTask.class.getSimpleName(), "Erreur OCCURRENCE", e);
            setErrorMessage(e, client);
            // Returning null, not false, tells callers that the request threw rather than the
            // server refusing it. The finally block still runs before the method returns.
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
        return getContext().getResources().getString(R.string.dialog_loading);
    }
}
