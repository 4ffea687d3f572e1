package com.welrenix.common.mes.restlet.resource;

import com.welrenix.common.mes.restlet.representation.MaterialCollectionRepresentation;

import org.restlet.resource.Get;

/**
 * joborders/{id}/materials: the materials of a job order.
 */
public interface IMaterialCollectionResource {

    @Get
    public MaterialCollectionRepresentation getMaterials();
}
