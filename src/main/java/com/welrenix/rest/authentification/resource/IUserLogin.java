package com.welrenix.rest.authentification.resource;

import com.welrenix.mes.model.cUserLoginPojo;

import org.restlet.resource.Post;

/**
 * users/login: sends the user name and password as JSON and receives the session token as plain
 * text. A refused login answers 403 (LoginFailedRestException) with the reason in the status.
 */
public interface IUserLogin {

    @Post("json:txt")
    String login(cUserLoginPojo user);
}
