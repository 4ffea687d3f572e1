package com.welrenix.common.mes.restlet.resource;

import com.welrenix.common.mes.restlet.representation.LocationCollectionRepresentation;

import org.restlet.resource.Get;
import org.restlet.resource.Post;

/**
 * locations/{id}?wiType=: the locations holding a warehouse item, batch or occurrence;
 * locations?WI_ADOID=&JO_ADOID= consumes the quantities sent for a job order and answers the quantity
 * consumed.
 */
public interface ILocationCollectionResource {

    @Get
    public LocationCollectionRepresentation getLocations();

    @Post
    public double consumptionWithLocation(LocationCollectionRepresentation locations);
}
