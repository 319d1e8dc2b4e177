/*
 * String names of request parameters, kept as constants so every command uses the same spelling
 * for each key.
 */
package com.ls.trailtap.ws.common;

/**
 * Command parameters.
 */
public class CmdParam {

    public static final String PARAM_MAP_ID = "mapID";
    public static final String PARAM_CLIENT_ID = "clientID";
    /**
     * The spelling differs from PARAM_CLIENT_ID, so using the wrong one of the two sends a
     * different key.
     */
    public static final String PARAM_CLIENT_ID_EVENTS = "client_id";
    public static final String PARAM_VICO_DOC = "vicoDoc";
    public static final String PARAM_SUBMIT = "Submit";
    public static final String PARAM_START_DATE = "startDate";
    public static final String PARAM_NUM_DAYS = "numDays";
    public static final String PARAM_LAT = "lat";
    public static final String PARAM_LON = "lon";
    public static final String PARAM_REAL_COORDS = "realCoords";
    public static final String PARAM_VD_TYPE = "vdType";
}
