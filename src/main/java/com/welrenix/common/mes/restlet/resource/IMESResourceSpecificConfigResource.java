package com.welrenix.common.mes.restlet.resource;

import com.welrenix.common.mes.restlet.representation.ResourceListRepresentation;

import org.restlet.resource.Get;

/**
 * system/preferences/mes/resources/{id} or resources/resID?resourcesList=[ids]: the MES configuration
 * of work units.
 */
public interface IMESResourceSpecificConfigResource {

    @Get
    public ResourceListRepresentation getResourceSpecificConfig();
}
