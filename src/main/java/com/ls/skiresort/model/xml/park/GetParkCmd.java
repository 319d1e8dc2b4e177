/*
 * Fetches the park report as XML over an HTTP GET and stores the parsed result in the app model.
 * The base RemoteCommand performs the request using the URL, request and response types, content
 * handler and credentials supplied here. execute runs callToServer, then reads the park from the
 * ParkHandler held in handler and saves it through the park proxy. Credentials come from the
 * check-ins API login and password held by the profile proxy.
 */
package com.ls.skiresort.model.xml.park;

import com.ls.skiresort.App;
import com.ls.skiresort.R;
import com.ls.skiresort.config.Model;
import com.ls.skiresort.domain.profile.CheckinsApi;
import com.ls.skiresort.domain.profile.ProfileProxy;
import com.ls.trailtap.ws.common.AppCommandType;
import com.ls.trailtap.ws.common.CommandException;
import com.ls.trailtap.ws.common.JsonHandler;
import com.ls.trailtap.ws.common.RemoteCommand;

import java.util.Map;

import org.apache.http.auth.UsernamePasswordCredentials;
import org.xml.sax.ContentHandler;

public class GetParkCmd extends RemoteCommand
{
    public GetParkCmd( Map<String, String> theParams )
    {
        super(theParams);
    }

    /**
     * Created lazily by getContentHandler and reused afterwards, so execute reads the park from
     * this same instance.
     */
    private ParkHandler handler;

    @Override
    public ContentHandler getContentHandler()
    {
        // Built only on the first call, so repeated calls return the same handler.
        if (handler == null)
        {
            handler = new ParkHandler();
        }

        return handler;
    }

    /**
     * No JSON handler is supplied because this command's response type is XML.
     */
    @Override
    public JsonHandler getJsonHandler() {
        return null;
    }

    @Override
    public String getUrl()
    {
        return App.getContext().getString(R.string.park_report_url);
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
    public void execute() throws CommandException
    {
        callToServer();

        // The park is read from handler after callToServer returns and is then saved through the
        // park proxy.
        ParkVO park = handler.getPark();
        ParkProxy proxy = Model.INSTANCE.getParkProxy();
        proxy.save(park);
    }

    @Override
    public AppCommandType getCommandType() {
        return null;
    }

    @Override
    public UsernamePasswordCredentials getUsernamePasswordCredentials() {
        // Built fresh on each call from the current check-ins login and password.
        ProfileProxy profileProxy = Model.INSTANCE.getProfileProxy();
        CheckinsApi checkinsApi = profileProxy.getCheckinsApi();
        UsernamePasswordCredentials result = new UsernamePasswordCredentials(checkinsApi.getLogin(), checkinsApi.getPassword());
        return result;
    }
}
