package com.welrenix.common.mes.restlet.resource;

import com.welrenix.common.mes.restlet.representation.InventoryTransferSourceModelRepresentation;

import org.restlet.resource.Get;

/**
 * default/InventoryTransferSourceModel?itemId=&placeId=: the item to transfer, a warehouse item, a
 * batch or an occurrence.
 */
public interface IInventoryTransferSourceModelResource {

    @Get
    public InventoryTransferSourceModelRepresentation getInventoryTransferSourceModel();
}
