/*
 * Shows and edits the work-unit time, in minutes, for the current operation stage. onCreateView
 * loads the infos, IDs, timing map and work-unit time from the controller or from the saved
 * bundle; a negative work-unit time shows the stage's users time instead. A tap on the time, once
 * the switch has enabled it, opens SetTimeDialog on a local AssignLog that only holds minutes.
 * Submitting sends the difference through UpdateManualWorkUnitTimeTask and updates the display at
 * once. Observer updates fetch the total again, and becoming visible applies any value that
 * UsersTimeFragment left in DataTimeClass.
 */
package com.welrenix.mes.fragments;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.welrenix.common.mes.enums.OperationStageEnum;
import com.welrenix.common.mes.enums.OperationStatusEnum;
import com.welrenix.common.mes.enums.OperationTimingNamesEnum;
import com.welrenix.mes.R;
import com.welrenix.mes.activities.controllers.IMESOperationControler;
import com.welrenix.mes.adapters.AssignLogAdapter;
import com.welrenix.mes.asynctasks.Task;
import com.welrenix.mes.asynctasks.TaskFragment;
import com.welrenix.mes.dialog.SetTimeDialog;
import com.welrenix.mes.enums.EOperationUI;
import com.welrenix.mes.fragments.pages.OperationFragment;
import com.welrenix.mes.model.AssignLog;
import com.welrenix.mes.tasks.GetWorkUnitTimeTask;
import com.welrenix.mes.tasks.UpdateManualWorkUnitTimeTask;
import com.welrenix.mes.utils.DataTimeClass;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Observable;
import java.util.Observer;
import java.util.concurrent.TimeUnit;

public class WUTimeFragment extends TaskFragment implements View.OnClickListener,
        SetTimeDialog.OnSubmitDurationListener,
        AssignLogAdapter.OnSelectLogListener, Observer {

    // constants
    private static final String TIME_MAP = "TIME_MAP";

    /**
     * Tapping this view opens the time dialog; the switch below enables or disables it.
     */
    @BindView(R.id.tv_wu_time_value)
    TextView tvWUTime;
    @BindView(R.id.sw_enable_edit_wu_time)
    Switch swEnableEditWUTime;

    /**
     * Set in onAttach and null after onDetach; onCreateView reads it only when there is no saved
     * state.
     */
    private IMESOperationControler mController;
    private HashMap<OperationTimingNamesEnum, Long> mTimingMap;

    private String mOperationID;
    /**
     * A local holder, not a server log: it carries the shown minutes into the dialog and the
     * hour-minute formatting.
     */
    private AssignLog assignLog;
    private ArrayList<String> mOperationInfos;
    /**
     * The stage's users time in milliseconds, used whenever the work-unit time is negative.
     */
    private long mUsersTime;
    /**
     * The work-unit time in minutes; negative values are displayed as mUsersTime instead.
     */
    private int mWUTime;
    private String mUserID;
    private String mResourceID;

    /**
     * Returns a new fragment on each call, with no shared instance.
     */
    public static WUTimeFragment newInstance() {
        return new WUTimeFragment();
    }

    {
        // Keeps the map non-null before the controller or bundle replaces it.
        mTimingMap = new HashMap<>();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_wu_time, container, false);
        ButterKnife.bind(this, view);

        // Created once per fragment object; a saved bundle then replaces it.
        if (assignLog == null) {
            assignLog = new AssignLog();
        }
        if (savedInstanceState != null) {
            mOperationInfos = savedInstanceState.getStringArrayList("OPERATION_INFOS");
            mOperationID = savedInstanceState.getString("OPERATION_ID");
            mResourceID = savedInstanceState.getString("RESOURCE_ID");
            assignLog = savedInstanceState.getParcelable("ASSIGN_LOG");
            mTimingMap = (HashMap<OperationTimingNamesEnum, Long>) savedInstanceState.getSerializable(TIME_MAP);
            // The user ID is derived again from the restored list instead of being saved on its
            // own.
            mUserID = mOperationInfos.get(EOperationUI.USER_ID.ordinal());
            mWUTime = savedInstanceState.getInt("WU_TIME");
        } else if (mController != null) {
            mOperationInfos = mController.getOperationInfos();
            mOperationID = mController.getOperationID();
            mResourceID = mController.getResourceID();
            mUserID = mOperationInfos.get(EOperationUI.USER_ID.ordinal());

            mTimingMap = mController.getTimingMap();
            // Milliseconds to minutes, with null giving 0: 7,200,000 becomes 120.
            mWUTime = mController.getOperationWUTime() != null ? (int) (mController.getOperationWUTime() / (1000 * 60)) : 0;
        }
        // SETUP uses the setup timing; every other stage uses the activity timing.
        if (mOperationInfos.get(EOperationUI.STAGE.ordinal()).equals(OperationStageEnum.SETUP.toString())) {
            mUsersTime = mTimingMap.get(OperationTimingNamesEnum.SETUP_TIME_IN_MILLIS);
        } else {
            mUsersTime = mTimingMap.get(OperationTimingNamesEnum.ACTIVITY_TIME_IN_MILLIS);
        }


        // For example, an mWUTime of -1 with mUsersTime at 1,800,000 shows 30 minutes.
        assignLog.setInterpretedTimeInMinute(mWUTime < 0 ? (int) (mUsersTime / (1000 * 60)) : mWUTime);
        tvWUTime.setText(assignLog.getFormattedTimeInHourMinute());

        // Both views share this listener, and onClick dispatches on the view id.
        swEnableEditWUTime.setOnClickListener(this);
        tvWUTime.setOnClickListener(this);

        return view;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Becoming visible applies any pending value from DataTimeClass.
        if (isVisibleToUser) {
            updateWUTime();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // These keys are read back in onCreateView.
        super.onSaveInstanceState(outState);
        outState.putStringArrayList("OPERATION_INFOS", mOperationInfos);
        outState.putString("RESOURCE_ID", mResourceID);
        outState.putString("OPERATION_ID", mOperationID);
        outState.putParcelable("ASSIGN_LOG", assignLog);
        outState.putSerializable(TIME_MAP, mTimingMap);
        outState.putInt("WU_TIME", mWUTime);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof IMESOperationControler) {
            mController = (IMESOperationControler) context;
        } else {
            throw new IllegalStateException(getResources().getString(R.string.must_implement_IMESOperationController));
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mController = null;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.sw_enable_edit_wu_time:
                onSWEnableEditWUTime();
                break;

            case R.id.tv_wu_time_value:
                // The dialog edits the local assignLog and reports back to onSubmitDuration.
                SetTimeDialog dialog = SetTimeDialog.newInstance(assignLog);
                dialog.setOnSubmitListener(this);
                dialog.show(((AppCompatActivity) getContext()).getFragmentManager(), "SetTimeDialog");
                break;

            default:
                break;
        }
    }

    /**
     * Required by the interface; this fragment has no list to select from.
     */
    @Override
    public void onLogSelected(AssignLog model) {
    }

    @Override
    public void onSubmitDuration(AssignLog assignLog, int durationMin) {
        // OperationFragment is updated before the request is sent, without waiting for the result.
        OperationFragment.newInstance().onRefreshConsumedTime(TimeUnit.MINUTES.toMillis(durationMin));
        // The difference is taken from the dialog's log: 120 shown and 150 entered gives +30. A
        // difference of 0 is still sent.
        int diffTime = durationMin - assignLog.interpretedTimeInMinute;
        UpdateManualWorkUnitTimeTask updateWUTimeTask = new UpdateManualWorkUnitTimeTask(getContext(), mOperationID, mUserID, diffTime, false);
        mTaskManager.executeTask(updateWUTimeTask);
        // Local state changes right away; a failed update only shows a toast and the display stays
        // at the new value.
        mWUTime = durationMin;
        this.assignLog.setInterpretedTimeInMinute(durationMin);
        tvWUTime.setText(this.assignLog.getFormattedTimeInHourMinute());
    }

    @Override
    public void update(Observable o, Object arg) {
        final OperationStatusEnum operationStatus = OperationStatusEnum.valueOf(mOperationInfos.get(EOperationUI.STATE.ordinal()));
        // Fetches the work-unit total again for the current stage.
        GetWorkUnitTimeTask getWorkUnitTimeTask = new GetWorkUnitTimeTask(getContext(), mOperationID, mResourceID,
                mUserID, mOperationInfos.get(EOperationUI.STAGE.ordinal()));
        mTaskManager.executeTask(getWorkUnitTimeTask);
    }

    // ***************************************************************************************** //
    // *************************** TASKS *************************** //
    // ***************************************************************************************** //
    @Override
    public void onTaskComplete(Task<?, ?, ?> task) {
        // A null task is ignored.
        if (task == null)
            return;

        // Failed tasks are dropped without any message, except a failed time update, which shows a toast.
        if (task.isSuccess()) {
            if (task instanceof GetWorkUnitTimeTask) {
                Long totalWorkUnit = ((GetWorkUnitTimeTask) task).getResult();
                if (totalWorkUnit != null) {
                    // A negative total falls back to mUsersTime, so 5,400,000 ms becomes 90
                    // minutes either way.
                    mWUTime = (int) ((totalWorkUnit < 0 ? mUsersTime : totalWorkUnit) / (1000 * 60));
                    assignLog.interpretedTimeInMinute = mWUTime;
                    tvWUTime.setText(assignLog.getFormattedTimeInHourMinute());
                    // OperationFragment receives milliseconds, not minutes.
                    OperationFragment.newInstance().onRefreshConsumedTime((totalWorkUnit < 0 ? mUsersTime : totalWorkUnit));
                }
            } else if (task instanceof UpdateManualWorkUnitTimeTask) {
                // A successful task that returns false logs an error and shows a toast.
                if (!((UpdateManualWorkUnitTimeTask) task).getResult()) {
                    Log.e("ERROR_TASK", "Error UpdateManualWorkUnitTime Task");
                    Toast.makeText(getContext(), "Error Update Manual WorkUnit Time Task", Toast.LENGTH_SHORT).show();
                }
            }
        } else if (task instanceof UpdateManualWorkUnitTimeTask) {
            Toast.makeText(getContext(), "Error Update Manual WorkUnit Time Task", Toast.LENGTH_SHORT).show();
        }
    }

    // ******************************************************************************************* //
    // ************************************* HELPERS METHODS ************************************* //
    // ******************************************************************************************* //

    /**
     * Action when user click on Switch Button
     */
    public void onSWEnableEditWUTime() {
        // A disabled TextView does not fire its click listener, so the switch decides whether the
        // dialog can open.
        if (swEnableEditWUTime.isChecked()) {
            tvWUTime.setEnabled(true);
        } else {
            tvWUTime.setEnabled(false);
        }
    }

    /**
     * Update WU Time from Users Time Fragment
     * We get updated WUTime from DataTimeClass Singleton
     * The purpose of this method is to manage UI if the user change the work unit time from assign log transactions list
     */
    private void updateWUTime() {
        // The value is written by UsersTimeFragment after its work-unit fetch, and 0 means nothing
        // is pending.
        int wuTime = DataTimeClass.getInstance().getWUTime();
        // If the view is not bound yet, the value stays pending in DataTimeClass for a later call.
        if (wuTime != 0 && tvWUTime != null) {
            OperationFragment.newInstance().onRefreshConsumedTime(TimeUnit.MINUTES.toMillis(wuTime));
            mWUTime = wuTime;
            assignLog.interpretedTimeInMinute = wuTime;
            tvWUTime.setText(assignLog.getFormattedTimeInHourMinute());
            // Reset so the value is applied only once; because 0 is the "nothing pending" marker,
            // a result of 0 minutes is never applied this way.
            DataTimeClass.getInstance().setWUTime(0);
        }
    }

    // *************************** end HELPERS ******************************************************//
}
