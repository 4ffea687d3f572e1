package com.welrenix.common.mes.restlet.resource;

import com.welrenix.common.mes.restlet.representation.InventoryTransferSourceSearchItemCollectionRepresentation;

import org.restlet.resource.Get;

/**
 * default/InventoryTransferSourceSearching?searchText=&placeId=: the items of a place whose name
 * matches.
 */
public interface IInventoryTransferSourceSearchingResource {

    @Get
    public InventoryTransferSourceSearchItemCollectionRepresentation getInventoryTransferSourceCollection();
}
