/*
 * Shows one production batch operation and lets the operator drive it. On first creation it reads
 * the batch id from the host activity's intent and runs ProductionBatchInfoTask; on recreation it
 * restores the id and the parcelled PbOperation from the saved Bundle instead. When the info task
 * succeeds, the sub-operation list is sorted by the saved sort key (or by job order), and
 * refreshUI copies the batch into the views and button states and hands the list to the adapter.
 * The assign, unassign and finish buttons, row taps (through EditQuantityActivity) and the row
 * popup menu each start a task through mTaskManager, and every task result returns through
 * onTaskComplete.
 */
package com.welrenix.mes.fragments.pages;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.welrenix.common.mes.enums.OperationStageEnum;
import com.welrenix.common.mes.enums.OperationStatusEnum;
import com.welrenix.mes.R;
import com.welrenix.mes.activities.AddInInventoryActivity;
import com.welrenix.mes.activities.EditQuantityActivity;
import com.welrenix.mes.adapters.SubOperationListAdapter;
import com.welrenix.mes.asynctasks.Task;
import com.welrenix.mes.asynctasks.TaskFragment;
import com.welrenix.mes.model.Operation;
import com.welrenix.mes.model.PbOperation;
import com.welrenix.mes.tasks.MakeAllQtyGoodTask;
import com.welrenix.mes.tasks.ProductionBatchInfoTask;
import com.welrenix.mes.tasks.ProductionOperaionStateChangeTask;
import com.welrenix.mes.tasks.UpdateOperationTask;
import com.welrenix.mes.utils.DialogUtil;
import com.welrenix.mes.utils.GeneralUtil;
import com.welrenix.mes.utils.SharedPrefsUtil;
import com.welrenix.mes.utils.Utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

/**
 * One instance serves as the click listener of the three state buttons, the item click listener of
 * the sub-operation list and the popup callback that the adapter calls for a row.
 */
public class ProductionBatchFragment extends TaskFragment implements View.OnClickListener, AdapterView.OnItemClickListener, SubOperationListAdapter.IPopupMenuQty {

    /**
     * Passed to startActivityForResult for the quantity editor and matched again in
     * onActivityResult.
     */
    private static final int REQUEST_QUANTITY = 0;
    private static final int REQUEST_PRODUCTION_BATCH = 0;

    private TextView mPBNameTextView;
    private TextView mWorkunitNameTextView;
    private TextView mMaterialNameTextView;
    private TextView mMaterialThicknessTextView;
    private TextView mResourceNameTextView;
    private TextView mStageTextView;
    private TextView mStateTextView;
    private TextView mEstimatedTimeTextView;
    private TextView mConsumedTimeTextView;

    private ImageButton mAssignButton;
    private ImageButton mUnassignButton;
    private ImageButton mFinishButton;

    private ListView mSubOperationListView;
    private SubOperationListAdapter mAdapter;

    /**
     * Comes from the intent extra "PB_OPERATION_ID" on first creation, or from the saved Bundle
     * after recreation.
     */
    private String mPbOperationId;
    /**
     * Stays null until the info task succeeds or state is restored; onClick and the sort button
     * return early while it is null.
     */
    private PbOperation mPbOperation;


    /** Sort with **/
    private AlertDialog.Builder aSortWithDialog;
    private AlertDialog.Builder aTransfertPartielQTyDialog;
    private Button lcallbtnSortWith;
    /**
     * Both text views are read from a row layout that onCreateView inflates on its own; the sort
     * dialog handler may later replace alabelDynamicText with a view found in the fragment layout.
     */
    private TextView alabelDynamicText;
    private TextView aDynamicTextValue;

    private EditText aQtyToInventory;
    //********* Sort With comparators ************
    public static Comparator<Operation> mComparatorwithJobName = new Comparator<Operation>() {
        @Override
        public int compare(Operation firstJoN, Operation SecondJoN) {
            return firstJoN.jobName.compareToIgnoreCase(SecondJoN.jobName);
        }

    };

    /**
     * Orders by partRevName without regard to case.
     */
    public static Comparator<Operation> mComparatorwithPartRevesionName = new Comparator<Operation>() {
        @Override
        public int compare(Operation firstPaN, Operation SecondPaN) {
            return firstPaN.partRevName.compareToIgnoreCase(SecondPaN.partRevName);
        }
    };

    /**
     * Orders by oIName without regard to case.
     */
    public static Comparator<Operation> mComparatorwithOrderItem = new Comparator<Operation>() {
        @Override
        public int compare(Operation firstOIName, Operation SecondOIName) {
            return firstOIName.oIName.compareToIgnoreCase(SecondOIName.oIName);
        }
    };

    /**
     * Orders by operation name without regard to case.
     */
    public static Comparator<Operation> mComparatorwithOperation = new Comparator<Operation>() {
        @Override
        public int compare(Operation firstOName, Operation SecondOName) {
            return firstOName.name.compareToIgnoreCase(SecondOName.name);
        }
    };

    /**
     * Orders by shortDescription without regard to case.
     */
    public static Comparator<Operation> mComparatorwithShortDescription = new Comparator<Operation>() {
        @Override
        public int compare(Operation firstSDName, Operation SecondSDName) {
            return firstSDName.shortDescription.compareToIgnoreCase(SecondSDName.shortDescription);
        }
    };
    //*********** SortWith Enum  ************
    public enum eSortWith {
        /**
         * Declaration order fixes each ordinal, which is both the index into mGetNames() and the
         * "which" index the sort dialog maps back through values().
         */
        JOB_ORDER("Job order"),
        PART("Part"),
        ORDER_ITEM("Order item"),
        OPERATION("Operation"),
        SHORT_DESCRIPTION("Description");


        /**
         * English display text; it is also written into the dynamic label when the first operation
         * uses the simplified view.
         */
        public final String label;
        eSortWith(String pLabel) {
            this.label = pLabel;
        }

        /**
         * Builds the dialog labels, indexed by ordinal so that position i is values()[i]; for
         * example OPERATION lands at index 3. French labels come from mTranslate when the default
         * language is "fr", and the English label otherwise.
         */
        public static String[] mGetNames() {
            String lList[] = new String[eSortWith.values().length];
            if (Locale.getDefault().getLanguage().equals("fr")) {
                for (eSortWith lType : eSortWith.values()) {
                    lList[lType.ordinal()] = mTranslate(lType);
                }
            } else {
                for (eSortWith lType : eSortWith.values()) {
                    lList[lType.ordinal()] = lType.label;
                }
            }
            return lList;
        }

        /**
         * Matches the constant name without regard to case, so "part" or "PART" gives PART, while
         * a display label such as "Pièce" gives null. Both locale branches match in the same way,
         * and a null argument throws NullPointerException.
         */
        public static eSortWith mGetEnumByString(String PruType) {
            eSortWith retour = null;
            if (Locale.getDefault().getLanguage().equals("fr")) {

                for (eSortWith lConnexionType : eSortWith.values()) {
                    if (lConnexionType.name().toLowerCase().equals(PruType.toLowerCase())) {
                        retour = lConnexionType;
                        break;
                    }
                }
            } else {
                for (eSortWith lConnexionType : eSortWith.values()) {
                    if (lConnexionType.name().toLowerCase().equals(PruType.toLowerCase())) {
                        retour = lConnexionType;
                        break;
                    }
                }
            }
            return retour;
        }

        /**
         * Performs the same case-insensitive name lookup but returns display text, French or
         * English by locale, or null when nothing matches.
         */
        public static String mGetString(String PruType) {
            String retour = null;
            if (Locale.getDefault().getLanguage().equals("fr")) {
                for (eSortWith lConnexionType : eSortWith.values()) {
                    if (lConnexionType.name().toLowerCase().equals(PruType.toLowerCase())) {
                        retour = mTranslate(lConnexionType);
                        break;
                    }
                }
            } else {
                for (eSortWith lConnexionType : eSortWith.values()) {
                    if (lConnexionType.name().toLowerCase().equals(PruType.toLowerCase())) {
                        retour = lConnexionType.label;
                        break;
                    }
                }
            }
            return retour;
        }

        /**
         * Returns the French text only when the default language is "fr"; in every other case, and
         * in the default branch, it returns the English label.
         */
        public static String mTranslate(eSortWith lType) {
            if (Locale.getDefault().getLanguage().equals("fr")) {
                switch (lType) {
                    case JOB_ORDER: {
                        return "Bon de travail";
                    }
                    case PART: {
                        return "Pièce";
                    }
                    case ORDER_ITEM: {
                        return "Item de commande";
                    }
                    case OPERATION: {
                        return "Opération";
                    }
                    case SHORT_DESCRIPTION: {
                        return "Description";
                    }

                    default: {
                        return lType.label;
                    }
                }
            } else {
                return lType.label;
            }
        }
    }

    /**
     * Enum name read from shared preferences when the view is created, and applied when the batch
     * info arrives.
     */
    private String aSortWithOldValue;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflated without a parent, so the root view's layout parameters from the XML are not
        // applied against the container.
        View view = inflater.inflate(R.layout.fragment_production_batch, null);

        mPBNameTextView = (TextView) view.findViewById(R.id.op_name);
        mWorkunitNameTextView = (TextView) view.findViewById(R.id.workunit_name);
        mMaterialNameTextView = (TextView) view.findViewById(R.id.material_name);
        mMaterialThicknessTextView = (TextView) view.findViewById(R.id.thickness_name);

        mResourceNameTextView = (TextView) view.findViewById(R.id.resource_name);
        mStageTextView = (TextView) view.findViewById(R.id.stage_value);
        mStateTextView = (TextView) view.findViewById(R.id.state_value);
        mEstimatedTimeTextView = (TextView) view.findViewById(R.id.tv_estimated_time_value);
        mConsumedTimeTextView = (TextView) view.findViewById(R.id.tv_consumed_time_value);

        mAssignButton = (ImageButton) view.findViewById(R.id.button_assign);
        mAssignButton.setOnClickListener(this);
        mUnassignButton = (ImageButton) view.findViewById(R.id.button_unassign);
        mUnassignButton.setOnClickListener(this);
        mFinishButton = (ImageButton) view.findViewById(R.id.button_finish);
        mFinishButton.setOnClickListener(this);

        // Starts empty; refreshUI later supplies mPbOperation.listOperations through setModels.
        mAdapter = new SubOperationListAdapter(view.getContext(), Collections.<Operation>emptyList(), this);
        mSubOperationListView = (ListView) view.findViewById(R.id.list);
        mSubOperationListView.setAdapter(mAdapter);
        mSubOperationListView.setOnItemClickListener(this);

        if(savedInstanceState == null) {
            Intent intent = getActivity().getIntent();
            // First creation: the id must be present in the host activity's intent, since it is
            // the only input the info task gets.
            mPbOperationId = intent.getStringExtra("PB_OPERATION_ID");

            ProductionBatchInfoTask productionBatchInfoTask = new ProductionBatchInfoTask(getContext(), mPbOperationId);
            mTaskManager.executeTask(productionBatchInfoTask);
        }
        else {
            // After recreation no task runs; the restored batch is shown as it was parcelled, with
            // no new sort applied.
            mPbOperationId = savedInstanceState.getString("PB_OPERATION_ID");
            mPbOperation = savedInstanceState.getParcelable("PB_OPERATION_KEY");

            refreshUI();
        }
        // Inflated separately and only used to obtain the two dynamic text views written by
        // mSortListOpertions.
        View _vueSimplifier = inflater.inflate(R.layout.list_item_pb_sub_operation_simplifier,null);
        alabelDynamicText = (TextView) _vueSimplifier.findViewById(R.id.dynamique_text);
        aDynamicTextValue = (TextView) _vueSimplifier.findViewById(R.id.dynamique_textValue);
        /*****Sort with*****/
        aSortWithOldValue= SharedPrefsUtil.getSortWithValueProductionBatch(view.getContext());
        // Both this field and select_type refer to the same button; the field is the one later
        // passed to mSortListOpertions.
        lcallbtnSortWith = (Button) view.findViewById(R.id.select_type);
        Button select_type = (Button) view.findViewById(R.id.select_type);
        select_type.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sorting needs listOperations, so the dialog is not opened before the batch has
                // loaded.
                if (mPbOperation == null) {
                    return;
                }
                mShowDialogSortByType(view);
            }
        });
        //***** Refresh Swipe

        final SwipeRefreshLayout pullToRefresh = (SwipeRefreshLayout) view.findViewById(R.id.srl_pbList);
        pullToRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Only clears the spinner at once; the pull gesture starts no task and does not
                // reload the batch.
                pullToRefresh.setRefreshing(false);

            }
        });
        return view;
    }

    /**
     * Shows the localized sort choices; the chosen index is mapped back to a constant through
     * values()[which], which works because mGetNames fills its array in ordinal order.
     */
    private void mShowDialogSortByType(final View pView) {
        aSortWithDialog = new AlertDialog.Builder(pView.getContext());
        aSortWithDialog.setTitle(R.string.dlg_choose_type);
        aSortWithDialog.setItems(eSortWith.mGetNames(), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface aDialog, int which) {
                final eSortWith aSortWith = eSortWith.values()[which];
                Button btnLabel = (Button) pView.findViewById(R.id.select_type);
                // Replaces the field with the view found in the fragment layout, so the label
                // write in mSortListOpertions targets this view from then on.
                alabelDynamicText = (TextView) pView.findViewById(R.id.dynamique_text);
                mSortListOpertions(aSortWith, btnLabel);
                //SharedPrefs
                SharedPrefsUtil.setSortWithValueProductionBatch(aSortWith.name(), pView.getContext());
                SharedPrefsUtil.setSortWithNameProductionBatch(eSortWith.mTranslate(aSortWith), pView.getContext());
            }

        });
        aSortWithDialog.create().show();
    }
    /**
     * Sorts mPbOperation.listOperations in place and relabels the button. The list must not be
     * empty, because element 0 is read first, and aSortWith must not be null, because its name()
     * is called.
     */
    private void mSortListOpertions(ProductionBatchFragment.eSortWith aSortWith, Button lcallbtnSortWith) {
        // The label is written only when the first operation carries the aVueSimplifier flag.
        if (mPbOperation.listOperations.get(0).aVueSimplifier) {
            alabelDynamicText.setText(aSortWith.label);
        }
        // Only for JOB_ORDER: the value view gets the job name of the element at index 0, read
        // before the sort reorders the list.
        if(aSortWith.name().equals("JOB_ORDER"))
            aDynamicTextValue.setText(mPbOperation.listOperations.get(0).jobName);

        // Each case sorts with its comparator, sets the matching button text and invalidates the
        // list views so visible rows redraw in the new order.
        switch (aSortWith) {
            case JOB_ORDER:
                System.out.println("JOB ORDER SELECTED");
                Collections.sort(mPbOperation.listOperations,mComparatorwithJobName );
                lcallbtnSortWith.setText(R.string.sort_with_jobOrder);
                mSubOperationListView.invalidateViews();
                break;
            case PART:
                System.out.println("Part SELECTED");
                Collections.sort(mPbOperation.listOperations,mComparatorwithPartRevesionName );
                lcallbtnSortWith.setText(R.string.sort_with_part);
                mSubOperationListView.invalidateViews();
                break;
            case ORDER_ITEM:
                System.out.println("Order Item SELECTED");
                Collections.sort(mPbOperation.listOperations,mComparatorwithOrderItem );
                lcallbtnSortWith.setText(R.string.sort_with_order_item);
                mSubOperationListView.invalidateViews();
                break;
            case OPERATION:
                System.out.println("Operation SELECTED");
                Collections.sort(mPbOperation.listOperations,mComparatorwithOperation );
                lcallbtnSortWith.setText(R.string.sort_with_operation);
                mSubOperationListView.invalidateViews();
                break;

            case SHORT_DESCRIPTION:
                System.out.println("Short description");
                Collections.sort(mPbOperation.listOperations,mComparatorwithShortDescription );
                lcallbtnSortWith.setText(R.string.sort_with_description);
                mSubOperationListView.invalidateViews();
                break;
            default:
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Both keys are read back in onCreateView when savedInstanceState is not null.
        outState.putString("PB_OPERATION_ID", mPbOperationId);
        outState.putParcelable("PB_OPERATION_KEY", mPbOperation);
    }

    @Override
    public void onTaskComplete(Task<?, ?, ?> task) {

        // Tasks that did not succeed fall through every branch and change nothing on screen.
        if(task == null) {
            return;
        }

        if(task.isSuccess()) {

            if(task instanceof UpdateOperationTask) {

                // The batch object is not replaced; only the adapter is told to redraw its rows.
                mAdapter.notifyDataSetChanged();
            }
            else if(task instanceof MakeAllQtyGoodTask) {

                // The task updates the sub-operations it sent in place; the batch keeps all of them.
                mAdapter.notifyDataSetChanged();
            }
            else if(task instanceof ProductionBatchInfoTask) {

                ProductionBatchInfoTask productionBatchInfoTask = (ProductionBatchInfoTask) task;
                // The new batch replaces the old one; it is sorted before refreshUI, so the
                // adapter receives the list already ordered.
                mPbOperation = productionBatchInfoTask.getResult();
                if(aSortWithOldValue != null && !aSortWithOldValue.isEmpty()) {
                    // A stored value that matches no constant yields null here, which
                    // mSortListOpertions cannot handle.
                    mSortListOpertions(eSortWith.mGetEnumByString(aSortWithOldValue),lcallbtnSortWith);
                }
                else {
                    mSortListOpertions(eSortWith.JOB_ORDER,lcallbtnSortWith);// initial case for the very first time
                }
                refreshUI();
            }
            else if(task instanceof ProductionOperaionStateChangeTask) {

                ProductionOperaionStateChangeTask productionOperaionStateChangeTask = (ProductionOperaionStateChangeTask) task;

                // Assign, unassign and finish all replace mPbOperation with the task result and
                // refresh the view.
                if(productionOperaionStateChangeTask.mState.equals(ProductionOperaionStateChangeTask.TYPE_ASSIGN)) {

                    mPbOperation = productionOperaionStateChangeTask.getResult();
                    refreshUI();
                }
                else if(productionOperaionStateChangeTask.mState.equals(ProductionOperaionStateChangeTask.TYPE_UNASSIGN)) {

                    mPbOperation = productionOperaionStateChangeTask.getResult();
                    refreshUI();
                }
                else if(productionOperaionStateChangeTask.mState.equals(ProductionOperaionStateChangeTask.TYPE_FINISH)) {

                    mPbOperation = productionOperaionStateChangeTask.getResult();
                    refreshUI();

                    // After finishing, the host activity is closed, so the refreshed state is
                    // shown only briefly.
                    getActivity().finish();
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (mPbOperation == null) {
            return;
        }

        if(v == mAssignButton) {

            // The local assignation time is stamped before the batch is sent, so the task carries
            // it.
            mPbOperation.lastAssignationTimeInMillis = System.currentTimeMillis();

            // Requests the GO status by enum name; refreshUI later enables unassign and finish
            // when the returned state is GO.
            ProductionOperaionStateChangeTask productionOperaionStateChangeTask = new ProductionOperaionStateChangeTask(getContext(), false, mPbOperation, OperationStatusEnum.GO.name());
            mTaskManager.executeTask(productionOperaionStateChangeTask);
        }
        else if(v == mUnassignButton) {

            mPbOperation.lastAssignationTimeInMillis = System.currentTimeMillis();

            // Requests the PAUSE status by enum name; the returned PAUSE state re-enables assign.
            ProductionOperaionStateChangeTask productionOperaionStateChangeTask = new ProductionOperaionStateChangeTask(getContext(), false, mPbOperation, OperationStatusEnum.PAUSE.name());
            mTaskManager.executeTask(productionOperaionStateChangeTask);
        }
        else if(v == mFinishButton) {

            confirmAndFinish();
        }
    }

    /**
     * The finish task is sent only from the listener handed to the confirmation dialog, never
     * directly from the button.
     */
    public void confirmAndFinish() {

        DialogInterface.OnClickListener onClickdo = new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {

                // Uses the mPbOperation current when the dialog listener runs, not the one current
                // when the dialog opened.
                ProductionOperaionStateChangeTask productionOperaionStateChangeTask = new ProductionOperaionStateChangeTask(getActivity(), false, mPbOperation, OperationStatusEnum.FINISH.toString());
                mTaskManager.executeTask(productionOperaionStateChangeTask);
            }
        };

        String finishTitle = getString(R.string.finish_operation_text);
        String finishMessage = getString(R.string.terminate_operation_confirmation_message);
        DialogUtil.showOkCancelDialog(getActivity(), finishTitle, finishMessage, onClickdo);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // Marks the tapped row in the adapter before the quantity editor opens for it.
        mAdapter.mSetSelectedPosition(position);
        startEditQuantity(mAdapter.getItem(position));
    }

    private void startEditQuantity(Operation pbSubOperation) {

        Bundle extras = new Bundle();
        // The id goes out under "EXTRA_ADOID" and is expected back under the same key to find the
        // sub-operation again.
        extras.putString("EXTRA_ADOID", pbSubOperation.id);
        extras.putDouble("EXTRA_REQUIRED_QTY", pbSubOperation.reqQty);
        extras.putDouble("EXTRA_ALLOWEDSCRAP_QTY", pbSubOperation.allowedScrapQty);
        extras.putDouble("EXTRA_GOOD_QTY_PRODUCED", pbSubOperation.goodQty);
        extras.putDouble("EXTRA_SCRAP_QTY_PRODUCED", pbSubOperation.scrapQty);

        Intent intent = new Intent();
        intent.setClass(getActivity(), EditQuantityActivity.class);
        intent.putExtras(extras);

        startActivityForResult(intent, REQUEST_QUANTITY);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Only RESULT_OK and RESULT_CANCELED are handled; any other result code changes nothing
        // here.
        if(resultCode == Activity.RESULT_OK) {

            switch(requestCode) {
                case REQUEST_QUANTITY:

                    // Assumes the editor returned an Intent with extras; a missing Intent or
                    // missing extras would throw here.
                    Bundle extras = data.getExtras();
                    String pbSubOperationId = extras.getString("EXTRA_ADOID");

                    // If the batch no longer holds this id, for example after a reload, no update
                    // is sent.
                    Operation pbSubOperation = mPbOperation.getPbSubOperation(pbSubOperationId);
                    if(pbSubOperation != null) {

                        // Bundle.getDouble gives 0.0 for a missing key, so an absent quantity is
                        // sent as zero.
                        Double goodQtyProduced = extras.getDouble("EXTRA_GOOD_QTY_PRODUCED");
                        Double scrapQtyProduced = extras.getDouble("EXTRA_SCRAP_QTY_PRODUCED");

                        UpdateOperationTask updatePbSubOperationTask = new UpdateOperationTask(getActivity(), pbSubOperation, goodQtyProduced, scrapQtyProduced);
                        mTaskManager.executeTask(updatePbSubOperationTask);
                    }

                    break;
            }
        }
        else if(resultCode == Activity.RESULT_CANCELED) {
            // Shown for every cancelled request, whatever the request code.
            Toast aToastAnnule = Toast.makeText(getContext(), "Entrée annulée", Toast.LENGTH_LONG);
            aToastAnnule.setGravity(Gravity.CENTER, 0, 0);
            aToastAnnule.show();
        }

        super.onActivityResult(requestCode, resultCode, data);
    }


    private void refreshUI() {

        if(mPbOperation != null) {

            String state = "";
            // If the state matches none of the four names, the state text is built from an empty
            // string and the buttons keep their previous enabled states.
            if(mPbOperation.state.equals(OperationStatusEnum.NEW.name())) {

                state = OperationStatusEnum.NEW.name();

                // NEW and PAUSE allow only assign; GO allows unassign and finish; FINISH disables
                // all three.
                mAssignButton.setEnabled(true);
                mUnassignButton.setEnabled(false);
                mFinishButton.setEnabled(false);
            }
            else if(mPbOperation.state.equals(OperationStatusEnum.GO.name())) {

                state = OperationStatusEnum.GO.name();

                mAssignButton.setEnabled(false);
                mUnassignButton.setEnabled(true);
                mFinishButton.setEnabled(true);
            }
            else if(mPbOperation.state.equals(OperationStatusEnum.PAUSE.name())) {

                state = OperationStatusEnum.PAUSE.name();

                mAssignButton.setEnabled(true);
                mUnassignButton.setEnabled(false);
                mFinishButton.setEnabled(false);
            }
            else if(mPbOperation.state.equals(OperationStatusEnum.FINISH.name())) {

                state = OperationStatusEnum.FINISH.name();

                mAssignButton.setEnabled(false);
                mUnassignButton.setEnabled(false);
                mFinishButton.setEnabled(false);
            }

            // The header shows whatever PbOperation.toString() returns.
            mPBNameTextView.setText(mPbOperation.toString());
            // The work unit view is filled from resourceName, the same value shown in the resource
            // view below.
            mWorkunitNameTextView.setText(mPbOperation.resourceName);

            mMaterialNameTextView.setText(mPbOperation.materialName);
            mMaterialThicknessTextView.setText(mPbOperation.materialThickness);

            mResourceNameTextView.setText(mPbOperation.resourceName);
            mStageTextView.setText(Utils.getStageString(mPbOperation.stage, getActivity()));
            mStateTextView.setText(Utils.getStateString(state, getActivity()));

            long consumedTime;
            long estimatedTime;

            // The SETUP stage shows setup times; every other stage shows activity times.
            if(mPbOperation.stage.equals(OperationStageEnum.SETUP.name())) {

                consumedTime = mPbOperation.setupTimeInMillis;
                estimatedTime = mPbOperation.estimatedSetupTimeInMillis;
            }
            else {

                consumedTime = mPbOperation.activityTimeInMillis;
                estimatedTime = mPbOperation.estimatedActivityTimeInMillis;
            }

            mConsumedTimeTextView.setText(GeneralUtil.convertMillisToHHMMSS(consumedTime, 1));
            mEstimatedTimeTextView.setText(GeneralUtil.convertMillisToHHMMSS(estimatedTime, 1));

            // Runs on every refresh, so the adapter always shows the list of the current batch
            // object.
            mAdapter.setModels(mPbOperation.listOperations);
        }
    }

    @Override
    public void showMakeQtyGoodPopupMenu(View anchor, final Operation pBSubOp) {

        // Built anew for each call and anchored to the row view passed in by the adapter.
        PopupMenu popupMenu = new PopupMenu(getActivity(), anchor);

        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {

            @Override
            public boolean onMenuItemClick(MenuItem item) {

                switch(item.getItemId()) {

                    case R.id.action_make_all_qty_good:

                        // Acts on the whole batch, not only on the row that opened the menu.
                        makeAllQtyGood();
                        break;
                    case R.id.action_make_qty_good:

                        makeQtyGood(pBSubOp);
                        break;

                    case R.id.action_transfert_partiel_Qty:

                        // Started without a request code, so no result from that screen comes back
                        // to onActivityResult.
                        mGetAddInInventoryActivity(pBSubOp);
                        break;

                }
                // Returns false for every item, including the three it handles.
                return false;
            }
        });

        popupMenu.getMenuInflater().inflate(R.menu.menu_make_qty_good, popupMenu.getMenu());
        popupMenu.show();
    }
    /**
     * Opens the partial transfer screen with the sub-operation id under "OPERATION_ID".
     */
    private void mGetAddInInventoryActivity(Operation p_BSubOperation) {
        Intent intent = new Intent(getContext(), AddInInventoryActivity.class);
        intent.putExtra("OPERATION_ID", p_BSubOperation.id);
        startActivity(intent);

    }



    /**
     * Collects every sub-operation whose good quantity is below its required quantity: with reqQty
     * 10, goodQty 7 is included and goodQty 10 is left out. When none qualify, no task is sent.
     */
    private void makeAllQtyGood() {

        // Keep only PBSubOperations where goodProducedQty < reqQty
        List<Operation> modifiedPbSubOperations = new ArrayList<>();
        for(Operation pbSubOperation : mPbOperation.listOperations) {
            if(pbSubOperation.goodQty < pbSubOperation.reqQty) {
                modifiedPbSubOperations.add(pbSubOperation);
            }
        }

        if(!modifiedPbSubOperations.isEmpty()) {

            MakeAllQtyGoodTask makeAllQtyGoodTask = new MakeAllQtyGoodTask(getActivity(), false, modifiedPbSubOperations);
            mTaskManager.executeTask(makeAllQtyGoodTask);
        }
    }

    /**
     * Sends the missing amount as good quantity with zero scrap: with reqQty 10 and goodQty 7 it
     * sends 3.0. Rows already at or above the required quantity send nothing.
     */
    private void makeQtyGood(Operation pbSubOperation) {

        Double reqQty = pbSubOperation.reqQty;
        Double goodProducedQty = pbSubOperation.goodQty;

        if(goodProducedQty < reqQty) {

            Double goodQtyProduced = reqQty - goodProducedQty;
            Double scrapQtyProduced = 0.d;

            // The result comes back as an UpdateOperationTask, which onTaskComplete answers by
            // redrawing the adapter rows.
            UpdateOperationTask updatePbSubOperationTask = new UpdateOperationTask(getActivity(), pbSubOperation, goodQtyProduced, scrapQtyProduced);
            mTaskManager.executeTask(updatePbSubOperationTask);
        }
    }

}
