/*
 * Exposes JS-callable file downloads built on the OkGo download manager, with optional system
 * notifications, JS callbacks and a DownloadActivity task list. Each entry point builds a GET
 * request, fetches the shared DownloadManager and sets its target folder before queuing.
 * startDownload first probes the URL on a worker thread to pick a file name from
 * Content-Disposition, then queues the task on the UI thread. The single downloadListener reports
 * progress, completion and failure to the JS callbacks and to one shared notification builder, and
 * it retries a failed task once through a plain OkGo file request. Options and callbacks live in
 * instance fields, so they persist from one call to the next until they are overwritten.
 */
package com.telnevel.plugin.jsplugin;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.app.NotificationCompat;
import android.util.Log;
import android.widget.Toast;

import com.telnevel.plugin.JSFunction;
import com.telnevel.plugin.JSPlugin;
import com.telnevel.plugin.Plugin;
import com.telnevel.plugin.jsplugin.imagdownloader.DownloadActivity;
import com.telnevel.plugin.jsplugin.imagdownloader.R;
import com.telnevel.plugin.jsplugin.imagdownloader.utils.FileUtils;
import com.telnevel.plugin.jsplugin.imagdownloader.utils.MimeTypeUtils;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.FileCallback;
import com.lzy.okgo.cookie.store.PersistentCookieStore;
import com.lzy.okgo.request.GetRequest;
import com.lzy.okserver.download.DownloadInfo;
import com.lzy.okserver.download.DownloadManager;
import com.lzy.okserver.download.DownloadService;
import com.lzy.okserver.listener.DownloadListener;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;

import okhttp3.Call;
import okhttp3.Response;

import org.apache.commons.lang3.StringUtils;

public class ImagDownloader extends JSPlugin {
    public final static String DOWNLOAD_URL = "download_url";
    private final int CUSTOM_FILENAME = 0;
    private final int AUTO_FILENAME = 1;
    /**
     * Host activity captured in init; every toast, notification, resource lookup and startActivity
     * below uses it, so init must run before any jsFunction_ call.
     */
    private Activity mActivity;
    /**
     * Re-fetched from DownloadService by each entry point before use; addTask and
     * setDefaultDownloadPath rely on it being set by the call that started the download.
     */
    private DownloadManager mDownloadManager;
    /**
     * Request for the current URL, built by each download entry point and handed to the manager
     * when the task is queued; a later call replaces it.
     */
    private GetRequest request;
    private String url;
    /**
     * Set by the one-argument download when a task keyed by the same URL already exists; read by
     * jsFunction_openDownloader.
     */
    private boolean isDownloaded = false;
    /**
     * True after the one-argument download and false after the option-map download or openDirect;
     * it selects the branch jsFunction_openDownloader takes.
     */
    private boolean isWanHu = true;
    private NotificationManager manager;
    private NotificationCompat.Builder builder;
    /**
     * Holds whichever name was written last: the name from the option map, the name parsed in
     * startDownload, or the name onProgress copies from a task. addTask passes it on when it is
     * not null.
     */
    private String fileName;
    /**
     * Custom target folder from the option map. The other entry points do not clear it, so it
     * stays in effect for them until a later option-map call replaces it.
     */
    private String filePath;
    /**
     * The JS callbacks are set only by the option-map download and stay set for later downloads
     * started without options; a null callback is skipped.
     */
    private JSFunction onSuccess;
    private JSFunction onError;
    private JSFunction onProgress;
    public final String TAG = "ImagDownloader";
    private String target;
    /**
     * Set by jsFunction_openDownloader and never reset, so from then on each named task that
     * startDownload queues also opens DownloadActivity.
     */
    private boolean isStartActivity = false;

    /**
     * Defaults to true; only the option-map download can turn it off, and that setting persists
     * for later calls.
     */
    private boolean isShowNotification = true;

    @Override
    public Plugin getPlugin() {
        return this;
    }

    @Override
    public void init() {
        mActivity = super.getActivity();
    }

    /**
     * Without a custom name the manager chooses the file name; the URL is passed to the manager in
     * both forms.
     */
    private void addTask(final String url) {
        if (this.fileName == null)
            mDownloadManager.addTask(url, request, downloadListener);
        else
            mDownloadManager.addTask(this.fileName, url, request, downloadListener);
    }

    /**
     * Creates the one builder that every later notification update reuses, so the title, icon and
     * progress set for one download carry into the next. refreshNotificationText and the listener
     * expect it to exist whenever isShowNotification is true.
     */
    private void initNotification() {
        if (isShowNotification) {
            manager = (NotificationManager) mActivity.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
            builder = new NotificationCompat.Builder(mActivity, com.telnevel.plugin.jsplugin.notification.NotifyUtil.channel(mActivity));
        }
    }

    private DownloadListener downloadListener = new DownloadListener() {
        // One map instance is reused for every progress event, so the JS side receives the same
        // object with its values overwritten each time.
        HashMap<String, Object> map = new HashMap<String, Object>();

        @Override
        public void onError(final DownloadInfo downloadInfo, String errorMsg, Exception e) {
            Log.i(TAG, "DownloadListener onError: " + downloadInfo.getTargetFolder() + downloadInfo.getFileName());

            // Switches the notification back to the downloading text and makes it non-clearable
            // while the retry runs.
            refreshNotificationText(downloadInfo, mActivity.getString(R.string.downloading), Notification.FLAG_NO_CLEAR);
            OkGo.get(downloadInfo.getUrl())
                    .tag(this)
                    .execute(new FileCallback(downloadInfo.getTargetFolder(), downloadInfo.getFileName()) {
                        @Override
                        public void onSuccess(File file, Call call, Response response) {
                            refreshNotificationText(downloadInfo, mActivity.getString(R.string.download_complete), Notification.FLAG_ONLY_ALERT_ONCE);
                            if (onSuccess != null) {
                                onSuccess.call(ImagDownloader.this, file.getPath());
                            }

                            // 完成下载
                            openFile(file);
                        }

                        @Override
                        public void onError(Call call, Response response, Exception e) {
                            Log.i(TAG, "onError: "+e.getMessage());
                            refreshNotificationText(downloadInfo, mActivity.getString(R.string.download_error), Notification.FLAG_ONLY_ALERT_ONCE);

                            if (onError != null) {
                                onError.call(ImagDownloader.this, downloadInfo.getTargetFolder() + downloadInfo.getFileName());
                            }
                        }
                    });
        }

        @Override
        public void onFinish(DownloadInfo downloadInfo) {
            PendingIntent downloadListIntent = PendingIntent.getActivity(mActivity, 0, new Intent(mActivity, DownloadActivity.class), PendingIntent.FLAG_UPDATE_CURRENT);

            if (downloadInfo.getState() == DownloadManager.FINISH) {
                if (isShowNotification) {
                    builder.setProgress(0, 0, false)  //移除进度条
                            .setContentText(mActivity.getString(R.string.download_complete)) // 将文字换成完成
                            .setAutoCancel(true)//点击消息的时候自动被取消
                            .setFullScreenIntent(null, false);
                    Notification notification = builder.build();
                    notification.flags = Notification.FLAG_ONLY_ALERT_ONCE;
                    manager.notify(downloadInfo.getId(), notification);
                }

                Log.i(TAG, "onFinish: " + downloadInfo.getTargetFolder() + downloadInfo.getFileName());
                if (onSuccess != null) {
                    // The path is the folder and the file name joined with no separator added; the
                    // default folder from setDefaultDownloadPath already ends with one.
                    onSuccess.call(ImagDownloader.this, downloadInfo.getTargetFolder() + downloadInfo.getFileName());
                }
            }
        }

        @Override
        public void onProgress(DownloadInfo downloadInfo) {
            if (onProgress != null) {
                // Scales the fraction reported by DownloadInfo to a percentage, so 0.25 is sent as
                // 25.
                map.put("progress", downloadInfo.getProgress() * 100);
                map.put("totalLength", downloadInfo.getTotalLength());
                map.put("downloadLength", downloadInfo.getDownloadLength());
                map.put("speed", downloadInfo.getNetworkSpeed());
                onProgress.call(ImagDownloader.this, map);
            }

            if (isShowNotification) {
                // Writes the enclosing fileName field. A task with no name skips the notification
                // update entirely.
                fileName = downloadInfo.getFileName();
                if (fileName == null) return;
                try {
                    // Names may arrive percent-encoded; for example a%20b.pdf is shown as a b.pdf.
                    fileName = URLDecoder.decode(fileName, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                Notification notification;
                PendingIntent downloadListIntent = PendingIntent.getActivity(mActivity, 0, new Intent(mActivity, DownloadActivity.class), PendingIntent.FLAG_UPDATE_CURRENT);
                // The icon is chosen from the MIME type guessed from the file name, and the same
                // resource serves as both the small and the large icon.
                int resId = MimeTypeUtils.getResIdByMimeType(MimeTypeUtils.getMIMEType(fileName));
                // A total length of -1 means the size is unknown, so no progress bar is set and
                // the notification is not marked ongoing. Otherwise progress shows downloaded
                // bytes out of total bytes, both cast to int.
                if (downloadInfo.getTotalLength() != -1) {
                    builder.setWhen(System.currentTimeMillis())
                            .setLargeIcon(BitmapFactory.decodeResource(mActivity.getResources(), resId))//设置大图标
                            .setAutoCancel(true)//点击后取消
                            .setTicker("正在下载")//设置在状态栏显示的提示信息
                            .setSmallIcon(resId)//设置小图标
                            .setOngoing(true)//进行中的
                            .setWhen(System.currentTimeMillis())//设置时间
                            .setContentTitle(fileName)//设置标题
                            .setDefaults(Notification.DEFAULT_LIGHTS)//设置默认指示灯
                            .setPriority(Notification.PRIORITY_MAX)//设置优先级 deprecated
                            .setProgress((int) downloadInfo.getTotalLength(), (int) downloadInfo.getDownloadLength(), false)//设置进度
                            .setContentIntent(downloadListIntent).setFullScreenIntent(downloadListIntent, true);

                    notification = builder.build();
                } else {
                    builder.setWhen(System.currentTimeMillis())
                            .setLargeIcon(BitmapFactory.decodeResource(mActivity.getResources(), resId))
                            .setSmallIcon(resId)
                            .setContentTitle(fileName)
                            .setContentIntent(downloadListIntent).setFullScreenIntent(null, true);
                    notification = builder.build();
                    // Replaces the flags set by build() with auto-cancel only, so the notification
                    // clears when it is tapped.
                    notification.flags = Notification.FLAG_AUTO_CANCEL;
                }
                // Posting with the task id updates that task's notification in place instead of
                // adding a new one for each event.
                manager.notify(downloadInfo.getId(), notification);
            }
        }
    };

    /**
     * Asks the system to view the file with an app registered for its MIME type, passing a file
     * Uri and starting it in a new task.
     */
    private void openFile(File file) {
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        //设置intent的Action属性
        intent.setAction(Intent.ACTION_VIEW);

        //获取文件file的MIME类型
        String type = MimeTypeUtils.getMIMEType(file);


        //设置intent的data和Type属性。

        intent.setDataAndType(Uri.fromFile(file), type);


        try {
            mActivity.startActivity(intent);    //这里最好try一下，有可能会报错。 //比如说你的MIME类型是打开RAR,可是你手机里面没有打开CAR的软件
        } catch (ActivityNotFoundException e) {
            Toast.makeText(mActivity, "请选应用程序打开", Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }


    /**
     * Changes only the content text on the shared builder, so the title, icons and progress from
     * the last update remain. The flag argument replaces the notification's flags outright.
     */
    private void refreshNotificationText(DownloadInfo downloadInfo, String title, int flag) {
        if (isShowNotification) {
            builder.setContentText(title);
            Notification notification = builder.build();
            notification.flags = flag;
            manager.notify(downloadInfo.getId(), notification);
        }
    }

    /**
     * Removes every task from the manager, then deletes the default download/IMAG folder under
     * external storage if it exists. Files saved to a custom filePath are not touched.
     */
    public void jsFunction_clearAttachments() {
        mDownloadManager = DownloadService.getDownloadManager();
        mDownloadManager.removeAllTask();
        String theModulePath = Environment.getExternalStorageDirectory() + File.separator + "download" + File.separator + "IMAG";
        File theModuleFolder = new File(theModulePath);
        if (theModuleFolder.exists()) {
            FileUtils.deleteAll(theModuleFolder);
        }
    }


    /**
     * With no custom filePath (null or empty), the folder is download/IMAG under external storage,
     * ending with a separator; a custom path is used exactly as given. This must run after
     * mDownloadManager is set.
     */
    private void setDefaultDownloadPath() {
        if (StringUtils.isEmpty(filePath)) {
            String filePath = File.separator + "download" + File.separator + "IMAG" + File.separator;
            this.target = Environment.getExternalStorageDirectory() + filePath;
        } else {
            this.target = filePath;
        }
        mDownloadManager.setTargetFolder(target);
    }

    private void startDownLoadActivity() {
        Intent intent = new Intent(mActivity, DownloadActivity.class);
        mActivity.startActivity(intent);
    }

    /**
     * Only the toast and the notification setup run on the caller's thread. The blocking probe
     * request runs on a new thread, and queuing goes back to the UI thread.
     */
    private void startDownload(final String url) {
        Toast.makeText(mActivity, mActivity.getResources().getString(R.string.start_download), Toast.LENGTH_SHORT).show();
        initNotification();
        new Thread(() -> {
            try {
                // A full GET of the URL, used only to read the response headers; the body is not
                // read.
                Response response = OkGo.get(url).execute();
                response.close();
                // Takes the text after filename=, so attachment; filename="a%20b.pdf" gives
                // "a%20b.pdf". A missing header, or one without filename=, throws and lands in the
                // catch below.
                fileName = response.header("Content-Disposition").split("filename=")[1];
                if (fileName != null) {
                    // Decoding comes first: the example becomes "a b.pdf", and because it starts
                    // with a quote the first and last characters are dropped, giving a b.pdf.
                    fileName = URLDecoder.decode(fileName, "utf-8");
                    if (fileName.startsWith("\"") || fileName.startsWith("'")) {
                        fileName = fileName.substring(1, fileName.length() - 1);
                    }
                    // Keeps only the last path segment. The result may be null, which sends the
                    // task down the unnamed branch.
                    fileName = toBaseName(fileName);
                }
                if (fileName != null) {
                    // FileUtils.getDownloadFileName receives the target folder and the parsed name
                    // and returns the name the task is queued under.
                    fileName = FileUtils.getDownloadFileName(target, fileName);
                    Log.i(TAG, "fileName是：" + fileName);
                    // The manager is used only on the UI thread, and only this named branch
                    // honours isStartActivity.
                    mActivity.runOnUiThread(() -> {
                        mDownloadManager.addTask(fileName, url, request, downloadListener);
                        if (isStartActivity) {
                            startDownLoadActivity();
                        }
                    });
                } else {
                    // With no usable name, the manager picks the file name.
                    activity.runOnUiThread(() -> mDownloadManager.addTask(url, request, downloadListener));
                }
            } catch (Exception e) {
                // Any failure of the probe, including a missing header, still queues the download
                // without a name.
                activity.runOnUiThread(() -> mDownloadManager.addTask(url, request, downloadListener));
            }
        }).start();
    }

    /**
     * Strips any directory part after the last / or \, so ../x/report.pdf gives report.pdf; a
     * result that is empty, . or .. gives null.
     */
    private static String toBaseName(String name) {
        int index = Math.max(name.lastIndexOf('/'), name.lastIndexOf('\\'));
        String baseName = name.substring(index + 1).trim();
        if (baseName.isEmpty() || ".".equals(baseName) || "..".equals(baseName)) {
            return null;
        }
        return baseName;
    }

    /**
     * 使用OKGo下载文件
     *
     * @param url 下载地址
     */
    public void jsFunction_download(String url) {
        // Marks this as the one-argument flow for jsFunction_openDownloader and clears the
        // duplicate flag left by a previous call.
        isWanHu = true;
        isDownloaded = false;
        this.url = url;
        Log.d(TAG, "下载地址: " + url);
        request = OkGo.get(url);
        mDownloadManager = DownloadService.getDownloadManager();
        setDefaultDownloadPath();
        // An existing task for this URL in any state blocks a new download; only the flag is set
        // and nothing is queued.
        for (DownloadInfo downloadInfo : mDownloadManager.getAllTask()) {
            if (downloadInfo.getTaskKey().equals(url)) {
                isDownloaded = true;
            }
        }
        if (!isDownloaded) {
            startDownload(url);
        }
    }

    /**
     * 使用OKGo下载文件
     *
     * @param url      下载地址
     * @param jsObject 下载参数
     */
    public void jsFunction_download(String url, Map jsObject) {
        // filePath falls back to an empty string, which selects the default folder, and
        // isShowNotification falls back to true.
        isWanHu = false;
        this.fileName = getString(jsObject, "fileName");
        this.filePath = getString(jsObject, "filePath", "");
        this.onSuccess = getFunction(jsObject, "onSuccess");
        this.onError = getFunction(jsObject, "onError");
        this.onProgress = getFunction(jsObject, "onProgress");
        this.isShowNotification = getBoolean(jsObject, "isShowNotification", true);
        this.url = url;
        Log.d(TAG, "下载地址: " + url);
        request = OkGo.get(url);
        // The listener checks the same flag before touching the builder or manager, so with
        // notifications off they are never used for this download.
        if (isShowNotification) initNotification();
        mDownloadManager = DownloadService.getDownloadManager();
        setDefaultDownloadPath();
        // Unlike the one-argument download, this runs no duplicate check and no header probe to
        // pick the name.
        addTask(url);
        // 选择下载之后的操作：查看下载任务
        startDownLoadActivity();
    }

    /**
     * 使用OKGo下载文件
     *
     * @param url 下载地址
     */
    public void jsFunction_openDirect(String url) {
        // Takes the same probe-and-queue path as the one-argument download but skips the duplicate
        // check, and it sends jsFunction_openDownloader to its direct branch.
        isWanHu = false;
        this.url = url;
        request = OkGo.get(url);
        mDownloadManager = DownloadService.getDownloadManager();
        setDefaultDownloadPath();
        startDownload(url);
    }

    /**
     * 打开下载页面
     */
    public void jsFunction_openDownloader() {
        Intent intent;
        // In the one-argument flow, an existing task opens the list at once. Otherwise the list
        // waits until startDownload queues the named task, unless no URL was ever set, in which
        // case it opens now.
        if (isWanHu) {
            if (isDownloaded) {
                intent = new Intent(mActivity, DownloadActivity.class);
            } else {
                isStartActivity = true;
                if (StringUtils.isEmpty(this.url)) {
                    startDownLoadActivity();
                }
                return;
            }
        } else {
            intent = new Intent(mActivity, DownloadActivity.class);
        }
        mActivity.startActivity(intent);
    }

    /**
     * 打开下载页面
     */
    public void jsFunction_downloadAndOpenDownloadManager(String url) {
        // Only passes the URL to DownloadActivity under DOWNLOAD_URL; no task is queued here.
        Intent intent = new Intent(mActivity, DownloadActivity.class);
        intent.putExtra(DOWNLOAD_URL, url);
        mActivity.startActivity(intent);
    }

    /**
     * 判断是否下载
     */
    public boolean jsFunction_isDownload(String url) {
        // Returns true for any task keyed by this URL, whatever its state.
        mDownloadManager = DownloadService.getDownloadManager();
        for (DownloadInfo downloadInfo : mDownloadManager.getAllTask()) {
            if (downloadInfo.getTaskKey().equals(url)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Static setup meant to run from Application startup, before any download entry point issues
     * an OkGo request. The timeouts are in milliseconds, so connect and write wait 10 s and read
     * waits 20 s.
     */
    public static void onApplicationCreateTest(Application app) {
        //必须调用初始化
        OkGo.init(app);
        //以下都不是必须的，根据需要自行选择
        OkGo.getInstance()
                .debug("OkGo", Level.INFO, true)
                .setConnectTimeout(10000)
                .setWriteTimeOut(10000)
                .setReadTimeOut(20000)
                .setRetryCount(0);//超时时间设置，不重试
        OkGo.getInstance().setCookieStore(new PersistentCookieStore());                //cookie使用sqlite缓存（app退出后，cookie不消失）
        // https 使用系统默认的证书校验
    }
}
