/*
 * Posts a JSON body with the stored token, user name, resource ID and operation ID to
 * "resources/resourceID/operations". It then reads the "inspectionOperation" array from the JSON
 * reply into cInspectionOperation objects with Jackson. The two IDs given to the constructor are
 * kept in fields and read only in doInBackground, and the isSilent flag decides whether
 * AsyncTaskManager shows progress and errors.
 */
package com.welrenix.inspector.task;

import android.content.Context;

import com.example.ad_inspection_module.R;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.welrenix.inspector.config.cRestConfig;
import com.welrenix.inspector.models.cInspectionOperation;
import com.welrenix.inspector.utils.cSharedPrefsUtil;

import java.util.ArrayList;

import org.json.JSONObject;
import org.restlet.data.Method;
import org.restlet.representation.Representation;
import org.restlet.resource.ClientResource;

public class OperationCollectionTask extends Task<Void, Void, ArrayList<cInspectionOperation>> {

    private static final String TAG = "OperationCollectionTask";

    private String resourceID;
    private String operationID;

    public OperationCollectionTask(Context context, boolean isSilent,
            String resID, String opID) {
        super(context, isSilent);
        resourceID = resID;
        operationID = opID;
    }

    @Override
    public String getProgressTitle() {
        return getContext().getResources().getString(
                R.string.str_progress_bar_wait_work_unit);
    }

    @Override
    protected ArrayList<cInspectionOperation> doInBackground(Void... params) {

        try {
            JSONObject jsonArg = new JSONObject();

            // Token and user name are read from cSharedPrefsUtil when the task runs, not when it
            // is constructed.
            jsonArg.put("token",
                    cSharedPrefsUtil.getToken(getContext()));
            jsonArg.put("pUserADOID", cSharedPrefsUtil.getUserName(getContext()));
            jsonArg.put("resourceID", resourceID);
            jsonArg.put("operationID", operationID);

            ClientResource res = cRestConfig.createClientResource(
                    getContext(), "resources/resourceID/operations");
            res.setMethod(Method.POST);

            Representation r = res.post(jsonArg.toString());
            // The reply must be a JSON object; a missing "inspectionOperation" key makes get throw
            // a JSONException, which ends in the catch below.
            JSONObject obj = new JSONObject(r.getText());

            ObjectMapper mapper = new ObjectMapper();
            // The value is turned back into text so Jackson can bind it with a TypeReference,
            // which keeps the element type of the ArrayList.
            ArrayList<cInspectionOperation> operations = mapper.readValue(obj
                    .get("inspectionOperation").toString(),
                    new TypeReference<ArrayList<cInspectionOperation>>() {
                    });
            return operations;
        } catch (Exception e) {
            // Any failure yields an empty list with the error message set.
            setErrorMessage(e);
            // Because of this, a failure and a genuinely empty reply both give an empty list;
            // isSuccess on the task tells them apart.
            return new ArrayList<>(0);
        }
    }
}
