/*
 * Downloads the XML details of a single resort map with a GET request and merges them into the
 * stored map that has the same id. The map id passed to the constructor selects both the URL built
 * by UrlFactory and the stored entry that is updated. After callToServer, execute takes the parsed
 * map from the handler, records its report sub-category through a static setter, and then updates
 * the map through the resort map proxy.
 */
package com.ls.trailtap.ws.common;

import com.ls.logger.L;
import com.ls.skiresort.config.Model;
import com.ls.skiresort.domain.map.ResortMap;
import com.ls.skiresort.domain.map.ResortMapProxy;
import com.ls.skiresort.domain.profile.CheckinsApi;
import com.ls.skiresort.domain.profile.ProfileProxy;
import com.ls.skiresort.domain.simulation.CentralTimer;
import com.ls.skiresort.model.wscommands.UrlFactory;
import com.ls.skiresort.model.xml.getmap.ResortMapHandler;

import java.util.Map;

import org.apache.http.auth.UsernamePasswordCredentials;
import org.xml.sax.ContentHandler;

public class GetMapDetailsCmd extends RemoteCommand {

    private ResortMapHandler handler;
    private ProfileProxy profileProxy;
    private String mapId;

    public GetMapDetailsCmd(Map<String, String> theParams, String theMapId) {
        super(theParams);
        profileProxy = Model.INSTANCE.getProfileProxy();
        // The map id is kept for the whole command because getUrl and execute both need it.
        mapId = theMapId;
    }

    @Override
    public void execute() throws CommandException {
        L.d("started");
        callToServer();
        long time = CentralTimer.currentTimeMillis();
        ResortMap map = handler.getResortMap();
        ResortMapProxy resortMapProxy = Model.INSTANCE.getResortMapProxy();
        // The sub-category is stored through a static call keyed by map id, separately from the
        // instance update on the next line.
        ResortMapProxy.setReportPalSubCat(mapId, map.getReportPalSubCat());
        resortMapProxy.update(mapId, map);
        L.d("saving time : " + (CentralTimer.currentTimeMillis() - time) + " ms");
        L.d("done");
    }

    @Override
    public AppCommandType getCommandType() {
        return AppCommandType.GET_MAP_DETAILS;
    }

    @Override
    public ContentHandler getContentHandler() {
        // The handler is created lazily and reused, and execute later reads the parsed map from
        // it.
        if (handler == null) {
            handler = new ResortMapHandler();
        }
        return handler;
    }

    @Override
    public JsonHandler getJsonHandler() {
        // The response is XML, so no JSON handler is supplied.
        return null;
    }

    @Override
    public String getUrl() {
        return UrlFactory.getMapDetails(mapId);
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
    public UsernamePasswordCredentials getUsernamePasswordCredentials() {
        // The credentials are rebuilt on each call from the profile's check-in login and password.
        CheckinsApi checkinsApi = profileProxy.getCheckinsApi();
        UsernamePasswordCredentials credentials = new UsernamePasswordCredentials(checkinsApi.getLogin(),
                checkinsApi.getPassword());
        return credentials;
    }

}
