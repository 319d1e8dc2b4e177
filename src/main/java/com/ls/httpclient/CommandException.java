/*
 * Checked exception of a failed RemoteCommand. The ErrorType tells an I/O failure from a JSON
 * failure, and the message may be null when the cause had none.
 */
package com.ls.httpclient;

public class CommandException extends Exception {

    private final ErrorType errorType;

    public CommandException(ErrorType theErrorType, String theMessage) {
        super(theMessage);
        this.errorType = theErrorType;
    }

    public ErrorType getErrorType() {
        return errorType;
    }
}
