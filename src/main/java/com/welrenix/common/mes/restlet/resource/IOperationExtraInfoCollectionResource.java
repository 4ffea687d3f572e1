package com.welrenix.common.mes.restlet.resource;

import com.welrenix.common.mes.restlet.representation.OperationExtraInforCollectionRepresentation;

import org.restlet.resource.Get;

/**
 * joborders/{id}/operationextrainfo: who works on each operation of a job order.
 */
public interface IOperationExtraInfoCollectionResource {

    @Get
    public OperationExtraInforCollectionRepresentation getAllOperationsExtraInfoByJobOrder();
}
