/*
 * Shows one manufacturing operation on a tablet: its process, resource, stage, state, estimated,
 * consumed and remaining time, and the assignment history, and lets the operator start, pause,
 * finish, switch to setup or open an inspection. The operation data comes from the hosting
 * activity as an IMESOperationControler and is held in a positional info list indexed by
 * EOperationUI ordinals, plus quantity, timing and config maps that are reloaded from the
 * controller after each stage change. Every server call is a Task launched through mTaskManager,
 * and onTaskComplete dispatches on the task's type to update fields and redraw through
 * onRefreshOp. Barcode scanner keystrokes build up aScanActionToDoText and are fed into the same
 * onClick used by the buttons. One CountDownTimer refreshes the remaining time several times a
 * second, and a second one keeps the finish button disabled for a configured delay after
 * assigning.
 */
package com.welrenix.mes.fragments.pages;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.welrenix.common.mes.enums.OperationQuantitiesNamesEnum;
import com.welrenix.common.mes.enums.OperationStageEnum;
import com.welrenix.common.mes.enums.OperationStatusEnum;
import com.welrenix.common.mes.enums.OperationTimingNamesEnum;
import com.welrenix.common.mes.restlet.representation.AssignLogCollectionRepresentation;
import com.welrenix.common.mes.restlet.representation.AssignLogRepresentation;
import com.welrenix.common.mes.restlet.representation.GeneralMESConfigurationRepresentation;
import com.welrenix.common.mes.restlet.representation.OperationExtraInfoRepresentation;
import com.welrenix.common.mes.restlet.representation.OperationManualAdjustTimeRepresentation;
import com.welrenix.common.mes.restlet.representation.OperationRepresentation;
import com.welrenix.inspector.config.cRestConfig;
import com.welrenix.inspector.models.cInspectionHistory;
import com.welrenix.inspector.models.cInspectionInfoJson;
import com.welrenix.inspector.utils.cSharedPrefsUtil;
import com.welrenix.mes.Extras.SlidingTabLayout;
import com.welrenix.mes.R;
import com.welrenix.mes.activities.OperationTabbedActivity;
import com.welrenix.mes.activities.controllers.IMESOperationControler;
import com.welrenix.mes.adapters.AssignLogAdapter;
import com.welrenix.mes.adapters.TimeTabsAdapter;
import com.welrenix.mes.asynctasks.Task;
import com.welrenix.mes.asynctasks.TaskFragment;
import com.welrenix.mes.dialog.OperationInfoDialog;
import com.welrenix.mes.dialog.SetTimeDialog;
import com.welrenix.mes.enums.EOperationUI;
import com.welrenix.mes.model.AssignLog;
import com.welrenix.mes.model.OperationQuantity;
import com.welrenix.mes.tasks.AssignLogAdjustementTask;
import com.welrenix.mes.tasks.OperationChangeStageTask;
import com.welrenix.mes.tasks.OperationClosingInfosTask;
import com.welrenix.mes.tasks.OperationForceFinishChangeStageTask;
import com.welrenix.mes.tasks.OperationQuantitiesTask;
import com.welrenix.mes.tasks.SystemInfoTask;
import com.welrenix.mes.tasks.TotalAssignLogAdjustedTask;
import com.welrenix.mes.tasks.UpdateJobOrderQuantityTask;
import com.welrenix.mes.tasks.UpdateOperationInfoTask;
import com.welrenix.mes.tasks.cInspectionAvailableTask;
import com.welrenix.mes.utils.ConverterUtil;
import com.welrenix.mes.utils.DialogUtil;
import com.welrenix.mes.utils.GeneralUtil;
import com.welrenix.mes.utils.SharedPrefsUtil;
import com.welrenix.mes.utils.Utils;
import com.welrenix.rest.representation.IRepresentation;
import com.welrenix.shared.info.representation.SystemInfoRepresentation;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;
import org.restlet.data.Method;
import org.restlet.representation.Representation;
import org.restlet.resource.ClientResource;

/**
 * Fragment with all info of operation
 *
 */

public class OperationFragment extends TaskFragment implements View.OnClickListener, CompoundButton.OnCheckedChangeListener, OperationInfoDialog.OnInfoSubmitListener, SetTimeDialog.OnSubmitDurationListener,
        AssignLogAdapter.OnSelectLogListener {

    // Contexts
    private Context mContext;

    // Controller
    private IMESOperationControler mController;
    /**
     * Taken from the host context in onAttach, called when the inspection button is clicked, and
     * set to null in onDetach.
     */
    private OnInspectionButtonSelectedListener inspectionButtonSelectedListener;

    // Bundles
    public static final String INFO_LIST = "INFO_LIST";
    public static final String QTY_MAP  = "QTY_MAP";
    public static final String TIME_MAP = "TIME_MAP";
    /**
     * Compared against mMESTimeMode: in this mode the consumed time shown is the work-unit time
     * mWUTime instead of the value from the timing map.
     */
    private static final String CUMULATIVE_MES_TIME_MODE = "CUMULATIVE";
    /**
     * In this mode the per-user assignment history list is shown and bound to mAdapter, instead of
     * the cumulative history card.
     */
    private static final String INTELLIGENT_MES_TIME_MODE = "INTELLIGENT";
    public static final String DIALOG_SET_TIME = "SetTimeDialog";
    public static final String INSPECTION_BUTTON_VISIBLE = "VISIBLE_INSPECTION_BUTTON";

    // Booleans
    private boolean mIsSwitchAvailable = false;
    /**
     * These flags are read per resource in mGetConfigurations; the countdown flag hides the
     * remaining-time layout and disables the live countdown entirely.
     */
    private boolean mIsCountDownAvailable = false;
    /**
     * Gates loading, restoring and displaying the assign logs; when false, restored logs are
     * replaced by an empty list and no TotalAssignLogAdjustedTask is run.
     */
    private boolean mIsTimeAdjustementAvailable = false;
    private boolean mIsIndirect;

    // Lists
    private ArrayList<String> mOperationInfos = new ArrayList<String>();
    /**
     * Positional list: every read uses an EOperationUI ordinal as the index, so its order must
     * match that enum; it is replaced wholesale from the controller or the saved bundle rather
     * than edited.
     */
    private HashMap<OperationQuantitiesNamesEnum, Double> mQuantityMap = new HashMap<OperationQuantitiesNamesEnum, Double>();
    /**
     * Times are in milliseconds; onRefreshOp and OperationCountDownTimer unbox these values into
     * long, so the estimated, consumed and last-assign keys must be present or a
     * NullPointerException follows.
     */
    private HashMap<OperationTimingNamesEnum, Long>  mTimingMap = new HashMap<OperationTimingNamesEnum, Long>();
    /**
     * Keys read here include IS_MORE_THAN_ONE_USER_ASSIGNED, MES_ADJUST_QUANTITY_PAUSE and
     * WU_TIME, each looked up by string.
     */
    private HashMap<String , Object> mOperationConfigMap = new HashMap<String , Object>();

    private static final String DIALOG_OPERATION_INFO = "OperationInfoDialog";
    public static final String IS_MORE_THAN_ONE_USER_ASSIGNED = "IS_MORE_THAN_ONE_USER_ASSIGNED";
    public static final String ASSIGN_LOG_LIST = "ASSIGN_LOG_LIST";
    /**
     * Bundle key under which mTimeToBlockButtonFinish is saved and restored.
     */
    private static final String TIME_TO_BLOCK_ASSIGN_BUTTON_OPERATION = "TIME_TO_BLOCK_ASSIGN_BUTTON_OPERATION";
    public static final String MES_TIME_MODE = "MES_TIME_MODE";
    private static final String WORK_UNIT_TIME = "WORK_UNIT_TIME";

    // Views
    @BindView(R.id.process_value) TextView tvProcess;
    @BindView(R.id.resource_value) TextView tvResource;
    @BindView(R.id.tv_stage_value) TextView tvStageValue;
    @BindView(R.id.tv_estimated_time_value) TextView tvEstimatedTime;
    @BindView(R.id.tv_consumed_time_value) TextView tvConsumedTime;
    @BindView(R.id.tv_remaining_time_value) TextView tvRemainingTime;
    @BindView(R.id.textView_state) TextView tvStateValue;

    @BindView(R.id.button_assign) ImageButton ibAssign;
    @BindView(R.id.button_unassign) ImageButton ibUnassign;
    @BindView(R.id.button_inspection) ImageButton ibInspection;
    @BindView(R.id.button_finish) ImageButton ibFinish;
    @BindView(R.id.change_mode) Switch sbSwitchMode;
    @BindView(R.id.card_view_assignement_history) CardView mAssignmentHistoryCardView;
    @BindView(R.id.card_view_users_assignment_history) CardView mUsersAssignmentHistoryCardView;

    @BindView(R.id.listView_assignment_history) ListView lvAssignmentUsersHistory;
    /**
     * Stays null until a TotalAssignLogAdjustedTask completes or a saved list is restored; while
     * null it is not saved and not pushed into the adapter.
     */
    private List<AssignLog> mAssignLogs;
    private AssignLogAdapter mAdapter;

    // ViewPager pour les temps
    @BindView(R.id.vp_tabs) ViewPager mVPAssignementHistory;
    private TimeTabsAdapter mTimeTabsAdapter;
    @BindView(R.id.stl_tabs) SlidingTabLayout mSTLAssignementHistory;

    // Others
    private static final String TAG = "OperationFragment";
    /**
     * Static handle to the last fragment whose view was created, returned by newInstance.
     */
    private static OperationFragment instance;
    private long mConsumedTime;
    /**
     * Boxed so it can come straight from the controller; onSaveInstanceState unboxes it with
     * putLong, so it must have been set by onRefresh, onRefreshConsumedTime or a restore before
     * the state is saved.
     */
    private Long mWUTime;
    private Long mEstimatedTime;
    private String mMESTimeMode;
    /**
     * mTimer drives the live remaining-time display; cTimer, further down, only keeps the finish
     * button disabled after an assign. They are created and cancelled independently.
     */
    private CountDownTimer mTimer = null;
    private CountDownTimer cTimer = null;
    /**
     * Set to true by cInspectionTask when the server returns inspection columns; nothing here
     * resets it, so once shown the inspection button stays visible.
     */
    public boolean isInspection = false;

    /**
     * Server clock minus tablet clock in milliseconds; added to locally measured elapsed time so
     * the countdown matches server timestamps. Remains 0 until SystemInfoTask returns.
     */
    private long mDeltaTimeBetweenServerAndTablet;
    /**
     * Milliseconds left on the finish-button block; while above zero, onRefreshStateButtons leaves
     * the finish button as it is in the GO state.
     */
    private long mMillisToFinish;
    /**
     * Length of the finish-button block in milliseconds; zero or less skips the block after an
     * assign.
     */
    private long mTimeToBlockButtonFinish;
    /**
     * -1 until OperationQuantitiesTask returns a result; the value is handed to the
     * end-of-operation summary dialog.
     */
    private int mInInventoryQty = -1;
    /**
     * Scan buffer: copied from OperationTabbedActivity at start, appended to by the key listener,
     * overwritten by the scan text watcher, and compared after trim() to the GO, PAUSE and FINISH
     * status names in onClick.
     */
    public String aScanActionToDoText = "";
    public boolean aScanAction = false;


    /**
     * Does not create anything: it returns the static instance set in onCreateView, which is null
     * until some fragment's view has been created.
     */
    public static OperationFragment newInstance() {
        return instance;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Only starts SystemInfoTask; the delta itself is computed later in onTaskComplete, so the
        // countdown uses a zero delta until the server answers.
        mSetDeltaTimeBetweenServerAndTablet();

        View view = inflater.inflate(R.layout.fragment_operation, null);
        ButterKnife.bind(this, view);

        // Published before any data is loaded, so callers of newInstance can reach this fragment
        // as soon as the view exists.
        OperationFragment.instance = this;

        // Must run before mGetOperationDetails and mCreateAssignmentHistory, which depend on
        // mIsTimeAdjustementAvailable and mMESTimeMode; it dereferences mController, so it relies
        // on onAttach having found a controller.
        mGetConfigurations();

        view.findViewById(R.id.countdown_layout).setVisibility(mIsCountDownAvailable ? View.VISIBLE : View.GONE);
        sbSwitchMode.setText(getResources().getString(R.string.str_switch_setup));
        sbSwitchMode.setVisibility(mIsSwitchAvailable ? View.VISIBLE : View.GONE);

        mCreateButtonOnClickListener();

        // Entry at index 10 of the controller's info list is passed to the adapter, or an empty
        // string when no controller is attached.
        String operationInfo = mController != null ? mController.getOperationInfos().get(10) : "";
        mAdapter = new AssignLogAdapter(getContext(), this, operationInfo);

        mTimeTabsAdapter = new TimeTabsAdapter(getChildFragmentManager(), getContext());
        mVPAssignementHistory.setAdapter(mTimeTabsAdapter);

        // Runs after ButterKnife.bind because both branches can call onRefreshOp, which writes
        // into the bound views.
        mGetOperationDetails(savedInstanceState);
        // Reads the operation ID from mOperationInfos as filled by the previous step; the result
        // only sets mInInventoryQty for the summary dialog.
        mTaskManager.executeTask(new OperationQuantitiesTask(getContext(), mOperationInfos.get(EOperationUI.ID.ordinal())));
        mCreateAssignmentHistory();
        mCreateSTLAssignementHistory();
        // Lets a hardware scanner drive the operation: keys typed while the fragment view has
        // focus are buffered and Enter triggers onClick.
        view.setOnKeyListener(mOperationViewOnKeyListener());

        return view;
    }

    private void mCreateAssignmentHistory() {
        // Only reached when time adjustment is enabled; a mode other than the two handled leaves
        // both cards as the layout defines them, and a null mode makes the String switch throw.
        if (mIsTimeAdjustementAvailable) {

            switch (mMESTimeMode) {
                case INTELLIGENT_MES_TIME_MODE :
                    mUsersAssignmentHistoryCardView.setVisibility(View.VISIBLE);
                    mAssignmentHistoryCardView.setVisibility(View.GONE);
                    lvAssignmentUsersHistory.setAdapter(mAdapter);
                    break;
                case CUMULATIVE_MES_TIME_MODE :
                    mAssignmentHistoryCardView.setVisibility(View.VISIBLE);
                    mUsersAssignmentHistoryCardView.setVisibility(View.GONE);
                    break;
            }
        }
    }

    private void mCreateButtonOnClickListener() {
        ibAssign.setOnClickListener(this);
        ibInspection.setOnClickListener(this);
        ibUnassign.setOnClickListener(this);
        ibFinish.setOnClickListener(this);
    }

    /**
     * Loads operation data from one of two sources: the saved bundle after recreation, or the
     * controller on a fresh start; without either, the fields keep their empty defaults and
     * nothing is drawn.
     */
    private void mGetOperationDetails(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            // The bundle keys must match those written in onSaveInstanceState; the maps come back
            // through getSerializable and are cast to raw HashMap.
            mOperationInfos = savedInstanceState.getStringArrayList(OperationFragment.INFO_LIST);
            mQuantityMap =  (HashMap) savedInstanceState.getSerializable(QTY_MAP);
            mTimingMap = (HashMap) savedInstanceState.getSerializable(TIME_MAP);
            mOperationConfigMap = (HashMap) savedInstanceState.getSerializable("CONFIG_OPERATION_MAP");
            // Restored logs are kept only when time adjustment is enabled, otherwise an empty list
            // is used so later code never sees null on this path.
            mAssignLogs = mIsTimeAdjustementAvailable ?  savedInstanceState.getParcelableArrayList(ASSIGN_LOG_LIST) : new ArrayList<AssignLog>();
            mTimeToBlockButtonFinish = savedInstanceState.getLong(TIME_TO_BLOCK_ASSIGN_BUTTON_OPERATION);
            mMESTimeMode = savedInstanceState.getString(MES_TIME_MODE);
            mWUTime = savedInstanceState.getLong(WORK_UNIT_TIME);
            // The first element of the split operation key is sent as the operation ID, or an
            // empty string when the split yields nothing.
            String [] parts = Utils.mRetrieveOperationIDFromKey(mOperationInfos.get(EOperationUI.ID.ordinal()));
            mTaskManager.executeTask(new cInspectionTask(getContext(), false,
                    mOperationInfos.get(EOperationUI.JO_ID.ordinal()),
                    mController.getResourceID(),
                    parts.length > 0 ? parts[0] : "",
                    "", "")
            );

            // Redraws from the restored state without asking the controller, then pushes the
            // restored logs into the adapter; no assign-log task is started on this path.
            onRefreshOp();
            onRefreshAssignLogTransations();
        } else {
            if(mController != null) {
                mOperationInfos = mController.getOperationInfos();
                mQuantityMap = mController.getQuantityMap();
                mTimingMap = mController.getTimingMap();
                mOperationConfigMap = mController.getOperationConfigMap();
                // Cleared so the history is filled only by the TotalAssignLogAdjustedTask started
                // from onRefresh.
                mAssignLogs = null;
                mTimeToBlockButtonFinish = ConverterUtil.getLongFromString(mController.getTimeBlockFinishButton());
                // Replaces the mode read from shared preferences in mGetConfigurations with the
                // resource-specific one; toString throws if the map has no MES_TIME_MODE entry.
                mMESTimeMode = mController.getResourceSpecificConfigMap().get(OperationFragment.MES_TIME_MODE).toString();
                aScanActionToDoText = mGetScanActionToDoText();
                aScanAction = mGetScanAction();
                String [] parts = Utils.mRetrieveOperationIDFromKey(mController.getOperationID());
                // Stores the job order ID before cInspectionTask runs, so the inspection module
                // sees the current job order.
                cSharedPrefsUtil.setJobOrderID(mController.getJobOrderID(), getContext());
                mTaskManager.executeTask(new cInspectionTask(getContext(), false,
                        mController.getJobOrderID(),
                        mController.getResourceID(),
                        parts.length > 0 ? parts[0] : "",
                        "", "")
                );
                // Loads the work-unit time, then draws and starts the assign-log query if both the
                // info list and the timing map have content.
                onRefresh();
            }
        }
    }

    /**
     * Styles the tab strip above the time tabs; setViewPager is called last so the tabs are built
     * from mTimeTabsAdapter after the styling is applied.
     */
    private void mCreateSTLAssignementHistory() {
        // STL custom Tab
        mSTLAssignementHistory.setDistributeEvenly(true);
        mSTLAssignementHistory.setBackgroundColor(getResources().getColor(android.R.color.holo_blue_light));
        mSTLAssignementHistory.setSelectedIndicatorColors(getResources().getColor(R.color.orange));
        mSTLAssignementHistory.setCustomTabColorizer(new SlidingTabLayout.TabColorizer() {

            public int getIndicatorColor(int position) {
                return getResources().getColor(R.color.white);
            }

            public int getDividerColor(int position) {
                return getResources().getColor(R.color.white);
            }

        });
        mSTLAssignementHistory.setSelectedIndicatorHeight(5);
        mSTLAssignementHistory.setBottomBorder(Color.argb(255, 255, 255, 0), 2);
        // Indicator height, yellow bottom border of 2 and half-height dividers are purely visual
        // settings of SlidingTabLayout.
        mSTLAssignementHistory.setDividerHeightScale(0.5f, 50);
        // All three callbacks are empty, so page changes trigger no extra work here.
        mSTLAssignementHistory.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrolled(int pos, float offset, int offsetPos) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        mSTLAssignementHistory.setViewPager(mVPAssignementHistory);
    }

    private void mGetConfigurations() {
        // Each flag is stored per resource ID, so different machines can show different controls.
        mIsSwitchAvailable = SharedPrefsUtil.isSwitchAvailable(getContext(), mController.getResourceID());
        mIsCountDownAvailable = SharedPrefsUtil.isCountdownAvailable(getContext(), mController.getResourceID());
        mIsTimeAdjustementAvailable = SharedPrefsUtil.isTimeAdjustementAvailable(getContext(), mController.getResourceID());
        mMESTimeMode = SharedPrefsUtil.getMESTimeMode(getContext());
    }

    private void mSetDeltaTimeBetweenServerAndTablet() {
        mTaskManager.executeTask(new SystemInfoTask(getContext()));
    }

    /**
     * Example: server time 1,000,000,500,000 and tablet time 1,000,000,000,000 give a delta of
     * +500,000 ms; a null result or a non-positive server time leaves the previous delta
     * unchanged.
     */
    private void mSetDeltaTimeBetweenServerAndTablet(SystemInfoRepresentation result) {
        try {
            if (result != null && result.getServerCurrentTime() > 0) {
                mDeltaTimeBetweenServerAndTablet = result.getServerCurrentTime() - System.currentTimeMillis();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

        // Only a positive delta above the six-hour bound is reset to 0; a negative delta, meaning
        // the tablet clock is ahead, is kept whatever its size.
        if (mDeltaTimeBetweenServerAndTablet > 21600000L) { // 6 hours shift max authorized
            mDeltaTimeBetweenServerAndTablet = 0; // Fallback
        }
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        // These keys are the ones mGetOperationDetails reads back when savedInstanceState is not
        // null.
        savedInstanceState.putStringArrayList(OperationFragment.INFO_LIST, mOperationInfos);
        savedInstanceState.putSerializable(QTY_MAP, mQuantityMap);
        savedInstanceState.putSerializable(TIME_MAP, mTimingMap);
        savedInstanceState.putSerializable("CONFIG_OPERATION_MAP", mOperationConfigMap);
        savedInstanceState.putString(MES_TIME_MODE, mMESTimeMode);
        savedInstanceState.putLong(WORK_UNIT_TIME, mWUTime);
        savedInstanceState.putLong(TIME_TO_BLOCK_ASSIGN_BUTTON_OPERATION,mTimeToBlockButtonFinish);

        // The cast assumes mAssignLogs is an ArrayList, which holds for every assignment shown in
        // this fragment.
        if(mAssignLogs != null) savedInstanceState.putParcelableArrayList(ASSIGN_LOG_LIST, (ArrayList<AssignLog>) mAssignLogs);

        super.onSaveInstanceState(savedInstanceState);
    }

    private void onRefresh() {
        // A null work-unit time from the controller becomes 0, so mWUTime can be unboxed safely
        // later.
        mWUTime = mController.getOperationWUTime() != null ? mController.getOperationWUTime() : 0;

        // Guard against drawing before data exists: onRefreshOp indexes the info list and unboxes
        // timing values.
        if (!mOperationInfos.isEmpty() && !mTimingMap.isEmpty()) {
            onRefreshOp();
            onExecuteAndRefreshAssignLogTransations();
        }
    }

    private void onExecuteAndRefreshAssignLogTransations() {
        if (mIsTimeAdjustementAvailable) {
            String operationID = mOperationInfos.get(EOperationUI.ID.ordinal());

            // The true flag is passed to the task constructor; its result is turned into AssignLog
            // objects in onTaskComplete.
            mTaskManager.executeTask(new TotalAssignLogAdjustedTask(getContext(), true, operationID));
        }
    }

    private void onExecuteInspectionAvailable() {
        String operationID = mOperationInfos.get(EOperationUI.ID.ordinal());

        // The operation ID is passed as the task's execution parameter rather than to the
        // constructor.
        mTaskManager.executeTask(new cInspectionAvailableTask(getContext()), operationID);

    }

    private void onRefreshAssignLogTransations() {
        // Only pushes data that already exists; the adapter keeps its previous models when logs
        // are null.
        if (mIsTimeAdjustementAvailable && mAssignLogs != null) mAdapter.setModels(mAssignLogs);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        this.mContext = context;

        // The host activity must implement IMESOperationControler; otherwise attaching fails with
        // an IllegalStateException. The inspection listener is cast from the same context.
        if (context instanceof IMESOperationControler) {
            this.mController = (IMESOperationControler)context;
            this.inspectionButtonSelectedListener = (OnInspectionButtonSelectedListener) getContext();
            Log.e(getClass().getSimpleName(), "onAttach");
        } else {
            throw new IllegalStateException(getResources().getString(R.string.must_implement_IMESOperationController));
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();

        // Both timers are cancelled before the context is dropped, because their callbacks touch
        // views and use mContext.
        stopCountdowwn();
        cancelcTimer();

        this.mController = null;
        this.mContext = null;
        this.inspectionButtonSelectedListener = null;
    }

    /**
     * Only an operation in NEW or PAUSE state may be moved to the setup stage; any other state
     * shows an explanation and unchecks the switch.
     */
    private void switchStage() {
        OperationStatusEnum actualState = OperationStatusEnum.valueOf(mOperationInfos.get(EOperationUI.STATE.ordinal()));
        if (actualState.equals(OperationStatusEnum.NEW) || actualState.equals(OperationStatusEnum.PAUSE)) {
            // Refresh de l'affichage
            stopCountdowwn();
            // Always requests stage SETUP with status GO and no user ID, regardless of the current
            // stage.
            OperationRepresentation operationRepresentation = createOperationRepresentationForStageChanges(getContext(), null, OperationStageEnum.SETUP.toString(), OperationStatusEnum.GO.toString());

            mTaskManager.executeTask(new OperationChangeStageTask(getContext(), operationRepresentation.getId(), operationRepresentation));
            // The display is refreshed with local data right away; the server's answer arrives
            // later in onTaskComplete, which reloads everything through mStageChangedOnServer.
            mTimeTabsAdapter.updateFragments();

            onRefreshOp();
        } else {
            DialogUtil.showAlertDialog(getContext(), getResources().getString(R.string.switch_info_title), getResources().getString(R.string.switch_info_message));
            sbSwitchMode.setChecked(false);
        }
    }

    /**
     * Refresh operation
     */
    public void onRefreshOp() {
        // Fills the header from the positional info list; every index comes from an EOperationUI
        // ordinal.
        tvProcess.setText(mOperationInfos.get(EOperationUI.PROCESS_NAME.ordinal()));
        tvResource.setText(mOperationInfos.get(EOperationUI.RESOURCE_NAME.ordinal()));

        String stage = mOperationInfos.get(EOperationUI.STAGE.ordinal());
        // The stage decides which pair of timings applies: setup estimate and setup time, or
        // activity estimate and activity time.
        boolean isOperationInSetup = stage.equals(OperationStageEnum.SETUP.toString());

        tvStageValue.setText(Utils.getStageString(stage,getContext()));
        tvStateValue.setText(Utils.getStateString(mOperationInfos.get(EOperationUI.STATE.ordinal()), getContext()));

        onRefreshSwitch();

        mEstimatedTime =  mTimingMap.get(isOperationInSetup ? OperationTimingNamesEnum.ESTIMATED_SETUP_TIME_IN_MILLIS : OperationTimingNamesEnum.ESTIMATED_ACTIVITY_TIME_IN_MILLIS);
        mConsumedTime = mTimingMap.get(isOperationInSetup ? OperationTimingNamesEnum.SETUP_TIME_IN_MILLIS : OperationTimingNamesEnum.ACTIVITY_TIME_IN_MILLIS);

        // In cumulative mode the consumed time is the work-unit time rather than the timing-map
        // value.
        if (mMESTimeMode.equals(CUMULATIVE_MES_TIME_MODE)) {
            mConsumedTime = mWUTime;
        }

        tvEstimatedTime.setText(GeneralUtil.convertMillisToHHMMSS(mEstimatedTime, 0));
        tvConsumedTime.setText(GeneralUtil.convertMillisToHHMMSS(mConsumedTime, 0));

        if (mIsCountDownAvailable) {
            // Example: estimate 3,600,000 and consumed 4,000,000 ms give isUnderEstimate false, so
            // 400,000 ms (00:06:40) is shown on red; consumed 3,000,000 would show 600,000 ms on
            // green.
            boolean isUnderEstimate = mEstimatedTime > mConsumedTime;
            long timeToShow;

            if (isUnderEstimate) {
                timeToShow = mEstimatedTime - mConsumedTime;
            }  else {
                timeToShow = mConsumedTime - mEstimatedTime;
            }

            tvRemainingTime.setText(GeneralUtil.convertMillisToHHMMSS(timeToShow, 0));
            tvRemainingTime.setBackgroundColor(isUnderEstimate ? Color.GREEN : Color.RED);

            // In GO state the live countdown takes over and rewrites this text every 200 ms; in
            // any other state the static value above stays.
            if (OperationStatusEnum.valueOf(mOperationInfos.get(EOperationUI.STATE.ordinal())).equals(OperationStatusEnum.GO)) {
                startCountdowwn();
            } else {
                stopCountdowwn();
            }
        }

        // Button states are recomputed on every refresh so they follow the latest state from the
        // info list.
        onRefreshStateButtons();

    }

    private void onRefreshSwitch() {
        if (mIsSwitchAvailable) {
            // The listener is removed before setChecked(false), otherwise resetting the switch
            // would call onCheckedChanged and trigger a stage change.
            sbSwitchMode.setOnCheckedChangeListener(null);
            sbSwitchMode.setChecked(false);

            // Concatenating with "" turns a missing entry into "null", which parses as false.
            boolean isMoreThanOneUserAssigned = Boolean.parseBoolean("" + mOperationConfigMap.get(IS_MORE_THAN_ONE_USER_ASSIGNED));
            // A null or non-"true" value gives false, so the switch stays hidden for operations
            // without setup.
            boolean hasSetup = Boolean.valueOf(mOperationInfos.get(EOperationUI.HAS_SETUP.ordinal()));
            boolean statIsInSetup = mOperationInfos.get(EOperationUI.STAGE.ordinal()).equals(OperationStageEnum.SETUP.toString());

            // Another assigned user takes priority: the switch is shown disabled with a red
            // warning and no listener is attached.
            if (isMoreThanOneUserAssigned) {
                sbSwitchMode.setVisibility(View.VISIBLE);
                sbSwitchMode.setEnabled(false);
                sbSwitchMode.setText(getText(R.string.toast_another_user_assigned));
                sbSwitchMode.setTextColor(getResources().getColor(R.color.color_red));
            } else if (hasSetup && !statIsInSetup) {
                sbSwitchMode.setVisibility(View.VISIBLE);
                sbSwitchMode.setOnCheckedChangeListener(this);
            } else {
                sbSwitchMode.setVisibility(View.GONE);
            }
        }
    }

    private void onRefreshStateButtons() {
        // valueOf throws if the stored state string is not an OperationStatusEnum name.
        OperationStatusEnum actualState = OperationStatusEnum.valueOf(mOperationInfos.get(EOperationUI.STATE.ordinal()));
        boolean isIndirect = Boolean.parseBoolean(mOperationInfos.get(EOperationUI.IS_INDIRECT.ordinal()));

        switch (actualState) {
            case NEW:
                ibAssign.setEnabled(true);
                ibUnassign.setEnabled(false);
                ibFinish.setEnabled(false);
                break;
            case GO:
                ibAssign.setEnabled(false);
                ibUnassign.setEnabled(true);

                // While the finish-block timer is running, the finish button keeps its current
                // state; after it, finish is allowed unless the operation is indirect.
                if(mMillisToFinish <=0)   ibFinish.setEnabled(!isIndirect);

                break;
            case PAUSE:
                ibAssign.setEnabled(true);
                ibUnassign.setEnabled(false);
                ibFinish.setEnabled(false);
                break;
            case FINISH:
                ibAssign.setEnabled(false);
                ibUnassign.setEnabled(false);
                ibFinish.setEnabled(false);
                break;
            default:
                break;
        }

        // The inspection button is only ever made visible here, never hidden.
        if (isInspection)  ibInspection.setVisibility(View.VISIBLE);
    }

    /**
     * Starts the finish-button block after an assign, replacing any block still running.
     */
    private void isFinishButtonAvailable() {

        cancelcTimer();
        // Example: with mTimeToBlockButtonFinish 30,000 the timer ticks about once a second for 30
        // seconds, keeping the button disabled, then onFinish enables it.
        cTimer = new CountDownTimer(mTimeToBlockButtonFinish, 1000) {

            @Override
            public void onTick(long millisUntilFinished) {
                mMillisToFinish = millisUntilFinished;
                ibFinish.setEnabled(false);
                if (mContext != null) {
                    // The enabled flag is also written to shared preferences so other screens read
                    // the same state; mContext is null after detach, so the write is skipped then.
                    SharedPrefsUtil.setFinishButtonEnabled(mContext, false);
                }

                Log.i("LOGCount", "LOG-CountDownTimer: " +  mMillisToFinish);
            }

            @Override
            public void onFinish() {
                mMillisToFinish = 0;
                // Indirect operations never get an enabled finish button, even after the block
                // ends.
                mIsIndirect = Boolean.parseBoolean(mOperationInfos.get(EOperationUI.IS_INDIRECT.ordinal()));
                ibFinish.setEnabled(!mIsIndirect);
                if (mContext != null) {
                    SharedPrefsUtil.setFinishButtonEnabled(mContext, (mIsIndirect ? false : true));
                }

            }
        }.start();
    }

    void cancelcTimer() {
        if (cTimer != null)
            cTimer.cancel();
    }

    /*
         * Allows countdown refresh
         */
    private void startCountdowwn() {
        // Cancelling first guarantees at most one live countdown updates the remaining-time view.
        stopCountdowwn();

        // Runs for 100 days (8,640,000,000 ms, computed in long because of 1000L), ticking every
        // 200 ms; it is stopped by stopCountdowwn well before it could finish.
        mTimer = new OperationCountDownTimer(1000L*60*60*24*100, 200);
        mTimer.start();
    }

    /*
     * Stops countdown refresh
     */
    private void stopCountdowwn() {
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
    }

    /**
     * The shorter overloads keep the current stage from the info list and only change the status,
     * optionally for another user.
     */
    private OperationRepresentation createOperationRepresentationForStageChanges(Context context, String operationStatus) {
        return createOperationRepresentationForStageChanges(context, null, mOperationInfos.get(EOperationUI.STAGE.ordinal()), operationStatus);
    }

    private OperationRepresentation createOperationRepresentationForStageChanges(Context context, String userID, String operationStatus) {
        return createOperationRepresentationForStageChanges(context, userID, mOperationInfos.get(EOperationUI.STAGE.ordinal()), operationStatus);
    }

    private OperationRepresentation createOperationRepresentationForStageChanges(Context context, String userID, String operationStage, String operationStatus) {
        OperationRepresentation operationRepresentation = new OperationRepresentation();

        // The request carries the stored token, the operation ID from the info list and the given
        // stage and status.
        operationRepresentation.setToken(SharedPrefsUtil.getToken(context));
        operationRepresentation.setId(mOperationInfos.get(EOperationUI.ID.ordinal()));
        operationRepresentation.setUserID(userID);
        operationRepresentation.setFonctionStatus(operationStatus);
        operationRepresentation.setStage(operationStage);
        // Progression is parsed from the info list; a non-numeric value throws
        // NumberFormatException before any request is sent.
        operationRepresentation.setProgression(Integer.valueOf(mOperationInfos.get(EOperationUI.PROGRESSION.ordinal())));

        return operationRepresentation;
    }

    @Override
    public void onClick(View view) {
        // Handles both real button clicks and scanner input: when called with the root view, the
        // buffered scan text picks the action, but only if the matching button is currently
        // enabled. Checks run in the order GO, PAUSE, FINISH.
        if (view == ibAssign || (aScanActionToDoText.trim().equals(OperationStatusEnum.GO.toString()) && ibAssign.isEnabled() )) {
            OperationRepresentation operationRepresentation = createOperationRepresentationForStageChanges(getContext(), OperationStatusEnum.GO.toString());

            mTaskManager.executeTask(new OperationChangeStageTask(getContext(), operationRepresentation.getId(), operationRepresentation));

            // After an assign, the finish button is blocked for the configured delay if one is
            // set.
            if(mTimeToBlockButtonFinish> 0 ) isFinishButtonAvailable();

        } else if (view == ibUnassign || (aScanActionToDoText.trim().equals(OperationStatusEnum.PAUSE.toString()) && ibUnassign.isEnabled() ))   {
            // When pause-quantity adjustment is configured as Boolean true, pausing goes through
            // the quantity dialog, which sends the pause itself.
            if (mOperationConfigMap.get("MES_ADJUST_QUANTITY_PAUSE") != null && mOperationConfigMap.get("MES_ADJUST_QUANTITY_PAUSE").equals(true)) {
                mBuildShowQuantityDialog();
            } else {
                OperationRepresentation operationRepresentation = createOperationRepresentationForStageChanges(getContext(), OperationStatusEnum.PAUSE.toString());

                mTaskManager.executeTask(new OperationChangeStageTask(getContext(), operationRepresentation.getId(), operationRepresentation));
            }
        } else if (view == ibFinish || (aScanActionToDoText.trim().equals(OperationStatusEnum.FINISH.toString()) && ibFinish.isEnabled())) {
            // Finishing first asks the server who else works on the operation; the reply goes to
            // finishOperationForOther through onTaskComplete.
            OperationRepresentation operationRepresentation = createOperationRepresentationForStageChanges(getContext(), OperationStatusEnum.FINISH.toString());

            mTaskManager.executeTask(new OperationClosingInfosTask(getContext(), operationRepresentation.getId(), operationRepresentation));
        } else if (view == ibInspection) {
            inspectionButtonSelectedListener.OnInspectionButtonSelected();
        } else {
            // Reached for scanner input whose action is not currently allowed, or any other view.
            mShowGenericMessage();
        }
    }

    /**
     * Tells the operator why a scanned action was ignored, based on which button is disabled; text
     * matching no status shows nothing.
     */
    private void mShowGenericMessage() {
        if (aScanActionToDoText.trim().equals(OperationStatusEnum.GO.toString()) && !ibAssign.isEnabled() ) {
            mSetInfoMessageToast(mContext.getResources().getString(R.string.operation_already_started));
        } else if (aScanActionToDoText.trim().equals(OperationStatusEnum.PAUSE.toString()) && !ibUnassign.isEnabled() ) {
            mSetInfoMessageToast(mContext.getResources().getString(R.string.operation_already_paused));
        } else if (aScanActionToDoText.trim().equals(OperationStatusEnum.FINISH.toString()) && !ibFinish.isEnabled() ) {
            mSetInfoMessageToast(mContext.getResources().getString(R.string.operation_already_paused));
        }

    }

    /**
     * Posts to the main looper so it can be called from any thread; the context is captured when
     * called, not when the toast runs.
     */
    protected void mSetInfoMessageToast(String text) {

        final CharSequence text2 = text;
        final Context context = mContext;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // The message is rendered through Html.fromHtml as a bold orange heading and shown
                // at the top of the screen.
                Toast t = Toast.makeText(context, Html.fromHtml("<font color='#FA6525' ><h2><b>" + text2 + "</b></h2></font>"), Toast.LENGTH_LONG);
                t.setGravity(Gravity.TOP, 0, 0);
                t.show();
            }
        });
    }

    /**
     * Negative quantities only show a toast; both zero sends nothing; otherwise good and scrap
     * quantities are sent for the operation ID. Example: good 5, scrap 0 sends an update.
     */
    private void mUpdateQuantityPause(double goodQty, double scrapQty) {
        if(goodQty < 0 || scrapQty < 0) {
            DialogUtil.showToast(getContext(), getResources().getString(R.string.str_smaller_than_total_qty));
        } else if (goodQty != 0 || scrapQty != 0) {
            HashMap<OperationQuantitiesNamesEnum, Double> quantityMap = new HashMap<>();

            quantityMap.put(OperationQuantitiesNamesEnum.USER_GOOD_QTY, goodQty);
            quantityMap.put(OperationQuantitiesNamesEnum.USER_SCRAP_QTY, scrapQty);

            OperationRepresentation operationRepresentation = new OperationRepresentation();
            operationRepresentation.setId(mController.getOperationID());
            operationRepresentation.setQuantityMap(quantityMap);
            // Started with its own execute instead of mTaskManager, and the confirmation toast
            // appears right after launching, not after a server reply.
            new UpdateJobOrderQuantityTask(getContext()).execute(operationRepresentation);


            DialogUtil.showToast(getContext(), getResources().getString(R.string.qty_updated));
        }
    }
    /**
     * Asks for good and scrap quantities before pausing; OK sends the quantities and then the
     * pause, Cancel sends neither.
     */
    private void mBuildShowQuantityDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle(R.string.update_qty_before_pause);
        // Get the layout inflater
        LayoutInflater inflater = LayoutInflater.from(getContext());
        ViewGroup cardholderMainLayout = (ViewGroup) getView();

        // The fragment's root view is used only to compute layout parameters; attachToRoot is
        // false, so the dialog view is not added to it.
        View dialogView = inflater.inflate(R.layout.dialog_quantity_validator, cardholderMainLayout, false);

        final EditText etScrapQty = (EditText)dialogView.findViewById(R.id.etScrapQty);
        final EditText etGoodQty = (EditText)dialogView.findViewById(R.id.etGoodQty);

        builder.setView(dialogView);

        builder.setPositiveButton("OK", new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int id)
            {
                dialog.dismiss();
                double goodQty = 0;
                double scrapQty = 0;
                try {
                        // An empty field counts as 0; non-numeric text throws and is caught below.
                        goodQty = etGoodQty.getText().toString().isEmpty() ? 0.00 : Double.parseDouble(etGoodQty.getText().toString());
                        scrapQty = etScrapQty.getText().toString().isEmpty() ? 0.00 : Double.parseDouble(etScrapQty.getText().toString());

                        // The pause request is sent whatever mUpdateQuantityPause decided, but a
                        // parse failure skips both the quantity update and the pause.
                        mUpdateQuantityPause(goodQty, scrapQty);

                        OperationRepresentation operationRepresentation = createOperationRepresentationForStageChanges(getContext(), OperationStatusEnum.PAUSE.toString());

                        mTaskManager.executeTask(new OperationChangeStageTask(getContext(), operationRepresentation.getId(), operationRepresentation));

                } catch (Exception ex) {
                    DialogUtil.showToast(getContext(), getResources().getString(R.string.str_invalid_qty));
                }

            }
        });

        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id)
            {
                dialog.cancel();
            }
        });

        builder.show();
    }

    @Override
    public void onCheckedChanged(CompoundButton CompoundButton, boolean isChecked) {
        // Any checked change of the mode switch, in either direction, goes through switchStage.
        if (CompoundButton == sbSwitchMode) {
            switchStage();
        }
    }

    /**
     * Applies a successful stage change: after a FINISH, the resource's preferences decide whether
     * to close the activity; otherwise the controller records the change and this fragment reloads
     * its data and redraws.
     */
    private void mStageChangedOnServer(Context pContext, String requestedStage, String requestedState, OperationRepresentation operationRepresentation) {
        boolean isOnReturnAfterFinish = false;

        // Only FINISH can end the activity; every other status falls through with
        // isOnReturnAfterFinish false.
        switch (OperationStatusEnum.valueOf(requestedState)) {
            case FINISH:
                // A finished setup and a finished activity each have their own per-resource
                // setting for returning to the previous screen.
                isOnReturnAfterFinish = OperationStageEnum.valueOf(requestedStage).equals(OperationStageEnum.SETUP) ?
                        SharedPrefsUtil.goPreviousNavigationAfterSetupFinish(pContext, operationRepresentation.getResourceID()) :
                        SharedPrefsUtil.goPreviousNavigationAfterActivityFinish(pContext, operationRepresentation.getResourceID());

                break;
        }

        if (isOnReturnAfterFinish) {
            ((Activity)pContext).finish();
        } else {
            // The controller is updated first so the getters below return the post-change data.
            mController.stageChanged(operationRepresentation);
            mOperationInfos = mController.getOperationInfos();
            mQuantityMap = mController.getQuantityMap();
            mTimingMap = mController.getTimingMap();
            mOperationConfigMap = mController.getOperationConfigMap();
            onRefresh();
        }
    }

    /**
     * Called by OperationInfoDialog once the summary is confirmed: closing sends FINISH, otherwise
     * PAUSE, together with the dialog's data; the reply is handled like a stage change.
     */
    public void onInfosSubmitted(Context pContext, OperationInfoDialog.OperationRepresentationWrapper operationRepresentationWrapper, final boolean isCloseOperation) {
        OperationStatusEnum operationStatus = isCloseOperation ? OperationStatusEnum.FINISH : OperationStatusEnum.PAUSE;
        OperationRepresentation operationRepresentation = createOperationRepresentationForStageChanges(pContext, operationStatus.toString());

        mTaskManager.executeTask(new UpdateOperationInfoTask(pContext, operationRepresentation.getId(), operationRepresentation, operationRepresentationWrapper));
    }

    @Override
    public void onTaskComplete(Task<?, ?, ?> task) {
        // Central result handler for every task run through mTaskManager: successful results are
        // dispatched by task type, failures of stage changes restore the switch and the view.
        if (task != null) {
            if (task.isSuccess()) {
                if (task instanceof OperationChangeStageTask) {
                    OperationChangeStageTask retTask = ((OperationChangeStageTask)task);
                    // Requested stage and state come from the task, so the finish navigation rule
                    // uses what was asked rather than what the result holds.
                    mStageChangedOnServer(getContext(), retTask.getRequestedStage(), retTask.getRequestedState(), retTask.getResult());

                } else if (task instanceof TotalAssignLogAdjustedTask) {
                     AssignLogCollectionRepresentation assignLogCollectionRepresentation = ((TotalAssignLogAdjustedTask)task).getResult();

                    // A null collection gives an empty history rather than leaving the old one.
                    if (assignLogCollectionRepresentation == null) {
                        mAssignLogs = new ArrayList<AssignLog>(0);
                    } else {
                        mAssignLogs = new ArrayList<AssignLog>(assignLogCollectionRepresentation.getList().size());
                        for (AssignLogRepresentation assignLogRep : assignLogCollectionRepresentation.getList()) {
                            AssignLog log = new AssignLog();
                            log.assignLogRef = assignLogRep.getAssignLogRef();
                            log.operationStage = assignLogRep.getOperationStage();
                            log.endActionType = assignLogRep.getEndActionType();
                            log.startActionTimeStamp = assignLogRep.getStartActionTimeStamp();
                            log.endActionTimeStamp = assignLogRep.getEndActionTimeStamp();
                            // Server interpreted time is kept in minutes; onSubmitDuration
                            // compares the dialog's minutes to this value.
                            log.interpretedTimeInMinute = assignLogRep.getInterpretedTime();
                            log.assignLogUserID = assignLogRep.getUserID();
                            mAssignLogs.add(log);
                        }
                    }
                    onRefreshAssignLogTransations();
                    // The time tabs are refreshed as well, so the history list and tabs stay in
                    // step.
                    mTimeTabsAdapter.updateFragments();

                } else if (task instanceof AssignLogAdjustementTask) {
                    OperationManualAdjustTimeRepresentation operationManualAdjustTimeRep = ((AssignLogAdjustementTask)task).getResult();

                    AssignLog assignLog = null;

                    // Linear search by assign-log reference among the adapter's models; no match
                    // leaves everything unchanged.
                    for (AssignLog log : mAdapter.getModels()) {
                        if (log.assignLogRef.equals(operationManualAdjustTimeRep.getAssignmentRef())) {
                            assignLog = log;
                            break;
                        }
                    }

                    if (assignLog != null) {
                        // Example: a log at 30 minutes with a diff of +15 becomes 45; the
                        // controller is told the same diff for that log's stage.
                        assignLog.interpretedTimeInMinute += operationManualAdjustTimeRep.getDiffTime();
                        OperationStageEnum operationStageChanged = OperationStageEnum.valueOf(assignLog.operationStage);
                        mController.logTimeChanged(operationStageChanged, operationManualAdjustTimeRep.getDiffTime());

                        mAdapter.notifyDataSetChanged();

                        OperationStageEnum operationStage = OperationStageEnum.valueOf(mOperationInfos.get(EOperationUI.STAGE.ordinal()));
                        // The header is redrawn only when the adjusted log belongs to the stage
                        // currently shown, since only that stage's timings are displayed.
                        if (operationStageChanged.toString().equals(operationStage.toString())) {
                            mTimingMap = mController.getTimingMap();
                            onRefreshOp();
                        }
                    }
                } else if (task instanceof OperationClosingInfosTask) {
                    OperationClosingInfosTask retTask = ((OperationClosingInfosTask)task);
                    IRepresentation[] representations = retTask.getResult();
                    // The closing-info result holds the operation at index 0 and its extra info,
                    // including the worker status map, at index 1.
                    OperationRepresentation operationRep = ((OperationRepresentation)representations[0]);
                    OperationExtraInfoRepresentation operationExtraInfoRep = (OperationExtraInfoRepresentation)representations[1];
                    finishOperationForOther(operationExtraInfoRep.getWorkerStatusMap(), retTask.getRequestedStage(), retTask.getRequestedState(), operationRep);
                } else if (task instanceof OperationForceFinishChangeStageTask) {
                    OperationForceFinishChangeStageTask retTask = ((OperationForceFinishChangeStageTask)task);
                    // Reached after others were force-finished, so the summary is marked as chosen
                    // by the user.
                    finishOperationForCurrent(retTask.getRequestedStage(), retTask.getRequestedState(), retTask.getRequestedOperationRepresentation(), true);
                } else if (task instanceof UpdateOperationInfoTask) {
                    UpdateOperationInfoTask retTask = ((UpdateOperationInfoTask)task);
                    // Uses the context stored in the task, which is the one passed to
                    // onInfosSubmitted.
                    mStageChangedOnServer(retTask.getContext(), retTask.getRequestedStage(), retTask.getRequestedState(), retTask.getResult());
                }  else if (task instanceof SystemInfoTask) {
                    mSetDeltaTimeBetweenServerAndTablet(((SystemInfoTask) task).getResult());
                } else if (task instanceof OperationQuantitiesTask) {
                    OperationQuantity operationQuantity = ((OperationQuantitiesTask)task).getResult();

                    // A null result keeps the previous inventory quantity, -1 at first.
                    if(operationQuantity != null)   mInInventoryQty = operationQuantity.getTotalInventoryQty();
                } else if (task instanceof cInspectionTask) {
                }

            } else {
                // On a failed stage change the switch is reset and the host activity is asked to
                // redraw, which assumes the host is an OperationTabbedActivity.
                if (task instanceof OperationChangeStageTask) {
                    onRefreshSwitch();
                    ((OperationTabbedActivity) getActivity()).refreshOperationView();
                } else if (task instanceof OperationForceFinishChangeStageTask) {
                    onRefreshSwitch();
                }
            }
        }
    }

    private void finishOperationForCurrent(String requestedStage, String requestedState, OperationRepresentation operationRepresentation, boolean isSelectedByUser) {
        // The summary dialog is shown only for the RUN stage and when the resource's setting asks
        // for it; otherwise FINISH is sent directly.
        if (SharedPrefsUtil.isShowSummaryWhenFinishOperation(getContext(), mController.getResourceID()) && requestedStage.equals(OperationStageEnum.RUN.toString())) {
            OperationInfoDialog fragmentDialog =  OperationInfoDialog.newInstance(
                    mOperationInfos,
                    operationRepresentation.getQuantityMap(),
                    operationRepresentation.getTimingMap(),
                    mDeltaTimeBetweenServerAndTablet,
                    mInInventoryQty,
                    isSelectedByUser);

            fragmentDialog.setListener(this);
            // The dialog reports back through onInfosSubmitted because this fragment is set as its
            // listener.
            fragmentDialog.show(getFragmentManager(), DIALOG_OPERATION_INFO);
        } else {
            OperationRepresentation operationRep = createOperationRepresentationForStageChanges(getContext(), OperationStatusEnum.FINISH.toString());

            mTaskManager.executeTask(new OperationChangeStageTask(getContext(), operationRep.getId(), operationRep));
        }
    }

    /**
     * Keeps only other users whose status is assign or unassign; if there are none, only the
     * current user's operation is finished, otherwise the force-finish dialog asks first.
     */
    private void finishOperationForOther(HashMap<String, String> workerStatusMap, String requestedStage, String requestedState, final OperationRepresentation operationRepresentation) {
        final HashMap<String, String> filterededStatusMap = new HashMap<String, String>();

        for (String userId : workerStatusMap.keySet()) {
            String status = workerStatusMap.get(userId);
            // Status strings have the form state|name. Example: "assign|worker2" is kept when the
            // stored user name does not start the name part, compared without case; a value
            // without a separator makes index 1 throw.
            final String statusAloneStr = status.split("\\|")[0];

            if (!status.split("\\|")[1].toLowerCase().startsWith(SharedPrefsUtil.getUserName(getContext()).toLowerCase())
                    && (statusAloneStr.equals("assign") || (statusAloneStr.equals("unassign")))) {
                filterededStatusMap.put(userId, status);
            }
        }

        if (filterededStatusMap.isEmpty()) {
            finishOperationForCurrent(requestedStage, requestedState, operationRepresentation, true);
        } else {
            showForceFinishDialog(filterededStatusMap, requestedStage, requestedState, operationRepresentation);
        }
    }

    /**
     * Sends only the change in minutes. Example: a log at 30 minutes set to 45 sends +15; the same
     * value sends nothing.
     */
    public void onSubmitDuration(AssignLog log, int time) {
        int diffTime = time - log.interpretedTimeInMinute;

        if (diffTime != 0) {
            mTaskManager.executeTask(new AssignLogAdjustementTask(getContext(), mOperationInfos.get(EOperationUI.ID.ordinal()), log.assignLogRef, diffTime, log.assignLogUserID));
        }
    }

    public void onLogSelected(AssignLog assignLog) {
        SetTimeDialog fragmentTimeDialog =  SetTimeDialog.newInstance(assignLog);
        fragmentTimeDialog.setOnSubmitListener(this);
        // Shown with the activity's framework fragment manager, which requires the context to be
        // an AppCompatActivity.
        fragmentTimeDialog.show(((AppCompatActivity) getContext()).getFragmentManager(), DIALOG_SET_TIME);
    }

    public void onRefreshConsumedTime(long millis) {
        // A negative value means "no live time": the work-unit time falls back to WU_TIME from the
        // config map, which must then be present.
        mWUTime = millis<0 ?  ConverterUtil.getLongFromString(mOperationConfigMap.get("WU_TIME").toString()) : millis;
        onRefreshOp();
    }

    /**
     * Lists the other users still working and lets the operator choose between finishing for all
     * of them or only for themself.
     */
    private void showForceFinishDialog(final HashMap<String, String> filterededStatusMap, final String requestedStage, final String requestedState, final OperationRepresentation operationRepresentation) {
        ArrayList<String> displayedList = new ArrayList<String>();

        for (String userId : filterededStatusMap.keySet()) {
            // Each line reads "name : state", with the state code translated through
            // OperationStatusEnum and Utils.
            String[] tmp = filterededStatusMap.get(userId).split("\\|");
            String userState = Utils.getStateString(OperationStatusEnum.translate(tmp[0]).toString(), getContext());
            displayedList.add(tmp[1] + " : " + userState);
        }

        DialogInterface.OnClickListener positiveListener = new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                List<OperationRepresentation> operationRepresentations = new ArrayList<OperationRepresentation>();

                for (String userID : filterededStatusMap.keySet()) {
                    // One FINISH request per listed user, each carrying that user's ID.
                    operationRepresentations.add(createOperationRepresentationForStageChanges(getContext(), userID, OperationStatusEnum.FINISH.toString()));
                }

                OperationForceFinishChangeStageTask forceFinishTask = new OperationForceFinishChangeStageTask(getContext(), mOperationInfos.get(EOperationUI.ID.ordinal()), operationRepresentations);
                // The current user's representation and the requested stage and state travel with
                // the task so onTaskComplete can finish for this user afterwards.
                forceFinishTask.setRequestedOperationRepresentation(operationRepresentation);
                forceFinishTask.setRequestedStage(requestedStage);
                forceFinishTask.setRequestedState(requestedState);
                mTaskManager.executeTask(forceFinishTask);
            }
        };

        DialogInterface.OnClickListener negativeListener = new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // Declining skips the other users and finishes only for the current one, with the
                // summary marked as not chosen by the user.
                finishOperationForCurrent(requestedStage, requestedState , operationRepresentation, false);
            }
        };

        mShowCloseOperationDlg(displayedList, negativeListener, positiveListener);
    }

    /**
     * Live countdown: on every tick it adds the time elapsed since the last assignment to the
     * consumed time and shows the gap to the estimate in green or red.
     */
    private class OperationCountDownTimer extends CountDownTimer {
        private long mLastAssignation;
        private long mEstimatedTime;
        private long mAlreadyConsumedTime;

        public OperationCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);

            // Timing values are read once at construction, so a changed timing map takes effect
            // only when onRefreshOp restarts the timer.
            boolean isOperationInSetup = mOperationInfos.get(EOperationUI.STAGE.ordinal()).equals(OperationStageEnum.SETUP.toString());
            mLastAssignation = mTimingMap.get(OperationTimingNamesEnum.LAST_ASSIGN_TIME_IN_MILLIS);
            mEstimatedTime =  mTimingMap.get(isOperationInSetup ? OperationTimingNamesEnum.ESTIMATED_SETUP_TIME_IN_MILLIS : OperationTimingNamesEnum.ESTIMATED_ACTIVITY_TIME_IN_MILLIS);
            mAlreadyConsumedTime = mTimingMap.get(isOperationInSetup ? OperationTimingNamesEnum.SETUP_TIME_IN_MILLIS : OperationTimingNamesEnum.ACTIVITY_TIME_IN_MILLIS);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Example: 600,000 ms consumed, last assignment 10,000 ms ago by the tablet clock and
            // a delta of 2,000 give 612,000; against an estimate of 900,000 this shows 288,000 ms
            // (00:04:48) on green.
            long currentConsumedTime = mAlreadyConsumedTime + (System.currentTimeMillis() - mLastAssignation) + mDeltaTimeBetweenServerAndTablet;
            boolean isUnderEstimate = mEstimatedTime > currentConsumedTime;
            long timeToShow;

            if (isUnderEstimate) {
                timeToShow = mEstimatedTime - currentConsumedTime;
            }  else {
                timeToShow = currentConsumedTime - mEstimatedTime;
            }

            tvRemainingTime.setText(GeneralUtil.convertMillisToHHMMSS(timeToShow, 0));
            tvRemainingTime.setBackgroundColor(isUnderEstimate ? Color.GREEN : Color.RED);
        }

        @Override
        public void onFinish() {

        }
    }

    /**
     * Builds the force-finish dialog with the user list in a ListView.
     */
    private void mShowCloseOperationDlg(ArrayList<String> pUsers, android.content.DialogInterface.OnClickListener pNo, android.content.DialogInterface.OnClickListener pYes){

        android.app.AlertDialog.Builder builder1 = new android.app.AlertDialog.Builder(getContext());
        LayoutInflater inflater = ((FragmentActivity) getContext()).getLayoutInflater();
        @SuppressLint("InflateParams") View convertView =  inflater.inflate(R.layout.dialog_close_operation, null);
        android.app.AlertDialog alertDialog = builder1.create();
        alertDialog.setView(convertView);
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(getContext(), android.R.layout.simple_list_item_1, pUsers);
        ListView lvResource = (ListView) convertView.findViewById(R.id.lv_users);
        lvResource.setAdapter(adapter);
        builder1.setTitle(getResources().getString(R.string.force_close_op_title));

        builder1.setCancelable(true);

        // The positive button carries the do-not-force label and the pNo listener, the negative
        // button the force label and pYes, so each label runs the matching action.
        builder1.setPositiveButton(getResources().getString(R.string.do_not_force_label), pNo);
        builder1.setNegativeButton(getResources().getString(R.string.force_label), pYes);

        builder1.setView(convertView);

        builder1.show();
    }


    /**
     * Only key-down events are processed; the key-up of the same key is ignored.
     */
    private android.view.View.OnKeyListener mOperationViewOnKeyListener(){
        return new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {

                if (event.getAction() == KeyEvent.ACTION_DOWN) {

                    Log.i(TAG, "dispatchKeyEvent: " + event.toString());
                    final char unicodeChar = (char)event.getUnicodeChar();
                    // getUnicodeChar returns 0 for keys without a printable character, so those
                    // are not added to the buffer.
                    if(unicodeChar != (char)0) {
                        aScanActionToDoText+=unicodeChar;
                    }
                }

                // Enter ends a scan; its own character was already appended above, which the
                // trim() in onClick removes before comparing.
                if (event.getAction() == KeyEvent.ACTION_DOWN &&
                        event.getKeyCode() == KeyEvent.KEYCODE_ENTER){
                    // The root view matches no button, so onClick acts on the buffered text; the
                    // buffer is cleared afterwards whatever happened.
                    onClick(getView());
                    aScanActionToDoText= "";
                    return true;
                }

                return false;
            }
        };
    }

    /**
     * Builds a dialog with a text field where scanned text triggers the operation action as soon
     * as it exactly matches a status name.
     */
    private void mShowScanActionDialog() {

        TextView title = mCreateTitle();

        android.app.AlertDialog dialog = new android.app.AlertDialog.Builder(getContext())
                .setView(getView())
                .setCustomTitle(title)
                .setPositiveButton(android.R.string.ok, null)
                .setNegativeButton(android.R.string.cancel, null)
                .create();

        final EditText editScanText = new EditText(getContext());
        editScanText.requestFocus();
        editScanText.setSelectAllOnFocus(true);
        // Replaces the view set on the builder, so only the text field appears in the dialog body.
        dialog.setView(editScanText);

        editScanText.addTextChangedListener(mCreateTextWatcherEditText(editScanText));

        dialog.show();
    }

    private TextWatcher mCreateTextWatcherEditText(final EditText pEditScanText) {
        return new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                aScanActionToDoText = pEditScanText.getText().toString();
                System.out.println("afterTextChanged" + aScanActionToDoText);

                // Requires an exact match without trimming, unlike the key listener path.
                if(!aScanActionToDoText.isEmpty() && (
                        aScanActionToDoText.equals(OperationStatusEnum.GO.toString()) ||
                        aScanActionToDoText.equals(OperationStatusEnum.PAUSE.toString()) ||
                        aScanActionToDoText.equals(OperationStatusEnum.FINISH.toString()) )){
                    onClick(getView());
                    // Clearing the field calls afterTextChanged again with empty text, which does
                    // nothing.
                    pEditScanText.setText("");
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
            }
        };
    }

    /**
     * Builds a centred red title on the company blue background for the scan dialog.
     */
    private TextView mCreateTitle() {
        TextView title = new TextView(getContext());
        // You Can Customise your Title here
        title.setText(getString(R.string.msg_opeartion_excection));
        title.setBackgroundColor(getResources().getColor(R.color.color_blue_welrenix));
        title.setPadding(10, 10, 10, 10);
        title.setGravity(Gravity.CENTER);
        title.setTextColor(Color.RED);
        title.setTextSize(20);
        return title;
    }

    /**
     * When the host is OperationTabbedActivity, its scan flag is copied here; otherwise the
     * current field value is kept.
     */
    private  boolean mGetScanAction () {
        if (mController instanceof OperationTabbedActivity) {
            aScanAction = ((OperationTabbedActivity) mController).aScanAction;
        }

        return   aScanAction;
    }

    /**
     * Same as mGetScanAction but for the scan text, so a scan made before the fragment started is
     * processed by onClick.
     */
    private  String mGetScanActionToDoText () {
        if (mController instanceof OperationTabbedActivity) {
            aScanActionToDoText = ((OperationTabbedActivity) mController).aScanActionToDoText;
        }

        return   aScanActionToDoText;
    }

    public interface OnInspectionButtonSelectedListener {
        void OnInspectionButtonSelected();
    }

    /**
     * Asks the inspection server whether inspection data exists for this job order, resource and
     * operation; a result with columns makes the inspection button visible.
     */
    public class cInspectionTask extends Task<String, String, cInspectionInfoJson> {

        /**
         * Created in doInBackground and released in the finally block, whether the request
         * succeeds or not.
         */
        ClientResource cr = null;

        String pJobOrderADOID;
        String pWorkUnitADOID;
        String pOperationADOID;

        String pCustomerADOID;
        String pUserADOID;
        String warehouseItemBatchID;

        public cInspectionTask(Context context, boolean displayProgress, String pJobOrderADOID,
                               String pWorkUnitADOID, String pOperationADOID, String pUserADOID, String warehouseItemBatchID) {
            super(context, displayProgress);

            this.pJobOrderADOID = pJobOrderADOID;
            this.pWorkUnitADOID = pWorkUnitADOID;
            this.pOperationADOID = pOperationADOID;
            this.pCustomerADOID = pCustomerADOID;
            this.pUserADOID = pUserADOID;
            this.warehouseItemBatchID = warehouseItemBatchID;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected cInspectionInfoJson doInBackground(String... params) {
            // No request is made when the license configuration is missing or the inspection
            // module is disabled.
            GeneralMESConfigurationRepresentation licenseConfig = SharedPrefsUtil.getLicenseConfig(getContext());
            if (licenseConfig == null || !licenseConfig.inspectionModuleIsEnabled()) {
                return null;
            }

            try {
                cInspectionInfoJson inspectionInfo;
                JSONObject jsonCharact = new JSONObject();
                cr = cRestConfig.createClientResource(getContext(), cRestConfig.URL_INSPECTION_INFO);
                cr.setMethod(Method.POST);
                // The payload is a JSON object with the token and identifiers; history is not
                // requested.
                jsonCharact.put("token", cSharedPrefsUtil.getToken(getContext()));
                jsonCharact.put("pJobOrderADOID", pJobOrderADOID);
                jsonCharact.put("pWorkUnitADOID", pWorkUnitADOID);
                jsonCharact.put("pOperationADOID", pOperationADOID);
                jsonCharact.put("pWarehouseItemBatch", warehouseItemBatchID);
                // The user sent is the stored user name from inspection preferences rather than
                // the constructor's user argument.
                jsonCharact.put("pUserADOID", cSharedPrefsUtil.getUserName(getContext()));
                jsonCharact.put("pWithHistoric", false);
                Representation repr = cr.post(jsonCharact.toString());
                JSONObject jsonObj = new JSONObject(repr.getText());
                // The reply must contain inspectionInfo, columNumber and history; a missing key
                // throws and the task returns null.
                inspectionInfo = new ObjectMapper().readValue(jsonObj.get("inspectionInfo").toString(), cInspectionInfoJson.class);

                int columnNumber = jsonObj.getInt("columNumber");
                cInspectionHistory inspectionHistory = new ObjectMapper().readValue(jsonObj.get("history").toString(), cInspectionHistory.class);
                inspectionInfo.setColumnNumber(columnNumber);
                inspectionInfo.setInspectionHistories(inspectionHistory);

                // With columns, item, warehouse and description are stored when present; without
                // columns all three are cleared to empty strings.
                if (!inspectionInfo.getColumns().isEmpty()) {
                    if (jsonObj.opt("inventoryItem") != null) {
                        cSharedPrefsUtil.setWarehouseItemName(jsonObj.opt("inventoryItem").toString(), getContext());
                    }

                    if (jsonObj.opt("warehouse") != null) {
                        cSharedPrefsUtil.setWarehouse(jsonObj.opt("warehouse").toString(), getContext());
                    }

                    if (jsonObj.opt("shortDescription") != null) {
                        cSharedPrefsUtil.setDescription(jsonObj.opt("shortDescription").toString(), getContext());
                    }

                } else {
                    cSharedPrefsUtil.setWarehouseItemName("", getContext());
                    cSharedPrefsUtil.setWarehouse("", getContext());
                    cSharedPrefsUtil.setDescription("", getContext());
                }

                return inspectionInfo;

            } catch (Exception e) {
                // Any failure, network or parsing, is only printed and ends in a null result.
                e.printStackTrace();
            } finally {
                if (cr != null) {
                    cr.release();
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(cInspectionInfoJson cInspectionInfoJson) {
            super.onPostExecute(cInspectionInfoJson);

            // Only a non-null result with at least one column changes the UI; otherwise the
            // inspection button keeps its state.
            if (cInspectionInfoJson != null && cInspectionInfoJson.getColumns().size() > 0) {
                isInspection = true;
                onRefreshStateButtons();
            }

        }

        @Override
        public String getProgressTitle() {
            // Title used by the progress display of the base Task; both calls here pass
            // displayProgress as false.
            return "Chargement des resources";
        }
    }
}
