package com.velbenor.util;

/**
 * API_URL is not final, so tests can point it at a server on a free port.
 */
public class Constant {

    /**
     * The app server's address: its stand-in in stubs/ on this machine.
     */
    public static String API_URL = "http://localhost:8585/api";

    /**
     * A meeting's link is this followed by the meeting id.
     */
    public static final String DEEP_API_URL = "http://localhost:8585/meeting/";

    /**
     * Set from the "success" of the last join reply: 0 is a refusal.
     */
    public static int GET_SUCCESS_MSG;
}
