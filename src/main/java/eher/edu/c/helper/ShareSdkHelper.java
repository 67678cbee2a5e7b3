package eher.edu.c.helper;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

/**
 * Hands-off to other apps for contact.
 */
public class ShareSdkHelper {

    /**
     * Opens a QQ chat with the given QQ number. Without QQ installed a toast says so.
     */
    public static void goQQ(Activity activity, String qq) {
        String url = "mqqwpa://im/chat?chat_type=wpa&uin=" + Uri.encode(qq);
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (ActivityNotFoundException e) {
            Toast.makeText(activity, "请先安装QQ", Toast.LENGTH_SHORT).show();
        }
    }
}
