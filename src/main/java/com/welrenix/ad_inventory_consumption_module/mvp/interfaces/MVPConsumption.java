/*
 * Declares the contract between the consumption screen and its presenter. The presenter fetches
 * job order suggestions and the warehouse items of a chosen job order, and keeps both lists. It
 * then asks the view to refresh its lists, show messages or open a detail screen for a picked item
 * and batch. The view only renders and navigates, reading the lists back through getJOs and
 * getWIs.
 */
package com.welrenix.ad_inventory_consumption_module.mvp.interfaces;

import android.os.Bundle;

import com.welrenix.ad_inventory_consumption_module.domain.Batch;
import com.welrenix.ad_inventory_consumption_module.domain.WarehouseItem;
import com.welrenix.ad_inventory_consumption_module.fragment.ConsumptionFragment;

import java.util.ArrayList;

public interface MVPConsumption {

    interface ConsumptionView {
        void updateListJO();
        void updateListWI();
        void showToast(String str);
        boolean isCameraPermissionGranted();

        void navigateToBatchList(WarehouseItem warehouseItem, Batch batch);
        void navigateToWarehouseItemConsumption(WarehouseItem warehouseItem, Batch batch);
        void navigateToBatchQtyConsumption(WarehouseItem warehouseItem, Batch batch);
        void navigateToOccurrenceList(WarehouseItem warehouseItem, Batch batch);
        void resetBatch();
    }

    interface ConsumptionPresenter {
        void setView(ConsumptionView consumptionView);
        void executeJOAutocompleteTask(String job);
        void updateListJO(ArrayList<String> jos);
        void setShouldPrint(boolean shouldPrint);
        void setSelectedWarehouseItem(WarehouseItem warehouseItem);
        ArrayList<String> getJOs();
        void executeWIForConsumptionTask(String joId);
        void updateListWI(ArrayList<WarehouseItem> warehouseItems);
        ArrayList<WarehouseItem> getWIs();
        void searchBatch(String id);
        void startActivity(WarehouseItem warehouseItem, Batch batch);
        void loadWI(String joId);
        /**
         * When showDialog is true and items are already loaded, ConsumptionPresenterImpl asks for
         * confirmation before replacing them.
         */
        void loadWI(String joId, boolean showDialog);
        void printLabel(WarehouseItem warehouseItem);
        void printListWI();
        void saveWIs(Bundle savedInstanceState);
        ConsumptionFragment getFragment();
    }
}
