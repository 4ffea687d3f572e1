package com.welrenix.rest.exception;

import org.restlet.resource.Status;

/**
 * The annotation declares 400; a status passed to a constructor can still differ in the status
 * field.
 */
@Status(serialize = true, value = 400)
public class OperationFailedException extends BusinessException {

	/**
	 * A fixed id keeps serialized instances compatible across builds.
	 */
	private static final long serialVersionUID = -5776975552470283441L;
	
	/**
	 * Constructor
	 * 
	 * @param status
	 *            the HTTP status code
	 * @param message
	 *            the error message
	 * @param cause
	 *            the cause of the error
	 */
	public OperationFailedException(int status, String message, Throwable cause) {
		super(status, message, cause);
	}
	
	/**
	 * Constructor
	 * 
	 * @param status
	 *            the HTTP status code
	 * @param message
	 *            the error message
	 */
	public OperationFailedException(int status, String message) {
		super(status, message);
	}
	
	/**
	 * Constructor
	 * 
	 * @param message
	 *            the error message
	 */
	public OperationFailedException(String message) {
		// Defaults to 400, the same as the annotation.
		super(400, message);
	}
}
