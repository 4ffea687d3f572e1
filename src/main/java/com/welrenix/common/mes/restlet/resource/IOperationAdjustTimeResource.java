package com.welrenix.common.mes.restlet.resource;

import com.welrenix.common.mes.restlet.representation.OperationAdjustTimeRepresentation;

import org.restlet.resource.Post;

/**
 * operations/{id}/adjusttime: a request to adjust the time of an operation stage.
 */
public interface IOperationAdjustTimeResource {

    @Post
    public OperationAdjustTimeRepresentation adjustTimeRequest(OperationAdjustTimeRepresentation request);
}
