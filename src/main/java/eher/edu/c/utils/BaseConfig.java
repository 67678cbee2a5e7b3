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

    private final Context appContext;
    private final SharedPreferences preferences;

    private BaseConfig(Context appContext) {
        this.appContext = appContext;
        preferences = appContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * One instance per application context (one for the process on a device; a host that makes a
     * new Application, as each Robolectric test does, gets that application's settings).
     */
    public static synchronized BaseConfig getInstance(Context context) {
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (instance == null || instance.appContext != app) {
            instance = new BaseConfig(app);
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
