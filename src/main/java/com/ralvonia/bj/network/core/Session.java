package com.ralvonia.bj.network.core;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds the app's request-header source (set by Kernel.init); DefaultHeaderInterceptor reads it on
 * each request.
 */
public class Session {
    private static final Session INSTANCE = new Session();
    private IHeader header;

    public static void init(IHeader header) {
        INSTANCE.header = header;
    }

    public static Session getInstance() {
        return INSTANCE;
    }

    public Map<String, String> getHeaders() {
        Map<String, String> headers = header == null ? null : header.getHeaders();
        return headers == null ? new HashMap<String, String>() : headers;
    }
}
