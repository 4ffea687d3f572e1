/*
 * Posts a JSON body holding only the stored token to cRestConfig.URL_RESOURCE and reads the
 * "inspectionResource" array from the reply into cInspectionResource objects with Jackson. The
 * objects are then sorted by name. Failures are logged under TAG and stored with no client
 * resource, so the message comes from parseError's fallback, "An unexpected error was returned: "
 * plus the exception text.
 */
package com.welrenix.inspector.task;

import android.content.Context;
import android.util.Log;

import com.example.ad_inspection_module.R;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.welrenix.inspector.config.cRestConfig;
import com.welrenix.inspector.models.cInspectionResource;
import com.welrenix.inspector.utils.cSharedPrefsUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import org.json.JSONObject;
import org.restlet.data.Method;
import org.restlet.representation.Representation;
import org.restlet.resource.ClientResource;

public class ResourceCollectionTask extends
        Task<Void, Void, ArrayList<cInspectionResource>> {

    private static final String TAG = "ResourceCollectionTask";

    public ResourceCollectionTask(Context context, boolean isSilent) {
        super(context, isSilent);
    }

    @Override
    public String getProgressTitle() {
        return getContext().getResources().getString(
                R.string.str_progress_bar_wait_work_unit);
    }

    @Override
    protected ArrayList<cInspectionResource> doInBackground(Void... params) {
        try {

            JSONObject jsonArg = new JSONObject();

            jsonArg.put("token",
                    cSharedPrefsUtil.getToken(getContext()));

            ClientResource res = cRestConfig.createClientResource(
                    getContext(), cRestConfig.URL_RESOURCE);
            res.setMethod(Method.POST);

            // The JSON text is the request entity, and the reply text is read once and parsed as
            // an object.
            Representation r = res.post(jsonArg.toString());

            JSONObject obj = new JSONObject(r.getText());

            ObjectMapper mapper = new ObjectMapper();

            // The value is turned back into text so Jackson can bind it through a TypeReference
            // and keep the element type.
            ArrayList<cInspectionResource> resouces = mapper.readValue(obj
                    .get("inspectionResource").toString(),
                    new TypeReference<ArrayList<cInspectionResource>>() {
                    });

            // String.compareTo orders by character code and is case-sensitive, so "Zone" comes
            // before "area".
            Collections.sort(resouces, new Comparator<cInspectionResource>() {
                @Override
                public int compare(cInspectionResource o1,
                        cInspectionResource o2) {
                    return o1.getName().compareTo(o2.getName());
                }

            });

            // The list is sorted in place and returned as the same instance Jackson built.
            return resouces;

        } catch (Exception e) {
            Log.e(TAG, "Failed to load inspection resources", e);
            setErrorMessage(e);
        }
        // Any failure returns null with the error message set.
        return null;
    }

}
