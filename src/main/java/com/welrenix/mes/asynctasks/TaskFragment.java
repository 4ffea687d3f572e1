/*
 * Dialog fragment base with the same task handling: the manager is built in onCreate and restored
 * from and saved to instance state.
 */
package com.welrenix.mes.asynctasks;

import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

public abstract class TaskFragment extends DialogFragment implements
		AsyncTaskManager.OnTaskCompleteListener {
	private static final String TAG = TaskFragment.class.getSimpleName();

	protected AsyncTaskManager mTaskManager;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mTaskManager = new AsyncTaskManager(getContext(), this);
		mTaskManager.handleRetainedTask(savedInstanceState);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		mTaskManager.retainTask(outState);
	}

	@Override
	public void onStop() {
		// Asks the host activity, which must still be attached here, whether a configuration
		// change is under way.
		if (!getActivity().isChangingConfigurations()) {
			mTaskManager.onStop();
		}
		super.onStop();
	}
}
