// Stand-in for org.aisen.android, written from this app's callers.
package org.aisen.android.common.setting;

import java.io.Serializable;

/**
 * One named option (type, value, description), e.g. an option attached to a Setting.
 */
public class SettingExtra implements Serializable {

    private static final long serialVersionUID = 1L;

    private final String type;

    private final String value;

    private final String description;

    public SettingExtra(String type, String value, String description) {
        this.type = type;
        this.value = value;
        this.description = description;
    }

    public String getValue() {
        return value;
    }

    @Override
    public String toString() {
        return type + "=" + value + " (" + description + ")";
    }

}
