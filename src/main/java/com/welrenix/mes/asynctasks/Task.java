/*
 * Base for background tasks that keeps the latest progress message, progress value and completion
 * flag and passes them to an optional OnProgressListener. Subclasses report progress through
 * onPublishProgress and record an outcome with setErrorMessage or mSetSuccesMessageToShow, which
 * isSuccess and isSuccesMessageToShow then read. A listener attached late is brought up to date
 * from the kept state, and parseError turns a failed REST call into readable text.
 */
package com.welrenix.mes.asynctasks;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Looper;
import android.text.Html;
import android.util.Log;
import android.view.Gravity;
import android.widget.Toast;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.io.Serializable;
import java.util.Map;
import java.util.concurrent.ExecutionException;

import org.restlet.resource.ClientResource;
import org.restlet.resource.ResourceException;

public abstract class Task<Params, Progress, Result> extends
		AsyncTask<Params, Progress, Result> implements Serializable {

	private static final String TAG = Task.class.getSimpleName();
	private static final long serialVersionUID = 1L;

	private OnProgressListener mProgressListener;
	private String mProgressMessage;
	private int mProgressValue;
	private boolean mIsCompleted;

	/**
	 * Null means no error has been recorded, and isSuccess depends on it staying null.
	 */
	public String mErrorMessage = null;

	public String aSuccesMessageToShow = null;


	protected transient Context mContext;
	private boolean mIsSilentMode = false;

	public Task(Context context) {
		this(context, false);
	}

	public Task(Context context, boolean silent) {
		mProgressMessage = "";
		mProgressValue = 0;
		mIsCompleted = false;
		mContext = context;
		this.mIsSilentMode = silent;
		this.mProgressMessage = "In progress ...";
	}

	/**
	 * Prefers the server's JSON body: for a ResourceException whose body is {"reasonPhrase":"Not
	 * Found"} it returns "Not Found", else the description value. If the body can't be parsed or
	 * gives no text, the client status is used; with no client the exception message is used, and
	 * with neither argument the fixed unknown-error text.
	 */
	public static String parseError(Throwable e, ClientResource i) {
		String errorMessage = null;
		if (i != null) {
			if (e instanceof ResourceException && i.getResponseEntity() != null) {
				try {
					Map<String, Object> resp = toJson(i.getResponseEntity()
							.getText());
					errorMessage = resp.containsKey("reasonPhrase") ? (String) resp
							.get("reasonPhrase") : (String) resp
							.get("description");
				} catch (Exception rse) {
					Log.e(TAG, rse.getMessage(), rse);
				}
			}
			if (errorMessage == null)
				errorMessage = "" + i.getStatus();
		}
		if (errorMessage == null)
			errorMessage = (e != null) ? "An unexpected error was returned: " + e.getMessage() 
					: "An unknown error was returned";
		return errorMessage;
	}

	/**
	 * T is erased at run time, so Jackson builds its default untyped value, such as a Map for a
	 * JSON object; a wrong target type fails as a ClassCastException in the caller.
	 */
	public static <T> T toJson(String data) throws IOException {
		ObjectMapper mapper = new ObjectMapper();
		final T parseData = mapper.readValue(data,
				new TypeReference<T>() {});
		return parseData;
	} 
	public Context getContext() {
		return mContext;
	}

	/**
	 * Replays the kept progress at once, and onComplete as well if the task has already finished,
	 * so a listener attached after a restart misses nothing.
	 */
	public void setProgressListener(OnProgressListener progressListener) {
		mProgressListener = progressListener;
		if (mProgressListener != null) {
			mProgressListener.onProgress(mProgressMessage, mProgressValue);
			if (mIsCompleted)
				mProgressListener.onComplete();
		}
	}

	/**
	 * get() blocks until the task ends; an interruption or an exception thrown in the background
	 * is logged and turned into null.
	 */
	public Result getResult() {
		try {
			return get();
		} catch (InterruptedException e) {
			Log.e(TAG, e.getMessage(), e);
		} catch (ExecutionException e) {
			Log.e(TAG, e.getMessage(), e);
		}
		return null;
	}

	protected void onPublishProgress(int progressValue, String progressMessage) {
		mProgressValue = progressValue;
		onPublishProgress(progressMessage);
	}

	protected void onPublishProgress(String progressMessage) {
		mProgressMessage = progressMessage;
		onProgressUpdate();
	}

	@Override
	protected void onProgressUpdate(Progress... values) {
		if (mProgressListener != null)
			mProgressListener.onProgress(mProgressMessage, mProgressValue);
	}

	@Override
	protected void onPostExecute(Result result) {
		mIsCompleted = true;
		if (mProgressListener != null)
			mProgressListener.onComplete();
		// Dropped after completion; a later setProgressListener still gets onComplete through
		// mIsCompleted.
		mProgressListener = null;
	}

	public abstract String getProgressTitle();

	public boolean isSuccess() {
		return !isCancelled() && mErrorMessage == null;
	}

	public boolean isSuccesMessageToShow() {
		return !isCancelled() && aSuccesMessageToShow != null;
	}

	public boolean isSilentMode() {
		return mIsSilentMode;
	};

	public void setSilentMode(boolean isSilent) {
		this.mIsSilentMode = isSilent;
	}

	protected void setErrorMessage(String errorMessage) {
		mErrorMessage = errorMessage;
	}

	protected void mSetSuccesMessageToShow(String successMessage)
	{
		aSuccesMessageToShow = successMessage;
	}

	protected void setErrorMessage(Throwable throwable) {
		setErrorMessage(throwable, null);
	}

	protected void setErrorMessage(Throwable throwable, ClientResource client) {
		setErrorMessage(parseError(throwable, client));
	}

	protected void setInfoMessageToast(String text) {

		final Context context = mContext;
		final CharSequence text1 = text;

		// Toasts must be shown from the main thread
		android.os.Handler mHandler = new android.os.Handler(
				Looper.getMainLooper());
		// Posted to the main looper so this may be called from doInBackground; the text is placed
		// inside HTML, so markup in it is interpreted.
		mHandler.post(new Runnable() {
			public void run() {
				int duration = Toast.LENGTH_LONG;
				Toast smToast = Toast.makeText(context,

						Html.fromHtml("<font color='#FA6525' >"
								+ "<h2><b>" + text1  + "</b></h2>" + "</font>"),
						duration);

				smToast.setGravity(Gravity.TOP, 0, 0);

				smToast.show();

			}
		});

	}

	public interface OnProgressListener {
		public void onProgress(String progressMessage, int progressValue);

		public void onComplete();
	}
}
