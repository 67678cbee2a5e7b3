// Stand-in for org.aisen.android, written from this app's callers.
package org.aisen.android.common.setting;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Describes one request: type is an action key, value the path (or full URL), description free
 * text. Extras carry per-request options, e.g. "http" naming an IHttpUtility class to use.
 */
public class Setting extends SettingExtra {

    private static final long serialVersionUID = 1L;

    private final Map<String, SettingExtra> extras = new LinkedHashMap<String, SettingExtra>();

    public Setting(String type, String value, String description) {
        super(type, value, description);
    }

    public Map<String, SettingExtra> getExtras() {
        return extras;
    }

}
