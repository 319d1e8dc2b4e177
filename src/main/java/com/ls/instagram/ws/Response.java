/*
 * Value of an Instagram answer, compared by code only. UNKNOWN (0) and Code200 are the constants
 * callers compare against with equals. The code is fixed, while data and error type are set
 * afterwards.
 */
package com.ls.instagram.ws;

import com.ls.httpclient.ErrorType;

/**
 * An Instagram API answer: the code of its "meta" object, its data, and the error that kept it
 * from arriving. Answers compare equal by code.
 */
public class Response {

    public static final Response UNKNOWN = new Response(0);
    public static final Response Code200 = new Response(200);

    private final int code;
    private Object data;
    private ErrorType errorType;

    public Response(int theCode) {
        this.code = theCode;
    }

    public int getCode() {
        return code;
    }

    public Object getData() {
        return data;
    }

    public void setData(Object theData) {
        this.data = theData;
    }

    public ErrorType getErrorType() {
        return errorType;
    }

    public void setErrorType(ErrorType theErrorType) {
        this.errorType = theErrorType;
    }

    @Override
    public boolean equals(Object theOther) {
        // Example: a Response built with 200 and some data equals Code200, since data and error
        // type are ignored.
        return theOther instanceof Response && ((Response) theOther).code == code;
    }

    @Override
    public int hashCode() {
        // The hash is the code itself, matching equals.
        return code;
    }

    @Override
    public String toString() {
        return "Response [code=" + code + ", errorType=" + errorType + "]";
    }
}
