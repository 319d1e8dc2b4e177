/*
 * Fetches push notifications as JSON with a GET request and saves them through the events proxy.
 * getJsonHandler lazily supplies the parser, and execute reads that parser's result after
 * callToServer. onResponse stores the response's Last-Modified value on the profile proxy, so the
 * profile proxy and the events proxy share the outcome of one request. The credentials come from
 * the profile's check-in login and password.
 */
package com.ls.trailtap.ws.common;

import com.ls.logger.L;
import com.ls.skiresort.config.Model;
import com.ls.skiresort.domain.events.EventsProxy;
import com.ls.skiresort.domain.profile.CheckinsApi;
import com.ls.skiresort.domain.profile.NotificationsJHandler;
import com.ls.skiresort.domain.profile.ProfileProxy;
import com.ls.skiresort.domain.simulation.CentralTimer;
import com.ls.skiresort.model.wscommands.UrlFactory;

import java.util.Map;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.xml.sax.ContentHandler;

public class GetNotificationsCmd extends RemoteCommand {

    public static final String TAG = GetNotificationsCmd.class.getSimpleName();

    private ProfileProxy profileProxy;
    private NotificationsJHandler handler;

    public GetNotificationsCmd(Map<String, String> theParams) {
        super(theParams);
        // The profile proxy is cached here and used for both the credentials and the Last-Modified
        // bookkeeping.
        profileProxy = Model.INSTANCE.getProfileProxy();
    }

    @Override
    protected int getRequestType() {
        return REQUEST_TYPE_GET;
    }

    @Override
    protected int getResponseType() {
        return RESPONSE_TYPE_JSON;
    }

    @Override
    public AppCommandType getCommandType() {
        return AppCommandType.GET_NOTIFICATIONS;
    }

    @Override
    public ContentHandler getContentHandler() {
        // The response type is JSON, so no SAX content handler is provided.
        return null;
    }

    @Override
    public JsonHandler getJsonHandler() {
        // One parser instance is created on demand and kept, so the result read in execute comes
        // from the same object that parsed the response.
        if (handler == null) {
            handler = new NotificationsJHandler();
        }
        return handler;
    }

    @Override
    public String getUrl() {
        return UrlFactory.getPushNotifications();
    }

    @Override
    public void execute() throws CommandException {
        L.d("started");
        callToServer();
        long time = CentralTimer.currentTimeMillis();
        EventsProxy eventsProxy = Model.INSTANCE.getEventsProxy();
        // handler is set only in getJsonHandler, so this call depends on that method having been
        // called during callToServer.
        eventsProxy.saveNotifications(handler.getResult());
        L.d("saving time : " + (CentralTimer.currentTimeMillis() - time) + " ms");
        L.d("done");
    }

    @Override
    public boolean onResponse(HttpResponse response) {
        StatusLine statusLine = response.getStatusLine();
        int statusCode = statusLine.getStatusCode();
        // Only a status of OK triggers any work here. Any other code goes to the default branch,
        // and the stored Last-Modified value is left as it was.
        switch (statusCode) {
            case STATUS_OK:
                // Reading Last-Modified header from response
                Header[] headers = response.getAllHeaders();
                // If no Last-Modified header is present, the loop ends without changing the stored
                // value.
                for (int i = 0; i < headers.length; i++) {
                    // Header names are matched ignoring case, and only the first matching
                    // header is kept.
                    String name = headers[i].getName();
                    if ("Last-Modified".equalsIgnoreCase(name)) {
                        String header = headers[i].getValue(); // new Last-Modified
                        profileProxy.setNotificationsLastModified(header);
                        break;
                    }
                }
                break;

            default:
                break;
        }

        // The method returns true for every status code, including non-OK ones.
        return true;
    }

    @Override
    public UsernamePasswordCredentials getUsernamePasswordCredentials() {
        // The credentials are built afresh on each call from the check-in API's login and
        // password.
        CheckinsApi checkinsApi = profileProxy.getCheckinsApi();
        UsernamePasswordCredentials credentials = new UsernamePasswordCredentials(checkinsApi.getLogin(),
                checkinsApi.getPassword());
        return credentials;
    }
}
