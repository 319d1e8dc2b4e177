/*
 * Fetches an additional weather report as XML with a GET request and no credentials, and stores it
 * through the weather proxy from Model. getContentHandler lazily creates the parser that
 * callToServer uses. execute then saves the parsed result only when it is not empty, so an empty
 * response leaves any earlier saved report in place.
 */
package com.ls.trailtap.ws.common;

import com.ls.logger.L;
import com.ls.skiresort.config.Model;
import com.ls.skiresort.domain.report.mammoth.WeatherMammoth;
import com.ls.skiresort.domain.report.mammoth.WeatherMammothProxy;
import com.ls.skiresort.domain.simulation.CentralTimer;
import com.ls.skiresort.model.wscommands.UrlFactory;
import com.ls.skiresort.model.xml.getwreport.WeatherMammothXmlHandler;

import java.util.Map;

import org.apache.http.auth.UsernamePasswordCredentials;
import org.xml.sax.ContentHandler;

public class GetWeatherMammothReportCmd extends RemoteCommand {

    public static final String TAG = GetWeatherMammothReportCmd.class.getSimpleName();

    private WeatherMammothXmlHandler handler;

    public GetWeatherMammothReportCmd(Map<String, String> theParams) {
        super(theParams);
    }

    @Override
    public void execute() throws CommandException {
        // The start message, including the URL, is logged at error level rather than debug.
        L.e("started " + getUrl());
        callToServer();

        long time = CentralTimer.currentTimeMillis();

        WeatherMammothProxy weatherProxy = Model.INSTANCE.getWeatherMammothProxy();
        WeatherMammoth result = handler.getResult();
        // The empty check keeps an empty parse from overwriting stored data, and a null result
        // from the handler would throw here.
        if (!result.isEmpty()) {
            weatherProxy.saveWeatherMammoth(result);
        }

        L.d("saving time : " + (CentralTimer.currentTimeMillis() - time) + " ms");
        L.d("done");
    }

    @Override
    public AppCommandType getCommandType() {
        // This command shares the GET_REPORT type with GetWeatherReportCmd.
        return AppCommandType.GET_REPORT;
    }

    @Override
    public ContentHandler getContentHandler() {
        if (handler == null) {
            // The handler is created lazily and reused, and execute reads its result after the
            // call.
            handler = new WeatherMammothXmlHandler();
        }
        return handler;
    }

    @Override
    public JsonHandler getJsonHandler() {
        return null;
    }

    @Override
    public String getUrl() {
        // The URL does not depend on any map id, unlike the per-map report command.
        return UrlFactory.getAdditionalWeatherReport();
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
        // This request is made without credentials.
        return null;
    }

}
