// Stand-in for the ShareSDK framework, written from this app's callers.
package cn.sharesdk.framework;

import android.content.Context;

import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import java.util.HashMap;
import java.util.Map;

/**
 * Entry point: initSDK keeps the application context; getPlatform returns one shared instance
 * per platform name for that context, or null for an unknown name or before initSDK.
 */
public class ShareSDK {

    private static Context context;

    private static final Map<String, Platform> platforms = new HashMap<String, Platform>();

    public static synchronized void initSDK(Context context, String appKey) {
        ShareSDK.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        platforms.clear();
    }

    public static synchronized Platform getPlatform(String name) {
        if (context == null || name == null)
            return null;
        Platform platform = platforms.get(name);
        if (platform == null) {
            if (QQ.NAME.equals(name))
                platform = new QQ(context);
            else if (QZone.NAME.equals(name))
                platform = new QZone(context);
            else if (Wechat.NAME.equals(name))
                platform = new Wechat(context);
            else if (WechatMoments.NAME.equals(name))
                platform = new WechatMoments(context);
            if (platform != null)
                platforms.put(name, platform);
        }
        return platform;
    }

    /**
     * No web cookies are kept by this stand-in, so there is nothing to remove.
     */
    public static void removeCookieOnAuthorize(boolean remove) {
    }
}
