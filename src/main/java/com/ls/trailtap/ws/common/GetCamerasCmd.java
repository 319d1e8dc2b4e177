/*
 * Fetches the webcam list for one map as XML over GET and replaces the cameras stored for that map
 * with the parsed result. Agent creates one instance per map id. execute calls callToServer, then
 * reads the cameras from the handler that getContentHandler created and passes them to
 * CamerasProxy. Credentials come from the profile's check-in API login and password.
 */
package com.ls.trailtap.ws.common;

import com.ls.logger.L;
import com.ls.skiresort.config.Model;
import com.ls.skiresort.domain.camera.Camera;
import com.ls.skiresort.domain.camera.CamerasProxy;
import com.ls.skiresort.domain.profile.CheckinsApi;
import com.ls.skiresort.domain.profile.ProfileProxy;
import com.ls.skiresort.domain.simulation.CentralTimer;
import com.ls.skiresort.model.wscommands.UrlFactory;
import com.ls.skiresort.model.xml.getcams.CamerasHandler;

import java.util.List;
import java.util.Map;

import org.apache.http.auth.UsernamePasswordCredentials;
import org.xml.sax.ContentHandler;

/**
 * Command for loading web cameras from server.
 */
public class GetCamerasCmd extends RemoteCommand {

	public static final String TAG = GetCamerasCmd.class.getSimpleName();
	
	private String mapId;
	private CamerasHandler handler;
    private ProfileProxy profileProxy = Model.INSTANCE.getProfileProxy();
	
	public GetCamerasCmd(Map<String, String> theParams, String theMapId) {
		super(theParams);
        this.mapId = theMapId;
	}

	@Override
	public AppCommandType getCommandType() {
		return AppCommandType.GET_CAMERAS;
	}
	
	@Override
	public ContentHandler getContentHandler() {
		// Created lazily and then kept, so repeated calls return the same handler. execute reads
		// from this field, so getContentHandler must have run before execute reaches
		// handler.getWebCams.
		if (handler == null) {
			handler = new CamerasHandler();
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
		return UrlFactory.getWebCams(mapId);
	}

	@Override
	public void execute() throws CommandException {
		L.d("started");
		callToServer();
		// Timing starts after callToServer, so the logged time covers only reading and saving, not
		// the network request.
		long start = CentralTimer.currentTimeMillis();
		final List<Camera> cameras = handler.getWebCams();
		L.d(cameras.toString());
        CamerasProxy camerasProxy = Model.INSTANCE.getCamerasProxy();
        // Saves against this command's mapId, so each per-map command affects only its own map's
        // cameras.
        camerasProxy.saveWithClearingOldData(mapId, cameras);
		long time = CentralTimer.currentTimeMillis() - start;
		L.d("saving time : " + time + " ms");
		L.d("done");
	}

    @Override
    public UsernamePasswordCredentials getUsernamePasswordCredentials() {
        CheckinsApi checkinsApi = profileProxy.getCheckinsApi();
        // Built anew on each call from the current check-in API settings, so changes to the login
        // take effect on the next request.
        UsernamePasswordCredentials result = new UsernamePasswordCredentials(checkinsApi.getLogin(), checkinsApi.getPassword());
        return result;
    }
}
