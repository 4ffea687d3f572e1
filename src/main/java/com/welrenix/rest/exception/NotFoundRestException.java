/*
 * Restlet ResourceException built from a Status with code 404 and the caller's message.
 */
package com.welrenix.rest.exception;

import org.restlet.data.Status;
import org.restlet.resource.ResourceException;

public class NotFoundRestException extends ResourceException {
    public NotFoundRestException(final String message) {
        super(new Status(404, message));
    }

}
