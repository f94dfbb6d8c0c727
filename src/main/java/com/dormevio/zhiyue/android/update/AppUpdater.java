/*
 * Upgrades the app to a new build. update cancels any earlier downloader and prepares an
 * AsyncTask-based ApkDownloader whose success callback traces the event and opens the package
 * installer. It then hands the new-version URL to a WebView that is never shown, so an external
 * app does the download. When ApkDownloader runs, it posts a "downloading" system notification and
 * streams the URL through the model into newest.apk inside the given folder. Back on the UI thread
 * it either calls the callback or traces the failure, and then replaces and cancels the
 * notification. Every notification here uses the id 10001.
 */
package com.dormevio.zhiyue.android.update;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.webkit.DownloadListener;
import android.webkit.WebView;
import android.widget.RemoteViews;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.model.ZhiyueModel;
import com.dormevio.zhiyue.android.service.Notice;
import com.dormevio.zhiyue.android.service.NoticeType;
import com.dormevio.zhiyue.android.utils.trace.ZhiyueEventTrace;
import com.dormevio.zhiyue.android.view.activity.community.ShareAppInfo;
import com.dormevio.zhiyue.android.view.utils.notification.ZhiyueNotification;
import com.dormevio.zhiyue.android.view.utils.notification.ZhiyueStatusBarNotification;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

public class AppUpdater {

    final ZhiyueApplication zhiyueApplication;
    final ZhiyueModel zhiyueModel;
    final String newVersionUrl;
    final String newVersionDesc;
    final Context context;

    /**
     * The latest downloader, kept so that cancel can stop it before update replaces the reference.
     */
    private ApkDownloader downloaderTask;
    /**
     * barNotification is built over mRemoteView, so changes made to mRemoteView appear only when
     * barNotification is posted again through NotificationManager.
     */
    ZhiyueStatusBarNotification barNotification;
    RemoteViews mRemoteView;
    /**
     * Read as the progress value and decremented once per run of onEachSecond.
     */
    int remainSeconds = 1000;

    public AppUpdater(String newVersionUrl,
                      String newVersionDesc, ZhiyueApplication zhiyueApplication,
                      Context context) {
        this.newVersionUrl = newVersionUrl;
        this.newVersionDesc = newVersionDesc;
        this.zhiyueApplication = zhiyueApplication;
        this.zhiyueModel = zhiyueApplication.getZhiyueModel();
        this.context = context;
        // The remote layout is resolved in this app's own package, and the status-bar notification
        // takes the same id 10001 that the progress loop and the ZhiyueNotification calls use.
        mRemoteView = new RemoteViews(zhiyueApplication.getApplicationContext()
                .getPackageName(), R.layout.remote_view);
        barNotification = new ZhiyueStatusBarNotification(
                zhiyueApplication.getApplicationContext(), mRemoteView, 10001,
                "msg");
    }

    public interface DownloadCallback {
        void onSuccess(File apkFile);
    }

    /**
     * downloadPath is the folder that will hold newest.apk, not a file path. Calling cancel first
     * stops any earlier task before its reference is overwritten.
     */
    public void update(final String downloadPath) {
        cancel();
        downloaderTask = new ApkDownloader(downloadPath)
                .setCallback(new DownloadCallback() {
                    public void onSuccess(File newApkFile) {
                        /*
                         * 发送下载成功事件
						 */
                        ZhiyueEventTrace.updateApp(context, "download success");
                        // installApk returns without doing anything if the file no longer exists.
                        installApk(newApkFile);
                    }
                });
        //用手机内自带的浏览器进行下载。
        startDownload();
    }

    private void startDownload(){
        try {
            // WebView must be created on a thread with a Looper, normally the main thread. It only
            // loads the URL until the page answers with a download, so the url given to
            // onDownloadStart may differ from newVersionUrl.
            WebView webview = new WebView(context);
            webview.setDownloadListener(new DownloadListener() {
                @Override
                public void onDownloadStart(String url, String userAgent, String contentDisposition,
                                            String mimetype, long contentLength) {
                    Uri uri = Uri.parse(url);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    // With no candidate apps, the plain implicit VIEW intent is started and the
                    // system resolves it.
                    List<ShareAppInfo> infos = ShareAppInfo.collectAppInfo(context, intent);
                    if (!infos.isEmpty()) {
                        //使用浏览器方式下载
                        for (ShareAppInfo info : infos) {
                            String pkg = info.getPkgName();
                            // The match is a case-insensitive substring test on the package name,
                            // and the first matching app wins.
                            if (pkg.toLowerCase().contains("com.android.browser")) {
                                // 使用ShareAppInfo包含的Intent处理：
                                intent = info.getIntent().cloneFilter();
                                break;
                            }
                        }
                    }
                    context.startActivity(intent);
                }
            });
            webview.loadUrl(newVersionUrl);
        } catch (Exception e) {
        }
    }

    /**
     * Each run draws remainSeconds as the progress against a maximum of 100 and writes it as the
     * percentage label. It then decrements the value, posts barNotification again under id 10001,
     * and schedules itself one second later through a new Handler bound to the calling thread's
     * Looper.
     */
    private void onEachSecond() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {

                mRemoteView.setProgressBar(R.id.pb, 100/*max*/, remainSeconds/*progress*/, false);
                mRemoteView.setTextViewText(R.id.tv, "下载" + remainSeconds + "%");
                remainSeconds--;
                NotificationManager mManager = (NotificationManager) zhiyueApplication.getSystemService(Context.NOTIFICATION_SERVICE);
                mManager.notify(10001, barNotification);
                onEachSecond(); //the same runnable
            }
        }, 1000); //delay is 1second

    }

    public void cancel() {
        // Passing true allows a running doInBackground to be interrupted, but that method checks
        // isCancelled only once, before it creates the file.
        if (downloaderTask != null)
            downloaderTask.cancel(true);
    }

    //安装
    private void installApk(File apkfile) {
        // A missing file means there is nothing to install, and no failure is traced.
        if (!apkfile.exists()) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.parse("file://" + apkfile.toString()), "application/vnd.android.package-archive");
        context.startActivity(intent);
    }

    /**
     * Carries the outcome from the background thread to the UI thread. apkFile is set as soon as
     * the output stream opens, even if the copy then fails, so success is the flag that decides.
     */
    private class DownloadResult {
        File apkFile;
        boolean success;
        Exception exception;
    }

    private class ApkDownloader extends AsyncTask<Void, Void, DownloadResult> {
        final String downloadPath;
        DownloadCallback callback;
        int remainSeconds = 1000;

        public ApkDownloader(String downloadPath) {
            this.downloadPath = downloadPath;
        }

        public ApkDownloader setCallback(DownloadCallback callback) {
            this.callback = callback;
            return this;
        }

        //onPreExecute方法用于在执行后台任务前做一些UI操作
        @Override
        protected void onPreExecute() {
            // onPreExecute runs on the UI thread, so the notification is posted before any
            // background work starts.
            super.onPreExecute();
            startNotification();
        }

        @Override
        protected DownloadResult doInBackground(Void... params) {
            File f = new File(downloadPath);
		    	// mkdir creates only the last folder, so the parent must already exist. If it does
		    	// not, createNewFile throws and the error ends up in result.exception.
		    	if(!f.exists()){
		    		f.mkdir();
		    	}
            String fileUrl = downloadPath + File.separator + "newest.apk";
            File destApkFile = new File(fileUrl);
            // Deleting first means a stale newest.apk is never reported as the new file. On a
            // missing file, delete just returns false.
            destApkFile.delete();
            DownloadResult result = new DownloadResult();
            result.success = false;
            FileOutputStream fos = null;
            try {
                if (isCancelled()) {
                    return result;
                }
                destApkFile.createNewFile();
                fos = new FileOutputStream(destApkFile);
                result.apkFile = destApkFile;
                // Success rests only on getStream's return value. Any exception leaves it false
                // and is kept in result.exception.
                result.success = zhiyueModel.getStream(newVersionUrl, fos);
            } catch (IOException e) {
                result.exception = e;
            } catch (Exception e) {
                result.exception = e;
            } finally {
                // The stream is closed on every path. A failure to close is only printed and does
                // not change the result.
                if (fos != null) {
                    try {
                        fos.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            return result;
        }

        @Override
        protected void onPostExecute(DownloadResult result) {
            super.onPostExecute(result);
            // All four conditions must hold for the callback to run. Otherwise the failure is
            // traced, with the exception message after a colon. For example, getStream returning
            // false without an exception traces just "download apk failed".
            if (result.success && callback != null && result.apkFile != null && !isCancelled()) {
                callback.onSuccess(result.apkFile);
            } else {
                String errorDetail = "";
                if (result.exception != null) {
                    errorDetail = ":" + result.exception.getMessage();
                }
                ZhiyueEventTrace.updateApp(context, "download apk failed" + errorDetail);
            }
            // Runs after both branches, so the notification is replaced and removed whether or not
            // the download succeeded.
            stopNotification();
        }

    }

    /**
     * Posts with id 10001 and the SYSTEM_MESSAGE show-type string, the same pair that
     * stopNotification later cancels.
     */
    private void startNotification() {
        ZhiyueNotification.notify(context,
                zhiyueApplication.getUserSettings(),
                NoticeType.SYSTEM_MESSAGE, 10001,
                Notice.ShowType.SYSTEM_MESSAGE.toString(),
                zhiyueApplication.getAppContext().getAppChName() ,
                "正在下载应用升级包",
                "");
    }

    private void stopNotification(){
        ZhiyueNotification.notify(context,
                zhiyueApplication.getUserSettings(),
                NoticeType.SYSTEM_MESSAGE, 10001,
                Notice.ShowType.SYSTEM_MESSAGE.toString(),
                zhiyueApplication.getAppContext().getAppChName() ,
                "下载完成，开始安装...",
                "");
        // The notification is cancelled by tag and id right after the notify above.
        NotificationManager nm = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
        nm.cancel(Notice.ShowType.SYSTEM_MESSAGE.toString(), 10001);
    }
}
