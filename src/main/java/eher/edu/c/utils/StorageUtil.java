package eher.edu.c.utils;

import android.os.Environment;

import eher.edu.c.base.MyApplication;
import eher.edu.c.toolhelp.DecimalUtil;

/**
 * Storage locations and size text.
 */
public class StorageUtil {

    private static final long KB = 1024;
    private static final long MB = KB * 1024;
    private static final long GB = MB * 1024;

    /**
     * The external storage root when it is mounted, otherwise the app's private files directory.
     */
    public static String getStoragePath() {
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            return Environment.getExternalStorageDirectory().getAbsolutePath();
        }
        return MyApplication.getInstance().getFilesDir().getAbsolutePath();
    }

    /**
     * A byte count as text with two decimals and a unit: 512 gives "512B", 1536 gives "1.50KB"
     * and 1572864 gives "1.50MB".
     */
    public static String getStoreDes(long size) {
        if (size < KB) {
            return size + "B";
        } else if (size < MB) {
            return DecimalUtil.formatDecimal(size * 1.0 / KB, 2) + "KB";
        } else if (size < GB) {
            return DecimalUtil.formatDecimal(size * 1.0 / MB, 2) + "MB";
        }
        return DecimalUtil.formatDecimal(size * 1.0 / GB, 2) + "GB";
    }
}
