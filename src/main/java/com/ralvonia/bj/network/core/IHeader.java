package com.ralvonia.bj.network.core;

import java.util.Map;

/**
 * Source of the headers added to each request; asked again for every request.
 */
public interface IHeader {
    Map<String, String> getHeaders();
}
