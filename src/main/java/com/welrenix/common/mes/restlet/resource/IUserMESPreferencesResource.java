package com.welrenix.common.mes.restlet.resource;

import com.welrenix.common.mes.restlet.representation.UserMESPreferencesRepresentation;

import org.restlet.resource.Get;

/**
 * user/preferencesmes: the MES preferences of the user.
 */
public interface IUserMESPreferencesResource {

    @Get
    public UserMESPreferencesRepresentation getUserMESPreferences();
}
