package com.welrenix.common.mes.restlet.representation;

/**
 * A batch as a transfer source, with the name and current quantity of its warehouse item.
 */
public class InventoryTransferBatchRepresentation extends InventoryTransferSourceModelRepresentation {

    private String warehouseItemName;
    private double warehouseItemCurrentQty;

    public String getWarehouseItemName() {
        return warehouseItemName;
    }

    public double getWarehouseItemCurrentQty() {
        return warehouseItemCurrentQty;
    }
}
