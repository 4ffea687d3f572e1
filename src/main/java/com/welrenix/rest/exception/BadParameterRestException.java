/*
 * Restlet ResourceException that builds a Status with code 401 and the caller's message.
 */
package com.welrenix.rest.exception;

import org.restlet.data.Status;
import org.restlet.resource.ResourceException;

public class BadParameterRestException extends ResourceException {

    public BadParameterRestException(final String message) {
        super(new Status(401, message));
    }

}
