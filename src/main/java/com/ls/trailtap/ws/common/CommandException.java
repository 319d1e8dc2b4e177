package com.ls.trailtap.ws.common;

/**
 * Exception carrying the error type of a failed command.
 */
public class CommandException extends Exception {

	private static final long serialVersionUID = -2300421187843251492L;
	private ErrorType errorType;
	
	/**
	 * Carries only an ErrorType, with no message or cause. Agent logs just the type.
	 */
	public CommandException(ErrorType theErrorType) {
		super();
		this.errorType = theErrorType;
	}
	
	public ErrorType getErrorType() {
		return errorType;
	}
	
}
