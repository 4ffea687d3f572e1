/*
 * Looks up the inspection batch info for one batch name on a background thread. doInBackground
 * posts a JSON body with the name and the operation and work-unit IDs read from shared
 * preferences. It then maps the response's inspectionBatchInfo member into a cInspectionBatchInfo
 * with Jackson. If nothing came back or the batch list is empty, onPostExecute blanks the stored
 * batch ID and name and shows an alert that names the batch.
 */
package com.welrenix.inspector.task;

import android.content.Context;

import com.example.ad_inspection_module.R;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.welrenix.inspector.config.cRestConfig;
import com.welrenix.inspector.dialog.DialogUtil;
import com.welrenix.inspector.models.cInspectionBatchInfo;
import com.welrenix.inspector.utils.cSharedPrefsUtil;

import org.json.JSONObject;
import org.restlet.data.Method;
import org.restlet.representation.Representation;
import org.restlet.resource.ClientResource;

public class cInspectionInfoTask extends Task<String,Void, cInspectionBatchInfo> {

    public String warehouseItemBatchName;
    private static final String TAG = OperationCollectionTask.class.getSimpleName();

    public cInspectionInfoTask(Context context) {
        this(context, false);
    }

    public cInspectionInfoTask(Context context, boolean allowCancel) {
        super(context, allowCancel);
    }

    @Override
    public String getProgressTitle() {
        return getContext().getResources().getString(R.string.str_progress_bar_wait_work_unit);
    }

    @Override
    protected cInspectionBatchInfo doInBackground(String... param) {
        // Only the first parameter is read. The name is kept in a field so that onPostExecute can
        // put it into the alert text.
        this.warehouseItemBatchName = param[0];
        try {

            JSONObject jsonObject = new JSONObject();
            ClientResource resource = cRestConfig.createClientResource(getContext(),
                    cRestConfig.URL_INSPECTION_INFO_BATCH);
            resource.setMethod(Method.POST);

            jsonObject.put("token", "");
            jsonObject.put("warehouseItemBatchName", this.warehouseItemBatchName);
            jsonObject.put("pOperationADOID", cSharedPrefsUtil.getOperationIDs(getContext()));
            jsonObject.put("pWorkUnitADOID", cSharedPrefsUtil.getResourceIDs(getContext()));

            Representation response = resource.post(jsonObject.toString());

            // The whole body is parsed as JSON, and only the inspectionBatchInfo member goes on to
            // Jackson, turned back into a string first.
            JSONObject result = new JSONObject(response.getText());

            ObjectMapper mapper = new ObjectMapper();
            return mapper.readValue(result.get("inspectionBatchInfo").toString(), cInspectionBatchInfo.class);

        } catch (Exception e) {
            // Any failure in the request, the parsing or the mapping gives a null result, with the
            // exception passed to setErrorMessage.
            e.printStackTrace();
            setErrorMessage(e);
            return null;
        }
    }


    @Override
    protected void onPostExecute(cInspectionBatchInfo inspectionBatchInfo) {
        super.onPostExecute(inspectionBatchInfo);
        // A null result and an empty batch list are handled alike, so a failed request also clears
        // the stored batch.
        if((inspectionBatchInfo == null) || (inspectionBatchInfo.getBatches().isEmpty())){
            cSharedPrefsUtil.setWarehouseBatchID("", getContext());
            cSharedPrefsUtil.setWarehouseBatchName("", getContext());
            DialogUtil.showAlertDialog(getContext(), "", getContext().getResources().getString(R.string.str_no_batch_found)+":"+ warehouseItemBatchName );
        }
    }
}
