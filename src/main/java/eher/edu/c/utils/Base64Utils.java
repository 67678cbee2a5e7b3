package eher.edu.c.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import java.io.ByteArrayOutputStream;

/**
 * Converts bitmaps to and from Base64 text. The text is plain Base64 without line breaks and
 * without a "data:" prefix, so callers add "data:image/jpg;base64," themselves.
 */
public class Base64Utils {

    /**
     * compressImage lowers the JPEG quality until the encoded image is at most this many KB, or
     * the quality reaches its floor.
     */
    private static final int MAX_IMAGE_KB = 100;

    private static final int MIN_QUALITY = 10;

    /**
     * Encodes the bitmap as a JPEG at full quality. A null bitmap gives null.
     */
    public static String bitmapToBase64(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
    }

    /**
     * Decodes text made by bitmapToBase64. A "data:...;base64," prefix is skipped if present.
     * Null, empty or undecodable text gives null.
     */
    public static Bitmap base64ToBitmap(String base64Data) {
        if (base64Data == null || base64Data.length() == 0) {
            return null;
        }
        String data = base64Data;
        int comma = data.indexOf(',');
        if (data.startsWith("data:") && comma >= 0) {
            data = data.substring(comma + 1);
        }
        try {
            byte[] bytes = Base64.decode(data, Base64.DEFAULT);
            return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Re-encodes the bitmap as a JPEG, stepping the quality down by 10 from 100 until the result
     * is at most MAX_IMAGE_KB, and returns the decoded result. A null bitmap gives null.
     */
    public static Bitmap compressImage(Bitmap image) {
        if (image == null) {
            return null;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int quality = 100;
        image.compress(Bitmap.CompressFormat.JPEG, quality, out);
        while (out.size() / 1024 > MAX_IMAGE_KB && quality > MIN_QUALITY) {
            out.reset();
            quality -= 10;
            image.compress(Bitmap.CompressFormat.JPEG, quality, out);
        }
        byte[] bytes = out.toByteArray();
        Bitmap result = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        return result != null ? result : image;
    }
}
