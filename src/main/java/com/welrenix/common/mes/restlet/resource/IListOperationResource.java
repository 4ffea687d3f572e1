/*
 * Declares the Restlet GET contract that fetches several operations in one call and answers with
 * an operation collection.
 */
package com.welrenix.common.mes.restlet.resource;

import com.welrenix.common.mes.restlet.representation.OperationCollectionRepresentation;

import org.restlet.resource.Get;

/**
 * operations/jsonOpIDs/operationslist?listMultiOpRep=[ids]: several operations at once.
 */
public interface IListOperationResource {

    @Get
    public OperationCollectionRepresentation getListOperation();
}
