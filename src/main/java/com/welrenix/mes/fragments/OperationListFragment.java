/*
 * Shows the operations for the resource IDs stored in the app's preferences, and lets the user
 * group several of them and take the group through start, pause and finish. Rows come from
 * OperationCollectionTask and are rebuilt in onOperationCollectionTaskComplete as string lists
 * indexed by EOperationListUI ordinals. The group's operation IDs and its status intervals live in
 * MultiOperationSharedPrefs, which the adapter reads through isSelected and changes through
 * onOperationSelected. Menu actions start change-state tasks or a wizard activity; wizard results
 * come back through onActivityResult, start further tasks, and all task results are handled in
 * onTaskComplete, which reloads the list. A successful load fetches user preferences, which set
 * the quick search state and start a background thread that re-posts refreshes until the fragment
 * pauses or is destroyed.
 */
package com.welrenix.mes.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.welrenix.barcode.BarcodeAutoCompleteTextFragement;
import com.welrenix.common.mes.enums.OperationStageEnum;
import com.welrenix.common.mes.enums.OperationStatusEnum;
import com.welrenix.common.mes.enums.OperationTimingNamesEnum;
import com.welrenix.common.mes.restlet.representation.OperationCollectionRepresentation;
import com.welrenix.common.mes.restlet.representation.OperationExtraInforCollectionRepresentation;
import com.welrenix.common.mes.restlet.representation.OperationRepresentation;
import com.welrenix.common.mes.restlet.representation.UserMESPreferencesRepresentation;
import com.welrenix.mes.R;
import com.welrenix.mes.activities.MultiOperationSetupTimeActivity;
import com.welrenix.mes.activities.MultiOperationWizardActivity;
import com.welrenix.mes.activities.OperationTabbedActivity;
import com.welrenix.mes.adapters.OperationListAdapter;
import com.welrenix.mes.asynctasks.AsyncTaskManager;
import com.welrenix.mes.asynctasks.Task;
import com.welrenix.mes.asynctasks.TaskFragment;
import com.welrenix.mes.dialog.ForceFinishDialog;
import com.welrenix.mes.enums.EOperationListUI;
import com.welrenix.mes.enums.eViewNameEnum;
import com.welrenix.mes.multioperation.MultiOperationSharedPrefs;
import com.welrenix.mes.multioperation.MultiOperationUtils;
import com.welrenix.mes.tasks.MultiOperationChangeStateTask;
import com.welrenix.mes.tasks.MultiOperationClosingInfosTask;
import com.welrenix.mes.tasks.MultiOperationForceFinishStageTask;
import com.welrenix.mes.tasks.OperationCollectionTask;
import com.welrenix.mes.tasks.UserPreferencesMESTask;
import com.welrenix.mes.utils.ConverterUtil;
import com.welrenix.mes.utils.DialogUtil;
import com.welrenix.mes.utils.SharedPrefsUtil;
import com.welrenix.rest.representation.IRepresentation;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

/**
 * Serves as the list's item click listener, the swipe-to-refresh listener, the adapter's selection
 * handler and the force finish dialog's listener. Results of tasks run through mTaskManager are
 * handled in onTaskComplete.
 */
public class OperationListFragment extends TaskFragment
        implements AdapterView.OnItemClickListener, SwipeRefreshLayout.OnRefreshListener
        ,OperationListAdapter.IOperationSelectionHandler
        ,ForceFinishDialog.onForceFinishListener{
    /**
     * Intent extra holding the list of group operation IDs; validateAction also puts each
     * operation's whole row under its own ID as a separate extra, so the receiver can read the
     * keys first and then each row.
     */
    public static final String OPERATIONS_KEYS = "OPERATIONS_KEYS";
    private static final String TAG = "OperationListFragment";
    /**
     * Intent extra carrying the group's execution time in milliseconds, taken from
     * MultiOperationUtils.getExecutionTime.
     */
    public static final String WORK_TIME_IN_MILLIS  = "WORK_TIME_IN_MILLIS";
    /**
     * Intent extra telling the wizard whether finish (true) or pause (false) was chosen.
     */
    public static final String RES_FINISH_STATE     = "RES_FINISH_STATE";
    /**
     * Fragment manager tag under which the force finish dialog is shown.
     */
    public static final String FORCE_FINISH_DIALOG     = "FORCE_FINISH_DIALOG";


    /**
     * Request code for one operation opened in OperationTabbedActivity; onActivityResult reloads
     * the list for it whatever the result code.
     */
    public static final int REQUEST_OPERATION       = 0;
    /**
     * Request code for the run wizard; an OK result with quantity, time and finish maps leads to
     * beginFinishUnassignOperation with the RUN stage.
     */
    public static final int REQUEST_FINISH_OPERATION_MULTIPLE  = 1;
    /**
     * Request code for the setup-time activity; an OK result needs only the time and finish maps
     * and uses the SETUP stage.
     */
    public static final int REQUEST_FINISH_SETUP_OPERATION_MULTIPLE  = 2;

    @BindView(R.id.lv_operations)
    ListView lvOperations;

    @BindView(R.id.srl_opList)
    SwipeRefreshLayout srlOperationsList;

    @BindView(R.id.tv_no_operations)
    TextView tvNoOperaions;

    /**
     * Resource IDs sent with every OperationCollectionTask; read in onCreateView, which throws
     * when the list is empty.
     */
    private ArrayList<String> mResourceIDs;
    private OperationListAdapter mAdapter;
    /**
     * Created with the fragment and put into the quick search container by each onCreateView; its
     * text drives the adapter filter, the scan handling and the refilter after every load.
     */
    private BarcodeAutoCompleteTextFragement mQuickSearchFragment = new BarcodeAutoCompleteTextFragement<>();
    /**
     * Null while no periodic refresh runs; onRefreshOperations starts a thread only when this is
     * null, and destroyRefreshOperationsThread sets it back to null after interrupting it.
     */
    private Thread refreshOperationThread;
    /**
     * Sleep time of the periodic refresh loop, read again on every cycle. The
     * TIME_TO_REFRESH_ALL_OPERATION preference may replace it, and the loop is started only while
     * it is above zero; 300000 ms is 5 × 60 × 1000.
     */
    private long mTimetoRefreshOp = 300000; // 5 minutes
    /**
     * Set in onAttach and cleared in onDetach. A refresh posted by the background thread is
     * dropped while it is null. onCreateView also reads the job order settings with it, after
     * onAttach has set it.
     */
    private Context mContext;
    /**
     * Comes from the ENABLE_OPERATION_SEARCH_TEXT preference. Besides enabling the search field,
     * it decides whether a row tap opens the operation.
     */
    private boolean mEnableQuickSearchText = true;
    /**
     * The adapter's model list, one row per operation that the current user has not finished. It
     * is cleared and refilled on each successful load, and getOperationInfos and the job order
     * name lookups search it.
     */
    private List<ArrayList<String>> mOperations = new ArrayList<>();
    /**
     * Built without a Looper argument, so it posts to the looper of the thread that creates the
     * fragment; the refresh thread uses it to run onRefresh there.
     */
    private Handler mUiHandler = new Handler();

    /**
     * Most selected visible rows allowed before play, pause and finish are refused; 9999 applies
     * only until onCreateView reads the stored setting.
     */
    private int aMaximumNumberOfJOSelection = 9999;
    /**
     * When true, a search that leaves exactly one matching row opens that operation at once.
     */
    private boolean aJobOrderAutoNavigation=true;
    /**
     * Decides whether the select all check box stays visible after a list with rows has loaded.
     */
    private boolean aAllowedSelectAllOperation=true;
    /**
     * Number of filtered rows that are in the group; mGetSelectedOperationsNumber rewrites it on
     * every call.
     */
    int aSelectedOperationsNumber=0; //number of operations selected in the list

    /**
     * Every key event on the quick search field sets this to true, and this class never sets it
     * back to false. After the first key press the not-found toasts in
     * mManageBarCodeScanResetBehavior and filterOperations are no longer shown.
     */
    private boolean aScanAction=false;
    /**
     * Raw search text read on Enter; cleared after each Enter, whether or not it matched.
     */
    private String aOPL_JO_barcode ="";

    /**
     * Found in onCreateOptionsMenu and null until then; onRefreshMenuItems wraps its calls in a
     * catch-all, so a call made before the menu exists only prints a stack trace.
     */
    private MenuItem mMenuItemPlay;
    private MenuItem mMenuItemPause;
    private MenuItem mMenuItemFinish;

    /**
     * Bound by ButterKnife and looked up again in mCreateCheckBoxSelectAllOperations; unchecked
     * after every completed task.
     */
    @BindView(R.id.list_select_all_operations)
    CheckBox opSelectionAllCheckBox;

    /**
     * Group rows taken when a wizard returns; beginFinishUnassignOperation splits them into a
     * pause list and a finish list.
     */
    private List<ArrayList<String>> mOperationInfos;
    /**
     * Quantity map from the run wizard, kept for the later change-state and force finish tasks.
     * The setup path never sets it, so it keeps the value of an earlier run finish, or null.
     */
    private Map<String, Integer[]> mQtyMap;
    /**
     * Time map returned by either wizard and passed on to the change-state and force finish tasks.
     */
    private Map<String, Long> mTimeInMillisMap;
    /**
     * Maps an operation ID to its finish flag; an ID missing from it counts as paused in
     * beginFinishUnassignOperation.
     */
    private Map<String, Boolean> mFinishMap;

    /**
     * Binds the views, wires the adapter and the quick search fragment, reads the resource IDs and
     * the job order settings, then requests the first load. The list stays empty until that task's
     * result reaches onTaskComplete.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_operation_list, null);
        ButterKnife.bind(this, view);
        setHasOptionsMenu(true);
        srlOperationsList.setOnRefreshListener(this);

        // The adapter receives mOperations itself, which each load passes again through setModels.
        // This fragment is its selection handler, so its check boxes read and write the group in
        // MultiOperationSharedPrefs.
        mAdapter = new OperationListAdapter(getContext(), mOperations,this);
        lvOperations.setAdapter(mAdapter);
        View emptyView = view.findViewById(R.id.empty);
        // The layout's empty view appears while the adapter has no rows.
        lvOperations.setEmptyView(emptyView);
        lvOperations.setOnItemClickListener(this);
        // Item clicks from the quick search suggestions also reach onItemClick.
        mQuickSearchFragment.setQuickSearchItemClickListener(this);
        mQuickSearchFragment.addQuickSearchTextWatcher(new SearchTextWatcher());
        // Enter on the search field is handled by the scan key listener built in
        // mCreateOperationJobOrderKeyListener.
        mQuickSearchFragment.setQuickSearchKeyListener(mCreateOperationJobOrderKeyListener());
        mQuickSearchFragment.setHintText(getString(R.string.quick_search_hint));
        // Replaces whatever the container holds with the single quick search fragment instance.
        // commit only schedules the transaction, so the search fragment's views are created later.
        getFragmentManager().beginTransaction()
                .replace(R.id.quicksearch_fragment_container, mQuickSearchFragment)
                .commit();

        // An empty resource list ends view creation with IllegalArgumentException, so every later
        // collection task has at least one resource ID.
        mResourceIDs = SharedPrefsUtil.getResourceIDs(getContext());
        if (mResourceIDs.isEmpty()) {
            throw new IllegalArgumentException(getString(R.string.string_resource_id_error));
        }


        ///////////////////////////////////////// Managing the Job Order Behavior///////////////////////////////////
        aMaximumNumberOfJOSelection = MultiOperationSharedPrefs.mGetNumberOfJobOrderAllowedSelection(mContext);
        // These settings are read on each view creation. The selection limit is enforced in
        // onOptionsItemSelected, auto navigation in filterOperations, and the select all
        // visibility in mUpdateCheckBoxSelectAllOperations.
        aJobOrderAutoNavigation = MultiOperationSharedPrefs.mIsJobOrderAutoNavigation(mContext);
        aAllowedSelectAllOperation = MultiOperationSharedPrefs.mIsAllowedSelectAllOperation(mContext);
        //by default refresh the job list
        onRefresh();
        // Records this list as the last shown view in the preferences.
        SharedPrefsUtil.setLastViewName(getContext(), eViewNameEnum.OPERATION.name());

        ///////////////////////////////////////// create select all checkbox ///////////////////////////////////
        mCreateCheckBoxSelectAllOperations(view);

        return view;
    }

/////////////////////////////////////// CREATE OPERATION AND JOB ORDER KEY LISTENER ///////////////////////////
//////////////////// ON ENTER : RESOLVE THE SCANNED OPERATION AND OPEN IT ///////////////////////////////////
    private View.OnKeyListener mCreateOperationJobOrderKeyListener() {
        // Builds the listener that turns Enter on the search field into opening a scanned
        // operation.
        View.OnKeyListener onKeyListner = new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Runs for every key event, key-up and non-Enter keys included, so any typing in
                // the field sets the flag.
                aScanAction = true;
                // Only the Enter key-down is handled and consumed. Everything else returns false,
                // so the field keeps its normal key handling.
                if (event.getAction() == KeyEvent.ACTION_DOWN &&
                        (event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    //recover the text data from the quick search field
                    aOPL_JO_barcode = mQuickSearchFragment.getText();
                    Log.i(TAG,"OPL_JO_BARCODE: " +aOPL_JO_barcode);

                    //////////////////////////////// Process The Job Order and the Operation ////////////////////////////
                    // the scanned value has the form "SCAN_ACTION|<operation id>"
                    String OPERATION_JOB_ORDER_BARCODE= aOPL_JO_barcode.trim();
                    // Text without the marker is ignored, apart from clearing aOPL_JO_barcode
                    // below; the field's own text is not cleared. Example: "SCAN_ACTION|A17" gives
                    // the ID "A17", and that row opens if the models hold an operation with
                    // exactly that ID.
                    if ((!OPERATION_JOB_ORDER_BARCODE.isEmpty()) && OPERATION_JOB_ORDER_BARCODE.contains("SCAN_ACTION|"))
                    {
                        //remove the "SCAN_ACTION|" prefix
                        String myID=mGetOperationAndJobOrderADOID(OPERATION_JOB_ORDER_BARCODE);
                        // Searches the adapter's models, not only the filtered rows.
                        ArrayList<String> MyOperation= mGetItemByJOrderAndOperation(myID);

                        // No match shows the not-found dialog; a match opens the operation with
                        // the SCAN_ACTION extra set.
                        if (MyOperation.isEmpty())
                            mShowOperationScannedNotFound(myID);
                        else
                            mStartOperationTabbedActivityWithScan(MyOperation);
                    }
                    //reset the scan barcode value once it has been used
                    aOPL_JO_barcode = "";
                    // Returning true consumes the Enter key-down, whether or not a marker was
                    // found.
                    return true;
                }
                return false;
            }
        };
        return  onKeyListner;
    }

////////////////////////////////// CREATE CHECK BOX ALL OPTION///////////////////////////////////////////////
///////////////////////////////// SELECT ALL OPERATIONS USING THE CHECK BOX OR NOT ///////////////
/////////////////////// @param view VIEW OBJECT ///////////////////////////////////////////////////
    private void mCreateCheckBoxSelectAllOperations(View view) {
        // Looked up again in the inflated view. The click listener below applies the box's new
        // checked state to every filtered row.
        opSelectionAllCheckBox = (CheckBox) view.findViewById(R.id.list_select_all_operations);
        //set visible the check box
        opSelectionAllCheckBox.setVisibility(View.VISIBLE);

        //on Click on the CheckBox select all operations
        opSelectionAllCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // isChecked already holds the state after the click, so checking selects and
                // unchecking deselects all filtered rows.
                mSetSelectedItems(opSelectionAllCheckBox.isChecked());
            }
        });
    }

    /**
     * RECUPERE LE NOMBRE DES OPERATION JOB ORDER SELECTIONNEE DANS LA LISTE
     * @return : number of selected operation
     */
    private int mGetSelectedOperationsNumber() {
        // Counts only rows that pass the current filter, so group members hidden by the search
        // text are left out. Example: a group of 4 with 2 members hidden by the filter gives 2.
        aSelectedOperationsNumber =0;
        //get The filtered Items
        List<ArrayList<String>> filteredItems = mAdapter.filteredData;
        for(int i =0; i<=filteredItems.size()-1; i++){
            // Column 0 holds the operation ID; group membership is asked of the adapter's handler.
            if ( mAdapter.mHandler.isSelected(filteredItems.get(i).get(0))){
                aSelectedOperationsNumber = aSelectedOperationsNumber + 1;
            }
        }
        return aSelectedOperationsNumber;
    }


    /**
     * MET A JOUR LA SELECTION DE TOUTES LES OPERATIONS FILTREES
     * @param pSelected
     */
    private void mSetSelectedItems(boolean pSelected){
        //get a copie of the list
        List dataList = new ArrayList<>();
        // Iterates over a copy of filteredData, so changes the adapter makes to that list during
        // the loop do not change which rows are visited. With this fragment as handler, each row
        // goes through the stage check in onOperationSelected.
        dataList.addAll(mAdapter.filteredData);
        for( int i=0; i< dataList.size();i++) {
                mAdapter.mHandler.onOperationSelected((ArrayList<String>) dataList.get(i), pSelected);
            // Notifies inside the loop, so the list redraws once per row.
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Kept for the settings reads and the toasts, and as the liveness check of posted
        // refreshes.
        mContext = context;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Once this is null, refreshes already posted by the thread no longer call onRefresh.
        mContext = null;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops the periodic refresh. It starts again only when a later UserPreferencesMESTask
        // returns a result, and that task is started only after a successful load.
        destroyRefreshOperationsThread();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Cleans up the search field after returning from the barcode scanner or another screen.
        mManageBarCodeScanResetBehavior();
    }

    /**
     * The button flag is reset at the end whatever the branch, so the next resume without a scan
     * just clears the text.
     */
    protected void mManageBarCodeScanResetBehavior() {
        //Managing the barcode scanner behavior in this form
        //check if  the button barcode is clicked
        if(!mQuickSearchFragment.isBarCodeScannerButtonClicked())
            //no click on the barcode scanner button : just reset the text inside of the text view
            mQuickSearchFragment.resetAutoCompleteText();
        else {
            //check if we have any data result for the scanned barcode
            String aOpScannedID = mQuickSearchFragment.getText();
            // The whole scanned text is compared with job order names, ignoring case; a partial
            // name counts as no match.
            int aJobOrderNumber = mGetNumberOfVisibleOperationsWithJobOrderName(aOpScannedID);
            // The not-found toast appears when no row has this job order name and no key event
            // came from the search field.
            if (aJobOrderNumber == 0  && !aScanAction){

                ////////////////// reset barcode scan view content //////////////////////////////////
                mQuickSearchFragment.resetAutoCompleteText();
                //show toast message for no JO found
                Toast.makeText(mContext,getResources().getString(R.string.toast_no_jo_found)+aOpScannedID,
                        Toast.LENGTH_SHORT).show();
            }
        }
        //reset the barcode scanner button to false
        mQuickSearchFragment.barCodeScannerButtonClicked=false;


    }

    /**
     * Counts the adapter's models, the list given to setModels and not its filteredData, whose job
     * order name equals the text ignoring case. Returns 0 before the adapter exists. Example:
     * names "JO-7", "jo-7" and "JO-8" with the text "Jo-7" give 2.
     */
    protected int mGetNumberOfVisibleOperationsWithJobOrderName(String aJobOrderID) {
        if(mAdapter != null) {
            int aJobOrderNumber=0;
            List<ArrayList<String>> visibleItems= mAdapter.getModels();
            for(ArrayList<String> aItem: visibleItems){
                String strJOb= aItem.get(EOperationListUI.JO_NAME.ordinal());
                //check if the jobOrder has this name
                if( (strJOb!= null) && strJOb.equalsIgnoreCase(aJobOrderID)){
                    aJobOrderNumber= aJobOrderNumber+1;
                }
            }
            return aJobOrderNumber;
        }
        else{
            return 0;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Also stops the thread here; the call does nothing when onPause already stopped it.
        destroyRefreshOperationsThread();
    }

    /**
     * Interrupting makes the thread's sleep throw InterruptedException, which ends its loop; an
     * interrupt that arrives between sleeps makes the next sleep throw at once. Nulling the field
     * lets onRefreshOperations start a new thread.
     */
    private void destroyRefreshOperationsThread() {
        if (refreshOperationThread != null) {
            try {
                refreshOperationThread.interrupt();
                refreshOperationThread = null;
            } catch (Throwable tr) {
                tr.printStackTrace();
            }
        }
    }

    /**
     * Starts at most one background loop. Each cycle sleeps for mTimetoRefreshOp and then posts
     * onRefresh to the UI handler. With 300000 ms the first automatic refresh comes five minutes
     * after the start, not at once.
     */
    private void onRefreshOperations() {
        if (refreshOperationThread != null)
            return;
        refreshOperationThread = new Thread(new Runnable() {

            @Override
            public void run() {
                boolean run = true;
                while (run) {
                    try {
                        TimeUnit.MILLISECONDS.sleep(mTimetoRefreshOp);
                        mUiHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                // Skips the refresh after detach.
                                if (mContext != null)
                                    onRefresh();
                            }
                        });

                    } catch (InterruptedException e) {
                        e.printStackTrace();
                        // The loop ends on any exception, but the field still holds this thread
                        // until destroyRefreshOperationsThread runs, so no new loop can start
                        // before then.
                        run = false;
                    } catch (Throwable e) {
                        e.printStackTrace();
                        run = false;
                    }
                }
            }
        }, "REFRESH_OPERATION_SAMPLECO_MES");

        refreshOperationThread.start();
    }

    /**
     * When a finish or pause activity returns without its result maps, the group status entry
     * recorded by validateAction before the launch is removed again.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch(requestCode){
            case REQUEST_OPERATION: {
                onRefresh();
                break;
            }
            case REQUEST_FINISH_OPERATION_MULTIPLE: {
                if (resultCode == Activity.RESULT_OK) {
                    if(data.hasExtra("RES_QTY_MAP") && data.hasExtra("RES_TIME_MAP") && data.hasExtra("RES_FINISH_MAP")) {
                        // The group rows are read before the selection is cleared below, so the
                        // tasks still receive every group member.
                        mOperationInfos = getOperationInfos(MultiOperationSharedPrefs.getOperationIDs(getContext()));
                        mQtyMap = (Map<String, Integer[]>) data.getSerializableExtra("RES_QTY_MAP");
                        mTimeInMillisMap = (Map<String, Long>) data.getSerializableExtra("RES_TIME_MAP");
                        mFinishMap = (Map<String, Boolean>) data.getSerializableExtra("RES_FINISH_MAP");
                        // The RUN stage goes into the closing requests built by
                        // beginFinishUnassignOperation.
                        beginFinishUnassignOperation(OperationStageEnum.RUN.toString());
                        // Unchecking and deselecting takes every row the filter shows out of the
                        // group.
                        opSelectionAllCheckBox.setChecked(false);
                        mSetSelectedItems(opSelectionAllCheckBox.isChecked());
                    } else {
                        // An OK result without all three maps is handled like a cancel, but the
                        // selection is cleared as well.
                        opSelectionAllCheckBox.setChecked(false);
                        mSetSelectedItems(opSelectionAllCheckBox.isChecked());
                        MultiOperationUtils.removeLastGroupStatusEntry(getContext());
                        onRefreshMenuItems();
                    }
                } else {
                    // On cancel the selection stays; only the status entry recorded before the
                    // launch is removed and the menu is redrawn.
                    MultiOperationUtils.removeLastGroupStatusEntry(getContext());
                    onRefreshMenuItems();
                }
                break;
            }
            case REQUEST_FINISH_SETUP_OPERATION_MULTIPLE: {
                if (resultCode == Activity.RESULT_OK) {
                    // The setup activity returns no quantity map, so only the time and finish maps
                    // are required, and mQtyMap stays as it was.
                    if(data.hasExtra("RES_TIME_MAP") && data.hasExtra("RES_FINISH_MAP")) {
                        mOperationInfos = getOperationInfos(MultiOperationSharedPrefs.getOperationIDs(getContext()));
                        mTimeInMillisMap = (Map<String, Long>) data.getSerializableExtra("RES_TIME_MAP");
                        mFinishMap = (Map<String, Boolean>) data.getSerializableExtra("RES_FINISH_MAP");
                        // The SETUP stage goes into the closing requests.
                        beginFinishUnassignOperation(OperationStageEnum.SETUP.toString());
                        opSelectionAllCheckBox.setChecked(false);
                        mSetSelectedItems(opSelectionAllCheckBox.isChecked());
                    } else {
                        opSelectionAllCheckBox.setChecked(false);
                        mSetSelectedItems(opSelectionAllCheckBox.isChecked());
                        MultiOperationUtils.removeLastGroupStatusEntry(getContext());
                        onRefreshMenuItems();
                    }
                } else {
                    MultiOperationUtils.removeLastGroupStatusEntry(getContext());
                    onRefreshMenuItems();
                }
                break;
            }
        }
    }

    /**
     * Splits the group by the finish map: operations flagged true go to closing, and all others,
     * including any missing from the map, are paused. Example: rows A, B and C with {A: true, B:
     * false} send B and C to MultiOperationChangeStateTask and A to
     * MultiOperationClosingInfosTask. An empty list skips its task.
     */
    private void beginFinishUnassignOperation(String type) {
        List<ArrayList<String>> sortedOperationsToFinish = new ArrayList<>();
        List<ArrayList<String>> sortedOperationsToPause = new ArrayList<>();

        for(int i = 0; i < mOperationInfos.size(); i++) {
            // get(0) is the operation ID column.
            Boolean finishedHere = mFinishMap.get(mOperationInfos.get(i).get(0));
            if (finishedHere == null) {
                finishedHere = false;
            }

            if(finishedHere) {
                sortedOperationsToFinish.add(mOperationInfos.get(i));
            } else {
                sortedOperationsToPause.add(mOperationInfos.get(i));
            }
        }

        if(sortedOperationsToPause.size() > 0) {
            mTaskManager.executeTask(new MultiOperationChangeStateTask(getContext(), sortedOperationsToPause, mQtyMap, mTimeInMillisMap, mFinishMap), new Void[]{});
        }

        if(sortedOperationsToFinish.size() > 0) {
            ArrayList<OperationRepresentation> opRepList = new ArrayList<>();
            for (int i = 0; i < sortedOperationsToFinish.size(); i++) {
                // Builds one short request per operation from column 0, the ID, and column 10 as
                // the user ID, with the given stage and a FINISH status.
                opRepList.add(createOperationRepresentationForStageChanges(getContext(), sortedOperationsToFinish.get(i).get(0), sortedOperationsToFinish.get(i).get(10), type, OperationStatusEnum.FINISH.toString()));
            }
            // its own manager: mTaskManager reports only its latest task (the pause above, then the list refresh it ends with, run beside it)
            new AsyncTaskManager(getContext(), this).executeTask(new MultiOperationClosingInfosTask(getContext(), opRepList), new Void[]{});
        }
    }

    /**
     * Sets only token, ID, user ID, function status and stage; every other field of the request
     * stays unset.
     */
    private OperationRepresentation createOperationRepresentationForStageChanges(Context context, String opID, String userID, String stageTextView, String fonctionStatus) {
        OperationRepresentation rep = new OperationRepresentation();

        rep.setToken(SharedPrefsUtil.getToken(context));
        rep.setId(opID);
        rep.setUserID(userID);
        rep.setFonctionStatus(fonctionStatus);
        rep.setStage(stageTextView);

        return rep;
    }

    /**
     * Builds the finish request for another worker. ID, stage and job order come from the
     * operation, the user name goes into the description that getOpsDisplayedInDialog prints, and
     * a new timing map holds the two estimates and the worker's last assign time.
     * getFinalForceFinishOpList adds ACTIVITY_CONSO_TIME_IN_MILLIS to this map later.
     */
    private OperationRepresentation createFinishOperationRepresentationForStageChanges(Context context, OperationRepresentation oldRep, String userID, String userName,
                                                                                       String fonctionStatus, String lastAssignTime,
                                                                                       HashMap<OperationTimingNamesEnum, Long> oldTimingMap) {
        OperationRepresentation rep = new OperationRepresentation();

        rep.setToken(SharedPrefsUtil.getToken(context));
        rep.setId(oldRep.getId());
        rep.setUserID(userID);
        rep.setDescription(userName);
        rep.setFonctionStatus(fonctionStatus);
        rep.setStage(oldRep.getStage());
        rep.setJoborderName(oldRep.getJoborderName());

        HashMap<OperationTimingNamesEnum, Long> timingMap = new HashMap<>();
        timingMap.put(OperationTimingNamesEnum.ESTIMATED_ACTIVITY_TIME_IN_MILLIS, oldTimingMap.get(OperationTimingNamesEnum.ESTIMATED_ACTIVITY_TIME_IN_MILLIS));
        timingMap.put(OperationTimingNamesEnum.ESTIMATED_SETUP_TIME_IN_MILLIS, oldTimingMap.get(OperationTimingNamesEnum.ESTIMATED_SETUP_TIME_IN_MILLIS));
        // lastAssignTime arrives as text and is converted by ConverterUtil; getWorkingTimeRatio
        // subtracts it from the current time.
        timingMap.put(OperationTimingNamesEnum.LAST_ASSIGN_TIME_IN_MILLIS, ConverterUtil.getLongFromString(lastAssignTime));
        rep.setTimingMap(timingMap);

        return rep;
    }

    /**
     * Keeps the three action items so onRefreshMenuItems can toggle them, and sets their
     * visibility for the current group at once.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_resource_list_operation_list, menu);

        mMenuItemPlay   = menu.findItem(R.id.action_play);
        mMenuItemPause  = menu.findItem(R.id.action_pause);
        mMenuItemFinish = menu.findItem(R.id.action_finish);

        onRefreshMenuItems();
        super.onCreateOptionsMenu(menu, inflater);
    }
////////////////////////// RESET THE CHECK BOX SELECT ALL OP ////////////////////////////////////
    private void mOnRefreshCheckBoxSelectAllOperation() {
        //reset the status of the check box
        opSelectionAllCheckBox.setChecked(false);
    }

    /**
     * The empty group hides all three items. GO shows pause and finish, PAUSE shows only play,
     * FINISH hides all, and any other status shows play and pause, so finish is offered only while
     * the group runs.
     */
    private void onRefreshMenuItems() {
        try {
            if(!MultiOperationSharedPrefs.getOperationIDs(getContext()).isEmpty()) {
                // Status is either GO, PAUSE, FINISH, or POSSIBLE unregistered NEW
                // Notice that NEW group status will never cause a disaster for this function
                String status = MultiOperationUtils.getGroupStatus(getContext());
                switch(status) {
                    case "GO":
                        mMenuItemPlay.setVisible(false);
                        mMenuItemPause.setVisible(true);
                        mMenuItemFinish.setVisible(true);
                        break;
                    case "PAUSE":
                        mMenuItemPlay.setVisible(true);
                        mMenuItemPause.setVisible(false);
                        mMenuItemFinish.setVisible(false);
                        break;
                    case "FINISH":
                        mMenuItemPlay.setVisible(false);
                        mMenuItemPause.setVisible(false);
                        mMenuItemFinish.setVisible(false);
                        break;
                    default:
                        mMenuItemPlay.setVisible(true);
                        mMenuItemPause.setVisible(true);
                        mMenuItemFinish.setVisible(false);
                        break;
                }
            } else {
                mMenuItemPlay.setVisible(false);
                mMenuItemPause.setVisible(false);
                mMenuItemFinish.setVisible(false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    ///////////////////////// MANAGE THE ACTION MENU ///////////////////////////////////////////////////
    /////////////////////////// @param item MENU ITEM OBJECT /////////////////
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The count covers only visible selected rows and matters only for play, pause and finish.
        // The menu is redrawn after whichever branch ran, unless the limit dialog returns early.
        int id = item.getItemId();

        aSelectedOperationsNumber = mGetSelectedOperationsNumber();

        // Not pipline rules, just managing the Refresh of the job order list
        if ((id == R.id.action_refresh) && (! srlOperationsList.isRefreshing())) {
            // Runs only when no refresh is showing. A refresh tapped during one falls into the
            // else branch, where it matches no action and can at most raise the limit dialog.
            mTaskManager.executeTask(new OperationCollectionTask(getContext(), false, mResourceIDs), new Void[]{});
        }else {
            //avoid a selection greater than the max selection number
            if (aSelectedOperationsNumber > aMaximumNumberOfJOSelection)
            {
                //process the showing the max dialog number
                mShowMsgOfMaximumNumberOfJobOrderSelection();
                // Example: with a limit of 3 and four visible selected rows, the dialog appears
                // and no action starts; returning true also skips the menu refresh and super.
                return true;
            }else{
                if (id == R.id.action_play) {
                    // assign and validateAction act on the whole group stored in the preferences,
                    // not only on the visible rows counted above.
                    assign();
                } else if (id == R.id.action_pause) {
                    validateAction(false);
                } else if (id == R.id.action_finish) {
                    validateAction(true);
                }
            }
        }

        onRefreshMenuItems();

        return super.onOptionsItemSelected(item);
    }

    /////////////////////////// SHOW THE MAXIMUM NUMBER OF SELECTED JOB ORDERS MESSAGE ///////////////////////////
    //////////////////////////  NO PARAMETER //////////////////////////
    private void mShowMsgOfMaximumNumberOfJobOrderSelection() {
        //design and show msg information
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(getContext());

        //set title in white on blue background
        TextView titleView = new TextView(getContext());
        // Same blue title style as the scanned-not-found dialog.
        titleView.setText("Information");
        titleView.setBackgroundColor(getContext().getResources().getColor(R.color.color_blue_welrenix));
        titleView.setPadding(10, 10, 10, 10);
        titleView.setGravity(Gravity.CENTER);
        titleView.setTextColor(Color.WHITE);
        titleView.setTextSize(20);
        alertDialog.setCustomTitle(titleView);

        //set the message to show for the user
        String msg;
        // MessageFormat puts the limit into the resource string's argument slot.
        msg= MessageFormat.format(getResources().getString(R.string.msg_max_number_jo_selection),aMaximumNumberOfJOSelection);
        alertDialog.setMessage(Html.fromHtml("<center>"+
                getResources().getString(R.string.msg_selection_max_number_of_job_order)+"<br>"+msg+"</center>"));

        //set the status of the selection to false
        alertDialog.setPositiveButton(R.string.ok_text, new DialogInterface.OnClickListener() {
            // OK deselects every filtered row and unchecks select all; rows hidden by the filter
            // stay in the group.
            @Override
            public void onClick(DialogInterface dialog, int which) {
                //mark as unselected the check box
                mSetSelectedItems(false);
                //reset the check box
                mOnRefreshCheckBoxSelectAllOperation();
            }
        });

        AlertDialog alert = alertDialog.create();
        alert.show();
    }

    /**
     * Starts a new collection task on every call: from the swipe gesture, the first view creation,
     * the periodic thread, the single-operation activity result and each state task completion.
     * onTaskComplete stops the swipe indicator.
     */
    @Override
    public void onRefresh() {
        mTaskManager.executeTask(new OperationCollectionTask(getContext(), false, mResourceIDs), new Void[]{});
    }

    /**
     * Taps are ignored while a refresh shows. Otherwise the tapped position opens only when the
     * search text is enabled and at most one visible row is in the group; two visible selected
     * rows make a tap do nothing.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        //do not process the action while refreshing
        if (!srlOperationsList.isRefreshing()) {
            if ( mEnableQuickSearchText && (mGetSelectedOperationsNumber() <= 1) ) {
                startOperationTabbedActivity(position);
            }
        }
    }

    /**
     * Returns the current rows whose ID is in the set, in list order; IDs with no row in
     * mOperations are dropped.
     */
    private List<ArrayList<String>> getOperationInfos(Set<String> opIDs) {
        List<ArrayList<String>> opInfos = new ArrayList<>();

        for(ArrayList<String> op : mOperations) {
            if(opIDs.contains(op.get(EOperationListUI.ID.ordinal()))) {
                opInfos.add(op);
            }
        }

        return opInfos;
    }

    /**
     * Records a GO interval with the current time, then runs the change-state task with "GO". When
     * no group row is in the current list, it only shows a warning and records nothing. If the
     * task fails, onMultiOperationAssignStateTaskComplete removes the interval again.
     */
    private void assign() {

        List<ArrayList<String>> opInfos = getOperationInfos(MultiOperationSharedPrefs.getOperationIDs(getContext()));

        if (opInfos.isEmpty()) {
            DialogUtil.showToast(getContext(), getString(R.string.warning_no_operations_selected));
            return;
        }

        MultiOperationSharedPrefs.addGoupOperationInterval(getContext(), System.currentTimeMillis(), OperationStatusEnum.GO.toString());

        mTaskManager.executeTask(new MultiOperationChangeStateTask(getContext(), opInfos, "GO"), new Void[]{});
    }

    /**
     * Records a FINISH or PAUSE interval, then opens the setup-time activity when the first group
     * row's stage is exactly "SETUP", and the run wizard otherwise. The first row decides for all
     * rows because onOperationSelected keeps a group to one stage.
     */
    private void validateAction(boolean finish) {
        List<ArrayList<String>> opInfos = getOperationInfos(MultiOperationSharedPrefs.getOperationIDs(getContext()));

        if (opInfos.isEmpty()) {
            DialogUtil.showToast(getContext(), getString(R.string.warning_no_operations_selected));
            return;
        }

        MultiOperationSharedPrefs.addGoupOperationInterval(getContext(), System.currentTimeMillis(), ((finish) ? OperationStatusEnum.FINISH.name() : OperationStatusEnum.PAUSE.name()));

        int operationClass;
        Intent actionIntent;
        if(opInfos.get(0).get(EOperationListUI.STAGE.ordinal()).equals("SETUP")) {
            operationClass = REQUEST_FINISH_SETUP_OPERATION_MULTIPLE;
            actionIntent = new Intent(getContext(), MultiOperationSetupTimeActivity.class);
        } else {
            operationClass = REQUEST_FINISH_OPERATION_MULTIPLE;
            actionIntent = new Intent(getContext(), MultiOperationWizardActivity.class);
        }


        ArrayList<String> keys = new ArrayList<>();
        for(ArrayList<String> op : opInfos) {
            String key = op.get(EOperationListUI.ID.ordinal());
            keys.add(key);
            // Each row goes in under its own ID as the extra key, beside the key list.
            actionIntent.putStringArrayListExtra(key, op);
        }

        actionIntent.putStringArrayListExtra(OPERATIONS_KEYS, keys);
        actionIntent.putExtra(WORK_TIME_IN_MILLIS, MultiOperationUtils.getExecutionTime(getContext()));
        actionIntent.putExtra(RES_FINISH_STATE, finish);

        // The result comes back to onActivityResult under the chosen request code.
        startActivityForResult(actionIntent, operationClass);
    }

    /**
     * Change-state tasks are routed by their requested state, whether they succeeded or not. A
     * successful load rebuilds the list and then asks for user preferences, and a preference
     * result applies the search and refresh settings. Force finish and closing infos results are
     * checked after that chain; every call with a task then stops the swipe indicator and unchecks
     * select all.
     */
    @Override
    public void onTaskComplete(Task<?, ?, ?> task) {
        if (task == null) return;

        if (task instanceof MultiOperationChangeStateTask) {
            MultiOperationChangeStateTask stateChangeTask = (MultiOperationChangeStateTask) task;
            // A requested state other than GO, PAUSE or FINISH gets no handling here.
            if (stateChangeTask.getRequestedState().equals("GO")) {
                onMultiOperationAssignStateTaskComplete(stateChangeTask, task.isSuccess());
            } else if (stateChangeTask.getRequestedState().equals("PAUSE")) {
                onMultiOperationUnassignStateTaskComplete(stateChangeTask, task.isSuccess());
            } else if (stateChangeTask.getRequestedState().equals("FINISH")) {
                onMultiOperationFinishStateTaskComplete(stateChangeTask, task.isSuccess());
            }
        } else if (task.isSuccess() && task instanceof OperationCollectionTask) {
            onOperationCollectionTaskComplete((OperationCollectionTask) task, true);

            /// Manage the select all check box
            mUpdateCheckBoxSelectAllOperations();

            // The preferences are read again after every successful load.
            mTaskManager.executeTask(new UserPreferencesMESTask(getContext()), new Void[]{});
        } else if (task instanceof UserPreferencesMESTask && task.isSuccess() && ((UserPreferencesMESTask) task).getResult() != null) {
            UserMESPreferencesRepresentation representation = ((UserPreferencesMESTask) task).getResult();

            // Each preference replaces its field only when present; values go through
            // ConverterUtil.
            Object refreshPref = representation.getUserMESPreferencesHashMap().get("TIME_TO_REFRESH_ALL_OPERATION");
            if (refreshPref != null)
                mTimetoRefreshOp = ConverterUtil.getLongFromString(refreshPref.toString());
            Object searchPref = representation.getUserMESPreferencesHashMap().get("ENABLE_OPERATION_SEARCH_TEXT");
            if (searchPref != null)
                mEnableQuickSearchText = ConverterUtil.getBooleanFromString(searchPref.toString());

            mQuickSearchFragment.enableText(mEnableQuickSearchText);

            // onRefreshOperations does nothing while a thread runs, so repeated preference results
            // never start a second loop.
            if(mTimetoRefreshOp > 0)
                onRefreshOperations();
        }

        if(task instanceof MultiOperationForceFinishStageTask) {
            MultiOperationForceFinishStageTask stateChangeTask = (MultiOperationForceFinishStageTask) task;
            onMultiOperationForceFinishStateTask(stateChangeTask, stateChangeTask.isSuccess());
        }

        if(task instanceof MultiOperationClosingInfosTask) {
            MultiOperationClosingInfosTask closingInfosTask = (MultiOperationClosingInfosTask) task;
            ////////////// recover the closing data and process it
            IRepresentation[] result = closingInfosTask.getResult();
            // result[0] holds the operations and result[1] their extra information; a null result
            // stops the finish flow here.
            if (result != null ) {
                MultiOperationClosingOperations((OperationCollectionRepresentation) result[0],(OperationExtraInforCollectionRepresentation) result[1]);
            }

        }

        //stop the swipe refresh indicator
        srlOperationsList.setRefreshing(false);

        //ensure that when a task completes the select all check box is reset
        mOnRefreshCheckBoxSelectAllOperation();
    }

    //////////// SHOW/HIDE THE SELECT ALL CHECK BOX //////////////
    private void mUpdateCheckBoxSelectAllOperations() {
        //from the list of job order show the select all operations.
        if (aAllowedSelectAllOperation && (! mOperations.isEmpty())){
            // Visible only when the setting allows it and the list has rows.
            opSelectionAllCheckBox.setVisibility(View.VISIBLE);
        }else {
            opSelectionAllCheckBox.setVisibility(View.GONE);
        }
    }

    /**
     * On success, failed operations are reported and removed from the group; on failure, the GO
     * interval recorded by assign is removed. Both cases reload the list.
     */
    private void onMultiOperationAssignStateTaskComplete(MultiOperationChangeStateTask task, boolean success) {
        if(success) {
            onMultiOperationStateTaskComplete(task.getErrorMap(), true);
        } else {
            MultiOperationUtils.removeLastGroupStatusEntry(getContext());
        }
        onRefresh();
    }

    /**
     * Same handling for a pause; on failure, the last recorded interval is removed.
     */
    private void onMultiOperationUnassignStateTaskComplete(MultiOperationChangeStateTask task, boolean success) {
        if(success) {
            onMultiOperationStateTaskComplete(task.getErrorMap(), true);
        } else {
            MultiOperationUtils.removeLastGroupStatusEntry(getContext());
        }
        onRefresh();
    }

    /**
     * On success, failures are reported, the finished operations leave the group and all group
     * intervals are cleared. On failure, only the last interval is removed.
     */
    private void onMultiOperationForceFinishStateTask(MultiOperationForceFinishStageTask task, boolean success) {
        if(success) {
            onMultiOperationStateTaskComplete(task.getErrorMap(), task.getMultiOpFinishedActivitiesList(), true);
            MultiOperationSharedPrefs.clearGroupOperationInterval(getContext());
        } else {
            MultiOperationUtils.removeLastGroupStatusEntry(getContext());
        }
        onRefresh();
    }

    /**
     * Same as the force finish case, using the task's finished activities list.
     */
    private void onMultiOperationFinishStateTaskComplete(MultiOperationChangeStateTask task, boolean success) {
        if(success) {
            onMultiOperationStateTaskComplete(task.getErrorMap(), task.getFinishedActivitiesList(), true);
            MultiOperationSharedPrefs.clearGroupOperationInterval(getContext());
        } else {
            MultiOperationUtils.removeLastGroupStatusEntry(getContext());
        }
        onRefresh();
    }

    /**
     * Passes no success list, so only failed operations leave the group.
     */
    private void onMultiOperationStateTaskComplete(Map<String, String> errorMap, boolean removeFailed) {
        onMultiOperationStateTaskComplete(errorMap, null, removeFailed);
    }

    /**
     * Shows one HTML warning with the job order name and cause of each failed operation, removes
     * the failed IDs from the group when removeFailed is set, and removes the last interval if
     * that empties the group. Then every listed success that is not in the error map leaves the
     * group. Example: errors {A} and successes [A, B] give a warning for A, and both A and B leave
     * the group.
     */
    private void onMultiOperationStateTaskComplete(Map<String, String> errorMap, List<String> noErrors, boolean removeFailed) {
        if(!errorMap.isEmpty()) {
            StringBuilder sb = new StringBuilder();
            sb.append(getString(R.string.dialog_multi_operations_warning_message_1));
            sb.append(" <b>");
            sb.append(getString(R.string.job_orders_text));
            sb.append("</b> ");
            sb.append(getString(R.string.dialog_multi_operations_warning_message_2));
            sb.append("<br/>");
            sb.append("<br/>");

            for(String opID : errorMap.keySet()) {
                sb.append("<b>");
                // The job order name is looked up in the current rows, before the reload that
                // follows.
                sb.append(MultiOperationUtils.getJobOrderName(opID, mOperations));
                sb.append("</b>");

                sb.append(" ");

                sb.append("<i>");
                sb.append(getString(R.string.cause_text));
                sb.append("</i>");

                sb.append(":");
                sb.append(" ");

                sb.append(errorMap.get(opID));
                sb.append("<br/>");
                sb.append("<br/>");
            }

            String msg = sb.toString();

            DialogUtil.showWarningDialog(getContext(), R.drawable.ic_warning_black_24dp, Html.fromHtml(msg));

            if(removeFailed) {
                for(String opID : errorMap.keySet()) {
                    MultiOperationSharedPrefs.removeOperationIDs(getContext(), opID);
                }
            }

            if(MultiOperationSharedPrefs.getOperationIDs(getContext()).isEmpty()) {
                MultiOperationUtils.removeLastGroupStatusEntry(getContext());
            }
        }

        if(noErrors != null) {
            for(String opID : noErrors) {
                if(!errorMap.containsKey(opID)) {
                    MultiOperationSharedPrefs.removeOperationIDs(getContext(), opID);
                }
            }
        }
    }

    /**
     * Rebuilds mOperations from the result, skipping rows whose current user status is FINISH. A
     * missing ID or name throws IllegalArgumentException. A null result leaves the list empty, and
     * then every group ID is pruned. After the rebuild, group IDs that are no longer in the list
     * leave the group and the menu is redrawn.
     */
    private void onOperationCollectionTaskComplete(OperationCollectionTask task, boolean success) {
        if (success) {
            Map<String, String> knownOps = new HashMap<>();

            OperationCollectionRepresentation results = task.getResult();
            mOperations.clear();
            if (results != null) {
                for (OperationRepresentation r : results.getList()) {
                    String currFuctionStatus = r.getCurrentFonctionStatus();

                    // getCurrentFonctionStatus must not be null, since equals is called on it.
                    if (currFuctionStatus.equals("FINISH")) {
                        continue;
                    }
                    String jobOrderName = r.getJoborderName();
                    String jobOrderAdoID = r.getRelatedJobOrderID();
                    String partName = r.getPartName();
                    String opID = r.getId();
                    String opName = r.getName();
                    String opStage = r.getStage();
                    String fonctionStatus = r.getFonctionStatus();
                    if (opID == null || opName == null) {
                        throw new IllegalArgumentException();
                    }

                    // Stores each operation's own status, not the current user's, for the group
                    // checks below.
                    knownOps.put(opID, fonctionStatus);

                    // The capacity only reserves room. add(index, value) puts each value at its
                    // ordinal when the ordinals run 0, 1, 2 … in the order of these calls.
                    ArrayList<String> item = new ArrayList<>(EOperationListUI.values().length);

                    item.add(EOperationListUI.ID.ordinal(), r.getId());
                    item.add(EOperationListUI.NAME.ordinal(), r.getName());
                    // Null text columns become "", so the filters can call string methods on them;
                    // resource name, resource ID and the current user fields are stored as given
                    // and may be null.
                    item.add(EOperationListUI.JO_NAME.ordinal(), (jobOrderName == null) ? "" : jobOrderName);
                    item.add(EOperationListUI.PART_NAME.ordinal(), (partName == null) ? "" : partName);
                    item.add(EOperationListUI.STATE.ordinal(), (fonctionStatus == null) ? "" : fonctionStatus);
                    item.add(EOperationListUI.STAGE.ordinal(), (opStage == null) ? "" : opStage);
                    item.add(EOperationListUI.RESOURCE_NAME.ordinal(), r.getResourceName());
                    item.add(EOperationListUI.RESOURCE_ID.ordinal(), r.getResourceID());
                    item.add(EOperationListUI.currentUserStage.ordinal(), r.getCurrentUserStage());
                    item.add(EOperationListUI.currentUserFunctionStatus.ordinal(), currFuctionStatus);
                    item.add(EOperationListUI.currentUserID.ordinal(), r.getCurrentUserID());
                    item.add(EOperationListUI.JO_ADOID.ordinal(), (jobOrderAdoID == null) ? "" : jobOrderAdoID);

                    mOperations.add(item);
                }
            }

            // The "no operations" text shows only for an empty list.
            tvNoOperaions.setVisibility(mOperations.size() == 0 ? View.VISIBLE : View.GONE);

            mAdapter.setModels(mOperations);
            // Applies the current search text again, so a reload keeps the user's filter.
            mAdapter.getFilter().filter(mQuickSearchFragment.getText());

            // Iterates over a copy, since removeOperationIDs changes the stored set inside the
            // loop.
            List<String> opIDs = new ArrayList<>(MultiOperationSharedPrefs.getOperationIDs(getContext()));
            for(String opID : opIDs) {
                if(!knownOps.containsKey(opID)) {
                    MultiOperationSharedPrefs.removeOperationIDs(getContext(), opID);
                }

                // Each group member whose status is NEW removes one interval entry; two NEW
                // members remove two entries.
                if(knownOps.containsKey(opID) && "NEW".equals(knownOps.get(opID))) {
                    MultiOperationUtils.removeLastGroupStatusEntry(getContext());
                }
            }

            // A group left empty removes one more entry.
            if(MultiOperationSharedPrefs.getOperationIDs(getContext()).isEmpty()) {
                MultiOperationUtils.removeLastGroupStatusEntry(getContext());
            }

            onRefreshMenuItems();
        }
    }

    /**
     * Called by the adapter for a row check box. When the group already has members, the row's
     * stage must equal the group's stage, for checking and unchecking alike; otherwise a dialog
     * names both stages, nothing changes and false is returned. Only an accepted addition returns
     * true, and a group that becomes empty has its intervals cleared. Example: with SETUP members,
     * checking a RUN row shows the dialog and adds nothing.
     */
    @Override
    public boolean onOperationSelected(ArrayList<String> jobOrder, boolean selected) {
        // Selected Op info
        String selectJobOperationID = jobOrder.get(EOperationListUI.ID.ordinal());
        String selectedOperationStage = jobOrder.get(EOperationListUI.STAGE.ordinal());

        // Op group info
        boolean groupWasEmpty;
        Set<String> opIDs = MultiOperationSharedPrefs.getOperationIDs(getContext());
        groupWasEmpty = opIDs.isEmpty();
        boolean conditionOk = true;
        boolean result = false;

        if(!groupWasEmpty) {
            String groupOperationStage = MultiOperationUtils.getOperationGroupStage(getContext(), mOperations);
            conditionOk = groupOperationStage.equals(selectedOperationStage);
            if(!conditionOk) {
                showErrorDialog(selectedOperationStage);
            }
        }

        if(opIDs.isEmpty() || conditionOk) {
            if(selected) {
                MultiOperationSharedPrefs.addOperationIDs(getContext(), selectJobOperationID);
                result = true;
            } else {
                MultiOperationSharedPrefs.removeOperationIDs(getContext(), selectJobOperationID);
            }

            if(MultiOperationSharedPrefs.getOperationIDs(getContext()).isEmpty()) {
                MultiOperationSharedPrefs.clearGroupOperationInterval(getContext());
            }
        }

        onRefreshMenuItems();
        return result;
    }

    /**
     * The warning cannot be cancelled by touching outside it; only its OK button closes it.
     */
    private void showErrorDialog(String opStage) {
        AlertDialog.Builder builder= new AlertDialog.Builder(getContext());
        // Create the AlertDialog object and show it
        builder.setTitle(R.string.warning_text).setCancelable(false)
                .setIcon(R.drawable.ic_warning_black_24dp)
                .setMessage(Html.fromHtml(getString(R.string.dialog_operation_list_fragment_warning_message_1) +
                        " <b>" +
                        convertStageName(opStage) +
                        "</b> " +
                        getString(R.string.dialog_operation_list_fragment_warning_message_2) +
                        " <b>" +
                        convertStageName(MultiOperationUtils.getOperationGroupStage(getContext(), mOperations)) +
                        "</b> " +
                        getString(R.string.dialog_operation_list_fragment_warning_message_3)))
                .setPositiveButton(getString(R.string.str_ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(final DialogInterface dialog, final int id) {
                        dialog.cancel();
                    }
                });


        AlertDialog alert = builder.create();
        alert.show();

    }

    /**
     * Maps RUN and SETUP, ignoring case, to display text; any other stage gives "".
     */
    private String convertStageName(String opStage) {
        if(opStage.equalsIgnoreCase("RUN")) {
            return getContext().getString(R.string.activity_text);
        } else if(opStage.equalsIgnoreCase("SETUP")) {
            return getContext().getString(R.string.setup_text);
        }

        return "";
    }

    /**
     * Selection is read from MultiOperationSharedPrefs, so it outlasts list rebuilds except for
     * the pruning in onOperationCollectionTaskComplete.
     */
    @Override
    public boolean isSelected(String opID) {
        return MultiOperationSharedPrefs.containsOperationID(getContext(), opID);
    }

    /**
     * The position refers to the adapter's current rows. The result comes back as
     * REQUEST_OPERATION and reloads the list.
     */
    private void startOperationTabbedActivity(int i) {
        ArrayList<String> item = mAdapter.getItem(i);
        Intent intent = new Intent(getContext(), OperationTabbedActivity.class);
        intent.putExtra("OPERATION_NAME", item.get(EOperationListUI.NAME.ordinal()));
        intent.putExtra("OPERATION_ID", item.get(EOperationListUI.ID.ordinal()));
        intent.putExtra("RESOURCE_ID", item.get(EOperationListUI.RESOURCE_ID.ordinal()));
        intent.putExtra("USER_ID", item.get(EOperationListUI.currentUserID.ordinal()));
        intent.setType("text/plain");
        startActivityForResult(intent, REQUEST_OPERATION);
    }

    /**
     * Same extras as a tap plus SCAN_ACTION, which is true here because the key listener has just
     * set aScanAction.
     */
    private void mStartOperationTabbedActivityWithScan(ArrayList<String> pOperation) {
        Intent intent = new Intent(getContext(), OperationTabbedActivity.class);
        intent.putExtra("OPERATION_NAME", pOperation.get(EOperationListUI.NAME.ordinal()));
        intent.putExtra("OPERATION_ID", pOperation.get(EOperationListUI.ID.ordinal()));
        intent.putExtra("RESOURCE_ID", pOperation.get(EOperationListUI.RESOURCE_ID.ordinal()));
        intent.putExtra("USER_ID", pOperation.get(EOperationListUI.currentUserID.ordinal()));


        //////////// A SCAN IS PERFORMED
        intent.putExtra("SCAN_ACTION", aScanAction);

        intent.setType("text/plain");
        startActivityForResult(intent, REQUEST_OPERATION);
    }

    /// Return the operation item whose ID matches the given operation ID
    /// (an empty list when nothing matches)
    public ArrayList<String> mGetItemByJOrderAndOperation(String aOpID) {
        // The ID must match exactly, with case; the row returned is the adapter's own object.
        if ( (mAdapter.getModels() == null) || mAdapter.getModels().isEmpty() )
            return new ArrayList<>();

        if (! aOpID.isEmpty()) {
            for (ArrayList<String> aItem : mAdapter.getModels()) {
                if (aItem.get(EOperationListUI.ID.ordinal()).equals(aOpID) ) {
                    return aItem;
                }
            }

        }
        return new ArrayList<>();

    }

    ///////////// STRIP THE "SCAN_ACTION|" PREFIX FROM THE BARCODE VALUE /////////////
    private String mGetOperationAndJobOrderADOID(String pJobOrder_ScanValue) {
        String MyPoProtoID;

        // "SCAN_ACTION|" has 12 characters, so the first 12 are removed; "SCAN_ACTION|A17" gives
        // "A17".
        MyPoProtoID=pJobOrder_ScanValue.substring("SCAN_ACTION|".length());

        return  MyPoProtoID;
    }

    //filter the operations by job order name or part name and open the operation on a single match
    public void filterOperations(String constraint) {
        //getThefilteredData
        List<ArrayList<String>> dataList = mAdapter.filteredData;
        //structure for saving the matching items
        List<ArrayList<String>> oldDataList = new ArrayList<>();

        //the current index who match if it is only one match
        int aCurrentIndex = 0;
        //the last index when the filter is a one filter
        int aLastMatchIndex = -1;

        //get the query used and the filter
        String query = constraint.toLowerCase().trim();
        //loop to each item and compare that with this value
        for (int i = 0; i < dataList.size(); i++) {
            //job order name lower case and trim
            String data = dataList.get(i).get(2);
            // Column 2 holds the job order name and column 3 the part name. A row matches when
            // either, lower-cased and trimmed, contains the lower-cased trimmed query; " Ab "
            // matches "JOB-AB1" and "cab".
            data = data.toLowerCase().trim();

            //part name lower case and trim
            String dataPart = dataList.get(i).get(3);
            dataPart = dataPart.toLowerCase().trim();

            //check matching between the text and the lower case field for the element
            if (data.indexOf(query) != -1 || dataPart.indexOf(query) != -1) {
                oldDataList.add(dataList.get(i));
                // aLastMatchIndex holds the filteredData position of the last match, which is the
                // only match when exactly one is found.
                aLastMatchIndex = i;
            }
        }
        //if the matching return only one
        if ((oldDataList.size() == 1) && aJobOrderAutoNavigation) {
            // One match with auto navigation opens that position. Example: among 5 filtered rows
            // only row 3 matches, so position 3 opens, unless the adapter shows a single row,
            // which then opens at position 0.
            if (aCurrentIndex != aLastMatchIndex) {
                aCurrentIndex = aLastMatchIndex;
            }

            //a single visible item is at position 0
            if (mAdapter.getCount() == 1) {
                aCurrentIndex = 0;
            }
            startOperationTabbedActivity(aCurrentIndex);
        } else {
            //no result for this case show a toast
            if ((mAdapter.getCount() == 0) && (oldDataList.size() == 0) && !aScanAction) {

                // The toast needs an empty adapter, no match, and no key event yet from the field.
                Toast.makeText(mContext, getResources().getString(R.string.toast_no_jo_found) + constraint,
                        Toast.LENGTH_SHORT).show();


            }

        }

    }

    ////////OPERATION SCANNED NOT FOUND
    private void mShowOperationScannedNotFound(String aOperationID) {
        //design and show msg information
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(getContext());

        //set title in white on blue background
        TextView titleView = new TextView(getContext());
        // Shown when a scanned ID matches no row; its OK button only closes it.
        titleView.setText("Information");
        titleView.setBackgroundColor(getContext().getResources().getColor(R.color.color_blue_welrenix));
        titleView.setPadding(10, 10, 10, 10);
        titleView.setGravity(Gravity.CENTER);
        titleView.setTextColor(Color.WHITE);
        titleView.setTextSize(20);
        alertDialog.setCustomTitle(titleView);

        //set the message to show for the user
        String msg;
        msg = getResources().getString(R.string.msg_operation_not_found);
        alertDialog.setMessage(msg);
        alertDialog.setPositiveButton(R.string.ok_text, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });


        AlertDialog alert = alertDialog.create();
        alert.show();
    }

    /*
        Text watcher filtering the operation list on the quick search text
     */
    private class SearchTextWatcher implements TextWatcher {
        /**
         * Every change filters the adapter, so clearing the text shows all rows again. Only
         * non-blank text goes on to filterOperations for auto navigation and the not-found toast.
         */
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (s != null) {
                mAdapter.getFilter().filter(s);
                if (!(s.toString().trim()).isEmpty()) {
                    //filter the list by job order or part name
                    filterOperations(s.toString());
                }
            }
        }
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
        @Override
        public void afterTextChanged(Editable s) {
        }
    }

    /*   Method to receive the click from the force finish too many operations dialog***/
    @Override
    public void onForceFinish(ArrayList<OperationRepresentation> opRepList) {
        // Runs the force finish task with the list the dialog passes and the saved quantity and
        // time maps; onMultiOperationForceFinishStateTask handles the result.
        mTaskManager.executeTask(new MultiOperationForceFinishStageTask(getContext(), opRepList, mQtyMap, mTimeInMillisMap), new Void[]{});
    }


    @Override
    public void onDoNotForceFinish(ArrayList<OperationRepresentation> opRepList) {
        // Runs the same force finish task as onForceFinish, with the list the dialog passes for
        // this choice.
        mTaskManager.executeTask(new MultiOperationForceFinishStageTask(getContext(), opRepList, mQtyMap, mTimeInMillisMap), new Void[]{});
    }

    //////////////// AFTER SUBMIT RUN WORKFLOW
    private void MultiOperationClosingOperations(OperationCollectionRepresentation pRepresentation,
                                                 OperationExtraInforCollectionRepresentation pOperationExtraInformation) {
        //operation id -> workers still booked on it by other users
        HashMap<String, ArrayList<String>> tempMap = new HashMap<>();
        // Nothing happens unless both parts are present. Each own operation is marked FINISH with
        // the current token. Other workers' entries come from each operation's worker status map,
        // whose values are split on "|": the first part must be "assign" or "unassign", the second
        // must not start with the current user's name ignoring case, and the third is kept.
        if (pRepresentation != null && pOperationExtraInformation != null) {
            for (int i = 0; i < pRepresentation.getList().size(); i++) {
                pRepresentation.getList().get(i).setFonctionStatus(OperationStatusEnum.FINISH.toString());
                pRepresentation.getList().get(i).setToken(SharedPrefsUtil.getToken(getContext()));
            }
            //collect the other workers' entries to be verified
            for (int i = 0; i < pOperationExtraInformation.getList().size(); i++) {
                ArrayList<String> tempArray = new ArrayList<String>();
                for (String id : pOperationExtraInformation.getList().get(i).getWorkerStatusMap().keySet()) {
                    String status = pOperationExtraInformation.getList().get(i).getWorkerStatusMap().get(id);


                    String askTime = null;
                    if (status.split("\\|").length > 0)
                        askTime = status.split("\\|")[0];
                    String askStage = null;
                    if (status.split("\\|").length > 1)
                        askStage = status.split("\\|")[1];

                    String OperationName = null;
                    if (status.split("\\|").length > 2)
                        OperationName = status.split("\\|")[2];

                    // Example: for the user "user1", "assign|user12|T" is skipped because "user12"
                    // starts with "user1", while "unassign|tech|T" is kept as "<id>|tech|T".
                    if (askStage != null && !askStage.toLowerCase().startsWith(SharedPrefsUtil.getUserName(getContext()).toLowerCase())
                            && (askTime.equals("assign") ||  askTime.equals("unassign"))) {

                        tempArray.add(id+"|"+askStage+"|"+OperationName);
                    }
                }
                // Only operations with at least one other worker's entry enter the map.
                if (tempArray.size() > 0) {
                    tempMap.put(pOperationExtraInformation.getList().get(i).getOperationID(), tempArray);
                }
            }

            // With no other workers the operations are finished at once; otherwise the dialog lets
            // the user decide first.
            if (tempMap.isEmpty()) {
                // its own manager too: the list refresh a pause of the same group ends with may still run on mTaskManager
                new AsyncTaskManager(getContext(), this).executeTask(new MultiOperationForceFinishStageTask(getContext(), pRepresentation.getList(), mQtyMap, mTimeInMillisMap), new Void[]{});
            } else {
                // The other workers' requests get their time shares before the dialog texts are
                // built, because getOpsDisplayedInDialog reads ACTIVITY_CONSO_TIME_IN_MILLIS from
                // them.
                ArrayList<OperationRepresentation> opRepList = getOpsListToFinishForOthers(tempMap, pRepresentation);
                onForceFinish(getOpsDisplayedInDialog(opRepList), opRepList, pRepresentation);
            }
        }
    }
    /**
     * The dialog receives the display texts, the other workers' requests and this user's
     * operations, and answers through onForceFinish or onDoNotForceFinish. It is not shown while
     * there is no fragment manager.
     */
    private void onForceFinish(ArrayList<String> aNeededString, ArrayList<OperationRepresentation> aOperationRepresentationList, OperationCollectionRepresentation pRepresentation) {
        ForceFinishDialog forceFinishDialog = ForceFinishDialog.newInstance(aNeededString, aOperationRepresentationList, pRepresentation.getList());
        forceFinishDialog.setOnForcefinishListener(this);
        if (getFragmentManager() !=null) {
            forceFinishDialog.show(getFragmentManager(), FORCE_FINISH_DIALOG);
        }
    }


    /**
     * Builds one finish request for each worker entry of each operation in tempMap; the entry's
     * three parts become user ID, user name and the last assign time. It also collects, per user
     * ID, the operations that user has booked, and hands both to getFinalForceFinishOpList.
     */
    private ArrayList<OperationRepresentation> getOpsListToFinishForOthers(HashMap<String, ArrayList<String>> tempMap, OperationCollectionRepresentation pRepresentation) {
        ArrayList<OperationRepresentation> finalArrayList = new ArrayList<>();
        HashMap<String, ArrayList<String>> tempUserInfos = new HashMap<>();
        tempUserInfos.put("key1", new ArrayList<String>());

        for (String key : tempMap.keySet()) {
            for (int i = 0; i < pRepresentation.getList().size(); i++) {
                if (pRepresentation.getList().get(i).getId().equals(key)) {
                    for (int j = 0; j < tempMap.get(key).size(); j++) {
                        // Splits again the "id|second|third" entry built in
                        // MultiOperationClosingOperations.
                        String userID = tempMap.get(key).get(j).split("\\|")[0];
                        String userName = tempMap.get(key).get(j).split("\\|")[1];
                        String askTime = tempMap.get(key).get(j).split("\\|")[2];

                        OperationRepresentation workingOpRep = createFinishOperationRepresentationForStageChanges(getContext(), pRepresentation.getList().get(i),
                                userID, userName, "FINISH",
                                askTime, pRepresentation.getList().get(i).getTimingMap());
                        finalArrayList.add(workingOpRep);
                        // Adds the operation ID to the user's list, creating the list the first
                        // time the user appears.
                        if (tempUserInfos.containsKey(userID)) {
                            tempUserInfos.get(userID).add(key);
                        } else {
                            tempUserInfos.put(userID, new ArrayList<String>());
                            tempUserInfos.get(userID).add(key);
                        }
                    }
                }
            }
        }

        return getFinalForceFinishOpList(finalArrayList, tempUserInfos);
    }

    //build the texts shown in the force finish dialog, one entry per job order
    private  ArrayList<String> getOpsDisplayedInDialog(ArrayList<OperationRepresentation> opRepresentationList){
        // Groups consecutive requests with the same job order name into one text block: the name,
        // then each user name with its time in whole minutes. Example: A/w1 at 1800000 ms, A/w2 at
        // 600000 and B/w1 at 300000 give an A block with 30 and 10 min, then a B block with 5 min.
        // A name that returns after another one starts a new block, and an empty list gives no
        // texts.
        ArrayList<String> finalList= new ArrayList<>();
        StringBuilder builder= new StringBuilder();
        for(int i =0; i < opRepresentationList.size(); i++){
            String jobOrdername = opRepresentationList.get(i).getJoborderName();
            if(i==0){
                builder.append(jobOrdername+":  \n");
            }
            if( i > 0 && !jobOrdername.equals(opRepresentationList.get(i-1).getJoborderName())){
                finalList.add(builder.toString());
                builder.setLength(0);
                builder.append(jobOrdername+":  \n");
            }

            // Integer division by 60000 drops partial minutes, so 90000 ms shows as 1 min.
            builder.append("\t\t\t"+opRepresentationList.get(i).getDescription()+ " : "+opRepresentationList.get(i).getTimingMap().get(OperationTimingNamesEnum.ACTIVITY_CONSO_TIME_IN_MILLIS)/60000l
                    +" min \n");
            if(i==opRepresentationList.size()-1){
                finalList.add(builder.toString());
            }
        }

        return  finalList;
    }

    //get the operations list and user info map(id,operation list)
    // to calculate the timing repartition and initialize the op rep list
    public ArrayList<OperationRepresentation> getFinalForceFinishOpList(ArrayList<OperationRepresentation> opRepList, HashMap<String, ArrayList<String>> userOpMap){
        // The stage is taken from the first request, so the list must not be empty. For each key
        // of userOpMap, the loop gathers that user's requests and writes each one's time share
        // into its timing map in place. The output is grouped by user.
        ArrayList<OperationRepresentation> finalList= new ArrayList<>();
        //check is the Job order is action or setup
        boolean isActivityStage= (opRepList.get(0).getStage().equals(OperationStageEnum.RUN.toString()));

        for(String opID : userOpMap.keySet()){
            //get all operations for a user
            ArrayList<OperationRepresentation> opList= new ArrayList<>();
            for(int i =0; i < opRepList.size(); i++){
                if(opRepList.get(i).getUserID().equals(opID)){
                    opList.add(opRepList.get(i));
                }
            }
            //get the timing repartition for all of the operations booked by this user
            for(OperationRepresentation opRep: opList){
                HashMap<OperationTimingNamesEnum, Long> timingMap= opRep.getTimingMap();
                timingMap.put(OperationTimingNamesEnum.ACTIVITY_CONSO_TIME_IN_MILLIS, getWorkingTimeRatio(opRep, opList, isActivityStage));
                opRep.setTimingMap(timingMap);
                finalList.add(opRep);
            }
        }

        return  finalList;

    }

    /**
     * Splits the time since the worker's last assign over every operation that worker has booked,
     * in proportion to the stage's estimate. The running sum reaches the full total on the last
     * pass, so the ratio ends as own estimate over the sum. Example: estimates of 20, 30 and 50
     * minutes and 60 minutes since assign give the 30-minute operation 30/100 × 60 = 18 minutes.
     * The cast drops fractions of a millisecond.
     */
    private Long getWorkingTimeRatio(OperationRepresentation operationRep, ArrayList<OperationRepresentation> bookerOperationRepList, boolean isActivityStage){
        //check is the Job order is action or setup time to set the valid timing name
        OperationTimingNamesEnum consoTimeName;
        if(isActivityStage)
             consoTimeName= OperationTimingNamesEnum.ESTIMATED_ACTIVITY_TIME_IN_MILLIS;
        else
            consoTimeName= OperationTimingNamesEnum.ESTIMATED_SETUP_TIME_IN_MILLIS;

        // Milliseconds since the last assign time set by
        // createFinishOperationRepresentationForStageChanges.
        long interval =(System.currentTimeMillis()) - (operationRep.getTimingMap().get(OperationTimingNamesEnum.LAST_ASSIGN_TIME_IN_MILLIS));
        double consoTimeRatio = 1.0;
        long asumeration=0;


        ///calculate the timing ratio for each operation booked by one worker, proportionally with the estimated timing  data
        /// if the estimated timing of the operation is zero, give the same ratio to all operations
        for(OperationRepresentation rep :bookerOperationRepList){
            // The zero test reads each booked operation's estimate. Any zero estimate gives every
            // operation an equal share: with three booked operations the ratio is 1/3.
            long repTime= rep.getTimingMap().get(consoTimeName);
            if(repTime==0){
                consoTimeRatio = (double)1/bookerOperationRepList.size();
                break;
            }
            asumeration= asumeration+rep.getTimingMap().get(consoTimeName);
            consoTimeRatio= (double)operationRep.getTimingMap().get(consoTimeName)/(asumeration);
        }

        return (long)(interval*consoTimeRatio);
    }
}
