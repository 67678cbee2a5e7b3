// Stand-in for org.aisen.android, written from this app's callers.
package org.aisen.android.network.biz;

import com.alibaba.fastjson.JSON;

import org.aisen.android.common.setting.Setting;
import org.aisen.android.common.setting.SettingExtra;
import org.aisen.android.network.http.DefHttpUtility;
import org.aisen.android.network.http.HttpConfig;
import org.aisen.android.network.http.IHttpUtility;
import org.aisen.android.network.http.Params;
import org.aisen.android.network.task.TaskException;
import org.aisen.android.network.task.TaskException.TaskError;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Base of an API client. Subclasses describe each call with a Setting and send it through
 * doGet/doPost, which pick the IHttpUtility: the class named by the Setting's "http" extra if
 * present, else configHttpUtility().
 *
 * CacheMode keeps successful results in memory, keyed by request: disable never caches;
 * cachePriority answers from the cache when it can; servicePriority asks the server first and
 * falls back to the cache when the network fails.
 */
public abstract class ABizLogic {

    public enum CacheMode {
        disable, cachePriority, servicePriority
    }

    private static final int CACHE_SIZE = 64;

    private static final Map<String, Object> CACHE = Collections.synchronizedMap(new LinkedHashMap<String, Object>(16, 0.75f, true) {

        private static final long serialVersionUID = 1L;

        @Override
        protected boolean removeEldestEntry(Map.Entry<String, Object> eldest) {
            return size() > CACHE_SIZE;
        }

    });

    private final CacheMode cacheMode;

    public ABizLogic() {
        this(CacheMode.disable);
    }

    public ABizLogic(CacheMode cacheMode) {
        this.cacheMode = cacheMode == null ? CacheMode.disable : cacheMode;
    }

    public CacheMode getCacheMode() {
        return cacheMode;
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

    protected <T> T doGet(final HttpConfig config, final Setting action, final Params urlParams, final Class<T> responseCls) throws TaskException {
        String key = cacheKey("GET", config, action, urlParams, null, responseCls);
        return load(key, responseCls, new Call<T>() {
            @Override
            public T call() throws TaskException {
                return getHttpUtility(action).doGet(config, action, urlParams, responseCls);
            }
        });
    }

    protected <T> T doPost(final HttpConfig config, final Setting action, final Params headers, final Params bodyParams, final Object requestObj,
                           final Class<T> responseCls) throws TaskException {
        String key = cacheKey("POST", config, action, bodyParams, requestObj, responseCls);
        return load(key, responseCls, new Call<T>() {
            @Override
            public T call() throws TaskException {
                return getHttpUtility(action).doPost(config, action, headers, bodyParams, requestObj, responseCls);
            }
        });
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

    private interface Call<T> {
        T call() throws TaskException;
    }

    private <T> T load(String key, Class<T> responseCls, Call<T> call) throws TaskException {
        if (cacheMode == CacheMode.cachePriority) {
            T cached = cached(key, responseCls);
            if (cached != null)
                return cached;
        }
        try {
            T result = call.call();
            if (cacheMode != CacheMode.disable && result != null)
                CACHE.put(key, result);
            return result;
        } catch (TaskException e) {
            if (cacheMode == CacheMode.servicePriority && isNetworkError(e)) {
                T cached = cached(key, responseCls);
                if (cached != null)
                    return cached;
            }
            throw e;
        }
    }

    private static <T> T cached(String key, Class<T> responseCls) {
        Object value = CACHE.get(key);
        return responseCls.isInstance(value) ? responseCls.cast(value) : null;
    }

    private static boolean isNetworkError(TaskException e) {
        String code = e.getCode();
        return TaskError.noneNetwork.name().equals(code) || TaskError.timeout.name().equals(code)
                || TaskError.socketTimeout.name().equals(code) || TaskError.failIOError.name().equals(code);
    }

    private String cacheKey(String method, HttpConfig config, Setting action, Params params, Object body, Class<?> responseCls) {
        if (cacheMode == CacheMode.disable)
            return null;
        StringBuilder sb = new StringBuilder(method).append(' ');
        sb.append(config == null ? "" : config.baseUrl).append(action == null ? "" : action.getValue());
        sb.append(' ').append(params == null ? "" : JSON.toJSONString(params.getVaules()));
        sb.append(' ').append(body == null ? "" : body instanceof String ? body : JSON.toJSONString(body));
        return sb.append(' ').append(responseCls.getName()).toString();
    }

}
