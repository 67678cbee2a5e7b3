/*
 * Scans a QR code with the legacy Camera API. onResume opens the camera and starts the preview
 * once the surface exists, either at once or from surfaceCreated; onPause releases it again.
 * Frames are asked for one at a time with a one-shot callback, decoded by ZXing on a
 * HandlerThread, and the outcome is posted back to the main thread, which either finishes with the
 * text or asks for the next frame. The previewing and finished flags stop new frames and focus
 * cycles once the camera is released or a result arrives.
 */
package eher.edu.c.scan;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.LuminanceSource;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.io.IOException;
import java.util.Collections;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

/**
 * QR code scanner. Camera preview frames are decoded one at a time on a background thread; the
 * first QR code found is returned to the caller as the "result" extra with RESULT_OK. Back or a
 * camera that cannot be opened returns RESULT_CANCELED without data.
 */
public class CaptureActivity extends Activity implements SurfaceHolder.Callback, Camera.PreviewCallback {

    /**
     * The caller reads the scanned text from the returned Intent under this key.
     */
    private static final String EXTRA_RESULT = "result";

    /**
     * Preview sizes wider than this are skipped when a smaller one is offered, to keep decoding
     * fast.
     */
    private static final int MAX_PREVIEW_WIDTH = 1920;

    /**
     * Milliseconds between the end of one autofocus cycle and the start of the next.
     */
    private static final long AUTO_FOCUS_INTERVAL = 2000;

    private SurfaceView surfaceView;
    private Camera camera;
    /**
     * Set by surfaceCreated and cleared by surfaceDestroyed; tells onResume whether to start the
     * preview now or wait for the callback.
     */
    private boolean hasSurface;
    /**
     * True from a successful startPreview until stopCamera; blocks a second start and gates the
     * frame and focus loops.
     */
    private boolean previewing;
    /**
     * Set once by handleResult and never cleared, so a later decoded frame or focus reschedule
     * does nothing.
     */
    private boolean finished;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private HandlerThread decodeThread;
    private Handler decodeHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(buildContentView());

        // Decoding runs off the main thread so ZXing does not block the UI or camera callbacks;
        // onDestroy quits the thread.
        decodeThread = new HandlerThread("qr-decode");
        decodeThread.start();
        decodeHandler = new Handler(decodeThread.getLooper());
    }

    private View buildContentView() {
        FrameLayout root = new FrameLayout(this);
        root.setBackgroundColor(Color.BLACK);

        surfaceView = new SurfaceView(this);
        root.addView(surfaceView, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        int pad = dp(12);

        TextView back = new TextView(this);
        back.setText("返回");
        back.setTextColor(Color.WHITE);
        back.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        back.setPadding(pad, pad, pad, pad);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        root.addView(back, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.LEFT));

        TextView title = new TextView(this);
        title.setText("扫一扫");
        title.setTextColor(Color.WHITE);
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        title.setPadding(pad, pad, pad, pad);
        root.addView(title, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.CENTER_HORIZONTAL));

        TextView hint = new TextView(this);
        hint.setText("将二维码放入框内，即可自动扫描");
        hint.setTextColor(Color.WHITE);
        hint.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        hint.setPadding(pad, pad, pad, dp(48));
        root.addView(hint, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));

        return root;
    }

    /**
     * applyDimension multiplies by the display density, then rounds; e.g. dp(12) at density 2.75
     * gives 33 pixels.
     */
    private int dp(int value) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics()));
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            // Camera.open() returns null when there is no back-facing camera and throws when the
            // camera is busy or permission is denied; both cases end the screen the same way
            // below.
            camera = Camera.open();
        } catch (RuntimeException e) {
            camera = null;
        }
        if (camera == null) {
            Toast.makeText(this, "无法打开相机，请检查相机权限", Toast.LENGTH_SHORT).show();
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        SurfaceHolder holder = surfaceView.getHolder();
        // The surface can survive a pause, and then surfaceCreated will not fire again, so the
        // preview has to be started here.
        if (hasSurface) {
            startPreview(holder);
        } else {
            holder.addCallback(this);
        }
    }

    @Override
    protected void onPause() {
        // The camera is released on every pause and opened again in onResume, so it is not held
        // while the screen is hidden.
        stopCamera();
        // Only the callback still waiting for a surface is removed; when the surface exists it
        // stays registered so surfaceDestroyed can still clear hasSurface.
        if (!hasSurface) {
            surfaceView.getHolder().removeCallback(this);
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Drops the pending focus run and any decode results already posted to the main thread.
        mainHandler.removeCallbacksAndMessages(null);
        if (decodeThread != null) {
            // quit discards queued frames that have not started decoding.
            decodeThread.quit();
            decodeThread = null;
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        setResult(RESULT_CANCELED);
        finish();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Ignores a repeat call, so the preview is started once per surface.
        if (!hasSurface) {
            hasSurface = true;
            startPreview(holder);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Only the flag is cleared; the camera itself is stopped in onPause.
        hasSurface = false;
    }

    private void startPreview(SurfaceHolder holder) {
        // Makes calls from both onResume and surfaceCreated safe: only the first with an open
        // camera starts the preview.
        if (camera == null || previewing) {
            return;
        }
        try {
            // Parameters are set before the preview starts, since the preview size cannot be
            // changed while previewing.
            configureCamera(camera);
            camera.setPreviewDisplay(holder);
            // The activity is shown in portrait, while the sensor delivers landscape frames.
            // QR codes decode in any orientation, so frames are not rotated.
            camera.setDisplayOrientation(90);
            camera.startPreview();
            previewing = true;
        } catch (IOException | RuntimeException e) {
            // Any failure here releases the camera and ends the screen cancelled, as a failed open
            // does.
            Toast.makeText(this, "无法打开相机，请检查相机权限", Toast.LENGTH_SHORT).show();
            stopCamera();
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        // Both loops are started only now because each checks previewing, which was just set.
        scheduleAutoFocus();
        requestFrame();
    }

    private void configureCamera(Camera camera) {
        Camera.Parameters parameters = camera.getParameters();
        if (parameters == null) {
            return;
        }
        List<Camera.Size> sizes = parameters.getSupportedPreviewSizes();
        if (sizes != null) {
            Camera.Size best = null;
            // Picks the largest area among sizes at most 1920 wide; e.g. offered 3840x2160,
            // 1920x1080 and 1280x720, the first is skipped and 1920x1080 wins with 2,073,600
            // pixels over 921,600.
            for (Camera.Size size : sizes) {
                if (size.width > MAX_PREVIEW_WIDTH) {
                    continue;
                }
                // On equal area the size listed first is kept; if every size is too wide, best
                // stays null and the camera's default is used.
                if (best == null || size.width * size.height > best.width * best.height) {
                    best = size;
                }
            }
            if (best != null) {
                parameters.setPreviewSize(best.width, best.height);
            }
        }
        List<String> focusModes = parameters.getSupportedFocusModes();
        // Set only when supported; otherwise the camera keeps its default mode and a failing
        // autoFocus call is caught in autoFocusRunnable.
        if (focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_AUTO)) {
            parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
        }
        try {
            camera.setParameters(parameters);
        } catch (RuntimeException e) {
            // Some devices reject parameter sets they reported as supported; keep the defaults.
        }
    }

    /**
     * Each run starts one focus cycle, and its callback, or a failure to start it, schedules the
     * next, so the cycles chain until preview stops.
     */
    private final Runnable autoFocusRunnable = new Runnable() {
        @Override
        public void run() {
            if (camera == null || !previewing) {
                return;
            }
            try {
                camera.autoFocus(new Camera.AutoFocusCallback() {
                    @Override
                    public void onAutoFocus(boolean success, Camera camera) {
                        scheduleAutoFocus();
                    }
                });
            } catch (RuntimeException e) {
                scheduleAutoFocus();
            }
        }
    };

    private void scheduleAutoFocus() {
        // Removing first keeps only one queued run even when this is called from both startPreview
        // and the focus callback.
        mainHandler.removeCallbacks(autoFocusRunnable);
        if (camera != null && previewing && !finished) {
            mainHandler.postDelayed(autoFocusRunnable, AUTO_FOCUS_INTERVAL);
        }
    }

    private void requestFrame() {
        if (camera != null && previewing && !finished) {
            // The one-shot callback delivers a single frame and then unregisters, so the next
            // frame is requested only after the previous decode comes back and frames do not pile
            // up.
            camera.setOneShotPreviewCallback(this);
        }
    }

    @Override
    public void onPreviewFrame(final byte[] data, Camera camera) {
        // Frames that arrive after a result, or once the decode thread is gone, are dropped and no
        // new frame is requested.
        if (data == null || camera == null || decodeHandler == null || finished) {
            return;
        }
        Camera.Size size;
        try {
            // The raw bytes carry no dimensions, so the current preview size is read from the
            // camera; if that throws, the frame is dropped without requesting another.
            size = camera.getParameters().getPreviewSize();
        } catch (RuntimeException e) {
            return;
        }
        if (size == null) {
            requestFrame();
            return;
        }
        final int width = size.width;
        final int height = size.height;
        decodeHandler.post(new Runnable() {
            @Override
            public void run() {
                final String text = decode(data, width, height);
                // The outcome goes back to the main thread, where the camera and flags are used.
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (text != null) {
                            handleResult(text);
                        } else {
                            requestFrame();
                        }
                    }
                });
            }
        });
    }

    private void handleResult(String text) {
        if (finished) {
            return;
        }
        // Set before stopCamera so later requestFrame and scheduleAutoFocus calls no longer
        // re-arm.
        finished = true;
        stopCamera();
        Intent data = new Intent();
        data.putExtra(EXTRA_RESULT, text);
        setResult(RESULT_OK, data);
        finish();
    }

    private void stopCamera() {
        mainHandler.removeCallbacks(autoFocusRunnable);
        if (camera != null) {
            try {
                // The pending one-shot callback is cleared before stopping, so no frame is
                // delivered for a released camera.
                camera.setOneShotPreviewCallback(null);
                if (previewing) {
                    camera.stopPreview();
                }
            } catch (RuntimeException e) {
                // The camera is released below either way.
            }
            camera.release();
            camera = null;
        }
        // Cleared even when no camera was open, so startPreview can run again after the next open.
        previewing = false;
    }

    /**
     * Decodes a QR code from one NV21 preview frame of the given size. The Y plane (the first
     * width * height bytes) is all that is read. Returns the code's text, or null when the frame
     * holds no readable QR code.
     */
    static String decode(byte[] yuv, int width, int height) {
        // NV21 stores width*height Y bytes first, followed by the interleaved chroma; only the Y
        // plane is needed, so e.g. a 1920x1080 frame must have at least 2,073,600 bytes.
        if (yuv == null || width <= 0 || height <= 0 || yuv.length < width * height) {
            return null;
        }
        // Uses the whole frame as the crop (left 0, top 0, full width and height) and does not
        // mirror it.
        LuminanceSource source = new PlanarYUVLuminanceSource(yuv, width, height, 0, 0, width, height, false);
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        // Only QR is tried, and TRY_HARDER makes each frame's search more thorough at the cost of
        // speed.
        hints.put(DecodeHintType.POSSIBLE_FORMATS, Collections.singletonList(BarcodeFormat.QR_CODE));
        hints.put(DecodeHintType.CHARACTER_SET, "UTF-8");
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        QRCodeReader reader = new QRCodeReader();
        try {
            Result result = reader.decode(new BinaryBitmap(new HybridBinarizer(source)), hints);
            // An empty text counts as no result, so the scan loop keeps going.
            return result == null || TextUtils.isEmpty(result.getText()) ? null : result.getText();
        } catch (ReaderException e) {
            return null;
        } finally {
            reader.reset();
        }
    }

}
