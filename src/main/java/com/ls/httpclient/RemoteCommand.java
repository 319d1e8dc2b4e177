/*
 * Runs one HTTP GET and parses its body as a JSON object. execute does the request and stores the
 * status and the object in a ServerResponse, which getServerResponse then returns. A failed call
 * leaves serverResponse as it was, which is null if nothing succeeded before.
 */
package com.ls.httpclient;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;

/**
 * A GET of a JSON object; execute runs it, getServerResponse holds the parsed answer.
 */
public class RemoteCommand {

    private final String url;
    private ServerResponse serverResponse;

    public RemoteCommand(String theUrl) {
        this.url = theUrl;
    }

    public void execute() throws CommandException {
        DefaultHttpClient client = new DefaultHttpClient();
        try {
            HttpResponse response = client.execute(new HttpGet(url));
            String body = EntityUtils.toString(response.getEntity(), "UTF-8");
            // Any status is accepted here, so a 404 with a JSON body still gives a ServerResponse;
            // only a body that is not a JSON object fails.
            serverResponse = new ServerResponse(response.getStatusLine().getStatusCode(), new JSONObject(body));
        } catch (IOException e) {
            throw new CommandException(ErrorType.IO_EXCEPTION, e.getMessage());
        } catch (JSONException e) {
            throw new CommandException(ErrorType.JSON_EXCEPTION, e.getMessage());
        } finally {
            // Each call builds its own client and shuts its connections down, even after a
            // failure.
            client.getConnectionManager().shutdown();
        }
    }

    public ServerResponse getServerResponse() {
        return serverResponse;
    }
}
