/*
 * Declares the single Restlet GET contract shared by several routes that list operations, each
 * answered with an operation collection representation.
 */
package com.welrenix.common.mes.restlet.resource;

import com.welrenix.common.mes.restlet.representation.OperationCollectionRepresentation;

import org.restlet.resource.Get;

/**
 * resources/{id}/operations, resources/resourceID/operations?listRes=[ids], joborders/{id}/operations,
 * productionbatchs/{id}/operations: a list of operations.
 */
public interface IOperationCollectionResource {

    @Get
    public OperationCollectionRepresentation getOperations();
}
