/*
 * Loads the directory of departments and saves it to the profile. On the first run, while the
 * directory is not yet marked as loaded, the request type is REQUEST_TYPE_ASSETS and the source is
 * LocalConfig.DIRECTORY_PATH. After a successful save, execute sets the loaded flag and runs
 * itself once more, which switches the request to GET against the directory feature's URL. The
 * second request carries the stored If-Modified-Since value, and onResponse saves the server's
 * Last-Modified header on 200 and returns false for 304 and every other status.
 */
package com.ls.trailtap.ws.common;

import com.ls.logger.L;
import com.ls.skiresort.config.Model;
import com.ls.skiresort.domain.profile.LocalConfig;
import com.ls.skiresort.domain.profile.ProfileProxy;
import com.ls.skiresort.domain.profile.directory.Department;
import com.ls.skiresort.domain.profile.directory.DirectoryXmlHandler;
import com.ls.skiresort.domain.simulation.CentralTimer;

import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.StatusLine;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.xml.sax.ContentHandler;

/**
 * Command for loading site's directory from server in .xml format.
 */
public class GetDirectoryCmd extends RemoteCommand {

	public static final String TAG = GetDirectoryCmd.class.getSimpleName();

	private DirectoryXmlHandler handler;
    private ProfileProxy profileProxy = Model.INSTANCE.getProfileProxy();
	
	public GetDirectoryCmd(Map<String, String> theParams) {
		super(theParams);
	}

    @Override
    public Map<String, String> getHeaders() {
        // The conditional header is added only when a Last-Modified value has been stored; with
        // null, the request has no If-Modified-Since header.
        final Map<String, String> headers = super.getHeaders();
        String directoryLastModified = profileProxy.getDirectoryLastModified();
        if (directoryLastModified != null) {
            headers.put("If-Modified-Since", directoryLastModified);
        }
        return headers;
    }

    @Override
    protected int getRequestType() {
        // Must agree with getUrl, because both branch on isDirectoryLoaded; flipping that flag in
        // execute changes the source and the request type together.
        return !profileProxy.isDirectoryLoaded()
                ? REQUEST_TYPE_ASSETS
                : REQUEST_TYPE_GET;
    }

    @Override
	protected int getResponseType() {
		return RESPONSE_TYPE_XML;
	}

	@Override
	public com.ls.trailtap.ws.common.AppCommandType getCommandType() {
		// Has no command type, so Agent's progress step receives null for this command.
		return null;
	}

	@Override
	public ContentHandler getContentHandler() {
		// Creates a new handler on every call, unlike the camera and deals commands, so each
		// request, including the second run, parses into a fresh handler.
		handler = new DirectoryXmlHandler();
		return handler;
	}

	@Override
	public JsonHandler getJsonHandler() {
		return null;
	}

	@Override
	public String getUrl() {
		return !profileProxy.isDirectoryLoaded()
                ? LocalConfig.DIRECTORY_PATH
                : profileProxy.getFeatures().getDirectory().getUrl();
	}

	@Override
	public void execute() throws CommandException {
		L.d("started");
		long start = CentralTimer.currentTimeMillis();
        // Trace: the directory is not loaded, the local file is read, the departments are saved,
        // the flag is set to true, and execute runs again with the remote GET. The flag is set
        // before the recursive call, so recursion goes at most one level deep. The outer timing
        // includes the inner run.
        if (callToServer()) {
            final List<Department> directory = handler.getResult();
            profileProxy.saveDepartments(directory);
            if (!profileProxy.isDirectoryLoaded()) {
                profileProxy.setDirectoryLoaded(true);
                execute();
            }
        }
        long time = CentralTimer.currentTimeMillis() - start;
		L.d("saving time : " + time + " ms");
		L.d("done");
	}

	@Override
	public boolean onResponse(HttpResponse response) {
		final StatusLine responseStatus = response.getStatusLine();
		final int statusCode = responseStatus.getStatusCode();

        switch (statusCode) {
            case HttpStatus.SC_OK:
                L.d("Start loading new report directory from server.");
                final Header[] allHeaders = response.getAllHeaders();
                for (int i=0; i<allHeaders.length; i++) {
                    String headerName = allHeaders[i].getName();
                    // The header name is matched exactly, including case, and the loop stops at
                    // the first match.
                    if ("Last-Modified".equals(headerName)) {
                        String value = allHeaders[i].getValue();
                        profileProxy.setDirectoryLastModified(value);
                        break;
                    }
                }
                return true;
            // Both 304 and any other status return false, so they are not told apart here.
            case HttpStatus.SC_NOT_MODIFIED:
                return false;
            default:
                return false;
        }
    }

    @Override
    public UsernamePasswordCredentials getUsernamePasswordCredentials() {
        // Returns no credentials, unlike the camera and deals commands.
        return null;
    }
}
