// Stand-in for org.aisen.android, written from this app's callers.
package org.aisen.android.network.http;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Where and how to send requests: the base URL that a Setting's path is appended to, and headers
 * sent with every request.
 */
public class HttpConfig {

    public String baseUrl;

    private final Map<String, String> headers = new LinkedHashMap<String, String>();

    /** Adds or replaces a header. */
    public void addHeader(String name, String value) {
        headers.put(name, value);
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

}
