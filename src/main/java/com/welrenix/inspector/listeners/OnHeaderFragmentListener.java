/*
 * Callbacks for choosing an operation, a resource or a warehouse item batch, each passed as one
 * string.
 */
package com.welrenix.inspector.listeners;

public interface OnHeaderFragmentListener {
    void onOperationSelected(String joOperation);
    void onResourcesSelected(String joResource);
    void onWarehouseItemBatchSelected(String joBatch);
}
