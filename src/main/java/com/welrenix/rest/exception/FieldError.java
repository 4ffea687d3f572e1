package com.welrenix.rest.exception;

/**
 * A validation message attached to one field of an entity.
 */
public class FieldError {

	private final String field;
	private final String message;

	public FieldError(String field, String message) {
		this.field = field;
		this.message = message;
	}

	public String getField() {
		return field;
	}

	public String getMessage() {
		return message;
	}
}
