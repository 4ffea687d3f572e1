package com.welrenix.common.mes.restlet.representation;

/**
 * An occurrence as a transfer source, with its batch name and the name and current quantity of its
 * warehouse item.
 */
public class InventoryTransferOccurrenceRepresentation extends InventoryTransferSourceModelRepresentation {

    private String batchName;
    private String warehouseItemName;
    private double warehouseItemCurrentQty;

    public String getBatchName() {
        return batchName;
    }

    public String getWarehouseItemName() {
        return warehouseItemName;
    }

    public double getWarehouseItemCurrentQty() {
        return warehouseItemCurrentQty;
    }
}
