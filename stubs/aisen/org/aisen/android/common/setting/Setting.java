// Stand-in for org.aisen.android, written from this app's callers.
package org.aisen.android.common.setting;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Describes one request: type is an action key, value the path (or full URL), description free
 * text. Extras carry per-request options, e.g. "http" naming an IHttpUtility class to use.
 */
public class Setting implements Serializable {

    private static final long serialVersionUID = 1L;

    private String type;

    private String value;

    private String description;

    private Map<String, SettingExtra> extras = new LinkedHashMap<String, SettingExtra>();

    public Setting() {
    }

    public Setting(String type, String value, String description) {
        this.type = type;
        this.value = value;
        this.description = description;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public Map<String, SettingExtra> getExtras() {
        return extras;
    }

    @Override
    public String toString() {
        return "Setting[" + type + ", " + value + "]";
    }

}
