/*
 * Base dialog fragment that gives each subclass an AsyncTaskManager, reporting completions to the
 * fragment's onTaskComplete. The manager is created in onCreate with any saved state, stores its
 * task into outgoing state, and is stopped on onStop.
 */
package com.welrenix.inspector.fragments;

import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

import com.welrenix.inspector.task.AsyncTaskManager;

public abstract class TaskFragment extends DialogFragment
    implements AsyncTaskManager.OnTaskCompleteListener {

  private static final String TAG = "TaskFragment";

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
    // The manager is not stopped while the activity is being recreated for a configuration change.
    if (!getActivity().isChangingConfigurations()) {
      mTaskManager.onStop();
    }
    super.onStop();
  }
}
