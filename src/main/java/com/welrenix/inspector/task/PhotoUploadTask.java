/*
 * Uploads a local photo file by POST to "inspectionPhoto", streaming the file as an attachment
 * named after the last path segment. The query carries the token, the path without whitespace, the
 * resource IDs as "wu" and the warehouse batch ID. The class extends AsyncTask directly rather
 * than Task, so it has no progress listener or error message, and the outcome is a Boolean shown
 * as a toast.
 */
package com.welrenix.inspector.task;

import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import com.example.ad_inspection_module.R;
import com.welrenix.inspector.config.cRestConfig;
import com.welrenix.inspector.utils.cSharedPrefsUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import org.restlet.data.Disposition;
import org.restlet.data.MediaType;
import org.restlet.data.Method;
import org.restlet.representation.InputRepresentation;
import org.restlet.resource.ClientResource;

public class PhotoUploadTask extends AsyncTask<String, Void, Boolean> {
	private static final String mErrorCode = "T01";
	private Context mContext;

	public PhotoUploadTask(Context context) {
		mContext = context;
	}

	@Override
	protected Boolean doInBackground(String... params) {
		String filePath = params[0];

		if (filePath != null) {
			FileInputStream in = null;
			try {
				ClientResource res = cRestConfig.createClientResource(
						mContext, "inspectionPhoto");
				res.addQueryParameter("token",
						cSharedPrefsUtil.getToken(mContext));
				// This sends the whole path with whitespace removed, while the disposition below
				// gets only the name; "/sdcard/a b/p.jpg" gives "/sdcard/ab/p.jpg" here and
				// "p.jpg" there.
				res.addQueryParameter("fileName",
						filePath.replaceAll("\\s", ""));
				res.addQueryParameter("wu",
						cSharedPrefsUtil.getResourceIDs(mContext));
				res.addQueryParameter("batch",
						(cSharedPrefsUtil.getWarehouseBatchID(mContext)));

				File file = new File(filePath);
				// When there is no separator, lastIndexOf returns -1, so the start index is 0 and
				// the whole path becomes the name.
				String fileName = filePath.substring(
						filePath.lastIndexOf(File.separator) + 1,
						filePath.length());

				in = new FileInputStream(file);
				InputRepresentation data = new InputRepresentation(
						in, MediaType.ALL);
				Disposition dispo = new Disposition(Disposition.TYPE_ATTACHMENT);
				dispo.setFilename(fileName);
				data.setDisposition(dispo);

				res.setMethod(Method.POST);
				res.post(data);
				// True means only that post returned without throwing; any exception on the way
				// gives false.
				return true;
			} catch (Exception e) {
				return false;
			} finally {
				// The stream is closed on both outcomes, and a close failure is ignored so it
				// cannot change the returned result.
				if (in != null) {
					try {
						in.close();
					} catch (IOException e) {
					}
				}
			}
		}

		// False is returned for a null path.
		return false;
	}

	@Override
	protected void onPostExecute(Boolean result) {
		// This runs on the UI thread, where the success or failure text is shown as a short toast.
		String str = result ? mContext.getResources().getString(
				R.string.str_file_upload_success) : mContext.getResources()
				.getString(R.string.error_file_not_uploaded);
		Toast.makeText(mContext, str, Toast.LENGTH_SHORT).show();
		super.onPostExecute(result);
	}
}
