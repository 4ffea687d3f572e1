/*
 * Declares the Restlet GET contract that returns a single production batch operation by the id in
 * its route.
 */
package com.welrenix.common.mes.restlet.resource;

import com.welrenix.common.mes.restlet.representation.ProductionBatchOperationRepresentation;

import org.restlet.resource.Get;

/**
 * productionbatchs/{id}: a production batch operation.
 */
public interface IProductionBatchOperationResource {

    @Get
    public ProductionBatchOperationRepresentation getProductionBatchOperation();
}
