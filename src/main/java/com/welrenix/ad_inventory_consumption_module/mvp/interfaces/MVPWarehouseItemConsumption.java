/*
 * Declares the contract for consuming quantity from one warehouse item, batch or occurrence. The
 * presenter validates the typed quantity and saves consumption either for the whole item or split
 * across locations. It also adjusts current quantities, loads locations and prints labels, running
 * each of these as a background task. Results come back as view calls such as updateUI,
 * returnWIUpdated or setBatchQtyValue.
 */
package com.welrenix.ad_inventory_consumption_module.mvp.interfaces;

import android.os.Bundle;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.welrenix.ad_inventory_consumption_module.adapter.LocationAdapter;
import com.welrenix.ad_inventory_consumption_module.domain.WarehouseItem;
import com.welrenix.common.mes.restlet.representation.LocationCollectionRepresentation;
import com.welrenix.common.mes.restlet.representation.LocationRepresentation;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public interface MVPWarehouseItemConsumption {

    interface WarehouseItemConsumptionView {
        void setChangeQtyText(String text);
        void showToast(String text);
        void updateLocationsNameList(ArrayList<LocationRepresentation> arrayList);
        void buildUIBatchQty(Bundle savedInstanceState);
        void updateUI(WarehouseItem warehouseItem, Bundle savedInstanceState);
        /**
         * In WarehouseItemPresenterImpl, print is the flag last passed to saveConsumedQty.
         */
        void returnWIUpdated(WarehouseItem warehouseItem, boolean print);
        void updateLocationUI(ArrayList<LocationRepresentation> arrayList);
        void updateBatchQtyUI();
        void UpdateWIAdjustedQty(int amount);
        void setBatchQtyValue(int amount);
        void setSaveButtonEnabled(boolean enabled);

        void changeTextColorQuantity(TextView textView);
        void showLocationView();
        void showQuantityView(WarehouseItem warehouseItem);
        Fragment getFragment();
        Bundle getSaveInstance();
    }

    interface WarehouseItemConsumption {
        void setView(WarehouseItemConsumptionView warehouseItemConsumptionView);
        void executeConsumptionSaveTask(List<WarehouseItem> list);
        void executePrintLabelTask(WarehouseItem warehouseItem, int nbCopies);
        void executeRetrieveLocations(String occId, boolean printOcc);
        void updateListLocations(ArrayList<LocationRepresentation> list);
        ArrayList<LocationRepresentation> getAllLocations();
        ArrayList<LocationRepresentation> searchLocations(CharSequence search);
        void saveConsumedQty(WarehouseItem warehouseItem, String consumedQty, boolean print);
        /**
         * type picks which view quantities are refreshed once the adjustment succeeds:
         * "warehouseItem" updates both the item and the batch, "batch" and "occurrence" update the batch or
         * occurrence only.
         */
        void executeAdjustWICurrentQuantityTask(String id, int amountToAdd, String type);
        /**
         * Returns false for zero, for a negative value, or for text that does not parse as an int,
         * resetting the field or warning through the view; for example "7" passes while "0" and
         * "-5" fail.
         */
        boolean validFieldToConsume(String consumedQty);
        String getStringValue(double value);
        /**
         * Falls back to 0 when the text is not an int, so callers never see a parse error.
         */
        int getQuantityToChange(String consumedQty);
        void changeConsumedQty(String consumedQty, String quantity);
        ArrayList<String> getLocationsNameList(ArrayList<LocationRepresentation> locations);
        void saveLocationConsumedQty(LocationCollectionRepresentation collection, WarehouseItem warehouseItem);
        /**
         * Keeps only the adapter's locations with a positive quantity to consume, keyed by
         * location id.
         */
        HashMap<String, LocationRepresentation> buildDomainWithLocations(String luString, LocationAdapter adapter);
    }
}
