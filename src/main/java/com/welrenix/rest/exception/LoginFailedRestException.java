/*
 * Restlet ResourceException with code 403, the caller's message and a fixed extra text.
 */
package com.welrenix.rest.exception;

import org.restlet.resource.ResourceException;

public class LoginFailedRestException extends ResourceException {


    public LoginFailedRestException(final String message) {
        super(403, message, "Bonjour Patron");
    }
}
