package com.welrenix.common.mes.restlet.resource;

import com.welrenix.common.mes.restlet.representation.JobOrderRepresentation;

import org.restlet.resource.Get;
import org.restlet.resource.Put;

/**
 * joborders/{id}: a job order; a representation sent (with a token) changes its description.
 */
public interface IJobOrderResource {

    @Get
    public JobOrderRepresentation getJobOrder();

    @Put
    public JobOrderRepresentation updateJobOrderDescription(JobOrderRepresentation jobOrder);
}
