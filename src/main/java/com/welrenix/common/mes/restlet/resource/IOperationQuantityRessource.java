package com.welrenix.common.mes.restlet.resource;

import com.welrenix.common.mes.restlet.representation.OperationQuantityRepresentation;

import org.restlet.resource.Get;
import org.restlet.resource.Post;

/**
 * operations/{id}/quantities: the quantities of an operation; a store with EXTRA_QUANTITY,
 * EXTRA_COMMENT, BATCH_ADOID and BATCH_CLEAN_UP_BATCHS puts that quantity made into inventory.
 */
public interface IOperationQuantityRessource {

    @Get
    public OperationQuantityRepresentation getOperationQuantityInfoRep();

    @Post
    public void setPartielQuantityToInventory();
}
