// Stand-in for org.aisen.android, written from this app's callers.
package org.aisen.android.network.http;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.alibaba.fastjson.JSON;

import org.aisen.android.common.context.GlobalContext;
import org.aisen.android.common.setting.Setting;
import org.aisen.android.common.utils.Logger;
import org.aisen.android.network.task.TaskException;
import org.aisen.android.network.task.TaskException.TaskError;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.NoRouteToHostException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLEncoder;
import java.net.UnknownHostException;
import java.nio.charset.Charset;
import java.util.Map;

/**
 * Default IHttpUtility over HttpURLConnection. The URL is config.baseUrl followed by the
 * Setting's value (a value starting with http is used alone). Network failures become
 * TaskExceptions coded noneNetwork, timeout (connecting), socketTimeout (reading) or failIOError;
 * an HTTP status of 400 or more becomes a TaskException coded with the status. The response text
 * goes through parseResult, which subclasses override to unwrap their server's envelope.
 */
public class DefHttpUtility implements IHttpUtility {

    private static final String TAG = "HttpUtility";

    private static final Charset UTF8 = Charset.forName("UTF-8");

    protected int connectTimeout = 15000;

    protected int readTimeout = 20000;

    @Override
    public <T> T doGet(HttpConfig config, Setting action, Params urlParams, Class<T> responseCls) throws TaskException {
        String url = appendQuery(buildUrl(config, action), urlParams);
        return parseResult(request("GET", url, config, null, null, null), responseCls);
    }

    @Override
    public <T> T doPost(HttpConfig config, Setting action, Params headers, Params bodyParams, Object requestObj, Class<T> responseCls) throws TaskException {
        byte[] body;
        String contentType;
        if (requestObj != null) {
            String text = requestObj instanceof String ? (String) requestObj : JSON.toJSONString(requestObj);
            body = text.getBytes(UTF8);
            contentType = "application/json; charset=UTF-8";
        }
        else {
            body = encodeParams(bodyParams).getBytes(UTF8);
            contentType = "application/x-www-form-urlencoded; charset=UTF-8";
        }
        return parseResult(request("POST", buildUrl(config, action), config, headers, contentType, body), responseCls);
    }

    @Override
    public <T> T doPostFiles(HttpConfig config, Setting action, Params headers, Params bodyParams, MultipartFile[] files, Class<T> responseCls) throws TaskException {
        String boundary = "----WorkTaskBoundary" + System.currentTimeMillis();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            if (bodyParams != null) {
                for (String key : bodyParams.getKeys()) {
                    write(out, "--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + key + "\"\r\n\r\n");
                    write(out, String.valueOf(bodyParams.getParameter(key)) + "\r\n");
                }
            }
            if (files != null) {
                for (MultipartFile file : files) {
                    write(out, "--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + file.getKey()
                            + "\"; filename=\"" + file.getFileName() + "\"\r\nContent-Type: " + file.getContentType() + "\r\n\r\n");
                    if (file.getFile() != null) {
                        InputStream in = new FileInputStream(file.getFile());
                        try {
                            copy(in, out);
                        } finally {
                            in.close();
                        }
                    }
                    else if (file.getBytes() != null) {
                        out.write(file.getBytes());
                    }
                    write(out, "\r\n");
                }
            }
            write(out, "--" + boundary + "--\r\n");
        } catch (IOException e) {
            throw new TaskException(TaskError.failIOError.name(), null, e);
        }
        return parseResult(request("POST", buildUrl(config, action), config, headers,
                "multipart/form-data; boundary=" + boundary, out.toByteArray()), responseCls);
    }

    /**
     * Turns the response text into responseCls: the text itself for String, otherwise JSON
     * parsed by fastjson. Unreadable or empty JSON is TaskError.resultIllegal.
     */
    @SuppressWarnings("unchecked")
    protected <T> T parseResult(String response, Class<T> responseCls) throws TaskException {
        if (responseCls == null || responseCls == String.class)
            return (T) response;
        T result;
        try {
            result = JSON.parseObject(response, responseCls);
        } catch (RuntimeException e) {
            throw new TaskException(TaskError.resultIllegal.name(), null, e);
        }
        if (result == null)
            throw new TaskException(TaskError.resultIllegal.name());
        return result;
    }

    /** Sends the request and returns the response text. */
    protected String request(String method, String url, HttpConfig config, Params headers, String contentType, byte[] body) throws TaskException {
        checkNetwork();
        Logger.d(TAG, "%s %s", method, url);
        HttpURLConnection conn = null;
        try {
            try {
                conn = (HttpURLConnection) new URL(url).openConnection();
                conn.setRequestMethod(method);
                conn.setConnectTimeout(connectTimeout);
                conn.setReadTimeout(readTimeout);
                conn.setUseCaches(false);
                conn.setRequestProperty("Accept-Charset", "UTF-8");
                if (config != null) {
                    for (Map.Entry<String, String> header : config.getHeaders().entrySet())
                        conn.setRequestProperty(header.getKey(), header.getValue());
                }
                if (headers != null) {
                    for (String key : headers.getKeys())
                        conn.setRequestProperty(key, headers.getParameter(key));
                }
                if (body != null) {
                    // A multipart body needs its own boundary; otherwise a configured type wins.
                    if (contentType != null && (contentType.startsWith("multipart/") || conn.getRequestProperty("Content-Type") == null))
                        conn.setRequestProperty("Content-Type", contentType);
                    conn.setDoOutput(true);
                    conn.setFixedLengthStreamingMode(body.length);
                }
                conn.connect();
            } catch (SocketTimeoutException e) {
                throw new TaskException(TaskError.timeout.name(), null, e);
            }

            try {
                if (body != null) {
                    OutputStream out = conn.getOutputStream();
                    try {
                        out.write(body);
                    } finally {
                        out.close();
                    }
                }
                int status = conn.getResponseCode();
                InputStream in = status >= 400 ? conn.getErrorStream() : conn.getInputStream();
                String text = in == null ? "" : readText(in, charsetOf(conn.getContentType()));
                Logger.d(TAG, "%s %d %s", url, status, text);
                if (status >= 400)
                    throw new TaskException(String.valueOf(status), "HTTP " + status + " " + conn.getResponseMessage());
                return text;
            } catch (SocketTimeoutException e) {
                throw new TaskException(TaskError.socketTimeout.name(), null, e);
            }
        } catch (UnknownHostException e) {
            throw new TaskException(TaskError.noneNetwork.name(), null, e);
        } catch (ConnectException e) {
            throw new TaskException(TaskError.noneNetwork.name(), null, e);
        } catch (NoRouteToHostException e) {
            throw new TaskException(TaskError.noneNetwork.name(), null, e);
        } catch (IOException e) {
            throw new TaskException(TaskError.failIOError.name(), null, e);
        } finally {
            if (conn != null)
                conn.disconnect();
        }
    }

    protected String buildUrl(HttpConfig config, Setting action) {
        String path = action == null || action.getValue() == null ? "" : action.getValue();
        if (path.startsWith("http://") || path.startsWith("https://"))
            return path;
        String base = config == null || config.baseUrl == null ? "" : config.baseUrl;
        if (base.endsWith("/") && path.startsWith("/"))
            return base + path.substring(1);
        return base + path;
    }

    private static String appendQuery(String url, Params params) {
        String query = encodeParams(params);
        if (query.length() == 0)
            return url;
        return url + (url.indexOf('?') >= 0 ? "&" : "?") + query;
    }

    private static String encodeParams(Params params) {
        StringBuilder sb = new StringBuilder();
        if (params == null)
            return "";
        try {
            for (String key : params.getKeys()) {
                String value = params.getParameter(key);
                if (sb.length() > 0)
                    sb.append('&');
                sb.append(URLEncoder.encode(key, "UTF-8")).append('=');
                if (value != null)
                    sb.append(URLEncoder.encode(value, "UTF-8"));
            }
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
        return sb.toString();
    }

    private static void checkNetwork() throws TaskException {
        Context context = GlobalContext.getInstance();
        if (context == null)
            return;
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null)
            return;
        NetworkInfo info = cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected())
            throw new TaskException(TaskError.noneNetwork.name());
    }

    private static Charset charsetOf(String contentType) {
        if (contentType != null) {
            for (String part : contentType.split(";")) {
                part = part.trim();
                if (part.toLowerCase().startsWith("charset=")) {
                    try {
                        return Charset.forName(part.substring(8).replace("\"", "").trim());
                    } catch (RuntimeException e) {
                        break;
                    }
                }
            }
        }
        return UTF8;
    }

    private static String readText(InputStream in, Charset charset) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            copy(in, out);
        } finally {
            in.close();
        }
        return new String(out.toByteArray(), charset);
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1)
            out.write(buffer, 0, n);
    }

    private static void write(OutputStream out, String text) throws IOException {
        out.write(text.getBytes(UTF8));
    }

}
