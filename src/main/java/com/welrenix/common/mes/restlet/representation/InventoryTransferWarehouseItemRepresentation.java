package com.welrenix.common.mes.restlet.representation;

/**
 * A warehouse item as a transfer source.
 */
public class InventoryTransferWarehouseItemRepresentation extends InventoryTransferSourceModelRepresentation {
}
