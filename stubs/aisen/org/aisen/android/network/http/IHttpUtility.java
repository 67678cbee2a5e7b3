// Stand-in for org.aisen.android, written from this app's callers.
package org.aisen.android.network.http;

import org.aisen.android.common.setting.Setting;
import org.aisen.android.network.task.TaskException;

import java.io.File;

/**
 * Performs one request described by a HttpConfig (base URL, common headers) and a Setting (path),
 * and turns the response into responseCls.
 */
public interface IHttpUtility {

    /** GET with urlParams as the query string. */
    <T> T doGet(HttpConfig config, Setting action, Params urlParams, Class<T> responseCls) throws TaskException;

    /**
     * POST. headers are extra request headers; the body is requestObj when not null (a String is
     * sent as is, anything else as JSON), otherwise bodyParams form-encoded.
     */
    <T> T doPost(HttpConfig config, Setting action, Params headers, Params bodyParams, Object requestObj, Class<T> responseCls) throws TaskException;

    /** multipart/form-data POST of bodyParams as fields plus the files. */
    <T> T doPostFiles(HttpConfig config, Setting action, Params headers, Params bodyParams, MultipartFile[] files, Class<T> responseCls) throws TaskException;

    /** One file part of a multipart request. */
    class MultipartFile {

        private final String key;

        private final String fileName;

        private final String contentType;

        private final File file;

        private final byte[] bytes;

        public MultipartFile(String key, File file, String contentType) {
            this.key = key;
            this.fileName = file.getName();
            this.contentType = contentType;
            this.file = file;
            this.bytes = null;
        }

        public MultipartFile(String key, String fileName, byte[] bytes, String contentType) {
            this.key = key;
            this.fileName = fileName;
            this.contentType = contentType;
            this.file = null;
            this.bytes = bytes;
        }

        public String getKey() {
            return key;
        }

        public String getFileName() {
            return fileName;
        }

        public String getContentType() {
            return contentType != null ? contentType : "application/octet-stream";
        }

        /** The file to read, or null when the content is given as bytes. */
        public File getFile() {
            return file;
        }

        public byte[] getBytes() {
            return bytes;
        }

    }

}
