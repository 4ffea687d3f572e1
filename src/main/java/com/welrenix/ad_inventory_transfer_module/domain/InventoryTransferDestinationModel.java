package com.welrenix.ad_inventory_transfer_module.domain;

/**
 * A transfer target that can be identified by its id.
 */
public interface InventoryTransferDestinationModel {
    /**
     *
     * @return the id of the linked destination.
     */
    String getId();



}
