// Stand-in for the ShareSDK framework, written from this app's callers.
package cn.sharesdk.framework;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.UUID;

/**
 * A social platform. Signing in (showUser) needs no other app: it completes on the main thread
 * with an identity kept per platform in SharedPreferences, a random user id made on the first
 * sign-in and kept thereafter, plus a user name; each sign-in opens a session with a new token.
 * removeAccount closes the session but keeps the identity. Sharing completes at once.
 */
public abstract class Platform {

    public static final int ACTION_USER_INFOR = 8;
    public static final int ACTION_SHARE = 9;

    public static final int SHARE_TEXT = 1;
    public static final int SHARE_IMAGE = 2;
    public static final int SHARE_WEBPAGE = 4;

    private final Context context;
    private final SharedPreferences prefs;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private PlatformActionListener listener;

    protected Platform(Context context) {
        this.context = context;
        this.prefs = context.getSharedPreferences("sharesdk_stand_in_" + getName(), Context.MODE_PRIVATE);
    }

    public abstract String getName();

    public Context getContext() {
        return context;
    }

    public PlatformDb getDb() {
        return new PlatformDb(prefs);
    }

    /** True while a session opened by showUser is active. */
    public boolean isAuthValid() {
        return prefs.getString(PlatformDb.KEY_TOKEN, "").length() > 0;
    }

    /** Closes the session; the identity stays for the next sign-in. */
    public void removeAccount(boolean removeCookie) {
        prefs.edit().remove(PlatformDb.KEY_TOKEN).apply();
    }

    /** Single sign-on through the platform's app; nothing to switch in this stand-in. */
    public void SSOSetting(boolean disable) {
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    public PlatformActionListener getPlatformActionListener() {
        return listener;
    }

    /**
     * Signs in and reports the user through onComplete(ACTION_USER_INFOR) with userId, nickname,
     * icon and token. The account argument (another user to look up) is ignored.
     */
    public void showUser(String account) {
        String userId = prefs.getString(PlatformDb.KEY_USER_ID, "");
        if (userId.length() == 0) {
            userId = UUID.randomUUID().toString().replace("-", "");
            prefs.edit()
                    .putString(PlatformDb.KEY_USER_ID, userId)
                    .putString(PlatformDb.KEY_USER_NAME, getName() + "_" + userId.substring(0, 6))
                    .putString(PlatformDb.KEY_USER_ICON, "")
                    .apply();
        }
        prefs.edit().putString(PlatformDb.KEY_TOKEN, UUID.randomUUID().toString().replace("-", "")).apply();

        PlatformDb db = getDb();
        final HashMap<String, Object> res = new HashMap<String, Object>();
        res.put("userId", db.getUserId());
        res.put("nickname", db.getUserName());
        res.put("icon", db.getUserIcon());
        res.put("token", db.getToken());
        complete(ACTION_USER_INFOR, res);
    }

    /** Shares the content; reports onComplete(ACTION_SHARE) with an empty result. */
    public void share(ShareParams params) {
        complete(ACTION_SHARE, new HashMap<String, Object>());
    }

    private void complete(final int action, final HashMap<String, Object> res) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null)
                    listener.onComplete(Platform.this, action, res);
            }
        });
    }

    /**
     * What to share: a title, text, the page url, an image (url or local path) and the share type
     * (SHARE_TEXT, SHARE_IMAGE, SHARE_WEBPAGE).
     */
    public static class ShareParams {

        private String title;
        private String titleUrl;
        private String text;
        private String url;
        private String imageUrl;
        private String imagePath;
        private int shareType;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setTitleUrl(String titleUrl) {
            this.titleUrl = titleUrl;
        }

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getImageUrl() {
            return imageUrl;
        }

        public void setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
        }

        public String getImagePath() {
            return imagePath;
        }

        public void setImagePath(String imagePath) {
            this.imagePath = imagePath;
        }

        public void setShareType(int shareType) {
            this.shareType = shareType;
        }
    }
}
