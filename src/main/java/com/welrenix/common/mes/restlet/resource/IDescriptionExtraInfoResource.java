package com.welrenix.common.mes.restlet.resource;

import com.welrenix.common.mes.restlet.representation.DescriptionExtraInfoRepresentation;

import org.restlet.resource.Get;

/**
 * operations/{id}/descriptionextrainfo: the descriptions of an operation, its job order and order items.
 */
public interface IDescriptionExtraInfoResource {

    @Get
    public DescriptionExtraInfoRepresentation getDescriptionExtraInfo();
}
