package eher.edu.c.utils;

import android.content.Context;
import android.content.SharedPreferences;

import eher.edu.c.base.Consts;

/**
 * App settings kept in one SharedPreferences file. The saved login (type, phone and the password
 * or platform name) lives under ConfigConstant.USERTYPE, USERPHONE and USERIFO.
 */
public class BaseConfig {

    private static final String PREFS_NAME = "base_config";

    private static BaseConfig instance;

    private final SharedPreferences preferences;

    private BaseConfig(Context context) {
        Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        preferences = appContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * One instance for the process, built from the application context on first call.
     */
    public static synchronized BaseConfig getInstance(Context context) {
        if (instance == null) {
            instance = new BaseConfig(context);
        }
        return instance;
    }

    public String getStringValue(String key, String defValue) {
        return preferences.getString(key, defValue);
    }

    public void setStringValue(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }

    public int getIntValue(String key, int defValue) {
        return preferences.getInt(key, defValue);
    }

    public void setIntValue(String key, int value) {
        preferences.edit().putInt(key, value).apply();
    }

    public void removeValue(String key) {
        preferences.edit().remove(key).apply();
    }

    /**
     * Saves the login used for automatic sign-in: the type as loginType.toString() ("phone",
     * "QQ", ...), the phone number and, for a phone login, the password, otherwise the platform
     * name.
     */
    public void setUserValue(Consts.LoginType loginType, String phone, String plaf) {
        preferences.edit()
                .putString(ConfigConstant.USERTYPE, loginType.toString())
                .putString(ConfigConstant.USERPHONE, phone)
                .putString(ConfigConstant.USERIFO, plaf)
                .apply();
    }

    /**
     * Forgets the login saved by setUserValue. Other settings stay.
     */
    public void clearUser() {
        preferences.edit()
                .remove(ConfigConstant.USERTYPE)
                .remove(ConfigConstant.USERPHONE)
                .remove(ConfigConstant.USERIFO)
                .apply();
    }
}
