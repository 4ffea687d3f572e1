/*
 * Declares the Restlet GET contract that returns every work unit as a resource collection.
 */
package com.welrenix.common.mes.restlet.resource;

import com.welrenix.common.mes.restlet.representation.ResourceCollectionRepresentation;

import org.restlet.resource.Get;

/**
 * resources: the work units.
 */
public interface IResourceCollectionResource {

    @Get
    public ResourceCollectionRepresentation getResources();
}
