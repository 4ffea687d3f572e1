/*
 * Sends a list of inspection answers to the server, one POST per answer, and reports the outcome.
 * The answers and a single save time arrive through the four-argument constructor. doInBackground
 * builds a JSON body for each answer and adds the stored token and warehouse batch ID.
 * onPostExecute shows a toast, and on success it also clears InspectorTableFragment.answerList and
 * blanks the stored batch ID and name.
 */
package com.welrenix.inspector.task;

import android.content.Context;
import android.widget.Toast;

import com.example.ad_inspection_module.R;
import com.welrenix.inspector.config.cRestConfig;
import com.welrenix.inspector.fragments.InspectorTableFragment;
import com.welrenix.inspector.listeners.OnRefreshViewListener;
import com.welrenix.inspector.models.cInspectionAnswer;
import com.welrenix.inspector.utils.cSharedPrefsUtil;

import java.util.List;

import org.json.JSONObject;
import org.restlet.data.Method;
import org.restlet.resource.ClientResource;

public class cSaveInspectionInfoTask extends com.welrenix.mes.asynctasks.Task<Void, Void, Boolean> {


    public OnRefreshViewListener refreshViewListener;
    private static final String TAG = OperationCollectionTask.class.getSimpleName();
    private static final String mErrorCode = "T027";
    List<cInspectionAnswer> inspectionAnswers;
    /**
     * Sent unchanged as inspectionDate on every answer, so all answers from one save carry the
     * same date.
     */
    Long saveDate;

    public cSaveInspectionInfoTask(Context context) {
        this(context, false);
    }

    public cSaveInspectionInfoTask(Context context, boolean allowCancel) {
        super(context, allowCancel);
    }
    public cSaveInspectionInfoTask(Context context, boolean allowCancel, List<cInspectionAnswer> inspectionAnswers,Long saveDate) {
        super(context, allowCancel);
        this.inspectionAnswers = inspectionAnswers;
        this.saveDate = saveDate;
    }

    @Override
    public String getProgressTitle() {
        return getContext().getResources().getString(R.string.str_progress_bar_wait_work_unit);
    }

    @Override
    protected Boolean doInBackground(Void... voids) {

        try {
            for (cInspectionAnswer inspectionAnswer : inspectionAnswers) {

                JSONObject jsonObject = new JSONObject();
                // The token and the batch ID are read from preferences again on every pass of the
                // loop.
                jsonObject.put("token", cSharedPrefsUtil.getToken(getContext()));
                jsonObject.put("resourceADOID", inspectionAnswer.getResourceADODI());
                // A null question label falls back to the question key, and the category label
                // below falls back to its key in the same way.
                jsonObject.put("questionLabel", (inspectionAnswer.getQuestionLabel() == null ? inspectionAnswer.getQuestionKey() : inspectionAnswer.getQuestionLabel()));
                jsonObject.put("operationADOID", inspectionAnswer.getOperationADOID());
                jsonObject.put("categoryKey", inspectionAnswer.getCategoryKey());
                jsonObject.put("categoryLabel", (inspectionAnswer.getCategoryLabel() == null ? inspectionAnswer.getCategoryKey() : inspectionAnswer.getCategoryLabel()));
                jsonObject.put("questionKey", inspectionAnswer.getQuestionKey());
                // Null optional fields are sent as empty strings, because putting null into a
                // JSONObject removes the key instead of sending it.
                jsonObject.put("jobOrderADOID", (inspectionAnswer.getJobOrderADOID() == null ? "" : inspectionAnswer.getJobOrderADOID()));
                jsonObject.put("answer", inspectionAnswer.getAnswer());
                jsonObject.put("inspectionDate", saveDate);
                jsonObject.put("inputType", (inspectionAnswer.getAnswerType() == null ? "" : inspectionAnswer.getAnswerType()));

                jsonObject.put("warehouseItemBatchID", cSharedPrefsUtil.getWarehouseBatchID(getContext()));
                jsonObject.put("mandatory", inspectionAnswer.getMandatory());
                jsonObject.put("columnKey", (inspectionAnswer.getColumnKey() == null ? "" : inspectionAnswer.getColumnKey()));
                jsonObject.put("quantity", (inspectionAnswer.getQuantity() == null ? "" : inspectionAnswer.getQuantity()));

                ClientResource resource = cRestConfig.createClientResource(getContext(),
                        "inspectionAnswer");
                // Each answer is posted on its own. The first exception leaves the loop, so
                // earlier answers stay posted, later ones are never sent, and the result is false.
                try {
                    resource.setMethod(Method.POST);
                    resource.post(jsonObject.toString());
                } finally {
                    // The response entity and the resource are released in finally, so every pass
                    // frees them whether or not the post succeeded.
                    if (resource.getResponseEntity() != null) {
                        resource.getResponseEntity().release();
                    }
                    resource.release();
                }
            }
            // True means every answer was posted without an exception, and an empty list also
            // gives true.
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }


    @Override
    protected void onPostExecute(Boolean result) {
        if(result) {
            Toast.makeText(getContext(),getContext().getResources().getString(R.string.str_save), Toast.LENGTH_LONG).show();
            // The shared answer list and the stored batch fields are cleared only on success, so
            // after a failure the entered answers remain.
            InspectorTableFragment.answerList.clear();
            cSharedPrefsUtil.setWarehouseBatchID("", getContext());
            cSharedPrefsUtil.setWarehouseBatchName("", getContext());
        }
        else
            Toast.makeText(getContext(), getContext().getResources().getString(R.string.str_not_save), Toast.LENGTH_LONG).show();
        super.onPostExecute(result);
    }
}
