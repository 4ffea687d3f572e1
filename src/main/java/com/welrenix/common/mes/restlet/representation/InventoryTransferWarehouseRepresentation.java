/*
 * Warehouse as a transfer place under type id "warehouse", carrying its company and the locations
 * inside it.
 */
package com.welrenix.common.mes.restlet.representation;

import java.util.ArrayList;

/**
 * A warehouse and its locations.
 */
public class InventoryTransferWarehouseRepresentation extends InventoryTransferPlaceRepresentation {

    private String companyName;
    /**
     * Starts empty and is never null, so the array is always written; the getter returns this same
     * list for filling.
     */
    private ArrayList<InventoryTransferLocationRepresentation> relatedLocations = new ArrayList<InventoryTransferLocationRepresentation>();

    public String getCompanyName() {
        return companyName;
    }

    public ArrayList<InventoryTransferLocationRepresentation> getRelatedLocations() {
        return relatedLocations;
    }
}
