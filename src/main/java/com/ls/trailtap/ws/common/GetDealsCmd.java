/*
 * Loads deals as XML over GET from the URL in the profile's deals settings and saves the parsed
 * list through DealsProxy. Unlike the per-map commands, a single instance covers all deals.
 * execute calls callToServer first, then reads from the handler that getContentHandler created, so
 * that method must have run before the handler is read. Credentials come from the profile's
 * check-in API login and password, which are read on every call.
 */
package com.ls.trailtap.ws.common;

import com.ls.logger.L;
import com.ls.skiresort.config.Model;
import com.ls.skiresort.domain.deals.Deals;
import com.ls.skiresort.domain.deals.DealsProxy;
import com.ls.skiresort.domain.profile.CheckinsApi;
import com.ls.skiresort.domain.profile.ProfileProxy;
import com.ls.skiresort.domain.profile.Urls;
import com.ls.skiresort.domain.simulation.CentralTimer;
import com.ls.skiresort.model.xml.getdeals.DealsHandler;

import java.util.List;
import java.util.Map;

import org.apache.http.auth.UsernamePasswordCredentials;
import org.xml.sax.ContentHandler;

/**
 * Command for loading deals from server.
 */
public class GetDealsCmd extends RemoteCommand {

    public static final String TAG = GetDealsCmd.class.getSimpleName();

    private DealsHandler handler;
    private ProfileProxy profileProxy = Model.INSTANCE.getProfileProxy();

    public GetDealsCmd(Map<String, String> theParams) {
        super(theParams);
    }

    @Override
    public AppCommandType getCommandType() {
        return AppCommandType.GET_DEALS;
    }

    @Override
    public ContentHandler getContentHandler() {
        // Lazily created and reused, so the handler that execute reads is the same one returned
        // here.
        if (handler == null) {
            handler = new DealsHandler();
        }
        return handler;
    }

    @Override
    public JsonHandler getJsonHandler() {
        return null;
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
    public String getUrl() {
        // The URL is looked up on every call, so updated profile settings apply the next time the
        // command runs.
        final Urls.Deals dealsUrls = profileProxy.getDealsUrls();
        return dealsUrls.getUrl();
    }

    @Override
    public void execute() throws CommandException {
		L.d("started");
        callToServer();
        // Timing starts after the request, so it measures only reading and saving.
        long start = CentralTimer.currentTimeMillis();
        final List<Deals> deals = handler.getDeals();
        DealsProxy dealsProxy = Model.INSTANCE.getDealsProxy();
        // Calls plain save, unlike the camera command, which clears old data for its map before
        // saving.
        dealsProxy.save(deals);
        long time = CentralTimer.currentTimeMillis() - start;
        L.d("saving time : " + time + " ms");
		L.d("done");
    }

    @Override
    public UsernamePasswordCredentials getUsernamePasswordCredentials() {
        CheckinsApi checkinsApi = profileProxy.getCheckinsApi();
        UsernamePasswordCredentials result = new UsernamePasswordCredentials(checkinsApi.getLogin(), checkinsApi.getPassword());
        return result;
    }
}
