package com.welrenix.rest.exception;

/**
 * Thrown when an entity sent to the server fails validation. The collected errors are its cause.
 */
public class BadEntityException extends BusinessException {

	private static final long serialVersionUID = 1L;

	public BadEntityException(String message, ValidationErrors errors) {
		super(errors.getStatus(), message, errors);
	}
}
