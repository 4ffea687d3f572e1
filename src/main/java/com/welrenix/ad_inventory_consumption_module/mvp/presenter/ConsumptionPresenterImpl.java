/*
 * Drives the consumption screen. Typed job order text starts an autocomplete task, and a chosen
 * job order starts a task that loads its warehouse items. Task results arrive in onTaskComplete,
 * which fills mJOs and mWIs and tells the view to refresh; a single autocomplete hit loads that
 * job order's items at once. From the loaded list the user either picks an item, routed by its
 * stock and batch flags, or searches a batch name, which goes straight to batch quantity
 * consumption.
 */
package com.welrenix.ad_inventory_consumption_module.mvp.presenter;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.Toast;

import com.welrenix.ad_inventory_consumption_module.R;
import com.welrenix.ad_inventory_consumption_module.domain.Batch;
import com.welrenix.ad_inventory_consumption_module.domain.WarehouseItem;
import com.welrenix.ad_inventory_consumption_module.fragment.ConsumptionFragment;
import com.welrenix.ad_inventory_consumption_module.mvp.interfaces.MVPConsumption;
import com.welrenix.ad_inventory_consumption_module.task.JOAutocompleteTask;
import com.welrenix.ad_inventory_consumption_module.task.PrintLabelTask;
import com.welrenix.ad_inventory_consumption_module.task.PrintOutputListCommand;
import com.welrenix.ad_inventory_consumption_module.task.WIForConsumptionTask;
import com.welrenix.mes.asynctasks.Task;
import com.welrenix.mes.utils.DialogUtil;
import com.welrenix.mes.utils.GeneralUtil;

import java.util.ArrayList;

public class ConsumptionPresenterImpl extends TaskPresenter implements MVPConsumption.ConsumptionPresenter {

    /**
     * Set through setView; the methods here call it without a null check, so it must be set before
     * they or any task callback run.
     */
    private MVPConsumption.ConsumptionView view;
    private ArrayList<String> mJOs = new ArrayList<>();
    /**
     * The item last routed to a detail screen; it decides which reloaded item gets a label.
     */
    private WarehouseItem selectedWarehouseItem;
    /**
     * Armed by setShouldPrint and cleared after the next item load, whether it succeeds or fails.
     */
    private boolean shouldPrint;
    private ArrayList<WarehouseItem> mWIs = new ArrayList<>();

    public ConsumptionPresenterImpl(Context context) {
        super(context);
    }

    @Override
    public void executeJOAutocompleteTask(String job) {
        JOAutocompleteTask joAutocompleteTask = new JOAutocompleteTask(getContext());
        // Runs in the background; the suggestions come back through onTaskComplete, not as a
        // return value.
        mTaskManager.executeTask(joAutocompleteTask, job);
    }

    @Override
    public void updateListJO(ArrayList<String> jos) {
        // Cleared and refilled in place, so the list object handed out by getJOs stays the same.
        mJOs.clear();
        mJOs.addAll(jos);
        view.updateListJO();
    }

    @Override
    public ArrayList<String> getJOs() {
        return mJOs;
    }

    @Override
    public void setShouldPrint(boolean shouldPrint) {
        this.shouldPrint = shouldPrint;
    }

    @Override
    public void setSelectedWarehouseItem(WarehouseItem warehouseItem) {
        this.selectedWarehouseItem = warehouseItem;
    }

    @Override
    public void executeWIForConsumptionTask(String joId) {
        WIForConsumptionTask wiForConsumptionTask = new WIForConsumptionTask(getContext());
        mTaskManager.executeTask(wiForConsumptionTask, joId);
    }

    @Override
    public void updateListWI(ArrayList<WarehouseItem> warehouseItems) {
        // Null and empty results both end with an empty list and a refreshed view; only these
        // cases also show a toast.
        if (warehouseItems != null && !warehouseItems.isEmpty()) {
            mWIs.clear();
            mWIs.addAll(warehouseItems);
            view.updateListWI();
        } else {
            mWIs.clear();
            view.updateListWI();
            Toast.makeText(mContext, getContext().getString(R.string.toast_empty_list_wi), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public ArrayList<WarehouseItem> getWIs() {
        return mWIs;
    }

    @Override
    public void searchBatch(String id) {
        // Checks run in order, each with its own toast: no loaded items, then an empty id, and
        // only then the search.
        if (mWIs == null || mWIs.isEmpty()) {
            view.showToast(
                    getFragment().getContext().getResources().getString(R.string.toast_empty_list_wi)
            );
        } else if (id == null || id.isEmpty()) {
            view.showToast(
                    getFragment().getContext().getResources().getString(R.string.toast_empty_search_batch_field)
            );
        } else {
            WarehouseItem wi2Start = null;
            Batch batch2Start = null;
            // Only items that manage batches are searched; the first batch whose name equals id
            // exactly, in list order, wins and both loops stop. For example, with items A (no
            // batches) and B (batches L1, L2), id "L2" picks B with L2.
            for (WarehouseItem item : mWIs) {
                if (!item.isManagingBatches) {
                    continue;
                }
                for (Batch batch : item.getBatches()) {
                    if ((batch.getName()).equals(id)) {
                        wi2Start = item;
                        batch2Start = batch;
                        break;
                    }
                }
                if (batch2Start != null) {
                    break;
                }
            }
            if (wi2Start == null || batch2Start == null) {
                // The message is error1 + id + error2, so the id that was not found appears inside
                // the text.
                view.showToast(
                        getFragment().getContext().getResources().getString(R.string.toast_search_batch_error1)
                                + id + getFragment().getContext().getResources().getString(R.string.toast_search_batch_error2));
            } else {
                startActivityForBatch(wi2Start, batch2Start);
            }
        }
    }

    @Override
    public void startActivity(WarehouseItem wi2Start, Batch batch2Start) {
        selectedWarehouseItem = wi2Start;
        if (!wi2Start.isStockWarehouseItem) {
            if (wi2Start.isManagingBatches) {
                view.navigateToBatchList(wi2Start, batch2Start);
            } else {
                view.navigateToWarehouseItemConsumption(wi2Start, batch2Start);
            }
        } else {
            view.navigateToOccurrenceList(wi2Start, batch2Start);
        }
    }

    /**
     * Used by batch search: the batch is already known, so the batch list is skipped.
     */
    public void startActivityForBatch(WarehouseItem wi2Start, Batch batch2Start) {
        this.selectedWarehouseItem = wi2Start;
        view.navigateToBatchQtyConsumption(wi2Start, batch2Start);
    }

    @Override
    public void loadWI(final String joId, boolean isFromList) {
        if (joId == null || joId.isEmpty()) {
            Toast.makeText(getFragment().getContext(), getFragment().getContext().getResources().getString(R.string.toast_empty_jo), Toast.LENGTH_SHORT).show();
        } else {
            // Loads at once when the call is not from the list or nothing is loaded yet; otherwise
            // both the reload and hiding the keyboard wait for the user to confirm the dialog.
            if (!isFromList || mWIs == null || mWIs.isEmpty()) {
                executeWIForConsumptionTask(joId);
                GeneralUtil.hideKeyboard(getFragment().getContext());

            } else {
                DialogUtil.showAlertDialog(getFragment().getContext(), "Information", getFragment().getContext().getResources().getString(R.string.str_edit_jo_search), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        executeWIForConsumptionTask(joId);
                        GeneralUtil.hideKeyboard(getFragment().getContext());
                    }
                });
            }
        }
    }

    @Override
    public void loadWI(String id) {
        loadWI(id, true);
    }

    @Override
    public void saveWIs(Bundle savedInstanceState) {
        // Restores the list saved under "warehouseItems"; without a bundle the current list is
        // kept.
        if (savedInstanceState != null) {
            mWIs = savedInstanceState.getParcelableArrayList("warehouseItems");
        } else {
            mWIs = getWIs();
        }
    }

    @Override
    public void printLabel(WarehouseItem warehouseItem) {
        PrintLabelTask printLabelTask = new PrintLabelTask(getContext(), warehouseItem);
        mTaskManager.executeTask(printLabelTask);
    }

    @Override
    public void printListWI() {
        if (mWIs == null || mWIs.isEmpty()) {
            view.showToast(getFragment().getContext().getResources().getString(R.string.toast_no_wi_to_print));
        } else {
            // Execute print list Task
            PrintOutputListCommand printListCommand = new PrintOutputListCommand(getContext(), mWIs.get(0).getJobOrderADOID());
            mTaskManager.executeTask(printListCommand);
        }
    }

    @Override
    public void setView(MVPConsumption.ConsumptionView view) {
        this.view = view;
    }

    @Override
    public ConsumptionFragment getFragment() {
        // Casts the view, so the view passed to setView must be a ConsumptionFragment.
        return (ConsumptionFragment) view;
    }

    @Override
    public void onTaskComplete(Task<?,?,?> task) {
        // Only successful tasks of the three known kinds update state; a failed item load is the
        // only failure handled.
        if (task == null) {
            return;
        }
        if (task.isSuccess()) {

            if (task instanceof JOAutocompleteTask) {

                ArrayList<String> result = (ArrayList<String>) ((JOAutocompleteTask) task).getResult();

                // With exactly one suggestion, its items are loaded right away; the suggestion
                // list is refreshed in either case.
                if (result.size() == 1) {
                    executeWIForConsumptionTask(result.get(0));
                }

                updateListJO(result);

            } else if (task instanceof WIForConsumptionTask) {

                updateListWI((ArrayList<WarehouseItem>) ((WIForConsumptionTask) task).getResult());

                // Only the reload that follows a save prints: shouldPrint is reset here.
                if (shouldPrint) {
                    shouldPrint = false;
                    // The label shows the selected item as reloaded, with what was just consumed.
                    for (WarehouseItem item : mWIs) {
                        // Matches by id; if no reloaded item has that id, the previously selected
                        // object is printed.
                        if (item.getId().equals(selectedWarehouseItem.getId())) {
                            selectedWarehouseItem = item;
                        }
                    }
                    printLabel(selectedWarehouseItem);
                }

            } else if (task instanceof PrintLabelTask) {

                PrintLabelTask printLabelTask = (PrintLabelTask) task;

                // A false result shows the print-failed toast; a task that did not succeed shows
                // nothing.
                if (printLabelTask.isSuccess()) {
                    if (printLabelTask.getResult()) {
                        view.showToast(getFragment().getContext().getResources().getString(R.string.toast_print_success));
                    } else {
                        view.showToast(getFragment().getContext().getResources().getString(R.string.toast_print_failed_error));
                    }
                }

            }

        } else {

            if (task instanceof WIForConsumptionTask) {
                // Clears the print request so it cannot fire on a later load, then empties the
                // list and shows the empty-list toast.
                shouldPrint = false;
                updateListWI(null);
            }

        }

    }
}
