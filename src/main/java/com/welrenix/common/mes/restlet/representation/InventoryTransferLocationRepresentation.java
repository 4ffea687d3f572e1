/*
 * Read-only view of a warehouse location as a transfer place, read and written under type id
 * "location" from the destination base.
 */
package com.welrenix.common.mes.restlet.representation;

/**
 * A location of a warehouse and the quantity it holds.
 */
public class InventoryTransferLocationRepresentation extends InventoryTransferPlaceRepresentation {

    private String shortDescription;
    /**
     * Boxed, so it stays null when unknown instead of 0.
     */
    private Double currentQty;
    private String warehouseName;
    private String companyName;

    public String getShortDescription() {
        return shortDescription;
    }

    public Double getCurrentQty() {
        return currentQty;
    }

    public String getWarehouseName() {
        return warehouseName;
    }

    public String getCompanyName() {
        return companyName;
    }
}
