/*
 * Drives consumption of a single warehouse item, batch or occurrence. Input checks
 * (validFieldToConsume, changeConsumedQty) report back through the view. saveConsumedQty lowers
 * the item's quantities locally and sends it in a save task, while saveLocationConsumedQty sends
 * per-location quantities instead. Every task result arrives in onTaskComplete, which reads state
 * stored when the task started: mPrint from the last saveConsumedQty, and mExtraQtyAdded with
 * mWIBatchOcc from the last adjustment. Locations are fetched by occurrence id, kept in
 * mLocationsList and filtered locally.
 */
package com.welrenix.ad_inventory_consumption_module.mvp.presenter;

import android.content.Context;
import android.widget.Toast;

import com.welrenix.ad_inventory_consumption_module.R;
import com.welrenix.ad_inventory_consumption_module.adapter.LocationAdapter;
import com.welrenix.ad_inventory_consumption_module.dialog.ConsumptionWarningDialogFragment;
import com.welrenix.ad_inventory_consumption_module.domain.WarehouseItem;
import com.welrenix.ad_inventory_consumption_module.fragment.WarehouseItemConsumptionFragment;
import com.welrenix.ad_inventory_consumption_module.mvp.interfaces.MVPWarehouseItemConsumption;
import com.welrenix.ad_inventory_consumption_module.task.AdjustWICurrentQuantityTask;
import com.welrenix.ad_inventory_consumption_module.task.ConsumptionSaveTask;
import com.welrenix.ad_inventory_consumption_module.task.LocationCollectionTask;
import com.welrenix.ad_inventory_consumption_module.task.PrintLabelTask;
import com.welrenix.ad_inventory_consumption_module.task.SaveConsumptionQtyTask;
import com.welrenix.common.mes.restlet.representation.LocationCollectionRepresentation;
import com.welrenix.common.mes.restlet.representation.LocationRepresentation;
import com.welrenix.mes.asynctasks.Task;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class WarehouseItemPresenterImpl extends TaskPresenter implements MVPWarehouseItemConsumption.WarehouseItemConsumption {

    private MVPWarehouseItemConsumption.WarehouseItemConsumptionView mView;
    /**
     * Amount of the last adjustment request, passed to the view when that request succeeds.
     */
    private int mExtraQtyAdded = 0;
    private ArrayList<LocationRepresentation> mLocationsList = new ArrayList<>();
    /**
     * Type of the last adjustment request, which onTaskComplete reads to choose which quantities
     * to refresh.
     */
    private String mWIBatchOcc;
    /**
     * Print flag from the last saveConsumedQty, also reused when a location save completes.
     */
    private boolean mPrint;

    public WarehouseItemPresenterImpl(Context context) {
        super(context);
    }

    @Override
    public void executeConsumptionSaveTask(List<WarehouseItem> items) {
        ConsumptionSaveTask consumptionSaveTask = new ConsumptionSaveTask(getContext());
        mTaskManager.executeTask(consumptionSaveTask, items);
    }

    @Override
    public void setView(MVPWarehouseItemConsumption.WarehouseItemConsumptionView warehouseItemConsumptionView) {
        this.mView = warehouseItemConsumptionView;
    }

    @Override
    public void executePrintLabelTask(WarehouseItem warehouseItem, int nbCopies) {
        PrintLabelTask printLabelTask = new PrintLabelTask(getContext(), warehouseItem, nbCopies);
        mTaskManager.executeTask(printLabelTask);
    }

    @Override
    public void executeRetrieveLocations(String occId, boolean printOcc) {
        LocationCollectionTask locationCollectionTask = new LocationCollectionTask(getContext(), occId, printOcc);
        mTaskManager.executeTask(locationCollectionTask);
    }

    @Override
    public void updateListLocations(ArrayList<LocationRepresentation> locations) {
        // Replaces the list in place, so the object returned by getAllLocations keeps showing the
        // latest load.
        mLocationsList.clear();
        mLocationsList.addAll(locations);
        mView.updateLocationUI(mLocationsList);
    }

    @Override
    public ArrayList<LocationRepresentation> getAllLocations() {
        return mLocationsList;
    }

    @Override
    public ArrayList<LocationRepresentation> searchLocations(CharSequence search) {
        ArrayList<LocationRepresentation> searchResult = new ArrayList();

        // Case-insensitive substring match on names into a new list; an empty search matches every
        // location, and "a-1" matches "A-12".
        for (LocationRepresentation currLocation : mLocationsList){
            if (currLocation.getName().toLowerCase().contains(search.toString().toLowerCase())){
                searchResult.add(currLocation);
            }
        }

        return searchResult;
    }

    @Override
    public void saveConsumedQty(WarehouseItem warehouseItem, String consumedQty, boolean print) {
        mPrint = print;
        saveRegularConsumedQty(warehouseItem, consumedQty);
    }

    @Override
    public void executeAdjustWICurrentQuantityTask(String id, int amountToAdd, String type) {
        // Only one pending adjustment is tracked: a second call before the first completes
        // overwrites these values.
        this.mExtraQtyAdded = amountToAdd;
        this.mWIBatchOcc = type;

        // The amount is sent as text, so 5 becomes "5".
        AdjustWICurrentQuantityTask adjustWICurrentQuantityTask = new AdjustWICurrentQuantityTask(getContext(), id, String.valueOf(amountToAdd));
        mTaskManager.executeTask(adjustWICurrentQuantityTask);
    }

    @Override
    public boolean validFieldToConsume(String consumedQty) {
        try{
            // Parsing comes first, so text such as "abc" or "" falls to the catch and resets the
            // field to "0" with no toast.
            int consumedInt = Integer.parseInt(consumedQty);

            // Zero is rejected before the sign check; a negative value such as "-5" parses fine
            // and is caught by the "-" test below.
            if (consumedInt == 0){
                mView.setChangeQtyText("0");
                mView.showToast(
                        getContext().getResources().getString(R.string.toast_qty_error)
                );
                return false;
            }else if (consumedQty.contains("-")){
                mView.showToast(getContext().getString(R.string.toast_invalidQte));
                consumedQty.replace("-","");
                return false;
            }

        }catch (Exception ex){
            mView.setChangeQtyText("0");
            return false;
        }

        return true;
    }

    @Override
    public String getStringValue(double value) {
        // Truncates toward zero before formatting: 3.9 gives "3" and -2.5 gives "-2".
        return Integer.valueOf((int) value).toString();
    }

    @Override
    public int getQuantityToChange(String quantity) {
        int mQuantityToChange = 0;

        try{
            // Any parse failure, including null or blank text, leaves the default of 0.
            mQuantityToChange = Integer.parseInt(quantity);
        }catch (Exception ex){}

        return mQuantityToChange;
    }

    @Override
    public void changeConsumedQty(String consumedQty, String quantity) {
        try{
            // Both texts must parse, otherwise the field resets to "0". A quantity that is too
            // large is checked first: "12" against "10" resets the field to "10" and a toast names
            // the limit.
            int consumedInt = Integer.parseInt(consumedQty);
            int availableQty = Integer.parseInt(quantity);

            // Only a value within range and without a minus sign enables saving; this method never
            // disables it.
            if (consumedInt > availableQty){
                mView.setChangeQtyText(quantity);
                mView.showToast(getContext().getString(R.string.toast_unavailableQte) + quantity);
            }else if (consumedQty.contains("-")){
                mView.showToast(getContext().getString(R.string.toast_invalidQte));
                mView.setChangeQtyText(quantity);
            }else
                mView.setSaveButtonEnabled(true);


        }catch (Exception ex){
            mView.setChangeQtyText("0");
        }
    }

    @Override
    public ArrayList<String> getLocationsNameList(ArrayList<LocationRepresentation> locations) {
        ArrayList<String> arrayLocationName = new ArrayList<>();

        // Keeps the order of the given list, one name per location.
        for (LocationRepresentation lr : locations){
            arrayLocationName.add(lr.getName());
        }

        return arrayLocationName;
    }

    @Override
    public void saveLocationConsumedQty(LocationCollectionRepresentation lcr, WarehouseItem warehouseItem) {
        SaveConsumptionQtyTask saveConsumptionQtyTask = new SaveConsumptionQtyTask(getContext(), lcr, warehouseItem);
        mTaskManager.executeTask(saveConsumptionQtyTask);
    }

    @Override
    public HashMap<String, LocationRepresentation> buildDomainWithLocations(String transaction, LocationAdapter adapter) {

        HashMap<String, LocationRepresentation> mLocations = new HashMap<>();

        // Locations whose quantity to consume is zero or negative are left out; if two share an
        // id, the later one replaces the earlier.
        for (LocationRepresentation lr : adapter.getLocationList()){

            if (lr.getQtyToconsume() > 0){
                mLocations.put(lr.getId(), lr);
            }

        }

        return mLocations;

    }

    private void saveRegularConsumedQty(WarehouseItem warehouseItem, String consumedQty) {
        // Each parse falls back to 0 on bad text, so an unparseable amount saves with no change.
        // Example: current 10, available 8 and consumed "3" give current 7, available 5 and
        // consumed 3.
        warehouseItem.currentQty -= getQuantityToChange(consumedQty);
        warehouseItem.availableQty -= getQuantityToChange(consumedQty);
        warehouseItem.setCurrentQty(warehouseItem.getCurrentQty());
        warehouseItem.setAvailableQty(warehouseItem.getAvailableQty());
        warehouseItem.setConsumedQty(getQuantityToChange(consumedQty));

        // The save task takes a list, so the single item is wrapped in one.
        List<WarehouseItem> warehouseItems = new ArrayList<>();
        warehouseItems.add(warehouseItem);

        executeConsumptionSaveTask(warehouseItems);
    }

    @Override
    public void onTaskComplete(Task<?, ?, ?> task) {
        if (task == null) {
            return;
        }
        if (task instanceof AdjustWICurrentQuantityTask){
            AdjustWICurrentQuantityTask adjustWICurrentQuantityTask = (AdjustWICurrentQuantityTask) task;

            if (adjustWICurrentQuantityTask.isSuccess()) {

                // A successful task with a false result shows the quantity error; a task that did
                // not succeed shows nothing.
                if (adjustWICurrentQuantityTask.getResult()) {

                    // Any type other than these cases leaves the view untouched.
                    switch (mWIBatchOcc){
                        case "warehouseItem":
                            mView.UpdateWIAdjustedQty(mExtraQtyAdded);
                            // falls through: the batch quantity is updated as well
                        case "batch":
                        case "occurrence":
                            mView.setBatchQtyValue(mExtraQtyAdded);
                            break;
                    }
                } else {
                    mView.showToast(getContext().getResources().getString(R.string.toast_qty_error));
                }
            }
        }else if (task instanceof ConsumptionSaveTask){
            ConsumptionSaveTask consumptionSaveTask = (ConsumptionSaveTask) task;

            if (consumptionSaveTask.isSuccess()){
                ArrayList<WarehouseItem> consumptionResult = (ArrayList<WarehouseItem>)consumptionSaveTask.getResult();

                // Exactly one returned item counts as success; none or several show the
                // consumption error.
                if (consumptionResult != null && consumptionResult.size() == 1){

                    WarehouseItem warehouseItem = consumptionResult.get(0);

                    // With a non-empty warning, the screen is refreshed with the returned item and
                    // the warning dialog is shown; only a warning-free item is handed back through
                    // returnWIUpdated.
                    if (!warehouseItem.getWarning().isEmpty()){

                        mView.updateUI(warehouseItem, mView.getSaveInstance());

                        ConsumptionWarningDialogFragment.showWarningConsumptionDialog(mView.getFragment(), warehouseItem.getWarning());

                    }else{
                        mView.returnWIUpdated(warehouseItem, mPrint);
                    }
                }else{
                    mView.showToast(getContext().getResources().getString(R.string.toast_consumption_error));
                }
            }
        }else if (task instanceof SaveConsumptionQtyTask){
            SaveConsumptionQtyTask saveConsumptionQtyTask = (SaveConsumptionQtyTask) task;
            // The view is cast to WarehouseItemConsumptionFragment to use its returnWIUpdated
            // overload, which takes the saved quantity as a double.
            if (saveConsumptionQtyTask.isSuccess()){
                ((WarehouseItemConsumptionFragment)mView).returnWIUpdated(saveConsumptionQtyTask.getResult().doubleValue(), mPrint);
                Toast.makeText(getContext(), R.string.message_consumed_success, Toast.LENGTH_SHORT).show();
            }else{
                mView.showToast(getContext().getResources().getString(R.string.toast_consumption_error));
            }
        }else if (task instanceof LocationCollectionTask){

            LocationCollectionTask locationCollectionTask = (LocationCollectionTask) task;

            if (locationCollectionTask.isSuccess()){
                LocationCollectionRepresentation collectionRepresentation = (LocationCollectionRepresentation) locationCollectionTask.getResult();

                // A successful load replaces the cached list and refreshes the location UI; a
                // failed load leaves the previous list.
                updateListLocations(collectionRepresentation.getList());
            }

        }else if (task instanceof PrintLabelTask) {

            PrintLabelTask printLabelTask = (PrintLabelTask) task;

            // Same print messages as the consumption screen: a false result shows the failure
            // toast, and an unsuccessful task shows nothing.
            if (printLabelTask.isSuccess()) {
                if (printLabelTask.getResult()) {
                    mView.showToast(getContext().getResources().getString(R.string.toast_print_success));
                } else {
                    mView.showToast(getContext().getResources().getString(R.string.toast_print_failed_error));
                }
            }
        }
    }
}
