// Stand-in for the ShareSDK framework, written from this app's callers.
package cn.sharesdk.framework;

import android.content.SharedPreferences;

/**
 * The signed-in account of one platform, read from the platform's preferences. The user id, name
 * and icon are the identity kept on the device; the token is set only while a session is open.
 */
public class PlatformDb {

    static final String KEY_USER_ID = "userId";
    static final String KEY_USER_NAME = "userName";
    static final String KEY_USER_ICON = "userIcon";
    static final String KEY_TOKEN = "token";

    private final SharedPreferences prefs;

    PlatformDb(SharedPreferences prefs) {
        this.prefs = prefs;
    }

    public String getUserId() {
        return prefs.getString(KEY_USER_ID, "");
    }

    public String getUserName() {
        return prefs.getString(KEY_USER_NAME, "");
    }

    public String getUserIcon() {
        return prefs.getString(KEY_USER_ICON, "");
    }

    public String getToken() {
        return prefs.getString(KEY_TOKEN, "");
    }
}
