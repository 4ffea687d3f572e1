package com.welrenix.inspector.task;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;

import androidx.appcompat.app.AlertDialog;

/**
 * Holds at most one task at a time and mirrors its progress in a cancelable, indeterminate dialog.
 */
public class AsyncTaskManager implements Task.OnProgressListener, DialogInterface.OnCancelListener {
	private static final String TAG = AsyncTaskManager.class.getSimpleName();

	public static final String EXTRA_TASK = "EXTRA_TASK";

	// The task currently running.
	private Task mTask;

	// The activity.
	protected Context mContext;

	// The listener that will be notified when the task has been completed.
	private final OnTaskCompleteListener mTaskCompleteListener;

	// The progress dialog box.
	private ProgressDialog mProgressDialog;

	/**
	 * The context must be an Activity, because onProgress casts it to run dialog updates on the UI
	 * thread.
	 */
	public AsyncTaskManager(Context context, OnTaskCompleteListener listener) {
		if (context == null) {
			throw new IllegalArgumentException("The context cannot be null");
		}

		if (listener == null) {
			throw new IllegalArgumentException("The listener cannot be null");
		}

		mContext = context;

		// Initialize the listener.
		mTaskCompleteListener = listener;

		// Initialize the progress dialog.
		mProgressDialog = new ProgressDialog(mContext);

		// Make the progress bar indeterminate (since
		// we cannot know the remaining amount of time
		// required to complete the task).
		mProgressDialog.setIndeterminate(true);

		// Allow cancelling.
		mProgressDialog.setCancelable(true);
		mProgressDialog.setOnCancelListener(this);
	}

	/**
	 * Any task held before is replaced without being cancelled. Registering the listener reports
	 * the current progress at once, which shows the dialog unless the task is silent.
	 */
	public <Params, Progress, Result> void executeTask(final Task<Params, Progress, Result> task, Params... params) {
		mProgressDialog.setTitle(task.getProgressTitle());

		mTask = task;

		mTask.setProgressListener(this);

		mTask.execute(params);
	}

	/**
	 * The task is stored under EXTRA_TASK. The listener is cleared first so that serializing the
	 * task does not pull in this manager.
	 */
	public void retainTask(Bundle bundle) {
		if (bundle == null)
			throw new IllegalArgumentException("The bundle cannot be null");

		if (mTask != null) {
			// Do not hold a reference to the listener.
			mTask.setProgressListener(null);

			bundle.putSerializable(EXTRA_TASK, mTask);
		}
	}

	/**
	 * Reattaching replays the last progress. If the task finished in the meantime, onComplete runs
	 * at once.
	 */
	public void handleRetainedTask(Bundle bundle) {
		// Check if a task was retained.
		if (bundle != null && bundle.containsKey(EXTRA_TASK)) {
			mTask = (Task) bundle.getSerializable(EXTRA_TASK);
			mTask.setProgressListener(this);
		}
	}

	/**
	 * True from executeTask until completion, cancel or onStop clears the task.
	 */
	public boolean isWorking() {
		return mTask != null;
	}

	/**
	 * Cancels the running task.
	 */
	@Override
	public void onCancel(DialogInterface dialog) {
		// Cancel the running task.
		mTask.cancel(true);
		// Clearing the task makes isWorking report false.
		mTask = null;
	}

	/**
	 * Cancels the running task.
	 */
	public void onStop() {
		if (mTask != null) {
			// Cancel the background operation.
			if (mProgressDialog.isShowing())
				mProgressDialog.dismiss();

			mTask.cancel(true);
			mTask.setProgressListener(null);
			mTask = null;
		}
	}

	@Override
	public void onProgress(final String pMessage, int progressValue) {
		// Silent tasks never show the dialog.
		if (mTask.isSilentMode())
            return;

		Activity activity = (Activity) mContext;
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// The title is read again from the task on each report.
				mProgressDialog.setTitle(mTask.getProgressTitle());
				mProgressDialog.setMessage(pMessage);
			}
		});

		if (!mProgressDialog.isShowing()) {
			mProgressDialog.show();
		}
	}

	@Override
	public void onComplete() {
		mProgressDialog.dismiss();

		// Errors from silent tasks are only logged. Otherwise the listener is told only after the
		// user closes the alert.
		if (mTask != null && mTask.mErrorMessage != null) {
			if (mTask.isSilentMode()) {
				Log.e(TAG, mTask.mErrorMessage);
			} else {
				// Show any error message and wait for the
				// user to acknowledge.
				AlertDialog alertDialog = new AlertDialog.Builder(mContext).create();
				alertDialog.setTitle("Erreur");
				alertDialog.setMessage(mTask.mErrorMessage);
				alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, "Ok", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
                });
                alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        complete();
                    }
                });
                alertDialog.show();
            }
        } else {
            complete();
        }
    }

    /**
     * The task is read before notifying, so the listener may start a new one. The field is cleared
     * only if it still holds the finished task.
     */
    private void complete() {
        Task task = mTask;
        mTaskCompleteListener.onTaskComplete(task);

        if (task != null && task.equals(mTask)) {
            mTask = null;
        }
    }

    public interface OnTaskCompleteListener {
        /**
         * Notifies the completion of the progress.
         *
         * @param task The task that was completed.
         */
        void onTaskComplete(Task<?, ?, ?> task);
    }

}
