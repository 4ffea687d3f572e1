/*
 * Downloads the application package file through RetrieveApkFile and returns the resulting File.
 * When retrieval throws, it returns null and records an error message tagged T031.
 */
package com.welrenix.mes.tasks;

import android.content.Context;
import android.util.Log;

import com.welrenix.mes.R;
import com.welrenix.mes.asynctasks.Task;
import com.welrenix.mes.server.RetrieveApkFile;

import java.io.File;

public class UpdateAPKTask extends Task<Void, Void, File> {
	private static final String TAG = UpdateAPKTask.class.getSimpleName();
	private static final String mErrorCode = "T031";

	public UpdateAPKTask(Context context) {
		super(context);
	}
	
	@Override
	public String getProgressTitle() {
		return getContext().getString(R.string.update_progress);
	}
	
	@Override
	protected File doInBackground(Void... nothing) {

		try {
			RetrieveApkFile reTask = new RetrieveApkFile();
			// A new retriever is created on each run. Its result is passed through unchecked, so a
			// null file returns null with no error message set.
			File file = reTask.getFile(getContext());
			return file;
		} catch (Exception e) {
			Log.e(TAG, mContext.getResources().getString(R.string.string_error_task_message)+mErrorCode, e);
			setErrorMessage(mContext.getResources().getString(R.string.string_error_task_message)+mErrorCode + "\n" + e.getMessage());
			return null;
		}
	}
}
