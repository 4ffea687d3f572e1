package com.welrenix.rest.exception;

import java.util.ArrayList;
import java.util.List;

/**
 * Collects field and global errors and throws only once checkErrors finds at least one. Both lists
 * start empty and are never null.
 */
public class ValidationErrors extends BusinessException {

	/**
	 * Field errors
	 */
	private List<FieldError> fieldErrors = new ArrayList<>();
	
	/**
	 * Global error messages
	 */
	private List<String> globalMessages = new ArrayList<>();
	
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
	public ValidationErrors(int status, String message, Throwable cause) {
		super(status, message, cause);
	}
	
	/**
	 * Constructor
	 * 
	 * @param message
	 *            the error message
	 */
	public ValidationErrors(String message) {
		// Defaults to status 400.
		super(400, message);
	}
	
	/**
	 * Adds a field error
	 * 
	 * @param fieldError
	 *            the field error
	 */
	public void addFieldError(FieldError fieldError) {
		fieldErrors.add(fieldError);
	}
	
	/**
	 * Adds a message into a field 
	 * 
	 * @param field
	 *            the field
	 * @param message
	 *            the message
	 */
	public void addFieldError(String field, String message) {
		// Wraps the field and message in a FieldError and adds it like the overload above.
		addFieldError(new FieldError(field, message));
	}
	
	/**
	 * Adds a global message
	 * 
	 * @param message
	 *            the message
	 */
	public void addGlobalMessage(String message) {
		globalMessages.add(message);
	}
	
	/**
	 * Check errors
	 * 
	 * @param message the error message
	 * @throws BadEntityException the exception
	 */
	public void checkErrors(String message) throws BadEntityException {
		// With no messages of either kind this returns normally. Duplicates are kept, and each one
		// counts.
		if (!globalMessages.isEmpty() || !fieldErrors.isEmpty()) {
			// Passing this lets the thrown exception carry the collected lists.
			throw new BadEntityException(message, this);
		}
	}
	
	/**
	 * @return the fieldErrors
	 */
	public List<FieldError> getFieldErrors() {
		// Returns the live list, so changes by the caller affect this object and checkErrors.
		return fieldErrors;
	}

	/**
	 * @return the globalMessages
	 */
	public List<String> getGlobalMessages() {
		// Returns the live list, so changes by the caller affect this object and checkErrors.
		return globalMessages;
	}
}
