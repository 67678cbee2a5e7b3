/*
 * Tests the detail screen's video player: which address it picks, preview playback with seeking,
 * pausing and recording of watch time, local caching of the file, the buy prompts at the end of a
 * preview, and switching to full screen. The shadow VideoView does not play, so prepared sets a 10
 * s duration and fires the prepared listener by hand, and completion and error are delivered by
 * calling the captured listeners. Screens come from DetailActivityTest and are torn down by its
 * closeAll after each test; lastWatched reads the newest history record back through the SDK.
 */
package eher.edu.c.ui.detail.video;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.view.View;
import android.widget.SeekBar;
import android.widget.VideoView;

import eher.edu.c.ApiServerRule;
import eher.edu.c.R;
import eher.edu.c.bean.AppInfo;
import eher.edu.c.bean.HistoryInfo;
import eher.edu.c.db.SqlDb;
import eher.edu.c.support.sdk.SDK;
import eher.edu.c.ui.detail.DetailActivity;
import eher.edu.c.ui.detail.DetailActivityTest;
import eher.edu.c.ui.detail.DetailTabsFragment;

import java.io.File;
import java.util.concurrent.TimeUnit;

import org.aisen.android.network.task.TaskException;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowVideoView;

import static eher.edu.c.ui.detail.DetailActivityTest.login;
import static eher.edu.c.ui.detail.DetailActivityTest.open;
import static eher.edu.c.ui.detail.DetailActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class VideoHolderTest {

    @Rule
    public ApiServerRule api = new ApiServerRule();

    @After
    public void close() {
        // Destroys the screens built through DetailActivityTest and logs out, so the static user
        // and event subscriptions do not carry over.
        DetailActivityTest.closeAll();
    }

    /** Taps the cover; the player then reports the 10 s sample prepared. */
    static ShadowVideoView play(Activity d) {
        d.findViewById(R.id.image_cover).performClick();
        return prepared(d);
    }

    /**
     * Fires the listener only if the screen set one; a screen that set none just gets the
     * duration.
     */
    static ShadowVideoView prepared(Activity d) {
        ShadowVideoView video = shadowOf((VideoView) d.findViewById(R.id.video));
        video.setDuration(10000);
        if (video.getOnPreparedListener() != null)
            video.getOnPreparedListener().onPrepared(null);
        return video;
    }

    static HistoryInfo lastWatched() {
        try {
            // Takes index 0 as the latest record. A TaskException is rethrown as an
            // AssertionError, so this can be called inside await lambdas without checked-exception
            // handling.
            return SDK.newInstance().lookRecord(AppInfo.getId(), "1").getResult().get(0);
        } catch (TaskException e) {
            throw new AssertionError(e);
        }
    }

    static String promptTitle() {
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString();
    }

    @Test
    public void previewPlaysSeeksPausesWithWatchTimeIsCachedAndGoesFullScreen() throws Exception {
        login("13800000001");
        ActivityController<DetailActivity> controller = DetailActivityTest.build(DetailActivityTest.launchIntent("102", 0));
        DetailActivity d = controller.get();
        ApiServerRule.await(() -> d.findViewById(R.id.product_name) != null);
        assertEquals(View.VISIBLE, d.findViewById(R.id.imgPlay).getVisibility());
        ShadowVideoView video = play(d);
        // 102 as type 0 is not bought, so the player gets the preview address: the file URL with
        // ?clip=preview.
        String preview = api.store().fileUrl("sample.mp4") + "?clip=preview";
        assertEquals(preview, video.getVideoURIString());
        VideoView player = (VideoView) d.findViewById(R.id.video);
        assertTrue(player.isPlaying());
        assertEquals(View.GONE, d.findViewById(R.id.layCover).getVisibility());
        // The 10000 ms duration shows as 00:10.
        assertEquals("00:10", text(d, R.id.txtVideoDuration));
        // The file downloads in the background: the cache path for the preview URL stays empty
        // until it is done, and the cached copy must match sample.mp4's full byte length.
        ApiServerRule.await(() -> !SqlDb.get(d).getlocalpath(preview).isEmpty());
        File cached = new File(SqlDb.get(d).getlocalpath(preview));
        assertEquals(api.store().files().get("sample.mp4").bytes.length, cached.length());

        SeekBar bar = (SeekBar) d.findViewById(R.id.seekbar);
        // Setting progress alone does not seek; the seek to 7000 ms happens when tracking stops.
        bar.setProgress(7000);
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
        assertEquals(7000, player.getCurrentPosition());
        // Pausing at 7000 ms records a watch time of 7 seconds for element 102.
        d.findViewById(R.id.btnPlay).performClick();
        assertFalse(player.isPlaying());
        ApiServerRule.await(() -> "7".equals(lastWatched().getWatchedDuration()));
        assertEquals("102", lastWatched().getbProductElementId());

        // Completing the preview asks whether to buy to keep watching.
        video.getOnCompletionListener().onCompletion(null);
        assertEquals("预览视频播放结束，是否购买后继续观看", promptTitle());
        ShadowAlertDialog.getLatestAlertDialog().dismiss();

        // The full-screen switch is handled after a delay, so the looper runs 300 ms ahead; the
        // detail parts hide and the video's parent takes the full screen height.
        d.findViewById(R.id.btnFullScreen).performClick();
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, d.getRequestedOrientation());
        assertEquals(View.GONE, d.findViewById(R.id.layDetailTop).getVisibility());
        assertEquals(View.GONE, d.findViewById(R.id.layDetail).getVisibility());
        View videoRoot = (View) d.findViewById(R.id.layVideo).getParent();
        assertEquals(d.getResources().getDisplayMetrics().heightPixels, videoRoot.getLayoutParams().height);
        // Requesting landscape does not change the configuration in Robolectric, so a landscape
        // configuration is delivered by hand; the second tap then goes back to portrait and shows
        // the details again.
        Configuration land = new Configuration(d.getResources().getConfiguration());
        land.orientation = Configuration.ORIENTATION_LANDSCAPE;
        controller.configurationChange(land);
        d.findViewById(R.id.btnFullScreen).performClick();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, d.getRequestedOrientation());
        assertEquals(View.VISIBLE, d.findViewById(R.id.layDetailTop).getVisibility());
        assertEquals(View.VISIBLE, d.findViewById(R.id.layDetail).getVisibility());

        // From the history the detail opens at the watched second and plays the cached copy.
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        // Opening from the history record plays the cached file path instead of the URL and starts
        // at the 7000 ms watched position.
        DetailTabsFragment.launch(from, lastWatched());
        DetailActivity again = DetailActivityTest.build(DetailActivityTest.next(from)).get();
        ApiServerRule.await(() -> again.findViewById(R.id.video) != null);
        assertEquals(cached.getAbsolutePath(), prepared(again).getVideoPath());
        assertEquals(7000, ((VideoView) again.findViewById(R.id.video)).getCurrentPosition());
    }

    /** The address the holder chose to play when the cover was tapped. */
    static Object chosen(Activity d) {
        play(d);
        return d.findViewById(R.id.image_cover).getTag(R.id.banner_image);
    }

    @Test
    public void fullVideoWhenFreeOrBoughtAndBuyPromptWithoutPreview() throws Exception {
        login("13800000001");
        // Bought 103 as type 1 and free 101 both get the full file URL, without the preview clip.
        String full = api.store().fileUrl("sample.mp4");
        assertEquals(full, chosen(open("103", 1, true)));
        assertEquals(full, chosen(open("101", 0, true)));

        // Without a video URL nothing is set on the player, and the paid-resource prompt shows
        // instead.
        api.store().products().get("111").videoUrl = null;
        assertNull(play(open("111", 0, true)).getVideoURIString());
        assertEquals("该资源是收费资源，请购买后再观看", promptTitle());
    }

    @Test
    public void aPreviewPlayedAgainAfterAnErrorEndsWithTheBuyPrompt() throws Exception {
        login("13800000001");
        DetailActivity d = open("102", 0, true);
        ShadowVideoView video = play(d);
        // An error followed by completion, then a second play that completes, still ends with the
        // buy prompt.
        video.getOnErrorListener().onError(null, 1, 0);
        video.getOnCompletionListener().onCompletion(null);
        play(d).getOnCompletionListener().onCompletion(null);
        assertEquals("预览视频播放结束，是否购买后继续观看", promptTitle());
    }
}
