/*
 * Activity base that builds an AsyncTaskManager in onCreate, with itself as completion listener,
 * and passes it saved state in both directions.
 */
package com.welrenix.mes.asynctasks;

import android.os.Bundle;

import com.welrenix.mes.activities.cBaseActivity;

public abstract class TaskActivity extends cBaseActivity implements
		AsyncTaskManager.OnTaskCompleteListener {
	protected AsyncTaskManager mTaskManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mTaskManager = new AsyncTaskManager(this, this);
		mTaskManager.handleRetainedTask(savedInstanceState);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		mTaskManager.retainTask(outState);
	}

	@Override
	public void onStop() {
		// Skipped on rotation and similar changes, so a running task outlives recreation.
		if (!isChangingConfigurations()) {
			mTaskManager.onStop();
		}
		super.onStop();
	}
}
