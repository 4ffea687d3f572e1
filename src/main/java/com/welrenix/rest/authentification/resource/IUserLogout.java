package com.welrenix.rest.authentification.resource;

import org.restlet.resource.Post;

/**
 * users/logout: ends the session of the given token.
 */
public interface IUserLogout {

	@Post
	public void logout(String token);
}
