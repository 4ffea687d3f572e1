package com.welrenix.common.mes.restlet.resource;

import com.welrenix.common.mes.restlet.representation.ProductionBatchOperationRepresentation;

import org.restlet.resource.Put;

/**
 * productionbatchs/{id}/changestage: changes the stage and state of a production batch operation for a
 * user.
 */
public interface IProductionBatchOperationChangeStageResource {

    @Put
    public ProductionBatchOperationRepresentation updateResource(ProductionBatchOperationRepresentation operation);
}
