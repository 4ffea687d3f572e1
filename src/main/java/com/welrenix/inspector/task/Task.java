package com.welrenix.inspector.task;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.io.Serializable;
import java.util.HashMap;
import java.util.concurrent.ExecutionException;

import org.restlet.resource.ClientResource;
import org.restlet.resource.ResourceException;

//// -----------------------------------------------------
//// DÉCLARATION DE LA CLASSE TÂCHE ASYNCHRONE
//// -----------------------------------------------------
public abstract class Task<Params, Progress, Result> extends
		AsyncTask<Params, Progress, Result> implements Serializable {

	private static final String TAG = Task.class.getSimpleName();

	/**
	 * Task is Serializable so AsyncTaskManager can keep it in a Bundle. The context is transient
	 * and is not restored from it.
	 */
	private static final long serialVersionUID = 1;
	/**
	 * Non-null means the task failed. AsyncTaskManager reads this field directly to show or log
	 * the error.
	 */
	public String mErrorMessage = null;
	private OnProgressListener mProgressListener;
	private String mProgressMessage = "";
	private int mProgressValue = 0;
	/**
	 * Kept true so that a listener attached after the task finishes still receives onComplete.
	 */
	private boolean mIsCompleted = false;
	private boolean mIsSilentMode = false;

	/**
	 * Le contexte.
	 */
	protected transient Context mContext;

	public Task(Context context, boolean isSilentMode) {
		mContext = context;

		mIsSilentMode = isSilentMode;

		// This message is reported to a listener before any progress has been published.
		mProgressMessage = "In progress ...";
	}

	public Task(Context context) {
		this(context, false);
	}

	/**
	 * Parse an error.
	 * 
	 * @param throwable
	 *            The throwable.
	 * @param resource
	 *            The client resource, may be null.
	 * @return The error message.
	 */
	public static String parseError(Throwable throwable, ClientResource resource) {
		// Precedence runs: reasonPhrase or description from a ResourceException body, then the
		// response status, then the throwable's message, then a fixed fallback. When a resource is
		// given, the status always wins over the throwable's message.
		String error = null;

		if (resource != null) {
			if (throwable instanceof ResourceException
					&& resource.getResponseEntity() != null) {
				try {
					// Get the error string.
					HashMap map = toJson(resource.getResponseEntity().getText());
					error = (String) (map.containsKey("reasonPhrase") ? map
							.get("reasonPhrase") : map.get("description"));
				} catch (Exception exe) {
					Log.e(TAG, exe.getMessage(), exe);
				}
			}

			if (error == null) {
				error = "" + resource.getStatus();
			}
		}

		// Reached with a null error only when no resource was given. It reads as error == null &&
		// throwable != null.
		if (!(error != null || throwable == null)) {
			error = "An unexpected error was returned: " + throwable.getMessage();
		}

		if (error == null) {
			// Nothing has been caught and thrown ?
			error = "An unknown error was returned";
		}

		return error;
	}

	/**
	 * T is erased, so Jackson applies its default mapping and a JSON object comes back as a map.
	 * The caller's cast decides the type.
	 */
	public static <T> T toJson(String pValue) throws IOException {
		ObjectMapper mapper = new ObjectMapper();
		T json = mapper.readValue(pValue, new TypeReference<T>() {
		});
		return json;
	}

	public Context getContext() {
		return mContext;
	}

	/**
	 * Enregistre les progressions de l'activité AsyncTask.
	 * 
	 * @param listener
	 *            Objet contenant les progressions.
	 */
	public void setProgressListener(OnProgressListener listener) {
		// Attaching reports the current progress immediately, and also onComplete if the task has
		// already finished.
		mProgressListener = listener;

		if (mProgressListener != null) {
			// Report the current progression.
			mProgressListener.onProgress(mProgressMessage, mProgressValue);

			if (mIsCompleted) {
				mProgressListener.onComplete();
			}
		}
	}

	/**
	 * Retourne le résultat d'une tâche asynchrone.
	 * 
	 * @return Le résultat de type Result.
	 * @see android.os.AsyncTask#get()
	 */
	public Result getResult() {
		Result result = null;

		try {
			// get() blocks until the task finishes. Interruption or failure gives null, while a
			// cancelled task throws CancellationException, which is not caught here.
			result = get();
		} catch (InterruptedException e) {
			Log.e(TAG, e.getMessage(), e);
		} catch (ExecutionException e) {
			Log.e(TAG, e.getMessage(), e);
		}

		return result;
	}

	/**
	 * Notifie l'avancement de la tâche et décrit son état courant.
	 * 
	 * @param progressValue
	 *            L'avancement en pourcentage notifié.
	 * @param progressMessage
	 *            Le message indicateur de l'état courant.
	 */
	protected void onPublishProgress(int progressValue, String progressMessage) {
		mProgressValue = progressValue;

		// The value must be stored before the message overload reports both. That overload goes
		// through publishProgress, so the listener runs on the UI thread.
		onPublishProgress(progressMessage);
	}

	/**
	 * Notifie l'avancement de la tâche.
	 * 
	 * @param progressMessage
	 *            Le message indicateur de l'état courant.
	 */
	protected void onPublishProgress(String progressMessage) {
		// Set the progress message.
		mProgressMessage = progressMessage;

		// Publish progress.
		publishProgress();
	}

	/**
	 * Envoi les progressions du travail.
	 * 
	 * @param values
	 *            Informations sur la progression.
	 * @see AsyncTask#onProgressUpdate(Object[])
	 */
	@Override
	protected void onProgressUpdate(Progress... values) {
		// The values passed in are ignored, and the stored message and value are reported instead.
		if (mProgressListener != null)
			mProgressListener.onProgress(mProgressMessage, mProgressValue);
	}

	/**
	 * Exécuter une fois la tâche exécuté.
	 * 
	 * @param result
	 *            Résultat potentiel de la tâche finalisée.
	 * @see AsyncTask#onPostExecute(Object)
	 */
	@Override
	protected void onPostExecute(Result result) {
		// Set the task as completed.
		mIsCompleted = true;

		// Transmet l'achèvement à l'écouteur.
		if (mProgressListener != null)
			mProgressListener.onComplete();

		// Remove the listener
		mProgressListener = null;
	}

	public boolean isSuccess() {
		// A cancelled task counts as failed even without an error message.
		return !isCancelled() && mErrorMessage == null;
	}

	/**
	 * Return true if the silent mode is enabled.
	 * 
	 * @return Silent mode.
	 */
	public boolean isSilentMode() {
		return mIsSilentMode;
	}

	/**
	 * Set the silent mode.
	 * 
	 * @param silentMode
	 *            The silent mode.
	 */
	public void setSilentMode(boolean silentMode) {
		mIsSilentMode = silentMode;
	}

	protected void setErrorMessage(String err) {
		mErrorMessage = err;
	}

	protected void setErrorMessage(Throwable throwable) {
		setErrorMessage(throwable, null);
	}

	protected void setErrorMessage(Throwable throwable, ClientResource resource) {
		setErrorMessage(parseError(throwable, resource));
	}

	/**
	 * Used by AsyncTaskManager as the dialog title. Null is only fit for tasks that stay silent.
	 */
	public abstract String getProgressTitle();

	/**
	 * Interface for all listeners that will receive notification of a progress
	 * of an Task<?, ?, ?>.
	 */
	public interface OnProgressListener {
		/**
		 * Notifies the progress.
		 *
		 * @param progressMessage Decrit le message indicatif de l'avancement.
		 * @param progressValue   L'avancement en pourcentage.
		 */
		void onProgress(String progressMessage, int progressValue);

		/**
		 * Notifies the completion of the progress.
		 */
		void onComplete();
	}
}
