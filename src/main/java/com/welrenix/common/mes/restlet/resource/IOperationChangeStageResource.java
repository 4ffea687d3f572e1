package com.welrenix.common.mes.restlet.resource;

import com.welrenix.common.mes.restlet.representation.OperationRepresentation;

import org.restlet.resource.Put;

/**
 * operations/{id}/changestage[?operationDurationInMillis=]: starts (GO), pauses or finishes the stage
 * of an operation for a user.
 */
public interface IOperationChangeStageResource {

    @Put
    public OperationRepresentation updateResource(OperationRepresentation operation);
}
