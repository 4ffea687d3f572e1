package com.welrenix.common.mes.restlet.resource;

import com.welrenix.common.mes.restlet.representation.InventoryTransferDestinationModelRepresentation;

import org.restlet.resource.Get;

/**
 * default/InventoryTransferDestinationModel?itemId=: a destination, a warehouse, a location or a job
 * order.
 */
public interface IInventoryTransferDestinationModelResource {

    @Get
    public InventoryTransferDestinationModelRepresentation getInventoryTransferDestinationModel();
}
