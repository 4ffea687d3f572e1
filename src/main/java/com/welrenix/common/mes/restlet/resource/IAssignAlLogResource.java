package com.welrenix.common.mes.restlet.resource;

import com.welrenix.common.mes.restlet.representation.AssignLogCollectionRepresentation;

import org.restlet.resource.Get;

/**
 * operations/{id}/assignallogs: the assignment logs of every user of an operation, with their adjusted
 * times.
 */
public interface IAssignAlLogResource {

    @Get
    public AssignLogCollectionRepresentation getAssignTotalLogs();
}
