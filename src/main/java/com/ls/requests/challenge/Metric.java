/*
 * Maps each measured quantity to its API and database name, and maps a name back to its constant.
 */
package com.ls.requests.challenge;

/**
 * What a challenge or a posted stat measures. Its name, lower case, is the value the API and the
 * database use.
 */
public enum Metric {
    RUNS(ChallengeElements.METRIC_RUNS),
    ALTITUDE(ChallengeElements.METRIC_ALTITUDE),
    VERTICAL(ChallengeElements.METRIC_VERTICAL),
    DISTANCE(ChallengeElements.METRIC_DISTANCE),
    SPEED(ChallengeElements.METRIC_SPEED),
    LATLON(ChallengeElements.METRIC_LATLON),
    CALORIES(ChallengeElements.METRIC_CALORIES),
    UNDEFINED("undefined");

    private final String metric;

    Metric(String theMetric) {
        this.metric = theMetric;
    }

    public String getMetric() {
        return metric;
    }

    /**
     * UNDEFINED for an unknown name.
     */
    public static Metric getMetric(String theName) {
        for (Metric value : values()) {
            // The match ignores case, so any casing of a stored name finds its constant; a null
            // name matches nothing and gives UNDEFINED.
            if (value.metric.equalsIgnoreCase(theName)) {
                return value;
            }
        }
        return UNDEFINED;
    }
}
