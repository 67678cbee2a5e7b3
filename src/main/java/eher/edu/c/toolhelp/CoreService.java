/*
 * Handles APK updates as a started service. An APKDOWNLOAD intent with a "url" extra starts a
 * background download on the ExecutorHelper pool, and each progress callback rewrites one
 * notification. On completion the installer opens, and the notification is set to resend an
 * ACTION_INSTALL_APK intent to this service. The builder and manager from onCreate serve every
 * update under one id, so each notice replaces the last.
 */
package eher.edu.c.toolhelp;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.util.SparseArray;
import android.widget.Toast;

import eher.edu.c.R;
import eher.edu.c.helper.AppPathHelper;
import eher.edu.c.utils.StorageUtil;

import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

import org.aisen.android.common.utils.Logger;

public class CoreService extends Service {

    public static final String CHECK_VERSION = "check_version";
    public static final String BT_CONNECT = "bt_connect";
    public static final String BT_CONNECT_FLAG = "bt_connect_flag";
    public static final String BT_DISCONNECT = "bt_disconnect";
    public static final String APKDOWNLOAD = "apkdownload";
    public static final String ACTION_INSTALL_APK = "install_apk";
    public static final String APK_PATH = "apk_path";

    /**
     * Used both as the notification id and as the request code of the install PendingIntent, so
     * progress, failure and completion notices overwrite one another.
     */
    final int APKNOTIFYCODE=1000;

    private NotificationCompat.Builder mBuilder;//通知
    private NotificationManager notificationManager;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        mBuilder=new NotificationCompat.Builder(this);
        notificationManager=(NotificationManager)getSystemService(NOTIFICATION_SERVICE);

    }



    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // The system can pass a null intent when it restarts a sticky service, so nothing is
        // started then.
        if (intent == null) return super.onStartCommand(null, flags, startId);

        if (APKDOWNLOAD.equals(intent.getAction())){
            String url=intent.getStringExtra("url");
            startDownload(url);
        }
        else if (ACTION_INSTALL_APK.equals(intent.getAction())) {
            String path = intent.getStringExtra(APK_PATH);
            installApk(path);
        }
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * startDownload always uses key 1, so this holds at most one task and acts as a
     * single-download guard.
     */
    SparseArray<FutureTask<?>> mSa = new SparseArray<FutureTask<?>>();

    void startDownload(final String url){
        final int id = 1;

        // Posted before the running-task check, so this text appears even when the request is then
        // ignored.
        refreshProgress("开始下载");


        FutureTask<?> mt = mSa.get(id);
        // A download starts only if none was submitted yet or the last one is done (finished,
        // failed or cancelled); a request during a download is dropped.
        if (mt == null || mt.isDone()) {
            Toast.makeText(getApplicationContext(), "开始下载..", Toast.LENGTH_SHORT).show();
            // 添加启动下载
            mt = new FutureTask<Object>(new Callable<Object>() {

                @Override
                public Object call() throws Exception {


                    // The three-argument constructor names the file after the last URL path
                    // segment and writes a temp.o file in the same directory first.
                    FileDownLoader fw = new FileDownLoader(AppPathHelper.getApkPath(),
                            url, new FileDownLoader.DownloadListener() {

                        @Override
                        public void progress(long done, long total) {
                            String text;

                            // total is -1 without a Content-Length header; e.g. done 512000 of
                            // 1024000 gives 50.0, shown as "50.00" plus a percent sign.
                            if (total != -1) {
                                text = String.format("已完成 %s", DecimalUtil.formatDecimal((done*1.0 * 100 / total), 2))+"%";
                            } else {
                                String size = StorageUtil.getStoreDes(done);
                                text = String.format("已完成 %s", size);
                            }

                            refreshProgress(text);
                            Logger.v("==>progress:" + total);
                        }

                        // 下载完成时调用
                        @Override
                        public void finishDownload(String path) {
                            Logger.v("==>finishDownload");
                            Logger.v("==>path:" + path);

                            finishDownLoad(path);
                        }
                        @Override
                        public void error(String e) {
                            Logger.v("==>error");
                            refreshProgress("下载失败");
                        }
                    });
                    fw.download();
                    return null;
                }
            });
            mSa.put(id, mt);
            ExecutorHelper.getExecutor().execute(mt);
        }
    }

    void finishDownLoad(String path){
        Intent intent = new Intent(getApplicationContext(), CoreService.class);
        intent.setAction(CoreService.ACTION_INSTALL_APK);
        intent.putExtra(CoreService.APK_PATH, path);
        // With the fixed request code, FLAG_UPDATE_CURRENT replaces the extras of an earlier
        // install PendingIntent, so a tap installs the newest path.
        PendingIntent pendingIntent = PendingIntent.getService(this, APKNOTIFYCODE, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        Notification nf = mBuilder.setContentTitle(getString(R.string.app_name)).setSmallIcon(R.mipmap.ic_launcher)
                .setContentIntent(pendingIntent).setContentText("下载完成，点击安装").setAutoCancel(true).build();
        Logger.v("下载完成，点击安装");
        notificationManager.notify(APKNOTIFYCODE, nf);
        installApk(path);
    }

    void refreshProgress(String text){
        Notification nf = mBuilder.setContentTitle(getString(R.string.app_name)).setSmallIcon(R.mipmap.ic_launcher)
                .setContentText(text).setContentIntent(null).build();
        notificationManager.notify(APKNOTIFYCODE, nf);
    }

    void installApk(String path){
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        i.setDataAndType(Uri.parse("file://" + path), "application/vnd.android.package-archive");
        startActivity(i);
    }

}
