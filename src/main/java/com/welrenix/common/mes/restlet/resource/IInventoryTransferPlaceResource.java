package com.welrenix.common.mes.restlet.resource;

import com.welrenix.common.mes.restlet.representation.InventoryTransferPlaceRepresentation;

import org.restlet.resource.Get;

/**
 * default/InventoryTransferPlace?placeId=: a place, a warehouse with its locations or a location.
 */
public interface IInventoryTransferPlaceResource {

    @Get
    public InventoryTransferPlaceRepresentation getInventoryTransferPlace();
}
