/*
 * Uploads a local file as an attachment to an operation or a job order from a plain AsyncTask,
 * then shows a toast saying whether it worked. The parameters are positional: id, target type
 * ("operation" or "joborder"), file path and file id. A null id or type, or any other type,
 * returns false without a request. The file is streamed with its own name as the attachment
 * filename, and the stream is closed in the finally block whenever it was opened.
 */
package com.welrenix.mes.asynctasks;

import android.content.Context;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.util.Log;

import com.welrenix.common.mes.restlet.resource.IDocumentCollectionResource;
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

import sensortest.com.commonshare.R;

public class DocumentUploadTask extends AsyncTask<String, Void, Boolean> {

	private Context context;

	public DocumentUploadTask(Context context) {
		super();
		this.context = context;
	}

	protected Boolean doInBackground(String... params) {
		String id = params[0];
		String type = params[1];
		String filePath = params[2];
		String fileId = params[3];

		Boolean result = false;
		FileInputStream fis = null;

		// Checked before the try so that no request is built for missing keys.
		if(id == null || type == null){
			return result;
		}

		try {
			ClientResource cr = null;
			if (type.equals("operation")) {
				cr = RestUtil.createClientResource(context, "operations/" + id + "/documents");
			} else if (type.equals("joborder")) {
				cr = RestUtil.createClientResource(context, "joborders/" + id + "/documents");
			} else {
				return result;
			}
			cr.addQueryParameter("token", SharedPrefsUtil.getToken(context));
			// The file id travels as a query parameter next to the token.
			cr.addQueryParameter("fileID", fileId);
			File file = new File(filePath);

			// "/sdcard/a/b.pdf" gives "b.pdf"; a path with no separator is kept whole because
			// lastIndexOf gives -1 and the start index becomes 0.
			String fileName = filePath.substring(filePath.lastIndexOf(File.separator) + 1, filePath.length());
			fis = new FileInputStream(file);
			// MediaType.ALL leaves the content type unspecified and lets the server decide.
			InputRepresentation input = new InputRepresentation(fis, MediaType.ALL);
			Disposition disposition = new Disposition("attachment");
			disposition.setFilename(fileName);
			input.setDisposition(disposition);
			IDocumentCollectionResource res = cr.wrap(IDocumentCollectionResource.class);
			// A null answer from the server throws when unboxed; the catch turns it into false.
			return res.attachFile(input).booleanValue();
		} catch (Exception e) {
			Log.e(DocumentUploadTask.class.getSimpleName(), "", e);
		} finally {
			if (fis != null) {
				try {
					fis.close();
				} catch (IOException e) {
					Log.e(DocumentUploadTask.class.getSimpleName(), "", e);
				}
			}
		}

		return result;
	}

	@Override
	protected void onPostExecute(Boolean done) {
		String msg = "";
		
		// Runs on the UI thread after doInBackground, so the toast can be shown here.
		msg = done ? 
				context.getResources().getString(R.string.str_file_upload_success) :
				context.getResources().getString(R.string.error_file_not_uploaded);
				
		DialogUtil.showToast(context, msg);
		
		super.onPostExecute(done);
	}
}
