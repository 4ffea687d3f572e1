package com.welrenix.rest.authentification.resource;

import com.welrenix.mes.model.cUserLoginPojo;

import org.restlet.resource.Post;

/**
 * users/login: sends the user name and password (cUserLoginPojo) as JSON and receives the session
 * token as a JSON string. A refused login answers 403 (LoginFailedRestException) whose JSON status
 * body carries the reason ("reasonPhrase").
 */
public interface IUserLogin {

    @Post("json")
    String login(cUserLoginPojo user);
}
