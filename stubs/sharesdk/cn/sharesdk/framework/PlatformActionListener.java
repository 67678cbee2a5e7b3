// Stand-in for the ShareSDK framework, written from this app's callers.
package cn.sharesdk.framework;

import java.util.HashMap;

/**
 * Result of a platform action (Platform.ACTION_USER_INFOR, Platform.ACTION_SHARE), called on the
 * main thread.
 */
public interface PlatformActionListener {

    void onComplete(Platform platform, int action, HashMap<String, Object> res);

    void onError(Platform platform, int action, Throwable t);

    void onCancel(Platform platform, int action);
}
