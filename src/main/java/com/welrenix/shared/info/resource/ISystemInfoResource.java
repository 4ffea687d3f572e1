package com.welrenix.shared.info.resource;

import com.welrenix.shared.info.representation.SystemInfoRepresentation;

import org.restlet.resource.Get;

/**
 * info: the server's system information. Needs no token.
 */
public interface ISystemInfoResource {

    @Get
    public SystemInfoRepresentation getSystemInfo();
}
