/*
 * Shows the batches of one warehouse item in a two-column grid, lets the user open a batch to
 * enter a quantity, and then saves the item's consumption or prints labels for it. The item comes
 * from saved state or the launching intent. The list is either the one batch named by the intent's
 * "batchADOID" or the item's batches with available quantity, sorted by name each time updateUI
 * runs. A batch edited in BatchQtyActivity comes back through onActivityResult, which merges it
 * and recalculates the item's consumed total. The save buttons pass through a confirmation dialog
 * to onConfirmConsumption, which starts a per-location or whole-item save task. onTaskComplete
 * then either returns the item to the caller or shows a server warning and keeps the screen open.
 */
package com.welrenix.ad_inventory_consumption_module.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.welrenix.ad_inventory_consumption_module.R;
import com.welrenix.ad_inventory_consumption_module.activity.BatchListActivity;
import com.welrenix.ad_inventory_consumption_module.activity.BatchQtyActivity;
import com.welrenix.ad_inventory_consumption_module.adapter.BatchListAdapter;
import com.welrenix.ad_inventory_consumption_module.dialog.ConfirmationDialogFragment;
import com.welrenix.ad_inventory_consumption_module.dialog.ConsumptionWarningDialogFragment;
import com.welrenix.ad_inventory_consumption_module.dialog.PrintDialogFragment;
import com.welrenix.ad_inventory_consumption_module.domain.Batch;
import com.welrenix.ad_inventory_consumption_module.domain.WarehouseItem;
import com.welrenix.ad_inventory_consumption_module.task.ConsumptionSaveTask;
import com.welrenix.ad_inventory_consumption_module.task.PrintLabelTask;
import com.welrenix.ad_inventory_consumption_module.task.SaveConsumptionQtyTask;
import com.welrenix.ad_inventory_consumption_module.utils.ItemClickSupport;
import com.welrenix.ad_inventory_consumption_module.utils.OnBackPressedListener;
import com.welrenix.common.mes.restlet.representation.LocationCollectionRepresentation;
import com.welrenix.common.mes.restlet.representation.LocationRepresentation;
import com.welrenix.mes.asynctasks.Task;
import com.welrenix.mes.asynctasks.TaskFragment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

public class BatchListFragment extends TaskFragment implements View.OnClickListener, ItemClickSupport.OnItemClickListener, PrintDialogFragment.PrintDialogListener, ConfirmationDialogFragment.ConfirmationListener, OnBackPressedListener {

    //Reference to the views
    private RecyclerView mRecyclerView;
    private TextView tvTotalRequired;
    private TextView tvTotalConsumed;
    private TextView tvJobOrderName;
    private TextView tvWarehouseItemName;
    private TextView tvDescription;

    private Button bt_save;
    private Button bt_save_print;
    private Button bt_print;

    //Request codes
    private static final int REQUEST_BATCH = 0;

    //Business Keys
    private static final String SELECTED_ITEM_INDEX = "SELECTED_ITEM_INDEX";
    /**
     * Action codes handed to the confirmation dialog and received back in onConfirmConsumption,
     * where they decide the print flag.
     */
    private static final int DIALOG_ACTION_CONSUME = 1;
    private static final int DIALOG_ACTION_CONSUME_PRINT = 2;

    // Data Structures
    private WarehouseItem mWarehouseItem;
    /**
     * Set only when the intent carries a non-null "batchADOID". It is reused after a save with a
     * warning so the refreshed list stays narrowed to that batch.
     */
    private String mBatchADOID;
    /**
     * Sorted in place by updateUI, so adapter positions follow name order, not the order of the
     * item's batches.
     */
    private List<Batch> mBatches;
    private BatchListAdapter mBatchAdapter;
    private int mCopiesNumber;
    /**
     * Written by updateUI as the item's consumed plus already-consumed quantity; compared with the
     * required quantity to pick the text colour.
     */
    private double mAlreadyConsumed;
    /**
     * Returned to the caller as the "PRINT" extra by returnWIUpdated.
     */
    private boolean mPrint;


    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Lets this fragment contribute items to the activity's options menu.
        setHasOptionsMenu(true);

        ((BatchListActivity) getActivity()).setOnBackPressedListener(this);

        // Restore the warehouse item from the saved instance state; the intent's item is read only when none was saved.
        if (mWarehouseItem == null) {
            // A saved item takes priority, so a recreated screen keeps the state it had rather
            // than reloading the intent's original item.
            if (savedInstanceState != null && savedInstanceState.containsKey("warehouseItem")) {
                mWarehouseItem = savedInstanceState.getParcelable("warehouseItem");
            }
        }

        if (mWarehouseItem == null) {
            mWarehouseItem = getActivity().getIntent().getParcelableExtra("warehouseItem");
        }

        // Everything below reads the item, so the screen cannot be built without one.
        if (mWarehouseItem == null) {
            throw new IllegalStateException("The warehouse item cannot be null");
        }


        View view = inflater.inflate(R.layout.fragment_batch_list, container, false);

        // The key must be present and its value non-null; otherwise the full list of batches with
        // available quantity is shown.
        if ((getActivity().getIntent().hasExtra("batchADOID")) && (getActivity().getIntent().getStringExtra("batchADOID") != null)) {
            mBatchADOID = getActivity().getIntent().getStringExtra("batchADOID");

            // Initialization of the Data Model
            mBatches = new ArrayList<>();
            // Stops at the first id match. If no batch matches, the list stays empty and the grid
            // shows nothing.
            for (Batch b : mWarehouseItem.getBatches()) {
                if (b.getId().equals(mBatchADOID)) {
                    mBatches.add(b);
                    break;
                }
            }
        } else {

            // Initialization of the Data Model
            mBatches = mWarehouseItem.mGetBatchesWithAvailableQty();
        }


        // Initialization of the views
        mRecyclerView = view.findViewById(R.id.rl_listBatch);
        mRecyclerView.setLayoutManager(new GridLayoutManager(getContext(), 2));
        // Routes taps on grid items to onItemClicked.
        ItemClickSupport.addTo(mRecyclerView).setOnItemClickListener(this);

        tvTotalRequired = view.findViewById(R.id.tv_total_required_qty_value);
        tvTotalConsumed = view.findViewById(R.id.tv_total_consumed_qty_value);
        tvJobOrderName = view.findViewById(R.id.tv_job_order_value);
        tvWarehouseItemName = view.findViewById(R.id.tv_warehouse_label_value);
        tvDescription = view.findViewById(R.id.tv_descrip_wib_value);

        bt_save = view.findViewById(R.id.bt_save);
        bt_save.setOnClickListener(this);
        bt_save_print = view.findViewById(R.id.bt_save_print);
        bt_save_print.setOnClickListener(this);
        bt_print = view.findViewById(R.id.bt_print);
        bt_print.setOnClickListener(this);

        // Must run after the views are looked up, since it writes to them and creates
        // mBatchAdapter, which the restore below uses.
        updateUI();


        if (savedInstanceState != null) {

            mWarehouseItem = savedInstanceState.getParcelable("warehouseItem");
            // The consumed text saved earlier replaces the one updateUI just computed.
            tvTotalConsumed.setText(savedInstanceState.getString("ALREADY_CONSUMED_QTY"));

            // Defaults to -1 when no selection was saved.
            int position = savedInstanceState.getInt(SELECTED_ITEM_INDEX, -1);
            mBatchAdapter.setSelectedIndex(position);
        }

        return view;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // The item, the shown consumed text and the selected position are the state restored in
        // onCreateView.
        outState.putParcelable("warehouseItem", mWarehouseItem);
        outState.putString("ALREADY_CONSUMED_QTY", tvTotalConsumed.getText().toString());
        outState.putInt(SELECTED_ITEM_INDEX, mBatchAdapter.getSelectedItemIndex());
    }

    /**
     * Builds a new adapter on every call, which drops the current selection; callers that need it
     * keep the index and set it again. Sets the colour of the consumed total: for required 10,
     * consumed 10 uses the first colour; consumed 12 uses the second; and required 0 with consumed
     * 0 falls to the default, because of the req != 0 check.
     */
    private void updateUI(){
        Collections.sort(mBatches,  new BatchComparator());

        mBatchAdapter = new BatchListAdapter(getContext(), mBatches);
        mRecyclerView.setAdapter(mBatchAdapter);

        tvJobOrderName.setText(mWarehouseItem.getJobOrderName());
        tvWarehouseItemName.setText(mWarehouseItem.getName());
        tvDescription.setText(mWarehouseItem.getPartShortDescription());
        tvTotalRequired.setText(getStringValue(mWarehouseItem.getRequiredQty()));

        double req = mWarehouseItem.getRequiredQty();
        // Example: 3 consumed now and 5 consumed before give 8, which is both shown and stored in
        // mAlreadyConsumed.
        double terminated = mWarehouseItem.mGetConsumedQty() + mWarehouseItem.mGetAlreadyConsumedQty();
        mAlreadyConsumed = terminated;
        tvTotalConsumed.setText(getStringValue(terminated));

        if (req == mAlreadyConsumed && req != 0) {
            tvTotalConsumed.setTextColor(Color.parseColor("#008000"));
        } else if (req < mAlreadyConsumed) {
            tvTotalConsumed.setTextColor(Color.parseColor("#FFA500"));
        } else {
            tvTotalConsumed.setTextColor(Color.parseColor("#000000"));
        }
    }

    /**
     * The int cast truncates toward zero, so 7.9 shows as "7" and -0.5 as "0".
     */
    private String getStringValue(double req) {
        String r = "" + (int) req;
        return r;
    }

    /**
     * @return the total consumed quantity inputed by the user.
     */
    public int getTotalConsumedQty() {
        // The sum is kept as a double and cast to int only once at the end.
        // Example: 1.5 and 1.5 give 3.
        double consumed = 0;
        for (Batch b : mBatches) {
            consumed = consumed + b.consumedQty;
        }
        return (int) consumed;
    }

    /**
     * The item goes in a one-element list wrapped in a one-element array as the task's parameters;
     * onTaskComplete expects exactly one item back.
     */
    void saveConsumedQty(boolean print) {
        mPrint = print;

        List<WarehouseItem> items = new ArrayList<WarehouseItem>();
        items.add(mWarehouseItem);

        mTaskManager.executeTask(new ConsumptionSaveTask(getContext()), new List[]{items});
    }

    /**
     * Used both after a successful save and on back press, so leaving the screen always reports
     * RESULT_OK with the current item and print flag.
     */
    private void returnWIUpdated() {
        final Intent data = new Intent();
        data.putExtra("warehouseItem", mWarehouseItem);
        data.putExtra("PRINT", mPrint);
        getActivity().setResult(Activity.RESULT_OK, data);
        getActivity().finish();
    }

    /**
     * Handles the click on an element from the list (Presentation Logic).
     *
     * @param parent   RecyclerView where click happened.
     * @param position The position of the view in the adapter.
     * @param view     The view that was clicked.
     */
    @Override
    public void onItemClicked(RecyclerView parent, int position, View view) {

        // Updating the list item visual
        mBatchAdapter.setSelectedIndex(position);

        BatchListAdapter adapter = (BatchListAdapter) parent.getAdapter();
        Batch clickedBatch = adapter.getItem(position);
        Intent intent = new Intent(getContext(), BatchQtyActivity.class);
        intent.putExtra("warehouseItem", mWarehouseItem);
        intent.putExtra("batch", clickedBatch);
        // The required quantity is parsed back from the label; updateUI writes it as plain integer
        // digits, so the text parses as an int.
        intent.putExtra("REQUIRED_QUANTITY", Integer.parseInt(tvTotalRequired.getText().toString()));
        // The edited batch comes back in onActivityResult under REQUEST_BATCH.
        startActivityForResult(intent, REQUEST_BATCH);
    }

    @Override
    public void onClick(View v) {
        // Both save buttons use the same check and differ only in the action code. A total of zero
        // or less shows a toast instead of the dialog.
        if (v == bt_save) {
            if (getTotalConsumedQty() <= 0) {
                Toast.makeText(getContext(), getResources().getString(R.string.str_invalidate_consumedQty), Toast.LENGTH_SHORT).show();
            } else {
                String totalConsumed = "" + getTotalConsumedQty();
                ConfirmationDialogFragment.showConfirmConsumptionDialog(BatchListFragment.this, DIALOG_ACTION_CONSUME, totalConsumed);
            }
        } else if (v == bt_save_print) {
            if (getTotalConsumedQty() <= 0) {
                Toast.makeText(getContext(), getResources().getString(R.string.str_invalidate_consumedQty), Toast.LENGTH_SHORT).show();
            } else {
                String totalConsumed = "" + getTotalConsumedQty();
                ConfirmationDialogFragment.showConfirmConsumptionDialog(BatchListFragment.this, DIALOG_ACTION_CONSUME_PRINT, totalConsumed);
            }
        } else if (v == bt_print) {
            // The dialog answers through onPrintCopiesNumber or onNoPrint.
            PrintDialogFragment.showPrintDialogAlert(BatchListFragment.this);
        }
    }

    @Override
    public void onPrintCopiesNumber(int copies) {
        mCopiesNumber = copies;
        // The print result is reported in onTaskComplete through the PrintLabelTask branch.
        mTaskManager.executeTask(new PrintLabelTask(getContext(), mWarehouseItem, mCopiesNumber));
    }

    @Override
    public void onNoPrint() {
        dismiss();
    }

    @Override
    public void onConfirmConsumption(int actionCode) {
        // Set before branching, so the per-location path also carries the print choice back to the
        // caller.
        mPrint = actionCode == DIALOG_ACTION_CONSUME_PRINT;

        // Items managed in locations always use the per-location save, whatever the action code.
        if (mWarehouseItem.isManageInLocation()) {
            saveLocationsConsumedQty();
        } else {
            switch (actionCode) {
                case DIALOG_ACTION_CONSUME:
                    saveConsumedQty(false);
                    break;
                case DIALOG_ACTION_CONSUME_PRINT:
                    saveConsumedQty(true);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Builds one entry per location of every listed batch, each holding the location key, its
     * quantity to consume and its batch id. For example, two batches with 2 and 1 locations send 3
     * entries.
     */
    private void saveLocationsConsumedQty() {
        LocationCollectionRepresentation locationCollectionRepresentation = new LocationCollectionRepresentation();
        ArrayList<LocationRepresentation> locations = new ArrayList<>();
        for (Batch batch : mBatches) {
            for (Map.Entry<String, LocationRepresentation> entry : batch.getLocations().entrySet()) {
                LocationRepresentation representation = new LocationRepresentation();

                representation.setId(entry.getKey());
                representation.setQtyToconsume(entry.getValue().getQtyToconsume());
                representation.setWiBatchOccID(batch.getId());
                locations.add(representation);
            }
        }

        locationCollectionRepresentation.setList(locations);
        mTaskManager.executeTask(new SaveConsumptionQtyTask(getContext(), locationCollectionRepresentation, mWarehouseItem));
    }

    @Override
    public void onTaskComplete(Task<?, ?, ?> task) {
        if (task == null) {
            return;
        }

        // Only successful tasks are handled; a failed task shows nothing here.
        if (task.isSuccess()) {
            if (task instanceof ConsumptionSaveTask) {
                ArrayList<WarehouseItem> items = (ArrayList<WarehouseItem>) ((ConsumptionSaveTask) task).getResult();
                // One item was sent, so any other count is treated as a consumption error.
                if (items == null || items.size() != 1) {
                    Toast.makeText(getContext(), getResources().getString(R.string.toast_consumption_error), Toast.LENGTH_LONG).show();
                    return;
                }

                mWarehouseItem = (WarehouseItem) items.get(0);
                String warning = mWarehouseItem.getWarning();

                // A non-empty warning keeps the user on this screen with the server's updated
                // batches. getWarning must return non-null here.
                if (!warning.isEmpty()) {
                    //The batches must be updated here, narrowed to the screen's batch as on opening
                    mBatches = mWarehouseItem.mGetBatchesWithAvailableQty();
                    if (mBatchADOID != null) {
                        mBatches = new ArrayList<>();
                        for (Batch b : mWarehouseItem.getBatches()) {
                            if (b.getId().equals(mBatchADOID)) {
                                mBatches.add(b);
                                break;
                            }
                        }
                    }
                    updateUI();

                    ConsumptionWarningDialogFragment.showWarningConsumptionDialog(BatchListFragment.this, warning);

                } else {
                    // Without a warning, the item returned by the server is handed back to the
                    // caller.
                    returnWIUpdated();
                }

            } else if (task instanceof SaveConsumptionQtyTask) {
                if (((SaveConsumptionQtyTask) task).isSuccess()) {
                    // This path does not replace mWarehouseItem with a server result, so the local
                    // item is what goes back to the caller.
                    returnWIUpdated();
                    Toast.makeText(getContext(), R.string.message_consumed_success, Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(getContext(), getString(R.string.toast_consumption_error), Toast.LENGTH_SHORT).show();
                }

            } else if (task instanceof PrintLabelTask) {

                PrintLabelTask printLabelTask = (PrintLabelTask) task;
                if (printLabelTask.isSuccess()) {
                    // The task's boolean result chooses between the success and failure toasts.
                    boolean printed = printLabelTask.getResult();

                    if (printed) {
                        Toast.makeText(getContext(), getResources().getString(R.string.toast_print_success), Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(getContext(), getResources().getString(R.string.toast_print_failed_error), Toast.LENGTH_LONG).show();
                    }
                }
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A null data intent, for example when the batch screen is left without a result, leaves
        // the list unchanged.
        if (data == null) {
            return;
        }

        if (requestCode == REQUEST_BATCH) {
            Batch batch = data.getParcelableExtra("batch");

            // Looking for the corresponding batch to update the consumed quantity
            for (Batch b : mBatches) {
                // The returned batch is matched by id, and its values are copied into the listed
                // batch with setBatch.
                if (b.getId().equals(batch.getId())) {
                    b.setBatch(batch);

                    // Updating the Warehouse item consumed quantity
                    mWarehouseItem.setConsumedQty(getTotalConsumedQty());

                    // updateUI replaces the adapter and loses the selection, so the index is kept
                    // and set again on the new adapter.
                    int selected = mBatchAdapter.getSelectedItemIndex();
                    updateUI();
                    mBatchAdapter.setSelectedIndex(selected);
                    mBatchAdapter.notifyDataSetChanged();
                    break;
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back always returns the item as RESULT_OK instead of cancelling.
        returnWIUpdated();
    }

    /**
     * Orders batches by String.compareTo on their names, which is case-sensitive and character by
     * character, so "B10" sorts before "B2".
     */
    public class BatchComparator implements Comparator<Batch> {
        @Override
        public int compare(Batch left, Batch right) {
            return left.getName().compareTo(right.getName());
        }
    }
}
