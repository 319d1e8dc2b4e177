/*
 * Fetches the XML panorama list for one map with a GET request and saves it under that map's id
 * through the panoramas proxy. The map id given to the constructor decides both the URL and the
 * storage key. getContentHandler creates the parser that callToServer uses. execute then reads the
 * parsed panoramas from that parser and logs how long the save took.
 */
package com.ls.trailtap.ws.common;

import com.ls.logger.L;
import com.ls.skiresort.config.Model;
import com.ls.skiresort.domain.panorama.Panorama;
import com.ls.skiresort.domain.panorama.PanoramasProxy;
import com.ls.skiresort.domain.profile.CheckinsApi;
import com.ls.skiresort.domain.profile.ProfileProxy;
import com.ls.skiresort.domain.simulation.CentralTimer;
import com.ls.skiresort.model.wscommands.UrlFactory;
import com.ls.skiresort.model.xml.panoramas.PanoramasHandler;

import java.util.List;
import java.util.Map;

import org.apache.http.auth.UsernamePasswordCredentials;
import org.xml.sax.ContentHandler;

public class GetPanoramasCmd extends RemoteCommand {

    public static final String TAG = GetPanoramasCmd.class.getSimpleName();

    private PanoramasHandler handler;
    private ProfileProxy profileProxy;
    private String mapId;

    public GetPanoramasCmd(Map<String, String> theParams, String theMapId) {
        super(theParams);
        profileProxy = Model.INSTANCE.getProfileProxy();
        // The map id ties the request URL and the saved panorama list to the same map.
        mapId = theMapId;
    }

    @Override
    public AppCommandType getCommandType() {
        return AppCommandType.GET_PANORAMAS;
    }

    @Override
    public ContentHandler getContentHandler() {
        if (handler == null) {
            // The handler is created lazily and kept, so the panoramas read in execute come from
            // the instance that parsed the response.
            handler = new PanoramasHandler();
        }
        return handler;
    }

    @Override
    public JsonHandler getJsonHandler() {
        // The response is XML, so no JSON handler is supplied.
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
        // The URL is derived from the map id alone, through UrlFactory.
        String urlTo = UrlFactory.getPanoramas(mapId);
        return urlTo;
    }

    @Override
    public void execute() throws CommandException {
        L.d("started");
        callToServer();
        long time = CentralTimer.currentTimeMillis();
        // handler is assigned only in getContentHandler, so this line relies on it having been
        // called during callToServer.
        List<Panorama> panoramas = handler.getPanoramas();
        PanoramasProxy panoramasProxy = Model.INSTANCE.getPanoramasProxy();
        // The list is saved under the same map id that built the URL, so the results of one map
        // never land under another.
        panoramasProxy.save(mapId, panoramas);
        L.d("saving time : " + (CentralTimer.currentTimeMillis() - time) + " ms");
        L.d("done");
    }

    @Override
    public UsernamePasswordCredentials getUsernamePasswordCredentials() {
        CheckinsApi checkinsApi = profileProxy.getCheckinsApi();
        // The credentials are rebuilt on each call from the profile's check-in API login and
        // password.
        UsernamePasswordCredentials credentials = new UsernamePasswordCredentials(checkinsApi.getLogin(),
                checkinsApi.getPassword());
        return credentials;
    }

}
