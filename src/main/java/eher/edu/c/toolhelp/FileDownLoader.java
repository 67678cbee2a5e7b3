/*
 * Downloads one HTTP resource to a file. download() fills in missing names, creates the
 * directories, streams a 200 response body into a temp file and renames it to the target name.
 * Progress, completion and failure go synchronously to the optional listener on the calling
 * thread, and interrupt() makes the read loop stop and discard the temp file.
 */
package eher.edu.c.toolhelp;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

public class FileDownLoader {
    private String targetFileDir;

    private String tempFileName;
    private String tempFileDir;

    private String sourceUrl;

    private String fileName;

    private boolean interrupt;

    private DownloadListener listener;

    private static final String TAG = FileDownLoader.class.getSimpleName();

    public FileDownLoader(String tempFileName, String tempFileDir,
                          String targetFileDir, String fileName, String sourceUrl,
                          DownloadListener listener) {
        this.tempFileName = tempFileName;
        this.tempFileDir = tempFileDir;

        this.targetFileDir = targetFileDir;
        this.fileName = fileName;
        this.listener = listener;
        this.sourceUrl = sourceUrl;

    }

    /**
     * Temp name, temp directory and file name stay null here; inspectString derives them from the
     * target directory and URL.
     */
    public FileDownLoader(String targetFileDir, String sourceUrl,DownloadListener listener) {
        this.targetFileDir = targetFileDir;
        this.sourceUrl = sourceUrl;
        this.listener = listener;

    }

    /**
     * 开始执行下载
     *
     * @return 下载器本身，参数不全时为null
     */
    public FileDownLoader download() {
        if (!inspectString()) {
            return null;
        }

        checkFileTmp(tempFileDir);
        checkFileTmp(targetFileDir);

        // Paths are joined by plain concatenation, so each directory must end with a separator.
        String tempFile = tempFileDir + tempFileName;
        String targetFile = targetFileDir + fileName;

        try {

            URL u = new URL(sourceUrl);

            URLConnection conn = u.openConnection();
            // A non-HTTP URL makes this cast throw, which the catch below reports as an error.
            HttpURLConnection hConn = (HttpURLConnection) conn;

            conn.connect();

            if (HttpURLConnection.HTTP_OK == hConn.getResponseCode()) {

                String contentLength = hConn.getHeaderField("Content-Length");

                // Stays -1 without the header, which listeners read as an unknown total.
                long length = -1;

                if (contentLength != null) {
                    length = Long.parseLong(contentLength);
                }

                InputStream in = conn.getInputStream();
                File tmpFile = new File(tempFile);
                FileOutputStream out = new FileOutputStream(tmpFile);

                byte[] b = new byte[1024];
                int i;

                int times = 0;

                while ((i = in.read(b)) > 0) {
                    // Checked after each read, so the chunk just read is dropped and the temp file
                    // is deleted below.
                    if (interrupt)
                        break;

                    out.write(b, 0, i);

                    long done = tmpFile.length();

                    // times is tested before it is incremented, so progress fires on every 513th
                    // read (about 513 KB with full reads), and also on the read that brings the
                    // file to the Content-Length.
                    if (times == 512 || done == length) {
                        if (listener != null)
                            listener.progress(done, length);

                        times = 0;

                    } else {

                        times++;
                    }

                }

                out.flush();

                out.close();
                in.close();

                if (!interrupt) {
                    Log.i(TAG, "==>download success");
                    // Only an uninterrupted loop reaches the rename; the listener gets the target
                    // path, not the temp path.
                    tmpFile.renameTo(new File(targetFile));

                    if (listener != null)
                        listener.finishDownload(targetFile);
                } else {
                    tmpFile.delete();
                    Log.i(TAG, "==>download interrupt");
                }

            } else {

                if (listener != null) {
                    // On a non-200 response the server's error body becomes the error message.
                    String err = readStream(hConn.getErrorStream());

                    listener.error(err);
                }

            }

        } catch (Exception e) {

            e.printStackTrace();
            if (listener != null) {
                listener.error(e.getMessage());
            }

        }

        return this;

    }

    private void checkFileTmp(String tmpPath) {

        File tmpDir = new File(tmpPath);

        if (!tmpDir.exists()) {
            tmpDir.mkdirs();

        }

    }

    private boolean inspectString() {

        if (tempFileName == null) {

            tempFileName = "temp.o";
        }

        if (tempFileDir == null) {

            tempFileDir = targetFileDir;
        }



        if (fileName == null) {

            if (sourceUrl == null) {

                return false;
            }

            // Takes the text after the last slash, e.g. ".../files/app.apk" gives "app.apk"; with
            // neither a name nor a URL, download() returns null.
            fileName = sourceUrl.substring(sourceUrl
                    .lastIndexOf("/") + 1);

        }

        return true;
    }

    private String readStream(InputStream in) {

        byte[] b = new byte[1024];

        ByteArrayOutputStream out = new ByteArrayOutputStream();

        int t;

        try {

            while ((t = in.read(b)) != -1) {

                out.write(b, 0, t);

            }

            return new String(out.toByteArray());

        } catch (IOException e) {

            e.printStackTrace();

            return "";
        }

    }

    public void interrupt() {
        // Sets only the flag the read loop checks per chunk; opening the connection is not
        // stopped.
        interrupt = true;
    }

    public interface DownloadListener {

        public void progress(long done, long total);

        public void finishDownload(String path);

        public void error(String e);
    }

}
