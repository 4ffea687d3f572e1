package com.welrenix.common.mes.restlet.resource;

import com.welrenix.common.mes.restlet.representation.OperationRepresentation;

import org.restlet.resource.Get;
import org.restlet.resource.Put;

/**
 * operations/{id}: an operation; the representation sent (with a token) changes its quantities or
 * description, each store told apart by its param.
 */
public interface IOperationResource {

    @Get
    public OperationRepresentation getOperation();

    @Put("?param=goodandscrapqt")
    public OperationRepresentation updateGoodAndScrapQuantity(OperationRepresentation operation);

    @Put("?param=goodqt")
    public OperationRepresentation updateGoodQuantity(OperationRepresentation operation);

    @Put("?param=description")
    public OperationRepresentation updateOperationDescription(OperationRepresentation operation);
}
