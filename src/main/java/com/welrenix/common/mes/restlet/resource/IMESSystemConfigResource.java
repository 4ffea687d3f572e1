package com.welrenix.common.mes.restlet.resource;

import com.welrenix.common.mes.restlet.representation.GeneralMESConfigurationRepresentation;

import org.restlet.resource.Get;

/**
 * system/preferences/mes/general: the general MES configuration, which modules the licence enables.
 */
public interface IMESSystemConfigResource {

    @Get
    public GeneralMESConfigurationRepresentation getSystemConfig();
}
