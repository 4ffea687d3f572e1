/*
 * Restlet ResourceException that defaults to code 403, or uses any code the caller gives.
 */
package com.welrenix.rest.exception;

import org.restlet.data.Status;
import org.restlet.resource.ResourceException;

public class OperationFailedRestException extends ResourceException {
    public OperationFailedRestException(final String message) {
        super(new Status(403, message));
    }

    /**
     * The int goes straight into Status without being checked here.
     */
    public OperationFailedRestException(int status, final String message) {
        super(new Status(status, message));
    }

}
