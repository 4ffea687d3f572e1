package com.welrenix.rest.exception;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * Generic Exception triggered by the server and contains information about
 * the process failure.
 */
@JsonIgnoreProperties({ "cause", "localizedMessage", "stackTrace", "suppressed" })
public abstract class BusinessException extends RuntimeException {

	// Unchecked, so it propagates without throws clauses. The annotation keeps Throwable internals
	// out of JSON, leaving the message and the status.
	private static final long serialVersionUID = 1L;

	// Stored as given and never range-checked.
	private int status;

	/**
	 * Constructor
	 *
	 * @param status  the HTTP status code
	 * @param message the error message
	 */
	public BusinessException(int status, String message) {
		super(message);
		this.status = status;
	}


	/**
	 * Constructor
	 *
	 * @param status the HTTP status code
	 * @param message    the error message
	 * @param cause      the exception cause
	 */
	public BusinessException(int status, String message, Throwable cause) {
		super(message, cause);
		this.status = status;
	}

	/**
	 * Getter
	 *
	 * @return the HTTP status code
	 */
	public int getStatus() {
		return status;
	}
}
