/*
 * Declares the Restlet GET contract for searching transfer destinations by text, answering with a
 * collection of id-and-name items.
 */
package com.welrenix.common.mes.restlet.resource;

import com.welrenix.common.mes.restlet.representation.SimpleItemCollectionRepresentation;

import org.restlet.resource.Get;

/**
 * default/InventoryTransferDestinationSearching?searchText=: the destinations whose name matches.
 */
public interface IInventoryTransferDestinationSearchingResource {

    @Get
    public SimpleItemCollectionRepresentation getInventoryTransferDestinationCollection();
}
