/*
 * Sends requests to the check-in API and returns each response body as UTF-8 text. getData sends a
 * GET and postData a UTF-8 form POST, and both go through execute. execute builds a fresh client
 * per call with the timeouts, the Basic credentials and the extra headers, runs the request, and
 * then shuts the client's connections down. No status check is made, so an error page comes back
 * as ordinary text and only transport failures throw.
 */
package com.ls.json;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.auth.AuthScope;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.impl.auth.BasicScheme;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Client of the check-in API: GET and form POST with HTTP Basic auth and the app's headers.
 * Both return the response body as text.
 */
public class HttpClient {

    /**
     * Milliseconds, as the HttpClient parameters take them: 15 s to connect and 10 s of silence
     * while reading.
     */
    private static final int CONNECTION_TIMEOUT = 15000;
    private static final int SOCKET_TIMEOUT = 10000;

    private final UsernamePasswordCredentials credentials;
    private final HashMap<String, String> headers;

    public HttpClient(String theUser, String thePassword, HashMap<String, String> theHeaders) {
        // A null user or password becomes "", so the Basic header can still be built.
        this.credentials = new UsernamePasswordCredentials(theUser == null ? "" : theUser,
                thePassword == null ? "" : thePassword);
        this.headers = theHeaders;
    }

    public String getData(String theUrl) throws ClientProtocolException, IOException {
        return execute(new HttpGet(theUrl));
    }

    public String postData(String theUrl, List<NameValuePair> theForm) throws ClientProtocolException, IOException {
        HttpPost post = new HttpPost(theUrl);
        post.setEntity(new UrlEncodedFormEntity(theForm, "UTF-8"));
        return execute(post);
    }

    private String execute(HttpRequestBase theRequest) throws ClientProtocolException, IOException {
        DefaultHttpClient client = new DefaultHttpClient();
        client.getParams().setParameter("http.connection.timeout", CONNECTION_TIMEOUT);
        client.getParams().setParameter("http.socket.timeout", SOCKET_TIMEOUT);
        // Any host and port get these credentials if the server asks for them.
        client.getCredentialsProvider().setCredentials(new AuthScope(null, -1), credentials);
        // Adding the header up front sends the credentials with the first request instead of
        // waiting for a challenge.
        theRequest.addHeader(BasicScheme.authenticate(credentials, "UTF-8", false));
        if (headers != null) {
            for (Map.Entry<String, String> header : headers.entrySet()) {
                theRequest.addHeader(header.getKey(), header.getValue());
            }
        }
        try {
            HttpResponse response = client.execute(theRequest);
            // An answer with no entity gives "" rather than null.
            return response.getEntity() == null ? "" : EntityUtils.toString(response.getEntity(), "UTF-8");
        } finally {
            client.getConnectionManager().shutdown();
        }
    }
}
