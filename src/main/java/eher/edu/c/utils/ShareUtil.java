/*
 * Looks up the ShareSDK platform by name and fills web-page share parameters. It installs a
 * listener that switches to the main thread, shows a toast, and then forwards to the caller's
 * optional listener. Finally it starts the share.
 */
package eher.edu.c.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;

import java.util.HashMap;

/**
 * Shares a web page to one ShareSDK platform (Wechat.NAME, WechatMoments.NAME, QQ.NAME,
 * QZone.NAME). The outcome is shown as a toast.
 */
public class ShareUtil {

    public static void showShare(Context context, String platformName, String title, String text, String url, String imageUrl) {
        // A null listener means the outcome is reported only by toast.
        showShare(context, platformName, title, text, url, imageUrl, null);
    }

    /**
     * As above; listener, when given, also hears the outcome, on the main thread.
     */
    public static void showShare(Context context, String platformName, String title, String text, String url,
                                 String imageUrl, final PlatformActionListener listener) {
        Platform platform = ShareSDK.getPlatform(platformName);
        // When ShareSDK returns no platform for the name, only a failure toast appears, and no
        // listener is called.
        if (platform == null) {
            Toast.makeText(context, "分享失败", Toast.LENGTH_SHORT).show();
            return;
        }

        Platform.ShareParams params = new Platform.ShareParams();
        params.setShareType(Platform.SHARE_WEBPAGE);
        params.setTitle(title);
        // The same page link is given as both the title link and the page url, so whichever field
        // a platform reads leads to the page.
        params.setTitleUrl(url);
        params.setText(text);
        params.setUrl(url);
        params.setImageUrl(imageUrl);

        // The application context is kept so the later toasts don't hold on to the calling
        // Activity, which may already be closed when the result arrives.
        final Context appContext = context.getApplicationContext();
        // The callbacks are posted to the main looper, so Toast and the caller's listener always
        // run on the UI thread, whatever thread ShareSDK reports on.
        final Handler handler = new Handler(Looper.getMainLooper());
        platform.setPlatformActionListener(new PlatformActionListener() {
            @Override
            public void onComplete(final Platform platform, final int action, final HashMap<String, Object> res) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The toast is shown before the caller's listener runs.
                        Toast.makeText(appContext, "分享成功", Toast.LENGTH_SHORT).show();
                        if (listener != null) {
                            listener.onComplete(platform, action, res);
                        }
                    }
                });
            }

            @Override
            public void onError(final Platform platform, final int action, final Throwable t) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(appContext, "分享失败", Toast.LENGTH_SHORT).show();
                        if (listener != null) {
                            listener.onError(platform, action, t);
                        }
                    }
                });
            }

            @Override
            public void onCancel(final Platform platform, final int action) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(appContext, "分享已取消", Toast.LENGTH_SHORT).show();
                        if (listener != null) {
                            listener.onCancel(platform, action);
                        }
                    }
                });
            }
        });
        // The listener must be set before this call, since the outcome only arrives through it.
        platform.share(params);
    }
}
