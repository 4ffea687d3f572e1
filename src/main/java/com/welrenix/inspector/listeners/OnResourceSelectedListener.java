/*
 * Callbacks reporting a chosen operation, resource or warehouse item batch, each passed as one
 * string.
 */
package com.welrenix.inspector.listeners;

public interface OnResourceSelectedListener {

    void onOperationSelected(String actionId);

    void onResourcesSelected(String resourceId);

    void onWarehouseItemBatchSelected(String warehouseItemBatch);
}
