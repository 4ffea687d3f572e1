/*
 * Base for presenters that run background tasks. It owns one task manager created with this
 * presenter as its completion listener, so finished tasks reach the subclass's onTaskComplete.
 * State saving and stop are forwarded to that manager.
 */
package com.welrenix.ad_inventory_consumption_module.mvp.presenter;

import android.content.Context;
import android.os.Bundle;

import com.welrenix.mes.asynctasks.AsyncTaskManager;

abstract class TaskPresenter implements BasePresenter, AsyncTaskManager.OnTaskCompleteListener {

    protected Context mContext;
    protected AsyncTaskManager mTaskManager;

    public TaskPresenter(Context context) {
        super();
        this.mContext = context;
        this.mTaskManager = new AsyncTaskManager(context, this);
    }

    public Context getContext() {
        return mContext;
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        mTaskManager.retainTask(savedInstanceState);
    }

    @Override
    public void onStop() {
        mTaskManager.onStop();
    }

}
