package com.welrenix.common.mes.restlet.resource;

import org.restlet.resource.Post;

/**
 * default/ExecuteInventoryTransfer?itemId=&sourceLocationId=&destinationLocationId=&qtyToTransfer=:
 * moves that quantity of the item.
 */
public interface IInventoryTransferExecutionResource {

    @Post
    public void executeInventoryTransfer();
}
