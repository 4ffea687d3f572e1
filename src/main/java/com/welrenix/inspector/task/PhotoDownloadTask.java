/*
 * Strips whitespace from the photo ID, makes sure a Welrenix folder exists on external storage and
 * sends a GET to "photo/<id>?param=download" with the stored token. The file name comes from the
 * response's disposition and must resolve inside that folder before the body is written there.
 * Failures keep a message in mErr, separate from Task's mErrorMessage, and return null.
 * onPostExecute passes the result to FileUtil.openFile before Task's completion handling.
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

/**
 * Downloads a photo by ID into the Welrenix folder on external storage, then opens it once
 * finished.
 */
public class PhotoDownloadTask extends Task<String, Void, File> {

	private String mErr = null;	
	
	public PhotoDownloadTask(Context context) {
        // True selects silent mode, so no progress dialog is shown for the download.
        super(context, true);
    }
	
	@Override
	protected File doInBackground(String... params) {
		String id = params[0];
		// Whitespace anywhere is removed, so " 12 3 " becomes "123" before it goes into the URL
		// path.
		id = id.replaceAll("\\s", "");

		// When storage is not readable, the else branch stores the not-mounted message and the
		// method returns null without any request.
		if (FileUtil.isExternalStorageReadable()) {
			File dir = new File(Environment.getExternalStorageDirectory()
					.getAbsolutePath() + "/Welrenix");
			// mkdirs runs only when the folder is missing. If it fails, the
			// task stops with an error message.
			if (!dir.exists() && !dir.mkdirs()) {
				Log.e(PhotoDownloadTask.class.getSimpleName(),
						mContext.getString(R.string.cannot_create_directory));
				mErr = mContext.getString(R.string.cannot_create_directory);
				return null;
			} else {
				ClientResource res = cRestConfig.createClientResource(mContext,
						"photo/" + id + "?param=download");
				res.addQueryParameter("token",
						cSharedPrefsUtil.getToken(mContext));

				// Stays the directory when nothing is downloaded.
				File targetFile = dir;

				try {

					Representation rep = res.get();
					if (rep != null && !(rep instanceof EmptyRepresentation)) {
						String fileName = rep.getDisposition().getFilename();
						File candidate = new File(dir.getAbsolutePath(), fileName);
						// Canonical paths resolve ".." and links, so a name like "../x.jpg" lands
						// outside the folder, fails the prefix test and throws; the trailing
						// separator keeps a sibling folder such as "Welrenix2" from passing.
						if (!candidate.getCanonicalPath().startsWith(
								dir.getCanonicalPath() + File.separator)) {
							throw new IOException("Invalid file name: " + fileName);
						}
						targetFile = candidate;

						if (!targetFile.exists()) {
							// An existing file is not recreated; the output stream below
							// overwrites its contents.
							if (!targetFile.createNewFile()) {
								throw new IOException(mContext.getResources().getString(
										R.string.error_file_not_uploaded));
							}
						}

						FileOutputStream out = new FileOutputStream(targetFile);
						// The finally block closes the stream even when writing the body fails,
						// before the catch blocks record the message.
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
					e.printStackTrace();
					mErr = e.getMessage();
					return null;
				}

				return targetFile;
			}
		} else {
			mErr = mContext.getString(R.string.sd_card_not_mounted);
		}

		return null;
	}

	@Override
	protected void onPostExecute(File result) {
		// This runs on the UI thread; result is null on every failure path and the folder itself
		// when the body was empty.
		FileUtil.openFile(result, getContext());
		super.onPostExecute(result);
	}

	@Override
	public String getProgressTitle() {
		return null;
	}

}
