/*
 * Runs one Task at a time behind an indeterminate, cancellable progress dialog, and reports the
 * finished task to the listener given at construction. The task calls back through onProgress,
 * which shows the dialog unless the task is silent. It also calls onComplete, which logs or shows
 * the task's error or success message before the listener is told, or tells the listener at once
 * when there is no message. Cancelling the dialog or calling onStop cancels the task and drops it.
 * retainTask and handleRetainedTask carry the task through a Bundle, detaching it from this
 * manager and then attaching it again.
 */
package com.welrenix.mes.asynctasks;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;

import androidx.appcompat.app.AlertDialog;

public class AsyncTaskManager implements Task.OnProgressListener, DialogInterface.OnCancelListener {

	private static final String TAG = AsyncTaskManager.class.getSimpleName();

	public static final String EXTRA_TASK = "EXTRA_TASK";

	public interface OnTaskCompleteListener {

		public void onTaskComplete(Task<?, ?, ?> task);
	}

	private final OnTaskCompleteListener mTaskCompleteListener;

	private ProgressDialog mProgressDialog;

	/**
	 * Null means idle; isWorking reports exactly this.
	 */
	private Task mTask;

	protected Context mContext;

	public AsyncTaskManager(Context context, OnTaskCompleteListener listener) {
		if (context == null)
			throw new IllegalArgumentException("The context cannot be null");

		if (listener == null)
			throw new IllegalArgumentException("The listener cannot be null");

		mContext = context;
		mTaskCompleteListener = listener;

		mProgressDialog = new ProgressDialog(mContext);
		mProgressDialog.setIndeterminate(true);
		mProgressDialog.setCancelable(true);
		mProgressDialog.setOnCancelListener(this);
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	public <Params, Progress, Result> void executeTask(Task<Params, Progress, Result> task, Params... params) {

		// The title is set before execute so that the dialog shown by the first progress report
		// already has it.
		mProgressDialog.setTitle(task.getProgressTitle());

		mTask = task;
		mTask.setProgressListener(this);

		mTask.execute(params);
	}

	public void retainTask(Bundle bundle) {

		if (bundle == null)
			throw new IllegalArgumentException("The bundle cannot be null");

		if (mTask != null) {
			// The saved task stops calling back into this manager; handleRetainedTask attaches
			// whichever manager restores it.
			mTask.setProgressListener(null);
			bundle.putSerializable(EXTRA_TASK, mTask);
		}
	}

	public void handleRetainedTask(Bundle bundle) {

		if (bundle != null && bundle.containsKey(EXTRA_TASK)) {
			mTask = (Task<?, ?, ?>) bundle.getSerializable(EXTRA_TASK);
			mTask.setProgressListener(this);
		}
	}

	public boolean isWorking() {

		return mTask != null;
	}

	@Override
	public void onCancel(DialogInterface arg0) {

		// This assumes a task is running, since the dialog is only shown while a task reports
		// progress.
		mTask.cancel(true);
		mTask = null;
	}

	public void onStop() {

		if (mTask != null) {

			if (mProgressDialog.isShowing())
				mProgressDialog.dismiss();

			mTask.cancel(true);
			mTask.setProgressListener(null);
			mTask = null;
		}
	}

	@Override
	public void onProgress(final String pMessage, int arg1) {

		if (!mTask.isSilentMode()) {
			((Activity) mContext).runOnUiThread(new Runnable() {

				public void run() {
					mProgressDialog.setTitle(mTask.getProgressTitle());
					mProgressDialog.setMessage(pMessage);
				}
			});

			if (!mProgressDialog.isShowing()) {
				mProgressDialog.show();
			}
		}
	}


	@Override
	public void onComplete() {

		mProgressDialog.dismiss();
		// If both messages are set, the error message wins, both in the log and in the dialog.
		if ((mTask != null && mTask.mErrorMessage != null) || (mTask != null && mTask.aSuccesMessageToShow != null)) {
			if (mTask.isSilentMode()) {
				// On this path complete is not reached, so a silent task that carries a message
				// does not reach the listener.
				Log.e(TAG, mTask.mErrorMessage != null ? mTask.mErrorMessage : mTask.aSuccesMessageToShow);
			} else {
				AlertDialog dlg = new AlertDialog.Builder(mContext).create();

				if (mTask.mErrorMessage == null) {
					mShowConfirmDlg(dlg, mTask.aSuccesMessageToShow);
				} else {
					dlg.setTitle("Erreur");
					mShowConfirmDlg(dlg, mTask.mErrorMessage);
				}

			}
		} else {
			complete();
		}
	}

	/**
	 * The listener is told only when the dialog is dismissed, whether by OK or by any other
	 * dismissal.
	 */
	private void mShowConfirmDlg(AlertDialog dlg, String message) {
		dlg.setMessage(Html.fromHtml(message));

		dlg.setButton(AlertDialog.BUTTON_POSITIVE, "Ok", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface arg0, int arg1) {
				arg0.dismiss();
			}
		});
		dlg.setOnDismissListener(new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialog) {
				complete();
			}
		});

		dlg.show();
	}

	private void complete() {

		// A local copy is used because the listener may start a new task; mTask is cleared only if
		// it still holds the finished task, so a task started from the callback is kept.
		Task<?, ?, ?> task = mTask;
		mTaskCompleteListener.onTaskComplete(task);

		if (task != null && task.equals(mTask))
			mTask = null;
	}

	/**
	 * Shows an HTML-formatted message; both the OK button and dismissal lead to complete.
	 */
	private void mShowDlgMessage(String mResults) {

		AlertDialog dlg = new AlertDialog.Builder(mContext).create();
		dlg.setMessage(Html.fromHtml(mResults));

		dlg.setButton(AlertDialog.BUTTON_POSITIVE, "Ok", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface arg0, int arg1) {
				complete();
			}
		});
		dlg.setOnDismissListener(new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialog) {
				complete();
			}
		});

		dlg.show();
	}
}
