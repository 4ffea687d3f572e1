/*
 * Shows the assignment logs of the current operation in a list and lets the user change the
 * interpreted minutes of one log. State comes from the host controller on first creation, or from
 * the saved bundle when the fragment is recreated. onRefresh starts a TotalAssignLogAdjustedTask,
 * whose result becomes mAssignLogs and fills the adapter only when time adjustment is enabled for
 * the resource. Picking a row opens SetTimeDialog, and a changed duration is sent as a minute
 * difference through AssignLogAdjustementTask. On completion the log is patched in place and a
 * GetWorkUnitTimeTask fetches the work-unit total, which goes to DataTimeClass in minutes and to
 * OperationFragment in milliseconds.
 */
package com.welrenix.mes.fragments;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.welrenix.common.mes.enums.OperationStageEnum;
import com.welrenix.common.mes.enums.OperationTimingNamesEnum;
import com.welrenix.common.mes.restlet.representation.AssignLogCollectionRepresentation;
import com.welrenix.common.mes.restlet.representation.AssignLogRepresentation;
import com.welrenix.common.mes.restlet.representation.OperationManualAdjustTimeRepresentation;
import com.welrenix.mes.R;
import com.welrenix.mes.activities.controllers.IMESOperationControler;
import com.welrenix.mes.adapters.AssignLogAdapter;
import com.welrenix.mes.asynctasks.Task;
import com.welrenix.mes.asynctasks.TaskFragment;
import com.welrenix.mes.dialog.SetTimeDialog;
import com.welrenix.mes.enums.EOperationUI;
import com.welrenix.mes.fragments.pages.OperationFragment;
import com.welrenix.mes.model.AssignLog;
import com.welrenix.mes.tasks.AssignLogAdjustementTask;
import com.welrenix.mes.tasks.GetWorkUnitTimeTask;
import com.welrenix.mes.tasks.TotalAssignLogAdjustedTask;
import com.welrenix.mes.utils.DataTimeClass;
import com.welrenix.mes.utils.SharedPrefsUtil;
import com.welrenix.mes.views.pager.NestedListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Observable;
import java.util.Observer;

/**
 * UsersTimeFragment is a fragment that let you set the time for each users who were assigned on
 * the current operation.
 * Its host must implement the {@link IMESOperationControler} protocole.
 */
public class UsersTimeFragment extends TaskFragment implements AssignLogAdapter.OnSelectLogListener, SetTimeDialog.OnSubmitDurationListener,
        Observer {

    /**
     * Filled by ButterKnife.bind in onCreateView and null before that call.
     */
    @BindView(R.id.lv_assignment_users_history)
    NestedListView lvAssignmentUsersHistory;

    /**
     * Rebuilt on each onCreateView; both onRefreshAssignLogTransations and onTaskComplete read it,
     * so they need a created view.
     */
    private AssignLogAdapter mAdapter;
    /**
     * Set in onAttach and reset to null in onDetach, so it is only usable while attached.
     */
    private IMESOperationControler mController;
    private String mOperationID;
    private String mResourceID;
    /**
     * Stays null until a TotalAssignLogAdjustedTask completes or the bundle restores it;
     * onRefreshAssignLogTransations skips a null list.
     */
    private ArrayList<AssignLog> mAssignLogs;
    /**
     * Read by EOperationUI ordinals (ID, STAGE, USER_ID); while it is empty, onRefresh returns
     * without doing anything.
     */
    private ArrayList<String> mOperationInfos;
    private String mUserID;

    /**
     * Stage timings in milliseconds, used as the fallback when the work-unit total comes back
     * negative.
     */
    private HashMap<OperationTimingNamesEnum, Long> mTimingMap;

    // the time adjustement availability is set at the onCreateView callback
    private boolean mIsTimeAdjustementAvailable = false;

    // Singleton
    private static UsersTimeFragment INSTANCE;

    /**
     * Singleton pattern to get this class
     *
     * @return UsersTimeFragment instance
     */
    public static UsersTimeFragment newInstance() {
        // The instance initializer assigns INSTANCE on every construction, so this returns the
        // most recently built fragment and only constructs one when none exists yet.
        if (INSTANCE == null)
            INSTANCE = new UsersTimeFragment();
        return INSTANCE;
    }

    // ***************************************************************************************** //
    // *************************** Fragment Callbacks ***************************** //
    // ***************************************************************************************** //
    {
        // Both collections start empty, so the isEmpty checks in onRefresh hold even if it runs
        // before the controller supplies data.
        mTimingMap = new HashMap<>();
        mOperationInfos = new ArrayList<>();
        // The fragment the system builds on recreation becomes the one newInstance() returns.
        INSTANCE = this;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_users_time, container, false);
        ButterKnife.bind(this, view);

        // The per-resource preference flag gates both the list fetch and the adapter fill; when it
        // is false the list is never populated.
        mIsTimeAdjustementAvailable = SharedPrefsUtil.isTimeAdjustementAvailable(getContext(),
                mController.getResourceID());

        // Stays empty when no controller is attached.
        String operationRef = "";
        if (mController != null)
            operationRef = mController.getOperationInfos().get(10);
        // The fragment is passed as the selection listener, so a row click reaches onLogSelected.
        mAdapter = new AssignLogAdapter(getContext(), this, operationRef);
        lvAssignmentUsersHistory.setAdapter(mAdapter);

        // On recreation, the bundle supplies the state instead of the controller, including
        // mOperationID, mResourceID and mUserID.
        if (savedInstanceState != null) {
            mOperationID = savedInstanceState.getString("OPERATION_ID");
            mResourceID = savedInstanceState.getString("RESOURCE_ID");
            mUserID = savedInstanceState.getString("USER_ID");
            mOperationInfos = savedInstanceState.getStringArrayList("INFO_LIST");
            mAssignLogs = savedInstanceState.getParcelableArrayList("ASSIGN_LOG_LIST");
            // An unchecked cast, because the Bundle returns the map only as a Serializable.
            mTimingMap = (HashMap<OperationTimingNamesEnum, Long>) savedInstanceState.getSerializable("TIME_MAP");
            // The restored list is shown directly, with no new fetch.
            onRefreshAssignLogTransations();

            OperationFragment.newInstance().onRefreshOp();
        } else if (mController != null) {
            mOperationInfos = mController.getOperationInfos();
            mTimingMap = mController.getTimingMap();
            mOperationID = mController.getOperationID();
            mResourceID = mController.getResourceID();
            // The user ID is read from the info list at the USER_ID ordinal and is later sent with
            // GetWorkUnitTimeTask.
            mUserID = mOperationInfos.get(EOperationUI.USER_ID.ordinal());
            // Starts the fetch and refreshes OperationFragment, unless either collection came back
            // empty.
            onRefresh();
        }

        // The list sits inside a scrolling parent. ACTION_DOWN stops the parent from intercepting
        // until ACTION_UP, and other actions leave that flag as it is. Each event is forwarded to
        // the list's own handler and then reported as consumed.
        lvAssignmentUsersHistory.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int action = event.getAction();
                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                        // Disallow the parent to intercept touch events.
                        v.getParent().requestDisallowInterceptTouchEvent(true);
                        break;

                    case MotionEvent.ACTION_UP:
                        // Allow the parent to intercept touch events.
                        v.getParent().requestDisallowInterceptTouchEvent(false);
                        break;
                }
                // Handle ListView touch events.
                v.onTouchEvent(event);
                return true;
            }
        });
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // A pager page becoming visible triggers a refresh; before any data has arrived, the empty
        // collections make it return early.
        if (isVisibleToUser)
            onRefresh();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // These keys must match the ones read back in onCreateView.
        outState.putParcelableArrayList("ASSIGN_LOG_LIST", mAssignLogs);
        outState.putStringArrayList("INFO_LIST", mOperationInfos);
        outState.putSerializable("TIME_MAP", mTimingMap);
        outState.putString("OPERATION_ID", mOperationID);
        outState.putString("RESOURCE_ID", mResourceID);
        outState.putString("USER_ID", mUserID);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must implement IMESOperationControler, otherwise attaching throws.
        if (context instanceof IMESOperationControler) {
            mController = (IMESOperationControler) context;
        } else {
            throw new IllegalStateException(getResources().getString(R.string.must_implement_IMESOperationController));
        }

        Log.e(getClass().getSimpleName(), "onAttach");
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mController = null;
    }

    // **************************** end Fragment callbacks ********************************** //

    // ***************************************************************************************** //
    // *************************** UI Event Listeners ****************************************** //
    // ***************************************************************************************** //

    /**
     * Called when user click on {@link AssignLog} from the list
     *
     * @param model The assignLog clicked
     */
    @Override
    public void onLogSelected(AssignLog model) {
        // The dialog is built from the clicked model, and this fragment is registered so that a
        // submit comes back to onSubmitDuration.
        SetTimeDialog dialog = SetTimeDialog.newInstance(model);
        dialog.setOnSubmitListener(this);
        // Casts the context to AppCompatActivity and uses its framework fragment manager.
        dialog.show(((AppCompatActivity) getContext()).getFragmentManager(), "SetTimeDialog");
    }

    /**
     * Called when user want to perform a time change on the AssignLog
     *
     * @param assignLog  The assignLog Updated
     * @param durationMin The new duration in minutes
     */
    @Override
    public void onSubmitDuration(AssignLog assignLog, int durationMin) {
        // Only the change is sent. For example, a log showing 45 minutes and an entry of 60 give
        // 15, while an entry of 45 gives 0 and no request is made.
        final int diffTime = durationMin - assignLog.interpretedTimeInMinute;
        if (diffTime != 0) {
            // The operation ID is taken from the info list at the ID ordinal.
            final AssignLogAdjustementTask assignLogAdjustementTask = new AssignLogAdjustementTask(getContext(), mOperationInfos.get(EOperationUI.ID.ordinal()),
                    assignLog.assignLogRef, diffTime, assignLog.assignLogUserID);
            mTaskManager.executeTask(assignLogAdjustementTask);
        }
    }

    // ************************ end UI Event Listeners ******************************************//

    // ***************************************************************************************** //
    // *************************** TASKS *************************** //
    // ***************************************************************************************** //

    @Override
    @SuppressWarnings("unchecked")
    public void onTaskComplete(Task<?, ?, ?> task) {
        if (task instanceof AssignLogAdjustementTask) {
            OperationManualAdjustTimeRepresentation manualAdjustTimeRepresentation = ((AssignLogAdjustementTask) task).getResult();

            AssignLog updatedAssignLog = null;
            // Matches the displayed model by assignLogRef against the server's assignment ref; a
            // null result or no match leaves updatedAssignLog null and skips the local update.
            for (AssignLog assignLog : mAdapter.getModels()) {
                if (manualAdjustTimeRepresentation != null && assignLog.assignLogRef != null && assignLog.assignLogRef.equals(manualAdjustTimeRepresentation.getAssignmentRef())) {
                    updatedAssignLog = assignLog;
                    break;
                }
            }
            if (updatedAssignLog != null) {
                // Adds the diff confirmed by the server to the local value: 45 plus 15 shows 60.
                updatedAssignLog.interpretedTimeInMinute += manualAdjustTimeRepresentation.getDiffTime();
                // valueOf throws if the stored stage string is not an enum constant name.
                OperationStageEnum currentOperationStage = OperationStageEnum.valueOf(updatedAssignLog.operationStage);
                mController.logTimeChanged(currentOperationStage, manualAdjustTimeRepresentation.getDiffTime());

                mAdapter.notifyDataSetChanged();

                OperationStageEnum opStage = OperationStageEnum.valueOf(mOperationInfos.get(EOperationUI.STAGE.ordinal()));
                // Timings are reloaded and OperationFragment is refreshed only when the adjusted
                // log belongs to the operation's current stage.
                if (currentOperationStage.toString().equals(opStage.toString())) {
                    mTimingMap = mController.getTimingMap();
                    OperationFragment.newInstance().onRefreshOp();
                }
            }
            // Runs whether or not a match was found.
            onRefreshAssignLogTransations();

            // Requests the work-unit total for the current stage; its result is handled in the
            // GetWorkUnitTimeTask branch below.
            GetWorkUnitTimeTask getWorkUnitTimeTask = new GetWorkUnitTimeTask(getContext(), mOperationID, mResourceID,
                    mUserID, mOperationInfos.get(EOperationUI.STAGE.ordinal()));
            mTaskManager.executeTask(getWorkUnitTimeTask);
        } else if (task instanceof TotalAssignLogAdjustedTask) {
            AssignLogCollectionRepresentation assignLogTransactions = ((TotalAssignLogAdjustedTask) task).getResult();

            // A null result becomes an empty list, so the adapter is cleared rather than left
            // stale.
            if (assignLogTransactions == null) {
                mAssignLogs = new ArrayList<>(0);
            } else {
                // Copies each representation field by field into a new AssignLog.
                mAssignLogs = new ArrayList<>(assignLogTransactions.getList().size());
                for (AssignLogRepresentation assignLogRepresentation : assignLogTransactions.getList()) {
                    AssignLog assignLog = new AssignLog();
                    assignLog.assignLogRef = assignLogRepresentation.getAssignLogRef();
                    assignLog.operationStage = assignLogRepresentation.getOperationStage();
                    assignLog.endActionType = assignLogRepresentation.getEndActionType();
                    assignLog.startActionTimeStamp = assignLogRepresentation.getStartActionTimeStamp();
                    assignLog.endActionTimeStamp = assignLogRepresentation.getEndActionTimeStamp();
                    assignLog.interpretedTimeInMinute = assignLogRepresentation.getInterpretedTime();
                    assignLog.assignLogUserID = assignLogRepresentation.getUserID();
                    mAssignLogs.add(assignLog);
                }
            }
            onRefreshAssignLogTransations();
        } else if (task instanceof GetWorkUnitTimeTask) {
            Long totalWorkUnit = ((GetWorkUnitTimeTask) task).getResult();
            if (totalWorkUnit != null) {
                int timeAdjusted;
                // A negative total is replaced by the stage's time from mTimingMap, using the
                // setup time for SETUP and the activity time for any other stage.
                if (totalWorkUnit < 0) {
                    if (mOperationInfos.get(EOperationUI.STAGE.ordinal()).equals(OperationStageEnum.SETUP.toString())) {
                        totalWorkUnit = mTimingMap.get(OperationTimingNamesEnum.SETUP_TIME_IN_MILLIS);
                    } else {
                        totalWorkUnit = mTimingMap.get(OperationTimingNamesEnum.ACTIVITY_TIME_IN_MILLIS);
                    }
                    // Converts milliseconds to minutes, for example 1,800,000 / 60,000 = 30.
                    timeAdjusted = (int) totalWorkUnit.longValue() / (1000 * 60);
                } else {
                    // For example, 5,400,000 ms becomes 90 minutes.
                    timeAdjusted = (int) (totalWorkUnit / (1000 * 60));
                }
                // WUTimeFragment.updateWUTime picks up this value the next time it becomes
                // visible, then resets it to 0.
                DataTimeClass.getInstance().setWUTime(timeAdjusted);
                // OperationFragment receives milliseconds, including the fallback value when the
                // total was negative.
                OperationFragment.newInstance().onRefreshConsumedTime(totalWorkUnit);
            }
        }
    }
    // ************************ end TASKS ******************************************//

    // ***************************************************************************************** //
    // *************************** OBSERVER PATTERN ****************************************** //
    // ***************************************************************************************** //

    @Override
    public void update(Observable o, Object arg) {
        // Any notification from the Observable runs a full refresh; the argument is ignored.
        onRefresh();
    }

    // ************************ end OBSERVER PATTERN ****************************************** //

    // ***************************************************************************************** //
    // ************************************* HELPERS METHODS ********************************** //
    // ***************************************************************************************** //

    /**
     * Fill the adapter with the model list
     */
    public void onRefreshAssignLogTransations() {
        // When adjustment is disabled, or no list has been loaded yet, the adapter keeps its
        // current models.
        if (mIsTimeAdjustementAvailable) {
            if (mAssignLogs != null) {
                mAdapter.setModels(mAssignLogs);
            }
        }
    }

    public void onRefresh() {
        if (mOperationInfos.isEmpty() || mTimingMap.isEmpty())
            return;
        onExecuteAndRefreshAssignLogTransations();
        OperationFragment.newInstance().onRefreshOp();
    }

    /**
     * Calling Rest Task For Getting the list of transactions and refresh the fragment UI
     */
    private void onExecuteAndRefreshAssignLogTransations() {
        if (mIsTimeAdjustementAvailable) {
            String operationID = mOperationInfos.get(EOperationUI.ID.ordinal());
            // No context means the fragment is detached, so no task is started.
            if (getContext() != null) {
                TotalAssignLogAdjustedTask assignLogTransactionListGETTask = new TotalAssignLogAdjustedTask(getContext(),
                        true, operationID);
                mTaskManager.executeTask(assignLogTransactionListGETTask);
            }
        }
    }

    // *************************** end HELPERS ************************** //
}
