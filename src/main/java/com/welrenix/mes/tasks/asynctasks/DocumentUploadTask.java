/*
 * Uploads one local file as an attachment to the server's document collection for an operation,
 * job order or packing slip. When done, it shows a toast on the UI thread saying whether the
 * upload worked. doInBackground expects three strings in a fixed order: the owning id, the type
 * keyword and the local file path. Once opened, the file stream and the client resource are closed
 * in finally, whether the upload succeeds or throws.
 */
package com.welrenix.mes.tasks.asynctasks;

import android.content.Context;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.util.Log;

import com.welrenix.common.mes.restlet.resource.IDocumentCollectionResource;
import com.welrenix.mes.R;
import com.welrenix.mes.utils.DialogUtil;
import com.welrenix.mes.utils.RestUtil;
import com.welrenix.mes.utils.SharedPrefsUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import org.restlet.data.Disposition;
import org.restlet.data.MediaType;
import org.restlet.representation.InputRepresentation;
import org.restlet.resource.ClientResource;

public class DocumentUploadTask extends AsyncTask<String, Void, Boolean> {
    /**
     * Used on the background thread to build the client and read the token, and in onPostExecute
     * for strings and the toast.
     */
    private Context mContext;
    private static final String mErrorCode = "T01";

    public DocumentUploadTask(Context pContext) {
        this.mContext = pContext;
    }

    @Override
    protected Boolean doInBackground(String... params) {
        boolean success = false;
        // Needs at least three params; fewer throw ArrayIndexOutOfBoundsException here, before the
        // try, so the catch does not handle it.
        String operationId = params[0];
        String type = params[1];
        String filePath = params[2];
        ClientResource clientResource = null;
        FileInputStream fileStream = null;

        // A null id or type returns false with no request; a null filePath is not checked here and
        // fails inside the try, where it is caught.
        if (operationId == null || type == null) {
            return success;
        }
        try {
            // The type picks the URL, e.g. ("42", "joborder", path) gives
            // "joborders/42/documents"; the packing-slip path uses the singular "packingslip/".
            // Any other type returns false, and finally finds nothing open.
            if (type.equals("operation")) {
                clientResource = RestUtil.createClientResource(mContext, "operations/" + operationId + "/documents");
            } else if (type.equals("joborder")) {
                clientResource = RestUtil.createClientResource(mContext, "joborders/" + operationId + "/documents");
            } else if (type.equals("packingslip")) {
                clientResource = RestUtil.createClientResource(mContext, "packingslip/" + operationId + "/documents");
            } else {
                return success;
            }
            clientResource.addQueryParameter("token", SharedPrefsUtil.getToken(mContext));
            clientResource.addQueryParameter("fileID", null);
            File fileInput = new File(filePath);
            // Keeps the text after the last separator, e.g. "/sdcard/Welrenix/report.pdf" gives
            // "report.pdf"; with no separator, lastIndexOf gives -1, +1 is 0, and the whole path
            // is kept.
            String fileName = filePath.substring(filePath.lastIndexOf(File.separator) + 1, filePath.length());
            fileStream = new FileInputStream(fileInput);
            // The media type is MediaType.ALL rather than one derived from the extension; the file
            // name reaches the server through the attachment Content-Disposition set below.
            InputRepresentation representation = new InputRepresentation(fileStream, MediaType.ALL);
            Disposition disposition = new Disposition(Disposition.TYPE_ATTACHMENT);
            disposition.setFilename(fileName);
            representation.setDisposition(disposition);
            IDocumentCollectionResource documentCollectionResource = clientResource.wrap(IDocumentCollectionResource.class);
            // success is whatever attachFile returns; any exception leaves it false.
            success = documentCollectionResource.attachFile(representation);
        } catch (Exception exception) {
            // Errors are only logged; the user sees the generic failure toast from onPostExecute.
            Log.e(DocumentUploadTask.class.getSimpleName(), mContext.getResources().getString(R.string.string_error_task_message) + mErrorCode, exception);
        } finally {
            // Close errors are ignored so that release below still runs.
            if (fileStream != null) {
                try {
                    fileStream.close();
                } catch (IOException ignored) {
                }
            }
            if (clientResource != null) {
                clientResource.release();
            }
        }
        return success;
    }

    @Override
    protected void onPostExecute(Boolean success) {
        String message;
        // Runs on the UI thread; doInBackground always returns a non-null boolean, so unboxing
        // here cannot fail.
        if (success) {
            message = mContext.getResources().getString(R.string.str_file_upload_success);
        } else {
            message = mContext.getResources().getString(R.string.error_file_not_uploaded);
        }
        DialogUtil.showToast(mContext, message);
        super.onPostExecute(success);

    }
}
