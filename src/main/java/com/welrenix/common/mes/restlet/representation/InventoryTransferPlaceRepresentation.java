package com.welrenix.common.mes.restlet.representation;

/**
 * A place inventory is kept in: a warehouse or a location.
 */
public abstract class InventoryTransferPlaceRepresentation extends InventoryTransferDestinationModelRepresentation {
}
