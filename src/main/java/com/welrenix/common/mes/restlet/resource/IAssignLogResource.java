package com.welrenix.common.mes.restlet.resource;

import com.welrenix.common.mes.restlet.representation.AssignLogCollectionRepresentation;

import org.restlet.resource.Get;

/**
 * operations/{id}/assignlogs: the assignment logs of an operation.
 */
public interface IAssignLogResource {

    @Get
    public AssignLogCollectionRepresentation getAssignLog();
}
