// Stand-in for org.aisen.android, written from this app's callers.
package org.aisen.android.common.setting;

import java.io.Serializable;

/**
 * One named option attached to a Setting.
 */
public class SettingExtra implements Serializable {

    private static final long serialVersionUID = 1L;

    private String type;

    private String value;

    private String description;

    public SettingExtra() {
    }

    public SettingExtra(String type, String value, String description) {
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

}
