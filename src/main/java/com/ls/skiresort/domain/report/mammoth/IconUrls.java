/*
 * Static helper for Conditions and ForecastMammoth that reads the base address from Model.INSTANCE
 * on each call.
 */
package com.ls.skiresort.domain.report.mammoth;

import com.ls.skiresort.config.Model;

import java.net.MalformedURLException;
import java.net.URL;

/**
 * Makes the report's icon names absolute: a relative one is resolved against the address of the
 * additional weather report.
 */
final class IconUrls {

    private IconUrls() {
    }

    static String full(String theIcon) {
        if (theIcon == null || theIcon.length() == 0) {
            return theIcon;
        }
        try {
            return new URL(new URL(Model.INSTANCE.getProfileProxy().getUrls().getAdditionalWeatherReport()), theIcon).toString();
        } catch (MalformedURLException e) {
            return theIcon;
        }
    }
}
