/*
 * Fetches the XML video list for one map with a GET request and saves it under that map id through
 * the videos proxy. The map id set in the constructor selects the UrlFactory URL and the storage
 * key. getContentHandler lazily creates the parser used during callToServer, and execute reads the
 * videos from it and logs the save duration. The credentials come from the profile's check-in
 * login and password.
 */
package com.ls.trailtap.ws.common;

import com.ls.logger.L;
import com.ls.skiresort.config.Model;
import com.ls.skiresort.domain.profile.CheckinsApi;
import com.ls.skiresort.domain.profile.ProfileProxy;
import com.ls.skiresort.domain.simulation.CentralTimer;
import com.ls.skiresort.domain.video.Video;
import com.ls.skiresort.domain.video.VideosProxy;
import com.ls.skiresort.model.wscommands.UrlFactory;
import com.ls.skiresort.model.xml.getvideos.VideosHandler;

import java.util.List;
import java.util.Map;

import org.apache.http.auth.UsernamePasswordCredentials;
import org.xml.sax.ContentHandler;

public class GetVideosCmd extends RemoteCommand {

    public static final String TAG = GetVideosCmd.class.getSimpleName();

    private VideosHandler handler;
    private ProfileProxy profileProxy;
    private String mapId;

    public GetVideosCmd(Map<String, String> theParams, String theMapId) {
        super(theParams);
        profileProxy = Model.INSTANCE.getProfileProxy();
        // The map id links the request URL and the saved videos to the same map.
        mapId = theMapId;
    }

    @Override
    public AppCommandType getCommandType() {
        return AppCommandType.GET_VIDEOS;
    }

    @Override
    public ContentHandler getContentHandler() {
        if (handler == null) {
            // The handler is created on first use and kept, so execute reads from the same parser
            // that received the response.
            handler = new VideosHandler();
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
        profileProxy.getAllExistedMapIds();
        // The videos URL is built from the map id alone.
        String videosUrl = UrlFactory.getVideos(mapId);
        return videosUrl;
    }

    @Override
    public void execute() throws CommandException {
        L.d("started");
        callToServer();
        long time = CentralTimer.currentTimeMillis();
        // handler is assigned only by getContentHandler, so this depends on that method having
        // been called during callToServer.
        List<Video> videos = handler.getVideos();
        VideosProxy videoProxy = Model.INSTANCE.getVideosProxy();
        videoProxy.save(mapId, videos);
        L.d("saving time : " + (CentralTimer.currentTimeMillis() - time) + " ms");
        L.d("done");
    }

    @Override
    public UsernamePasswordCredentials getUsernamePasswordCredentials() {
        CheckinsApi checkinsApi = profileProxy.getCheckinsApi();
        // A new credentials object is created on every call from the check-in API values.
        UsernamePasswordCredentials credentials = new UsernamePasswordCredentials(checkinsApi.getLogin(),
                checkinsApi.getPassword());
        return credentials;
    }

}
