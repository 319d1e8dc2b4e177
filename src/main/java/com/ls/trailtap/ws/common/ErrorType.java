package com.ls.trailtap.ws.common;

/**
 * Types of errors used in the app.
 */
public enum ErrorType {
	/**
	 * Agent raises this when it sees cancellation between commands.
	 */
	EXECUTION_CANCELED,
	MISSED_COMMAND_PARAMETER,
	RECEIVED_NO_DATA_FROM_SERVER,
	RECEIVED_INCORRECT_DATA_FROM_SERVER,
    SAX_EXCEPTION,
    IO_EXCEPTION,
    JSON_EXCEPTION,
    ILLEGAL_STATE_EXCEPTION,
    PARSER_CONFIGURATION_EXCEPTION,
    SERVER_ERROR
}
