package com.welrenix.common.mes.restlet.resource;

import com.welrenix.common.mes.restlet.representation.JobOrderExtraInfoRepresentation;

import org.restlet.resource.Get;

/**
 * joborders/{id}/extrainfo: the order items of a job order and their customers.
 */
public interface IJobOrderExtraInfoResource {

    @Get
    public JobOrderExtraInfoRepresentation getJobOrderExtraInfo();
}
