/*
 * Fetches one map's XML weather report with a GET request and spreads the parsed data over two
 * proxies, all keyed by the map id given to the constructor. The reports proxy receives operating
 * hours, resort status and the report list, and the forecast proxy receives the forecasts.
 * getContentHandler lazily creates the parser that callToServer fills. execute reads every result
 * from that parser, so all four values come from the same response.
 */
package com.ls.trailtap.ws.common;

import com.ls.logger.L;
import com.ls.skiresort.config.Model;
import com.ls.skiresort.domain.profile.CheckinsApi;
import com.ls.skiresort.domain.profile.ProfileProxy;
import com.ls.skiresort.domain.report.Report;
import com.ls.skiresort.domain.report.ReportsProxy;
import com.ls.skiresort.domain.report.XForecastProxy;
import com.ls.skiresort.domain.simulation.CentralTimer;
import com.ls.skiresort.model.wscommands.UrlFactory;
import com.ls.skiresort.model.xml.getwreport.WeatherReportHandler;

import java.util.List;
import java.util.Map;

import org.apache.http.auth.UsernamePasswordCredentials;
import org.xml.sax.ContentHandler;

public class GetWeatherReportCmd extends RemoteCommand {

    public static final String TAG = GetWeatherReportCmd.class.getSimpleName();

    private WeatherReportHandler handler;
    private ProfileProxy profileProxy;
    private String mapId;

    public GetWeatherReportCmd(Map<String, String> theParams, String theMapId) {
        super(theParams);
        profileProxy = Model.INSTANCE.getProfileProxy();
        // The map id is used as both the URL parameter and the storage key for every saved value.
        mapId = theMapId;
    }

    @Override
    public void execute() throws CommandException {
        L.d("started");
        // The URL is logged at error level in addition to the debug start message.
        L.e("started " + getUrl());
        callToServer();

        long time = CentralTimer.currentTimeMillis();

        ReportsProxy reportProxy = Model.INSTANCE.getReportsProxy();
        // Operating hours and resort status are stored before the reports and forecasts, each
        // under the same map id.
        reportProxy.setOperatingHours(mapId, handler.getOperatingHours());
        reportProxy.setResortStatus(mapId, handler.getResortStatus());

        // handler is created only in getContentHandler, so this relies on that method having run
        // during callToServer.
        List<Report> reports = handler.getReports();
        reportProxy.save(mapId, reports);

        XForecastProxy forecastProxy = Model.INSTANCE.getXForecastProxy();
        // The forecasts go to a separate proxy from the reports but use the same map id.
        forecastProxy.save(mapId, handler.getForecasts());

        L.d("saving time : " + (CentralTimer.currentTimeMillis() - time) + " ms");
        L.d("done");
    }

    @Override
    public AppCommandType getCommandType() {
        return AppCommandType.GET_REPORT;
    }

    @Override
    public ContentHandler getContentHandler() {
        if (handler == null) {
            // The handler is created once and reused, so all the getters in execute read one
            // parsed response.
            handler = new WeatherReportHandler();
        }
        return handler;
    }

    @Override
    public JsonHandler getJsonHandler() {
        return null;
    }

    @Override
    public String getUrl() {
        return UrlFactory.getWeatherReport(mapId);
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
        // The credentials are built on each call from the profile's check-in login and password.
        CheckinsApi checkinsApi = profileProxy.getCheckinsApi();
        UsernamePasswordCredentials credentials = new UsernamePasswordCredentials(checkinsApi.getLogin(),
                checkinsApi.getPassword());
        return credentials;
    }

}
