/*
 * Base of handlers that turn an Instagram answer into a Response. result starts with the unknown
 * code and handleMeta replaces it from the "meta" object; subclasses then return it through
 * getResult.
 */
package com.ls.instagram.handler;

import com.ls.instagram.ws.Response;

import org.json.JSONObject;

/**
 * Base of the Instagram answer handlers: reads the answer's "meta" code into the result.
 */
public abstract class ResponseJHandler {

    protected Response result = new Response(Response.UNKNOWN.getCode());

    public abstract Response getResult();

    /**
     * An answer without "meta" keeps the unknown code.
     */
    protected void handleMeta(JSONObject theJObject) {
        JSONObject meta = theJObject == null ? null : theJObject.optJSONObject("meta");
        if (meta != null) {
            // A new Response replaces the old one, so any data or error type set before this call
            // is lost; a meta without "code" gives 0.
            result = new Response(meta.optInt("code", Response.UNKNOWN.getCode()));
        }
    }

    /**
     * Paging is not followed: one page is all the app shows.
     */
    protected void handlePagination(JSONObject theJObject) {
    }
}
