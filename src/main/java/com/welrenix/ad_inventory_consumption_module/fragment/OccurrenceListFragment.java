/*
 * Shows a warehouse item's occurrences in a two-column grid, and lets the user open each one to
 * enter a consumed quantity in OccurrenceQtyActivity. It keeps a running total and saves the
 * consumption after the user confirms. The item comes from the fragment field, then the saved
 * state, then the launching intent. An optional batch id limits the list to that batch. Saving
 * runs through background tasks chosen by whether the item is managed by location, and their
 * results come back in onTaskComplete. Success, or a back press, finishes the host activity with
 * the updated item and a print flag.
 */
package com.welrenix.ad_inventory_consumption_module.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.welrenix.ad_inventory_consumption_module.R;
import com.welrenix.ad_inventory_consumption_module.activity.OccurrenceListActivity;
import com.welrenix.ad_inventory_consumption_module.activity.OccurrenceQtyActivity;
import com.welrenix.ad_inventory_consumption_module.adapter.OccurrenceListAdapter;
import com.welrenix.ad_inventory_consumption_module.dialog.ConfirmationDialogFragment;
import com.welrenix.ad_inventory_consumption_module.dialog.ConsumptionWarningDialogFragment;
import com.welrenix.ad_inventory_consumption_module.dialog.PrintDialogFragment;
import com.welrenix.ad_inventory_consumption_module.domain.Occurrence;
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
import java.util.List;
import java.util.Map;

/**
 * Serves as the single callback target for the three buttons, grid clicks, the print and
 * confirmation dialogs and back presses. mTaskManager is not declared here, so it comes from
 * TaskFragment; every task it runs reports back through onTaskComplete.
 */
public class OccurrenceListFragment extends TaskFragment implements View.OnClickListener, ItemClickSupport.OnItemClickListener, PrintDialogFragment.PrintDialogListener, ConfirmationDialogFragment.ConfirmationListener, OnBackPressedListener {

    private Button bt_save, bt_save_print, bt_print;
    private OccurrenceListAdapter mOccurrenceAdapter;
    private RecyclerView mOccurrenceListRecyclerView;

    private WarehouseItem mWarehouseItem;
    /**
     * Set when a consumption is confirmed and returned to the caller under "PRINT", so the caller
     * can decide whether to print after saving.
     */
    private boolean mPrint;

    /**
     * Replaced in onCreateView and after a save warning by a filtered list taken from
     * mWarehouseItem; the total and the per-location save both read this list.
     */
    private List<Occurrence> mOccurrences = new ArrayList<>();

    private TextView tvJobOrderName;
    private TextView tvWarehouseItemName;
    private TextView tvTotalConsumed;

    private static final String SELECTED_ITEM_INDEX = "SELECTED_ITEM_INDEX";
    private static final int REQUEST_OCCURRENCE = 0;
    /**
     * These action codes are passed into the confirmation dialog and come back in
     * onConfirmConsumption, where they are the only way to tell save from save-and-print.
     */
    private static final int DIALOG_ACTION_CONSUME = 1;
    private static final int DIALOG_ACTION_CONSUME_PRINT = 2;
    private int mCopiesNumber;
    /**
     * Stays null unless the intent carries a non-null "batchADOID"; onTaskComplete reuses it to
     * rebuild the same filtered list after a warning.
     */
    private String mBatchADOID;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        setHasOptionsMenu(true);
        ((OccurrenceListActivity) getActivity()).setOnBackPressedListener(this);
        View rootView = inflater.inflate(R.layout.fragment_occurence_list, container, false);

        // The item is looked up in order: the field, then the saved state, then the intent extra.
        if (mWarehouseItem == null && savedInstanceState != null) {
            if (savedInstanceState.containsKey("warehouseItem"))
                mWarehouseItem = savedInstanceState.getParcelable("warehouseItem");
        }

        if (mWarehouseItem == null) {
            mWarehouseItem = getActivity().getIntent().getParcelableExtra("warehouseItem");
        }

        // With no item from any of the three sources the screen cannot be built, so it fails at
        // once rather than on the first field access.
        if (mWarehouseItem == null) {
            throw new IllegalStateException("The warehouse item cannot be null");
        }

        // With a batch id only that batch's occurrences are listed; without one, only occurrences
        // that still have available quantity.
        if (getActivity().getIntent().hasExtra("batchADOID") && getActivity().getIntent().getStringExtra("batchADOID") != null) {
            mBatchADOID = getActivity().getIntent().getStringExtra("batchADOID");
            mOccurrences = mWarehouseItem.getOccurrencesForBatch(mBatchADOID);
        } else {
            mOccurrences = mWarehouseItem.getOccurrencesWithAvailableQty();
        }

        tvJobOrderName = (TextView) rootView.findViewById(R.id.tv_job_order_oc_value);
        tvWarehouseItemName = (TextView) rootView.findViewById(R.id.tv_warehouse_oc_value);
        tvTotalConsumed = (TextView) rootView.findViewById(R.id.tv_required_quantity_occ_value);
        mOccurrenceListRecyclerView = rootView.findViewById(R.id.recyclerView_occurrenceList);
        bt_save = (Button) rootView.findViewById(R.id.bt_save_occ);
        bt_save.setOnClickListener(this);
        bt_save_print = (Button) rootView.findViewById(R.id.bt_save_print_occ);
        bt_save_print.setOnClickListener(this);
        bt_print = (Button) rootView.findViewById(R.id.bt_print_occ);
        bt_print.setOnClickListener(this);

        // Must run before the restore below: it creates the adapter whose selection is restored,
        // and it resets the total label to "0", which the saved text then overwrites.
        updateUI();

        if (savedInstanceState != null) {
            tvTotalConsumed.setText(savedInstanceState.getString("ALREADY_CONSUMED_QTY"));
            // -1 is the fallback when no selection was saved.
            int selectedIndex = savedInstanceState.getInt(SELECTED_ITEM_INDEX, -1);
            mOccurrenceAdapter.setSelectedIndex(selectedIndex);
        }

        return rootView;
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saving the whole item keeps the quantities entered so far across recreation, because
        // onCreateView reads this key before the intent.
        outState.putParcelable("warehouseItem", mWarehouseItem);
        outState.putString("ALREADY_CONSUMED_QTY", tvTotalConsumed.getText().toString());
        outState.putInt(SELECTED_ITEM_INDEX, mOccurrenceAdapter.getSelectedItemIndex());
    }

    /**
     * Each call builds a new adapter over the current mOccurrences, so after a warning reload the
     * grid shows the new list. It also sets the total label back to "0".
     */
    private void updateUI() {
        mOccurrenceAdapter = new OccurrenceListAdapter(getContext(), mOccurrences);
        mOccurrenceListRecyclerView.setLayoutManager(new GridLayoutManager(getContext(), 2));
        mOccurrenceListRecyclerView.setAdapter(mOccurrenceAdapter);
        ItemClickSupport.addTo(mOccurrenceListRecyclerView).setOnItemClickListener(this);

        tvJobOrderName.setText(mWarehouseItem.getJobOrderName());
        tvWarehouseItemName.setText(mWarehouseItem.getName());
        tvTotalConsumed.setText("0");
    }

    /**
     * The quantities are summed as doubles and then truncated toward zero. For example, 1.5 + 2.7
     * = 4.2 becomes 4, and a total of 0.8 becomes 0, which onClick rejects as invalid.
     */
    public int getTotalConsumedQty() {
        double totalConsumed = 0;
        for (Occurrence occurrence : mOccurrences)
            totalConsumed += occurrence.consumedQty;
        return (int) totalConsumed;
    }

    /**
     * The item is wrapped in a one-element list because the task takes an array of lists, and
     * onTaskComplete accepts only a result list of exactly one item.
     */
    void saveConsumedQty(boolean print) {
        mPrint = print;
        List<WarehouseItem> selectedWarehouseItemList = new ArrayList<>();
        selectedWarehouseItemList.add(mWarehouseItem);
        mTaskManager.executeTask(new ConsumptionSaveTask(getContext()), new List[]{selectedWarehouseItemList});
    }

    /**
     * Finishes the host with RESULT_OK, carrying the current item and print flag; this is the only
     * way this screen hands data back.
     */
    private void returnWIUpdated() {
        Intent data = new Intent();
        data.putExtra("warehouseItem", mWarehouseItem);
        data.putExtra("PRINT", mPrint);
        getActivity().setResult(Activity.RESULT_OK, data);
        getActivity().finish();
    }

    @Override
    public void onClick(View v) {

        // Both save buttons refuse a truncated total of zero or less with a toast. Otherwise they
        // pass the total as a string for the confirmation dialog, tagged with the matching action
        // code.
        if (v == bt_save) {
            if (getTotalConsumedQty() <= 0) {
                Toast.makeText(getContext(), getResources().getString(R.string.str_invalidate_consumedQty), Toast.LENGTH_SHORT).show();
            } else {
                ConfirmationDialogFragment.showConfirmConsumptionDialog(this, DIALOG_ACTION_CONSUME, getTotalConsumedQty() + "");
            }
        } else if (v == bt_save_print) {
            if (getTotalConsumedQty() <= 0) {
                Toast.makeText(getContext(), getResources().getString(R.string.str_invalidate_consumedQty), Toast.LENGTH_SHORT).show();
            } else {
                ConfirmationDialogFragment.showConfirmConsumptionDialog(this, DIALOG_ACTION_CONSUME_PRINT, getTotalConsumedQty() + "");
            }
        } else if (v == bt_print) {
            // Print only asks for a copy count and saves nothing.
            PrintDialogFragment.showPrintDialogAlert(this);
        }

    }

    @Override
    public void onItemClicked(RecyclerView recyclerView, int position, View v) {
        // The selection is marked before launching, and the edited occurrence returns in
        // onActivityResult, where it is matched by id.
        mOccurrenceAdapter.setSelectedIndex(position);
        OccurrenceListAdapter adapter = (OccurrenceListAdapter) recyclerView.getAdapter();
        Occurrence occurrence = adapter.getItem(position);
        Intent intent = new Intent(getContext(), OccurrenceQtyActivity.class);
        intent.putExtra("warehouseItem", mWarehouseItem);
        intent.putExtra("occurrence", occurrence);
        startActivityForResult(intent, REQUEST_OCCURRENCE);
    }

    @Override
    public void onPrintCopiesNumber(int copiesNumber) {
        this.mCopiesNumber = copiesNumber;
        mTaskManager.executeTask(new PrintLabelTask(getContext(), mWarehouseItem, mCopiesNumber), new Void[]{});
    }

    @Override
    public void onNoPrint() {
        dismiss();
    }

    /**
     * Builds one LocationRepresentation per location entry of every occurrence, copying the map
     * key as the id, the quantity to consume and the owning occurrence id. For example, two
     * occurrences with 3 and 1 locations give 4 entries, all sent in a single
     * SaveConsumptionQtyTask.
     */
    private void saveLocationsConsumedQty() {
        LocationCollectionRepresentation locationCollectionRepresentation = new LocationCollectionRepresentation();
        ArrayList<LocationRepresentation> locationsList = new ArrayList<>();
        for (Occurrence occurrence : mOccurrences) {
            Map<String, LocationRepresentation> ocLocationsMap = occurrence.getLocationsMap();
            for (Map.Entry<String, LocationRepresentation> localEntry : ocLocationsMap.entrySet()) {
                LocationRepresentation locationRepresentation = new LocationRepresentation();
                locationRepresentation.setId(localEntry.getKey());
                locationRepresentation.setQtyToconsume(localEntry.getValue().getQtyToconsume());
                locationRepresentation.setWiBatchOccID(occurrence.getId());
                locationsList.add(locationRepresentation);
            }
        }
        locationCollectionRepresentation.setList(locationsList);
        mTaskManager.executeTask(new SaveConsumptionQtyTask(getContext(), locationCollectionRepresentation, mWarehouseItem), new String[]{});
    }

    @Override
    public void onConfirmConsumption(int action) {
        // The print flag is set here for both save paths, since the location path never calls
        // saveConsumedQty.
        mPrint = action == DIALOG_ACTION_CONSUME_PRINT;
        // Location-managed items always use the per-location save, and the action then affects
        // only mPrint.
        if (mWarehouseItem.isManageInLocation()) {
            saveLocationsConsumedQty();
        } else {
            switch (action) {
                case DIALOG_ACTION_CONSUME: {
                    saveConsumedQty(false);
                    break;
                }
                case DIALOG_ACTION_CONSUME_PRINT: {
                    saveConsumedQty(true);
                    break;
                }
            }
        }
    }

    @Override
    public void onTaskComplete(Task<?, ?, ?> task) {
        // Tasks that are null or not successful are ignored without any message.
        if (task == null) return;
        if (task.isSuccess()) {
            if (task instanceof ConsumptionSaveTask) {
                ArrayList<WarehouseItem> warehouseItemsList = (ArrayList<WarehouseItem>) ((ConsumptionSaveTask) task).getResult();
                // A result that is null or holds any number of items other than one is treated as
                // a consumption error.
                if (warehouseItemsList != null && warehouseItemsList.size() == 1) {
                    mWarehouseItem = warehouseItemsList.get(0);
                    // A non-empty warning keeps the user on this screen. The occurrences are
                    // rebuilt from the returned item, updateUI resets the total to "0" and the
                    // warning dialog is shown. With no warning the screen closes with the result.
                    if (!mWarehouseItem.getWarning().isEmpty()) {
                        mOccurrences = mBatchADOID != null ? mWarehouseItem.getOccurrencesForBatch(mBatchADOID) : mWarehouseItem.getOccurrencesWithAvailableQty();
                        updateUI();
                        ConsumptionWarningDialogFragment.showWarningConsumptionDialog(this, mWarehouseItem.getWarning());
                    } else {
                        returnWIUpdated();
                    }
                } else
                    Toast.makeText(getContext(), getResources().getString(R.string.toast_consumption_error), Toast.LENGTH_LONG).show();
            } else if (task instanceof SaveConsumptionQtyTask) {
                boolean success = ((SaveConsumptionQtyTask) task).isSuccess();
                if (success) {
                    // The result is set and finish requested before the toast is shown.
                    returnWIUpdated();
                    Toast.makeText(getContext(), R.string.message_consumed_success, Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(getContext(), getString(R.string.toast_consumption_error), Toast.LENGTH_SHORT).show();
                }
            } else if (task instanceof PrintLabelTask) {
                PrintLabelTask printLabelTask = (PrintLabelTask) task;
                if (printLabelTask.isSuccess()) {
                    Boolean printResult = printLabelTask.getResult();
                    // A false result means the print did not happen even though the task itself
                    // succeeded.
                    if (printResult) {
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
        // A result without data, such as a cancelled edit, leaves the list unchanged.
        if (data == null) return;
        if (requestCode == REQUEST_OCCURRENCE) {
            Occurrence updatedOccurrence = data.getParcelableExtra("occurrence");
            for (Occurrence occurrence : mOccurrences) {
                // When the id matches, the returned state is copied into the listed occurrence and
                // the total is recomputed. For example, consumed quantities 2 and 3 store 5.0 on
                // the item and show "5". The grid and label are then refreshed.
                if (occurrence.getId().equals(updatedOccurrence.getId())) {
                    occurrence.setOccurence(updatedOccurrence);
                    double totalConsumed = getTotalConsumedQty();
                    mWarehouseItem.setConsumedQty(totalConsumed);
                    mOccurrenceAdapter.notifyDataSetChanged();
                    tvTotalConsumed.setText("" + (int) totalConsumed);
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back also finishes with RESULT_OK, so unsaved quantities go back in the item, with
        // mPrint as last set (false if nothing was confirmed).
        returnWIUpdated();
    }
}
