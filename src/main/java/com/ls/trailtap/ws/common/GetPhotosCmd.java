/*
 * Fetches the XML photo list for one map with a GET request and stores it under that map id
 * through the photos proxy. The constructor fixes the map id, which then drives both the
 * UrlFactory URL and the storage key. getContentHandler creates the parser used during
 * callToServer. execute reads the photos from that parser and times the save.
 */
package com.ls.trailtap.ws.common;

import com.ls.logger.L;
import com.ls.skiresort.config.Model;
import com.ls.skiresort.domain.photo.Photo;
import com.ls.skiresort.domain.photo.PhotosProxy;
import com.ls.skiresort.domain.profile.CheckinsApi;
import com.ls.skiresort.domain.profile.ProfileProxy;
import com.ls.skiresort.domain.simulation.CentralTimer;
import com.ls.skiresort.model.wscommands.UrlFactory;
import com.ls.skiresort.model.xml.getphotos.PhotosHandler;

import java.util.List;
import java.util.Map;

import org.apache.http.auth.UsernamePasswordCredentials;
import org.xml.sax.ContentHandler;

public class GetPhotosCmd extends RemoteCommand {

    public static final String TAG = GetPhotosCmd.class.getSimpleName();

    private PhotosHandler handler;
    private ProfileProxy profileProxy;
    private String mapId;

    public GetPhotosCmd(Map<String, String> theParams, String theMapId) {
        super(theParams);
        profileProxy = Model.INSTANCE.getProfileProxy();
        // The map id is stored for both getUrl and execute, so the request and the saved data
        // always refer to one map.
        mapId = theMapId;
    }

    @Override
    public AppCommandType getCommandType() {
        return AppCommandType.GET_PHOTOS;
    }

    @Override
    public ContentHandler getContentHandler() {
        if (handler == null) {
            // The handler is created lazily and reused, so the photos read in execute come from
            // the parser that received the response.
            handler = new PhotosHandler();
        }
        return handler;
    }

    @Override
    public JsonHandler getJsonHandler() {
        // The response is XML, so there is no JSON handler.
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
        return UrlFactory.getPhotos(mapId);
    }

    @Override
    public void execute() throws CommandException {
        L.d("started");
        callToServer();
        long time = CentralTimer.currentTimeMillis();
        // handler exists only after getContentHandler has run, so this line depends on that call
        // having happened inside callToServer.
        List<Photo> photos = handler.getPhotos();
        PhotosProxy photosProxy = Model.INSTANCE.getPhotosProxy();
        // The photos are saved under the same map id that built the request URL.
        photosProxy.save(mapId, photos);
        L.d("saving time : " + (CentralTimer.currentTimeMillis() - time) + " ms");
        L.d("done");
    }

    @Override
    public UsernamePasswordCredentials getUsernamePasswordCredentials() {
        // The credentials are built on each call from the check-in API's current login and
        // password.
        CheckinsApi checkinsApi = profileProxy.getCheckinsApi();
        UsernamePasswordCredentials credentials = new UsernamePasswordCredentials(checkinsApi.getLogin(),
                checkinsApi.getPassword());
        return credentials;
    }

}
