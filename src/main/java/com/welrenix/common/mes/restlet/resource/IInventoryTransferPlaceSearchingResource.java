/*
 * Declares the Restlet GET contract for searching transfer places by text, answering with a
 * collection of id-and-name items.
 */
package com.welrenix.common.mes.restlet.resource;

import com.welrenix.common.mes.restlet.representation.SimpleItemCollectionRepresentation;

import org.restlet.resource.Get;

/**
 * default/InventoryTransferPlaceSearching?searchText=: the places whose name matches.
 */
public interface IInventoryTransferPlaceSearchingResource {

    @Get
    public SimpleItemCollectionRepresentation getInventoryTransferPlaceCollection();
}
