// Stand-in for org.aisen.android, written from this app's callers.
package org.aisen.android.network.http;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Ordered request parameters. Adding a key again replaces its value and keeps its position.
 */
public class Params {

    private final LinkedHashMap<String, String> values = new LinkedHashMap<String, String>();

    public Params() {
    }

    public void addParameter(String key, String value) {
        values.put(key, value);
    }

    public String getParameter(String key) {
        return values.get(key);
    }

    public List<String> getKeys() {
        return new ArrayList<String>(values.keySet());
    }

    /** A copy of the parameters as an ordered map; sent as a JSON object when used as a request body. */
    public Map<String, String> getVaules() {
        return new LinkedHashMap<String, String>(values);
    }

    public int size() {
        return values.size();
    }

    @Override
    public String toString() {
        return values.toString();
    }

}
