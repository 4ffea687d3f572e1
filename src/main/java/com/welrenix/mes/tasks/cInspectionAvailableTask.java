/*
 * Posts a JSON body with a warehouse item batch name and the operation and work-unit IDs read from
 * cSharedPrefsUtil. It then reads the JSON reply and maps its "inspectionBatchInfo" entry onto
 * cInspectionBatchInfo with Jackson. Returns true when the post, the read and the mapping all
 * succeed, and null on any exception.
 */
package com.welrenix.mes.tasks;

import android.content.Context;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.welrenix.inspector.fragments.cInspectionMainFragment;
import com.welrenix.inspector.listeners.OnResourceSelectedListener;
import com.welrenix.inspector.models.cInspectionBatchInfo;
import com.welrenix.inspector.utils.cSharedPrefsUtil;
import com.welrenix.mes.asynctasks.Task;
import com.welrenix.mes.utils.RestUtil;

import org.json.JSONObject;
import org.restlet.data.Method;
import org.restlet.representation.Representation;
import org.restlet.resource.ClientResource;

public class cInspectionAvailableTask extends Task<String, Void, Boolean> {
    /**
     * Set by the three-argument constructor, then overwritten by params[0] in doInBackground.
     */
    public String warehouseItemBatchName;
    private static final String TAG = com.welrenix.inspector.task.OperationCollectionTask.class.getSimpleName();
    private static final String mErrorCode = "T027";

    /**
     * Only the three-argument constructor sets this; the other constructors leave it null.
     */
    private OnResourceSelectedListener mCallback = null;


    public cInspectionAvailableTask(Context pContext, boolean showProgressDialog) {
        super(pContext, showProgressDialog);
    }
    public cInspectionAvailableTask(Context pContext, boolean showProgressDialog, String wb) {
        super(pContext, showProgressDialog);
        this.warehouseItemBatchName = wb;
        // Reads the fragment's static listener once, at construction, so a listener assigned later
        // is not seen.
        this.mCallback = cInspectionMainFragment.resourceSelectedListener;
    }

    public cInspectionAvailableTask(Context pContext) {
        // The one-argument form runs without a progress dialog (false).
        this(pContext, false);
    }

    @Override
    protected Boolean doInBackground(String... params) {
        // Needs at least one param, and that value replaces any name given to the constructor.
        this.warehouseItemBatchName = params[0];

        try {
            JSONObject json = new JSONObject();
            ClientResource clientResource = RestUtil.createClientResource(getContext(), "");
            clientResource.setMethod(Method.POST);

            json.put("token", "");
            json.put("warehouseItemBatchName", this.warehouseItemBatchName);
            json.put("pOperationADOID", cSharedPrefsUtil.getOperationIDs(getContext()));
            json.put("pWorkUnitADOID", cSharedPrefsUtil.getResourceIDs(getContext()));
            // Posts the JSON text as the body; getText then reads the whole reply, which must be a
            // JSON object.
            Representation rep = clientResource.post(json.toString());
            json = new JSONObject(rep.getText());
            ObjectMapper mapper = new ObjectMapper();
            // A reply without "inspectionBatchInfo" makes get throw JSONException, which the catch
            // turns into a null result.
            cInspectionBatchInfo batchInfo = mapper.readValue(json.get("inspectionBatchInfo").toString(), cInspectionBatchInfo.class);


        } catch (Exception ex) {
            ex.printStackTrace();

            // Failure yields null rather than false, so a caller must check for null before
            // unboxing.
            return null;
        }
        return true;
    }

    @Override
    protected void onPostExecute(Boolean aBoolean) {
        super.onPostExecute(aBoolean);
    }

    @Override
    public String getProgressTitle() {
        // A fixed French title, not taken from string resources.
        return "Chargement des resources";
    }
}
