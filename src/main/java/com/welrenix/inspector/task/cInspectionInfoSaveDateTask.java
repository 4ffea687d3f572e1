/*
 * Fetches a save date from the "inspectionSaveDate" endpoint with the stored token and parses the
 * reply text as a long. Any failure is only printed and yields 0, with no error message set on the
 * task.
 */
package com.welrenix.inspector.task;

import android.content.Context;

import com.example.ad_inspection_module.R;
import com.welrenix.inspector.config.cRestConfig;
import com.welrenix.inspector.utils.cSharedPrefsUtil;

import org.restlet.representation.Representation;
import org.restlet.resource.ClientResource;

/**
 * Extends the Task from com.welrenix.mes.asynctasks, not the one in this package.
 */
public class cInspectionInfoSaveDateTask extends com.welrenix.mes.asynctasks.Task<Void, Void, Long> {

    private static final String TAG = "cInspectionInfoSaveDateTask";
    private static final String mErrorCode = "T027";

    public cInspectionInfoSaveDateTask(Context context) {
        // With one argument, the task runs with silent mode off.
        this(context, false);
    }

    public cInspectionInfoSaveDateTask(Context context, boolean isSilent) {
        super(context, isSilent);
    }

    @Override
    public String getProgressTitle() {
        return getContext().getResources().getString(R.string.str_get_date);
    }

    @Override
    protected Long doInBackground(Void... params) {
        // 0 is the fallback: a reply like "abc" makes parseLong throw NumberFormatException, which
        // is caught, and 0 is returned.
        Long time = 0L;

        ClientResource res;
        try {
            res = cRestConfig.createClientResource(getContext(),
                    "inspectionSaveDate");
            res.addQueryParameter("token", cSharedPrefsUtil.getToken(mContext));
            Representation r = res.get();
            time = Long.parseLong(r.getText());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return time;
    }

    @Override
    protected void onPostExecute(Long result) {
        // This only delegates to the parent task's completion handling and adds nothing.
        super.onPostExecute(result);
    }
}
