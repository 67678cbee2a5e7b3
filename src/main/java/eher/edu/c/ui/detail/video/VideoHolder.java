/*
 * Builds and runs the media player strip at the top of a product detail screen. setup inflates the
 * layout, wires the injected views and subscribes to product and player events; a cover tap then
 * picks the full resource URL or a preview URL by the free and purchase flags. playPrepare gives
 * that URL to the VideoView, either from a cached local file recorded in SqlDb or as a stream
 * while MyTask downloads a copy into app storage. Playback state lives in shared fields such as
 * iserror, stopByEvent, historyPosition and onPauseCurrent, and a main-thread Handler refreshes
 * progress each second and hides the controls after a delay. The host must call setup first,
 * forward onPause and onResume, and call onDestory to cancel the download, stop playback and
 * unsubscribe.
 */
package eher.edu.c.ui.detail.video;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import com.bumptech.glide.Glide;

import eher.edu.c.R;
import eher.edu.c.base.AppContext;
import eher.edu.c.db.SqlDb;
import eher.edu.c.support.eventbus.HideViewEvent;
import eher.edu.c.support.eventbus.IProductQuerySubscriber;
import eher.edu.c.support.eventbus.IVideoPlayerStatusSubscriber;
import eher.edu.c.support.eventbus.OrientationEvent;
import eher.edu.c.support.eventbus.ProductBuyEvent;
import eher.edu.c.support.eventbus.ProductQueryEvent;
import eher.edu.c.support.eventbus.VideoPlayerEvent;
import eher.edu.c.support.sdk.SDK;
import eher.edu.c.support.sdk.bean.BaseBean;
import eher.edu.c.support.sdk.bean.ProductBean;
import eher.edu.c.support.sdk.bean.ResourceBean;
import eher.edu.c.utils.BaseConfig;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Formatter;
import java.util.Locale;
import java.security.SecureRandom;

import org.aisen.android.common.utils.Logger;
import org.aisen.android.common.utils.Utils;
import org.aisen.android.common.utils.ViewUtils;
import org.aisen.android.component.eventbus.NotificationCenter;
import org.aisen.android.network.task.TaskException;
import org.aisen.android.network.task.WorkTask;
import org.aisen.android.support.inject.InjectUtility;
import org.aisen.android.support.inject.OnClick;
import org.aisen.android.support.inject.ViewInject;

/**
 * Description: 顶部视频控制
 */
public class VideoHolder {

    private static final String TAG = "VideoHolder";

    /**
     * Title of the buy dialog shown when the product is neither free nor purchased and has no
     * preview URL to fall back on.
     */
    private static final String REMIND_PLAY = "该资源是收费资源，请购买后再观看";

    /**
     * Title of the buy dialog shown by playCompletion, but only when the URL that just finished is
     * the preview URL.
     */
    private static final String REMIND_PLAY_END = "预览视频播放结束，是否购买后继续观看";

    @ViewInject(id = R.id.video)
    VideoView videoPlayer;
    @ViewInject(id = R.id.layVideo)
    View layVideo;
    @ViewInject(id = R.id.progressbar)
    View progressbar;
    @ViewInject(id = R.id.layController)
    View layController;
    @ViewInject(id = R.id.layCover)
    View layCover;
    @ViewInject(id = R.id.layBack)
    View layBack;
    @ViewInject(id = R.id.btnVideoCover)
    ImageView btnVideoCover;
    /**
     * Set by the error listener and cleared at the start of each playPrepare; while set, play()
     * and the completion handler do nothing.
     */
    private boolean iserror=false;
    @ViewInject(id = R.id.image_cover)
    ImageView imgCover;
    @ViewInject(id = R.id.seekbar)
    SeekBar seekbar;
    @ViewInject(id = R.id.imgPlay)
    ImageView imgPlay;
    @ViewInject(id = R.id.btnPlay)
    ImageView btnPlay;
    @ViewInject(id = R.id.txtProgress)
    TextView txtProgress;
    @ViewInject(id = R.id.txtVideoDuration)
    TextView txtDuration;
    @ViewInject(id = R.id.btnFullScreen)
    ImageView btnFullScreen;

    // 进入详情页的历史播放位置，second
    private long historyPosition = -1;

    /**
     * True while the user drags the seek bar, so the one-second tick stops moving the thumb under
     * the user's finger.
     */
    private boolean isSeekbarDraging = false;

    /**
     * Formatter and builder are created in setup and reused by stringForTime, which empties the
     * builder before each format; stringForTime must not run before setup.
     */
    private Formatter mFormatter;
    private StringBuilder mFormatBuilder;

    /**
     * Host activity, used for window flags, orientation, dialogs, the database and the download
     * folder.
     */
    private Activity mContext;

    // 是否由事件而停止的播放，在这种情况下需要在恢复的时候继续播放
    private boolean stopByEvent = false;

    /**
     * Inflated root view, sent with each OrientationEvent so that listeners know which view
     * changed orientation.
     */
    private View rootView;

    /**
     * Playback position in ms saved by onPause and passed to play(int) when the player is prepared
     * again; -1 means there is nothing to restore.
     */
    private int onPauseCurrent = -1;

    /**
     * Self-rescheduling tick: each run updates the time text and seek bar, then posts itself again
     * after 1000 ms. The chain stops only when progressRunnable is removed from the handler, as
     * pause, playCompletion and onDestory do.
     */
    private Runnable progressRunnable = new Runnable() {
        @Override
        public void run() {
            try {
                // The seek bar max is set to the duration in ms, so the current position in ms is
                // used directly as progress.
                if (!isSeekbarDraging) {
                    txtProgress.setText(stringForTime(videoPlayer.getCurrentPosition()));
                    seekbar.setProgress(videoPlayer.getCurrentPosition());
                }
                // 继续更新播放时间
                handler.postDelayed(progressRunnable, 1000);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Posted by setController(VISIBLE) to hide the controls again 1500 ms later.
     */
    private Runnable hideControllbarRunnable = new Runnable() {
        @Override
        public void run() {
            setController(View.GONE);
        }
    };

    /**
     * Created on the thread that builds this holder; all runnables above run on that thread's
     * looper.
     */
    private Handler handler = new Handler();

    /** 资源信息 */
    private ProductBean mProduct;


    /****************************** 构造函数 **********************************/

    public VideoHolder(ProductBean product) {
        // The product supplies the title, cover image, resource URLs, preview URL and free or
        // purchased flags; the product event subscriber below may replace it later.
        this.mProduct = product;
    }

    /**
     * historyPosition is in seconds and is applied once, on the first successful start. A value
     * above 0 also starts playback immediately through a simulated cover click.
     */
    public View setup(Activity activity, long historyPosition) {
        this.historyPosition = historyPosition;

        // Both subscriptions have to be undone in onDestory, or the center keeps references to
        // this holder.
        NotificationCenter.defaultCenter().subscriber(ProductQueryEvent.class, productQuerySubscriber);
        NotificationCenter.defaultCenter().subscriber(VideoPlayerEvent.class, videoPlayerStatusSubscriber);

        mFormatBuilder = new StringBuilder();
        mFormatter = new Formatter(mFormatBuilder, Locale.getDefault());

        this.mContext = activity;

        View view = activity.getLayoutInflater().inflate(R.layout.lay_video, null);
        this.rootView = view;
        // Fills every @ViewInject field and binds the @OnClick methods; no view field can be used
        // before this call.
        InjectUtility.initInjectedView(activity, this, view);

        /**
         * 对控件初始化值处理
         */
        layCover.setVisibility(View.VISIBLE);
        // Starting state: only the cover is shown, with the video area and controls hidden until
        // playPrepare runs.
        layVideo.setVisibility(View.GONE);
        layController.setVisibility(View.GONE);
        seekbar.setProgress(0);
        // 设置 Title
        ((TextView) view.findViewById(R.id.txtTitle)).setText(mProduct.getName());
        // 返回按钮点击
        view.findViewById(R.id.btnBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back restores the normal window: it clears fullscreen and no-limits layout and
                // returns to portrait, the reverse of the landscape branch of
                // onBtnFullscreenClicked.
                mContext.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
                final WindowManager.LayoutParams attrs = mContext.getWindow().getAttributes();
                attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
                mContext.getWindow().setAttributes(attrs);
                mContext.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
                setScreenOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        });
        // 产品类型为 2 或没有视频地址时隐藏播放按钮
        if (mProduct.getProductType() == 2
                || TextUtils.isEmpty(getVideoUrl())) {
            // No play icon and no cover click listener are set up here, so the cover never starts
            // playback for this product.
            view.findViewById(R.id.imgPlay).setVisibility(View.GONE);
        } else {
            // 播放按钮
            view.findViewById(R.id.imgPlay).setVisibility(View.VISIBLE);
            // 封面点击
            imgCover.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The flags are read at click time from mProduct, so a refreshed product from
                    // the query event changes the choice. Free or purchased plays the full
                    // resource; otherwise the preview URL plays, or the buy dialog appears if
                    // there is none.
                    if ("1".equals(mProduct.getIsFree()) || "1".equals(mProduct.getIsPurchased())) {
                        playPrepare(getVideoUrl());
                    } else {
                        if (TextUtils.isEmpty(getCutVideoUrl())) {
                            showBuyRemindDialog(REMIND_PLAY);
                        } else {
                            playPrepare(getCutVideoUrl());
                        }
                    }
                }
            });

            // Resumes from history without a tap; the click goes through the same free or purchase
            // check as a user tap.
            if (historyPosition > 0) {
                imgCover.performClick();
            }

        }

        // 设置封面
        if (!TextUtils.isEmpty(mProduct.getCoverImageUrl())) {
            // Cover loaded as a center-cropped bitmap, with the placeholder used while loading and
            // on failure.
            Glide.with(activity).load(mProduct.getCoverImageUrl()).asBitmap().centerCrop().dontAnimate()
                    .placeholder(R.mipmap.bg_product_list).error(R.mipmap.bg_product_list).into(imgCover);
        } else {
            imgCover.setImageResource(R.mipmap.bg_product_list);
        }

        return view;
    }
    /**
     * Confirming publishes a ProductBuyEvent carrying the current product for whoever handles
     * purchases; cancel only closes the dialog.
     */
    private void showBuyRemindDialog(String remind) {
        new AlertDialog.Builder(mContext)
                .setTitle(remind)
                .setPositiveButton("确认购买", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        NotificationCenter.defaultCenter().publish(new ProductBuyEvent(mProduct));
                    }
                })
                .setNegativeButton("取消", null)
                .show();
    }

    /**
     * 播放前的准备
     *
     * @param videoUrl 播放路径
     */
    private void playPrepare(String videoUrl) {
        // A new attempt clears the error of an earlier one.
        iserror = false;
        // The URL being played is stored as a tag on the cover so that playCompletion can tell a
        // preview from the full resource.
        imgCover.setTag(R.id.banner_image, videoUrl);
        // The overlay image view is shown for every URL, but the cover picture is loaded into it
        // only for audio, so an mp3 has artwork instead of an empty video surface.
        btnVideoCover.setVisibility(View.VISIBLE);
        //隔开放音频
        if (isMp3(videoUrl)) {
            // isMp3 only checks the URL suffix, so a URL such as "track.mp3" counts as audio and
            // one with query text after the extension does not.
            if (!TextUtils.isEmpty(mProduct.getCoverImageUrl())) {
                Glide.with(mContext).load(mProduct.getCoverImageUrl()).asBitmap().centerCrop().dontAnimate()
                        .placeholder(R.mipmap.bg_product_list).error(R.mipmap.bg_product_list).into(btnVideoCover);
            } else {
                btnVideoCover.setImageResource(R.mipmap.bg_product_list);
            }
        }
        // Switches the view from cover mode to video mode and shows the loading spinner until
        // onPrepared starts playback.
        imgPlay.setVisibility(View.GONE);
        imgCover.setBackgroundResource(R.mipmap.bg_product_list);
        layVideo.setVisibility(View.VISIBLE);

        setController(View.GONE);

        progressbar.setVisibility(View.VISIBLE);

        videoPlayer.requestFocus();
        // When the media is ready, play(int) starts it, seeking to onPauseCurrent if it was saved,
        // and the seek bar listener is attached only now, once the duration is known.
        videoPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                play(onPauseCurrent);

                layCover.setVisibility(View.GONE);

                seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {
                        // On release the drag flag clears first so the tick resumes updating.
                        // While playing, the player seeks to the dropped position; while paused,
                        // it seeks and starts again only if the position is below the duration.
                        isSeekbarDraging = false;
                        int progress = seekBar.getProgress();
                        if (isPlaying()) {
                            videoPlayer.seekTo(progress);
                        } else {
                            if (videoPlayer.getDuration() > progress) {
                                videoPlayer.seekTo(progress);
                                play();
                            }
                        }
                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {
                        isSeekbarDraging = true;
                    }

                    @Override
                    public void onProgressChanged(SeekBar seekBar, int progress,
                                                  boolean fromUser) {
                    }

                });
            }
        });
        // The error path shows the cover and a message, records a flag in BaseConfig, and marks
        // iserror so the completion callback after it is ignored.
        videoPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                playError();
                BaseConfig.getInstance(mContext).setStringValue("play_rror","1");
                iserror=true;
                // Returning false lets VideoView run its own error handling after this listener.
                return false;
            }
        });
        videoPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // This skips completion handling after an error. iserror stays set until the
                // next playPrepare, so until then play() also refuses to start again.
                if(!iserror){
                playCompletion();
                }
            }
        });
        // A cached copy is used only if SqlDb has a path for this URL and that file exists; a row
        // whose file is gone is deleted and the URL is streamed and downloaded again.
        if(CheckMeida(videoUrl)){
            SqlDb sqlDb=SqlDb.get(mContext);
            String path=sqlDb.getlocalpath(videoUrl);
            File file = new File(path);
            if (file.exists()) {
                videoPlayer.setVideoPath(file.getAbsolutePath());
            }else {
                sqlDb.delete(videoUrl);
                videoPlayer.setVideoURI(Uri.parse(videoUrl));
                mTask = new MyTask(videoUrl);
                mTask.execute(videoUrl);
            }
        }else{
        // No cached copy: stream from the URL now and download a copy in the background, which
        // MyTask records in SqlDb when it finishes.
        videoPlayer.setVideoURI(Uri.parse(videoUrl));
        mTask = new MyTask(videoUrl);
        mTask.execute(videoUrl);
        }
    }

    /**
     * 获取切割后的视频 Url
     */
    private String getCutVideoUrl() {
        // The product's own video URL is used as the preview, while the full media comes from the
        // resources list.
        return mProduct.getVideoUrl();
    }

    private String getVideoUrl() {
        // Returns the URL of the first resource whose type is 1, or null when the list is null,
        // empty or has no such entry; setup then hides the play icon.
        if (mProduct.getResources() != null && mProduct.getResources().size() > 0) {
            for (int i = 0; i < mProduct.getResources().size(); i++) {
                ResourceBean resource = mProduct.getResources().get(i);
                if (resource.getResourceType() == 1) {
                    Logger.d("VideoPlayer", resource.getUrl());
                    return resource.getUrl();
                }
            }
        }

        return null;
    }

    private boolean isMp3(String videoUrl) {
        return !TextUtils.isEmpty(videoUrl) && videoUrl.endsWith("mp3");
    }

    /**
     * 显示/隐藏 播放控制
     */
    private void setController(int visibility) {
        // Each VISIBLE call resets the hide timer, so the controls stay up for 1500 ms after the
        // last call; GONE cancels any pending hide.
        if (visibility == View.VISIBLE) {
            handler.removeCallbacks(hideControllbarRunnable);
            handler.postDelayed(hideControllbarRunnable, 1500);
        } else {
            handler.removeCallbacks(hideControllbarRunnable);
        }

        layController.setVisibility(visibility);
        btnPlay.setVisibility(visibility);
        // The back bar is shown with the controls only in landscape; in portrait it stays hidden.
        if (visibility == View.VISIBLE) {
            if (mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                layBack.setVisibility(View.VISIBLE);
            } else {
                layBack.setVisibility(View.GONE);
            }
        } else {
            layBack.setVisibility(View.GONE);
        }
    }

    @OnClick(R.id.btnPlay)
    void onPlayBtnClicked(View view) {
        // A user pause clears stopByEvent, so a later play event from elsewhere does not restart
        // what the user stopped.
        if (videoPlayer.isPlaying()) {
            stopByEvent = false;
            pause();
        } else {
            play();

        }

    }

    @OnClick(R.id.btnFullScreen)
    void onBtnFullscreenClicked(View view) {
        // Toggles by the current configuration: landscape goes back to portrait with the
        // fullscreen flags cleared, and portrait switches to landscape with fullscreen and
        // no-limits layout added.
        if (mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            setScreenOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            mContext.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
            final WindowManager.LayoutParams attrs = mContext.getWindow().getAttributes();
            attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
            mContext.getWindow().setAttributes(attrs);
            mContext.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        }  else {
            setScreenOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            mContext.getWindow().getDecorView().setSystemUiVisibility(View.VISIBLE);
            WindowManager.LayoutParams attrs = mContext.getWindow().getAttributes();
            attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
            mContext.getWindow().setAttributes(attrs);
            mContext.getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        }
    }

    /**
     * Any orientation other than portrait counts as fullscreen here: the icon changes and
     * HideViewEvent(true) asks other parts of the screen to hide.
     */
    public void setScreenOrientation(int orientation) {
        mContext.setRequestedOrientation(orientation);

        if (orientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            btnFullScreen.setImageResource(R.mipmap.ic_full);

            NotificationCenter.defaultCenter().publish(new HideViewEvent(false));
        } else {
            btnFullScreen.setImageResource(R.mipmap.ic_full_out);

            NotificationCenter.defaultCenter().publish(new HideViewEvent(true));
        }

        // Published for every orientation, together with the root view, after the request to the
        // activity.
        NotificationCenter.defaultCenter().publish(new OrientationEvent(rootView, orientation));
    }

    @OnClick(R.id.layCover)
    void onCoverClicked(View view) {
        // A duration above 0 means media is loaded; before that, taps on the video area are
        // ignored.
        if (videoPlayer.getDuration() > 0) {
            if (layController.getVisibility() == View.VISIBLE) {
                setController(View.GONE);
            } else {
                setController(View.VISIBLE);
            }
        }

    }

    /**
     * 播放
     */
    private void play() {
        // A plain play starts with no position override; play(int) keeps the rule that nothing
        // happens unless the video area is shown and the media is loaded.
        if(!iserror){
            play(0);
        }
    }

    /**
     * 开始播放
     */
    private void play(int current) {
        // Start requires the video area to be showing, the player to be idle and a positive
        // duration; any other case leaves the state unchanged.
        if (layVideo.getVisibility() == View.VISIBLE) {
            if (!videoPlayer.isPlaying()) {
                if (videoPlayer.getDuration() > 0) {
                    videoPlayer.start();

                    // Seeks to a saved position only if it is above 0, so the -1 default and a 0
                    // both start wherever the player is.
                    if (current > 0) {
                        videoPlayer.seekTo(current);
                    }

                    // historyPosition is in seconds and is turned into ms; for example 90 becomes
                    // a seek to 90000. It is then reset to -1 so that later starts do not jump
                    // back.
                    if (historyPosition > 0) {
                        videoPlayer.seekTo((int) historyPosition * 1000);
                        historyPosition = -1;
                    }

                    // Starts the one-second tick, then sets the duration label and seek bar max in
                    // ms so the tick can feed positions straight into the seek bar.
                    handler.postDelayed(progressRunnable, 1000);
                    txtProgress.setText(stringForTime(videoPlayer.getCurrentPosition()));
                    txtDuration.setText(stringForTime(videoPlayer.getDuration()));
                    seekbar.setMax(videoPlayer.getDuration());
                    seekbar.setProgress(videoPlayer.getCurrentPosition());

                    progressbar.setVisibility(View.GONE);
                    btnPlay.setImageResource(R.mipmap.ic_pause);
                    // The pause icon takes 15 dp of even padding; pause() sets uneven padding for
                    // the play icon.
                    int padding = Utils.dip2px(mContext, 15);
                    btnPlay.setPadding(padding, padding, padding, padding);
                    setController(View.VISIBLE);
                }
            }
        }
    }

    /**
     * 暂停播放
     */
    private void pause() {
        // Does nothing when not playing, so repeated pauses from onPause, events and onDestory do
        // not post duplicate play logs.
        if (videoPlayer.isPlaying()) {
            videoPlayer.pause();
            // Stops the tick so progress stops updating while paused.
            handler.removeCallbacks(progressRunnable);

            int paddingTopBottom = Utils.dip2px(mContext, 12);
            int paddingLeft = Utils.dip2px(mContext, 16);
            btnPlay.setPadding(paddingLeft, paddingTopBottom, paddingTopBottom, paddingTopBottom);
            btnPlay.setImageResource(R.mipmap.ic_play);
            setController(View.VISIBLE);

            // Reports the current position in ms; reportPlayLog turns it into whole seconds.
            reportPlayLog(videoPlayer.getCurrentPosition());
        }
    }

    /**
     * 播放错误
     */
    private void playError() {
        // Goes back to cover mode; the play icon is not shown again here.
        layCover.setVisibility(View.VISIBLE);
        layVideo.setVisibility(View.GONE);

        ViewUtils.showMessage(mContext, "播放错误");
    }

    /**
     * 播放结束
     */
    private void playCompletion() {
        // Leaves fullscreen first so the cover and any dialog appear in portrait.
        if (mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            setScreenOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        layVideo.setVisibility(View.GONE);
        layCover.setVisibility(View.VISIBLE);
        imgPlay.setVisibility(View.VISIBLE);

        handler.removeCallbacks(progressRunnable);

        // Rewinds to 1 ms so the next start begins at the beginning; play() passes 0, which does
        // not seek.
        videoPlayer.seekTo(1);

        // The buy dialog appears only when the finished URL equals the product's preview URL,
        // which playPrepare stored on the cover tag.
        String playUrl = imgCover.getTag(R.id.banner_image) + "";
        if (!TextUtils.isEmpty(playUrl) && playUrl.equals(mProduct.getVideoUrl())) {
            showBuyRemindDialog(REMIND_PLAY_END);
        }
    }

    /**
     * Formats ms as m:ss with leading zeros, adding hours only when there are any: 65000 gives
     * "01:05" and 3725000 gives "1:02:05" (3725 s is 1 h, 2 min, 5 s). Sub-second remainders are
     * dropped.
     */
    private String stringForTime(int timeMs) {
        int totalSeconds = timeMs / 1000;

        int seconds = totalSeconds % 60;
        int minutes = (totalSeconds / 60) % 60;
        int hours   = totalSeconds / 3600;

        // The builder is shared, so it is emptied before every format or the old text would be
        // kept in front of the new.
        mFormatBuilder.setLength(0);
        return hours > 0 ? mFormatter.format("%d:%02d:%02d", hours, minutes, seconds).toString()
                : mFormatter.format("%02d:%02d", minutes, seconds).toString();
    }

    private boolean isPlaying() {
        return videoPlayer.isPlaying();
    }

    public void onPause() {
        Logger.d(TAG, "onPause");
        // The position is saved before pausing so that a later prepare can seek back to it through
        // onPrepared.
        this.onPauseCurrent = videoPlayer.getCurrentPosition();

        stopByEvent = false;

        pause();
    }

    public void onResume() {
        // Resumes only if the media is still loaded and there was no error; otherwise the
        // play(int) rules leave it stopped.
        play();
    }

    public void onDestory() {
        // Teardown order: cancel the download, pause (which also sends the play log if playing),
        // drop both runnables, release the player. Errors are swallowed so that unsubscribing
        // below still runs.
        try {
            // 去除时间轮循环
            if (mTask != null) {
                // Passing true interrupts the download thread; a cancelled AsyncTask does not run
                // onPostExecute, so no cache row is written.
                mTask.cancel(true);
            }
            pause();
            handler.removeCallbacks(hideControllbarRunnable);
            handler.removeCallbacks(progressRunnable);
            videoPlayer.stopPlayback();
        } catch (Throwable e) {
            e.printStackTrace();
        }

        // Undoes the two subscriptions made in setup.
        NotificationCenter.defaultCenter().unsubscribe(ProductQueryEvent.class, productQuerySubscriber);
        NotificationCenter.defaultCenter().unsubscribe(VideoPlayerEvent.class, videoPlayerStatusSubscriber);
    }

    /**
     * Sends a watch record in the background for the current employee and product, with the
     * duration in whole seconds; for example 95400 ms is sent as 95.
     */
    private void reportPlayLog(final long duration) {
        Logger.w("Player", "上报播放日志");

        new WorkTask<Void, Void, BaseBean>() {

            @Override
            public BaseBean workInBackground(Void... params) throws TaskException {
                return SDK.newInstance().addWatch(AppContext.getEmployeeId(), mProduct.getId(), duration / 1000);
            }

            @Override
            protected void onSuccess(BaseBean baseBean) {
                super.onSuccess(baseBean);
            }
        }.execute();
    }
    /**
     * The running download task, kept so onDestory can cancel it; each playPrepare that streams
     * replaces it with a new task.
     */
    private MyTask mTask;
    private IProductQuerySubscriber productQuerySubscriber = new IProductQuerySubscriber() {
        @Override
        public void onEvent(ProductQueryEvent event) {
            // Only an event for the same product id replaces mProduct, so later free or purchased
            // checks and the preview URL use the refreshed data.
            if (event.getProduct() != null && event.getProduct().getId().equals(mProduct.getId())) {
                Logger.d(TAG, "重新刷新Product");
                mProduct = event.getProduct();
            }
        }
    };

    private IVideoPlayerStatusSubscriber videoPlayerStatusSubscriber = new IVideoPlayerStatusSubscriber() {
        @Override
        public void onEvent(VideoPlayerEvent event) {
            // A pause event marks stopByEvent only if something was actually playing, so a play
            // event later resumes only playback that this event stopped.
            if (event.getStatus() == VideoPlayerEvent.Status.pause) {
                if (isPlaying()) {
                    stopByEvent = true;
                }

                pause();
            } else if (event.getStatus() == VideoPlayerEvent.Status.play) {
                if (stopByEvent)  {
                    play();
                }
            }
        }
    };
    /**
     * Downloads the streamed URL into the app's files folder and records the URL-to-file mapping
     * in SqlDb once the file exists.
     */
    private class MyTask extends AsyncTask<String, String, Integer> {
        File file = null;
        String path;
        String filePath;

        public MyTask(String path) {
            this.path = path;
        }

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected Integer doInBackground(String... params) {
                // Cache folder under app-private storage, created on the first download.
                String downloadDir = mContext.getFilesDir() + "/" + "eher/Download/";
                File newdir = new File(downloadDir);
                if (!newdir.exists()) {
                    newdir.mkdirs();
                }
                SecureRandom ra = new SecureRandom();
                // nextInt(10000) gives 0 to 9999, so the file is named like "_4821.mp4" inside the
                // download folder. A number whose file exists is drawn again, so no cached copy is
                // overwritten.
                String storePath;
                do {
                    storePath = downloadDir + "_" + ra.nextInt(10000) + ".mp4";
                } while (new File(storePath).exists());
                File storeFile = new File(storePath);
                try {
                    // filePath is set before downloading so that onPostExecute can check whether
                    // the file is still there afterwards.
                    filePath=storePath;
                    downloadUpdateFile(path, storeFile);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            return null;
        }

        @Override
        protected void onProgressUpdate(String... progresses) {
        }

        @Override
        protected void onPostExecute(Integer result) {
            // A failed download deletes its file, so only a finished download gets a SqlDb row,
            // and CheckMeida can use it next time.
            SqlDb db=SqlDb.get(mContext);
            File file=new File(filePath);
            if (file.exists()){
                db.setvideo(path,filePath);
            }
        }

        @Override
        protected void onCancelled() {

        }

        /**
         * Streams the URL into saveFile and returns the number of bytes read. Any failure,
         * including a 404, is caught inside, and a partly written file is deleted in finally.
         */
        public long downloadUpdateFile(String downloadUrl, File saveFile)
                throws Exception {
            int currentSize = 0;
            long totalSize = 0;
            HttpURLConnection httpConnection = null;
            InputStream is = null;
            FileOutputStream fos = null;
            boolean completed = false;
            try {
                URL url = new URL(downloadUrl);
                httpConnection = (HttpURLConnection) url.openConnection();
                httpConnection.setRequestProperty("User-Agent",
                        "PacificHttpClient");
                if (currentSize > 0) {
                    httpConnection.setRequestProperty("RANGE", "bytes="
                            + currentSize + "-");
                }
                // Waits up to 10 s to connect and up to 80 s between reads before giving up.
                httpConnection.setConnectTimeout(10000);
                httpConnection.setReadTimeout(80000);
                httpConnection.getContentLength();
                if (httpConnection.getResponseCode() == 404) {
                    throw new Exception("fail!");
                }
                is = httpConnection.getInputStream();
                // false truncates the target, so it always holds only this download.
                fos = new FileOutputStream(saveFile, false);
                byte buffer[] = new byte[1024];
                int readsize = 0;
                // Copies in 1 KB chunks until read returns no more data, counting the bytes as
                // they are written.
                while ((readsize = is.read(buffer)) > 0) {
                    fos.write(buffer, 0, readsize);
                    totalSize += readsize;
                }
                // Set only after the whole stream is copied; finally uses it to decide whether to
                // keep the file.
                completed = true;
            } catch (Exception e) {
                // 下载失败时返回已写入的字节数
            } finally {
                if (httpConnection != null) {
                    httpConnection.disconnect();
                }
                if (is != null) {
                    is.close();
                }
                if (fos != null) {
                    fos.close();
                }
                // Any interrupted or failed download leaves no file, so onPostExecute never
                // records a partial copy.
                if (!completed && saveFile.exists()) {
                    saveFile.delete();
                }
            }
            return totalSize;
        }
    }

    class WatchTask extends WorkTask<Void, Void, BaseBean> {

        @Override
        public BaseBean workInBackground(Void... voids) throws TaskException {
            return SDK.newInstance().watch(mProduct.getId());
        }
    }
    /**
     * True only if SqlDb has a non-empty local path for this URL and that file exists on disk.
     */
    private boolean CheckMeida(String path){
                boolean filerexist = false;
                SqlDb db = SqlDb.get(mContext);
                String localPath=db.getlocalpath(path);
                if (!TextUtils.isEmpty(localPath)) {
                    File file = new File(localPath);
                    if (file.exists()) {
                        filerexist = true;
                    }
                }
        return   filerexist;
        }
}
