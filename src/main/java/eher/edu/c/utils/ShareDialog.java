/*
 * The constructor builds the views in code through buildContent, then stretches the window across
 * the bottom of the screen. Each channel's click listener holds its platform name. It dismisses
 * the sheet and calls share, which hands the stored content to ShareUtil. The four content fields
 * are the only state shared between setShareContent and the click handlers. They are read at tap
 * time, so content set after construction is still used, and fields never set go out as null.
 */
package eher.edu.c.utils;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import eher.edu.c.interfaces.IShareResultListener;

import java.util.HashMap;

/**
 * A bottom sheet offering WeChat friends, WeChat Moments, QQ and QZone, plus cancel. Its views
 * are built in code. Picking a channel closes the sheet and shares the content last given to
 * setShareContent; after a successful share the listener hears the platform name.
 */
public class ShareDialog extends Dialog {

    /**
     * PLATFORMS and LABELS are parallel arrays: label i opens platform i. The loop runs to
     * PLATFORMS.length, so LABELS must be at least as long and in the same order.
     */
    private static final String[] PLATFORMS = {Wechat.NAME, WechatMoments.NAME, QQ.NAME, QZone.NAME};
    private static final String[] LABELS = {"微信好友", "朋友圈", "QQ好友", "QQ空间"};

    private final Activity mActivity;
    private final IShareResultListener mListener;
    private String mTitle;
    private String mText;
    private String mUrl;
    private String mImageUrl;

    public ShareDialog(Activity activity, IShareResultListener listener) {
        super(activity);
        mActivity = activity;
        mListener = listener;
        // Android requires requestWindowFeature before setContentView, so this call must stay
        // ahead of the content.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCanceledOnTouchOutside(true);
        setContentView(buildContent());

        Window window = getWindow();
        if (window != null) {
            // The transparent background drops the default dialog frame, so the white root fills
            // the window edge to edge. BOTTOM gravity anchors it as a sheet.
            window.setBackgroundDrawableResource(android.R.color.transparent);
            window.setGravity(Gravity.BOTTOM);
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(lp);
        }
    }

    /**
     * What the next share sends: title, text, page url and image url.
     */
    public void setShareContent(String title, String text, String url, String imageUrl) {
        mTitle = title;
        mText = text;
        mUrl = url;
        mImageUrl = imageUrl;
    }

    private View buildContent() {
        LinearLayout root = new LinearLayout(mActivity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);

        LinearLayout row = new LinearLayout(mActivity);
        row.setOrientation(LinearLayout.HORIZONTAL);
        int padding = dp(20);
        row.setPadding(0, padding, 0, padding);
        for (int i = 0; i < PLATFORMS.length; i++) {
            TextView item = newText(LABELS[i], Color.parseColor("#333333"));
            // The loop variable is copied into a final local, so each listener captures its own
            // platform rather than the last one.
            final String platformName = PLATFORMS[i];
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The sheet closes first, so it is already gone when ShareUtil starts the
                    // share.
                    dismiss();
                    share(platformName);
                }
            });
            // Width 0 with weight 1 gives each of the four labels an equal share of the row.
            row.addView(item, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        }
        root.addView(row, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        View divider = new View(mActivity);
        divider.setBackgroundColor(Color.parseColor("#eeeeee"));
        root.addView(divider, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(1)));

        TextView cancel = newText("取消", Color.parseColor("#999999"));
        cancel.setPadding(0, dp(14), 0, dp(14));
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        root.addView(cancel, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return root;
    }

    private void share(String platformName) {
        // Only success is forwarded, as platform.getName(). ShareUtil already shows toasts for
        // error and cancel, so those handlers are left empty here.
        ShareUtil.showShare(mActivity, platformName, mTitle, mText, mUrl, mImageUrl, new PlatformActionListener() {
            @Override
            public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
                if (mListener != null) {
                    mListener.shareChannel(platform.getName());
                }
            }

            @Override
            public void onError(Platform platform, int action, Throwable t) {
            }

            @Override
            public void onCancel(Platform platform, int action) {
            }
        });
    }

    private TextView newText(String text, int color) {
        TextView tv = new TextView(mActivity);
        tv.setText(text);
        tv.setTextColor(color);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        tv.setGravity(Gravity.CENTER);
        return tv;
    }

    private int dp(float value) {
        // Converts dp to pixels, rounding to the nearest pixel. At density 3, dp(20) = 20*3 + 0.5
        // = 60.5, which gives 60. At density 1.5, dp(1) = 2.0, which gives 2.
        return (int) (value * mActivity.getResources().getDisplayMetrics().density + 0.5f);
    }
}
