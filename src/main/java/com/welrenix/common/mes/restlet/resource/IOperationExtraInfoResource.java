/*
 * Declares the Restlet GET contract that returns the extra information, the people working on one
 * operation.
 */
package com.welrenix.common.mes.restlet.resource;

import com.welrenix.common.mes.restlet.representation.OperationExtraInfoRepresentation;

import org.restlet.resource.Get;

/**
 * operations/{id}/extrainfo: who works on an operation.
 */
public interface IOperationExtraInfoResource {

    @Get
    public OperationExtraInfoRepresentation getOperationExtraInfo();
}
