/*
 * Set on CommandException and Response to say whether the transport or the parsing failed.
 */
package com.ls.httpclient;

/**
 * Why a RemoteCommand failed.
 */
public enum ErrorType {
    IO_EXCEPTION,
    JSON_EXCEPTION
}
