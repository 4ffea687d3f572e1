package com.welrenix.rest.exception;

/**
 * No constructor supplies a default, so every caller must pass a status.
 */
public class UnansweredQuestionException extends BusinessException {

    /**
     * A fixed id keeps serialized instances compatible across builds.
     */
    private static final long serialVersionUID = -7227951464350564729L;
    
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
    public UnansweredQuestionException(int status, String message, Throwable cause) {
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
    public UnansweredQuestionException(int status, String message) {
        super(status, message);
    }
}
