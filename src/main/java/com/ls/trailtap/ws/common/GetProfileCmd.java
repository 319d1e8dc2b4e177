/*
 * Loads the app profile as JSON, first from a bundled asset and then from the server configuration
 * URL, and saves it through the profile proxy. While the profile is not yet loaded, getRequestType
 * and getUrl pick the asset "profile/profile.json". Once it is loaded, they pick a GET to the
 * configuration URL with "/3" appended. onResponse records Last-Modified on a 200 status,
 * getHeaders sends it back as If-Modified-Since, and execute saves the result only when
 * callToServer reports true. After a save, execute also reinitialises the check-in configuration
 * through Model.
 */
package com.ls.trailtap.ws.common;

import android.os.Build;

import com.ls.logger.L;
import com.ls.skiresort.config.Model;
import com.ls.skiresort.domain.profile.ProfileContainer;
import com.ls.skiresort.domain.profile.ProfileJHandler;
import com.ls.skiresort.domain.profile.ProfileProxy;
import com.ls.skiresort.domain.simulation.CentralTimer;

import java.util.Map;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.xml.sax.ContentHandler;

public class GetProfileCmd extends RemoteCommand {

    public static final String TAG = GetProfileCmd.class.getSimpleName();

    private ProfileProxy profileProxy;
    private ProfileJHandler handler;

    public GetProfileCmd(Map<String, String> theParams) {
        super(theParams);
        profileProxy = Model.INSTANCE.getProfileProxy();
        // The handler is created eagerly here, so the lazy branch in getJsonHandler finds it
        // already set.
        handler = new ProfileJHandler();
    }

    @Override
    public Map<String, String> getHeaders() {
        Map<String, String> headers = super.getHeaders();
        String lastModified = profileProxy.getProfileLastModified();
        // If-Modified-Since is added only when a Last-Modified value was stored earlier, so the
        // first server request carries no such header.
        if (profileProxy.getProfileLastModified() != null) {
            headers.put("If-Modified-Since", lastModified);
        }
        headers.put("Platform", "Android");
        // App-Version is sent as the platform SDK level, for example "19" when SDK_INT is 19.
        headers.put("App-Version", String.valueOf(Build.VERSION.SDK_INT));
        return headers;
    }

    @Override
    protected int getRequestType() {
        // The flag isProfileLoaded switches the source. If it is false, the profile is read from
        // assets. If it is true, it is fetched with a GET request.
        return !profileProxy.isProfileLoaded() ? REQUEST_TYPE_ASSETS : REQUEST_TYPE_GET;
    }

    @Override
    protected int getResponseType() {
        return RESPONSE_TYPE_JSON;
    }

    @Override
    public AppCommandType getCommandType() {
        // No command type is given for this command.
        return null;
    }

    @Override
    public ContentHandler getContentHandler() {
        return null;
    }

    @Override
    public JsonHandler getJsonHandler() {
        if (handler == null) {
            handler = new ProfileJHandler();
        }
        return handler;
    }

    @Override
    public String getUrl() {
        return !profileProxy.isProfileLoaded() ? "profile/profile.json" : profileProxy.getConfigurationUrl() + "/3";
    }

    @Override
    public void execute() throws CommandException {
        L.d("started");
        boolean modified = callToServer();

        // The save happens only when callToServer returns true and the handler produced a non-null
        // container.
        if (modified) {
            ProfileContainer profileContainer = handler.getResult();
            if (profileContainer != null) {
                long time = CentralTimer.currentTimeMillis();
                profileProxy.save(handler);

                Model.INSTANCE.reinitCheckInConfig();

                boolean isProfileLoaded = profileProxy.isProfileLoaded();
                // On the first pass, the asset profile is saved, the flag is set, and execute runs
                // again. The second pass uses the server URL, and because the flag is now true it
                // does not recurse further.
                if (!isProfileLoaded) {
                    // Profile was loaded from file
                    // and now we will reload configuration
                    profileProxy.setProfileLoaded(true);
                    execute();
                }
                L.d("saving time : " + (CentralTimer.currentTimeMillis() - time) + " ms");
            }
        }
        L.d("done");
    }

    @Override
    public boolean onResponse(HttpResponse response) {
        StatusLine statusLine = response.getStatusLine();
        int statusCode = statusLine.getStatusCode();
        // Only status OK stores a Last-Modified value and returns true. Every other status returns
        // false.
        switch (statusCode) {
            case STATUS_OK:
                L.d("Start loading new profile from server.");
                // Reading Last-Modified header from response
                Header[] headers = response.getAllHeaders();
                for (int i = 0; i < headers.length; i++) {
                    String name = headers[i].getName();
                    // Here the header name is compared case-sensitively, so only the exact
                    // spelling "Last-Modified" is recorded.
                    if ("Last-Modified".equals(name)) {
                        String header = headers[i].getValue(); // new Last-Modified
                        profileProxy.setProfileLastModified(header);
                        break;
                    }
                }
                return true;

            default:
                return false;
        }
    }

    @Override
    public UsernamePasswordCredentials getUsernamePasswordCredentials() {
        // No credentials are supplied for profile requests.
        return null;
    }

}
