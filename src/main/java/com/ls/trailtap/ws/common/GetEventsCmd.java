/*
 * Fetches the events feed with a GET request and an XML response, and stores the parsed events
 * through the shared events proxy. The request URL comes from the profile's configured URLs, and
 * the credentials come from the profile's check-in login. execute calls callToServer, then reads
 * the events from the handler that getContentHandler creates and logs how long the save took.
 */
package com.ls.trailtap.ws.common;

import com.ls.logger.L;
import com.ls.skiresort.config.Model;
import com.ls.skiresort.domain.events.EventsProxy;
import com.ls.skiresort.domain.profile.CheckinsApi;
import com.ls.skiresort.domain.profile.ProfileProxy;
import com.ls.skiresort.domain.profile.Urls;
import com.ls.skiresort.domain.simulation.CentralTimer;
import com.ls.skiresort.model.xml.getevents.EventsHandler;

import java.util.Map;

import org.apache.http.auth.UsernamePasswordCredentials;
import org.xml.sax.ContentHandler;

public class GetEventsCmd extends RemoteCommand {

    public static final String TAG = GetEventsCmd.class.getSimpleName();

    private ProfileProxy profileProxy;
    private EventsHandler handler;

    public GetEventsCmd(Map<String, String> theParams) {
        super(theParams);
        // The profile proxy is taken once, at construction, and is then used for both the request
        // URL and the credentials.
        profileProxy = Model.INSTANCE.getProfileProxy();
    }

    @Override
    protected int getRequestType() {
        return REQUEST_TYPE_GET;
    }

    @Override
    protected int getResponseType() {
        return RESPONSE_TYPE_XML;
    }

    @Override
    public AppCommandType getCommandType() {
        return AppCommandType.GET_EVENTS;
    }

    @Override
    public ContentHandler getContentHandler() {
        // The handler is created on first request and reused, so execute reads results from the
        // same instance that parsed the response.
        if (handler == null) {
            handler = new EventsHandler();
        }
        return handler;
    }

    @Override
    public JsonHandler getJsonHandler() {
        // The response type is XML, so there is no JSON handler.
        return null;
    }

    @Override
    public String getUrl() {
        // The events URL is read from the profile on every call, so it follows whatever profile is
        // currently loaded.
        Urls urls = profileProxy.getUrls();
        return urls.getEvents();
    }

    @Override
    public void execute() throws CommandException {
        L.d("started");
        callToServer();
        long time = CentralTimer.currentTimeMillis();
        EventsProxy eventsProxy = Model.INSTANCE.getEventsProxy();
        // handler is assigned only in getContentHandler, so this line relies on that method having
        // run during callToServer.
        eventsProxy.save(handler.getEvents());
        L.d("saving time : " + (CentralTimer.currentTimeMillis() - time) + " ms");
        L.d("done");
    }

    @Override
    public UsernamePasswordCredentials getUsernamePasswordCredentials() {
        CheckinsApi checkinsApi = profileProxy.getCheckinsApi();
        // A new credentials object is built on each call from the check-in API's current login and
        // password.
        UsernamePasswordCredentials credentials = new UsernamePasswordCredentials(checkinsApi.getLogin(),
                checkinsApi.getPassword());
        return credentials;
    }
}
