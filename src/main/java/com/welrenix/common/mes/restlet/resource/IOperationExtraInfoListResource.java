package com.welrenix.common.mes.restlet.resource;

import com.welrenix.common.mes.restlet.representation.OperationExtraInforCollectionRepresentation;

import org.restlet.resource.Get;

/**
 * operations/jsonOpIDs/extrainfolist?listMultiOpRep=[ids]: who works on each of several operations.
 */
public interface IOperationExtraInfoListResource {

    @Get
    public OperationExtraInforCollectionRepresentation getOperationExtraInfoList();
}
