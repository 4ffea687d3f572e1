package com.welrenix.common.mes.restlet.representation;

/**
 * A job order taking inventory of a warehouse item.
 */
public class InventoryTransferJobOrderRepresentation extends InventoryTransferDestinationModelRepresentation {

    private String shortDescription;
    private String warehouseItemName;

    public String getShortDescription() {
        return shortDescription;
    }

    public String getWarehouseItemName() {
        return warehouseItemName;
    }
}
