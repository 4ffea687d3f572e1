package com.welrenix.common.mes.restlet.resource;

import com.welrenix.common.mes.restlet.representation.ProductionBatchOperationCollectionRepresentation;

import org.restlet.resource.Get;

/**
 * resources/{id}/productionbatchs: the production batch operations of a work unit.
 */
public interface IProductionBatchOperationCollectionResource {

    @Get
    public ProductionBatchOperationCollectionRepresentation getProductionBatchOperations();
}
