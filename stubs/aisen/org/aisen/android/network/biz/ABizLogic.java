// Stand-in for org.aisen.android, written from this app's callers.
package org.aisen.android.network.biz;


import org.aisen.android.common.setting.Setting;
import org.aisen.android.common.setting.SettingExtra;
import org.aisen.android.network.http.DefHttpUtility;
import org.aisen.android.network.http.HttpConfig;
import org.aisen.android.network.http.IHttpUtility;
import org.aisen.android.network.http.Params;
import org.aisen.android.network.task.TaskException;


/**
 * Base of an API client. Subclasses describe each call with a Setting and send it through
 * doGet/doPost, which pick the IHttpUtility: the class named by the Setting's "http" extra if
 * present, else configHttpUtility().
 *
 * CacheMode names how results are cached; this app asks for none (disable).
 */
public abstract class ABizLogic {

    public enum CacheMode {
        disable
    }

    /** This app only asks for CacheMode.disable, so nothing is cached. */
    public ABizLogic(CacheMode cacheMode) {
    }

    protected Setting newSetting(String type, String value, String description) {
        return new Setting(type, value, description);
    }

    protected SettingExtra newSettingExtra(String type, String value, String description) {
        return new SettingExtra(type, value, description);
    }

    /** The IHttpUtility used when a Setting names none. */
    protected IHttpUtility configHttpUtility() {
        return new DefHttpUtility();
    }

    /** The HttpConfig used by doGet(Setting, Params, Class). */
    protected HttpConfig configHttpConfig() {
        return new HttpConfig();
    }

    protected <T> T doGet(Setting action, Params urlParams, Class<T> responseCls) throws TaskException {
        return doGet(configHttpConfig(), action, urlParams, responseCls);
    }

    protected <T> T doGet(HttpConfig config, Setting action, Params urlParams, Class<T> responseCls) throws TaskException {
        return getHttpUtility(action).doGet(config, action, urlParams, responseCls);
    }

    protected <T> T doPost(HttpConfig config, Setting action, Params headers, Params bodyParams, Object requestObj,
                           Class<T> responseCls) throws TaskException {
        return getHttpUtility(action).doPost(config, action, headers, bodyParams, requestObj, responseCls);
    }

    /** The utility named by the Setting's "http" extra, or configHttpUtility(). */
    protected IHttpUtility getHttpUtility(Setting action) {
        SettingExtra extra = action == null ? null : action.getExtras().get("http");
        if (extra != null && extra.getValue() != null && extra.getValue().length() > 0) {
            try {
                return (IHttpUtility) Class.forName(extra.getValue()).newInstance();
            } catch (Exception e) {
                throw new IllegalStateException("Cannot create IHttpUtility " + extra.getValue(), e);
            }
        }
        return configHttpUtility();
    }

}
