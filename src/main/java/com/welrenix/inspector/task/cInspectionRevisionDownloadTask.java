/*
 * Downloads one inspection document from the server into a folder on external storage and opens
 * it. doInBackground strips whitespace from the given name and makes sure the folder exists. It
 * then sends a GET for inspection/<name> with the stored token as a query parameter and writes the
 * body to a file named by the response's content disposition. Each failure stores a reason in mErr
 * and returns null. onPostExecute then sets the error and shows a toast, or passes the file to
 * FileUtil.openFile.
 */
package com.welrenix.inspector.task;

import android.content.Context;
import android.os.Environment;
import android.util.Log;
import android.widget.Toast;

import com.example.ad_inspection_module.R;
import com.welrenix.inspector.config.cRestConfig;
import com.welrenix.inspector.utils.FileUtil;
import com.welrenix.inspector.utils.cSharedPrefsUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.restlet.representation.EmptyRepresentation;
import org.restlet.representation.Representation;
import org.restlet.resource.ClientResource;
import org.restlet.resource.ResourceException;

public class cInspectionRevisionDownloadTask extends Task<String, Void, File> {
    /**
     * Holds the reason for the last failure. doInBackground sets it and onPostExecute reads it,
     * and it stays null when no step recorded one.
     */
    private String mErr = null;

    public cInspectionRevisionDownloadTask(Context context) {
        super(context, true);
    }

    @Override
    protected File doInBackground(String... params) {
        // All whitespace is removed, so "Rev 2 a" requests inspection/Rev2a.
        String fileName = params[0].replaceAll("\\s", "");

        if (!FileUtil.isExternalStorageReadable()) {
            mErr = mContext.getString(R.string.sd_card_not_mounted);
            return null;
        }

        File dir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() +
                "/Examplecorp");
        // The directory is created only when it is absent. A failed mkdirs
        // ends the task with null.
        if (!dir.exists() && !dir.mkdirs()) {
            String err = mContext.getString(R.string.cannot_create_directory);
            Log.e(cInspectionRevisionDownloadTask.class.getSimpleName(), err);
            mErr = err;
            return null;
        }

        ClientResource resource = cRestConfig.createClientResource(mContext
                , "inspection/" + fileName);
        resource.addQueryParameter("token"
                , cSharedPrefsUtil.getToken(mContext));
        File file = null;
        try {
            Representation rep = resource.get();
            // With a null or empty representation, nothing is written and file stays null when it
            // is returned.
            if (rep != null && !(rep instanceof EmptyRepresentation)) {
                // getName keeps only the last segment of the server's file name, so sub/x.pdf is
                // saved as x.pdf directly under dir.
                String fileNameFromServer = new File(rep.getDisposition().getFilename()).getName();
                file = new File(dir.getAbsolutePath(), fileNameFromServer);
                // Comparing canonical paths rejects any file that resolves outside dir once links
                // and relative parts are resolved. The trailing separator stops a sibling folder
                // whose name merely starts with dir's name from passing the prefix test.
                if (!file.getCanonicalPath().startsWith(dir.getCanonicalPath() + File.separator)) {
                    throw new IOException("Invalid file name: " + fileNameFromServer);
                }
                // An existing file with the same name is reused, and the FileOutputStream below
                // truncates and overwrites it.
                if (!file.exists() && !file.createNewFile()) {
                    throw new IOException(mContext.getResources().getString(R.string.error_file_not_uploaded));
                }
                FileOutputStream out = new FileOutputStream(file);
                try {
                    rep.write(out);
                } finally {
                    out.close();
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
            mErr = e.getMessage();
            return null;
        } catch (ResourceException e) {
            e.printStackTrace();
            mErr = e.getMessage();
            return null;
        } catch (Throwable e) {
            // Any other throwable ends the task with null.
            e.printStackTrace();
            mErr = e.getMessage();
            return null;
        }
        return file;
    }

    @Override
    protected void onPostExecute(File file) {
        // No file marks the task failed, with mErr as the reason when there is one.
        if (file == null) {
            setErrorMessage(mErr != null ? mErr : getContext().getResources().getString(R.string.error_no_image_found));
            // The toast always shows the generic no-image text, even when mErr holds a more
            // specific reason.
            Toast.makeText(getContext(),getContext().getResources().getString(R.string.error_no_image_found), Toast.LENGTH_LONG).show();
        } else {
            FileUtil.openFile(file, getContext());
        }
        super.onPostExecute(file);
    }

    @Override
    public String getProgressTitle() {
        return null;
    }
}
