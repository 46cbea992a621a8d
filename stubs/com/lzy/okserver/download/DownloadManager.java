// Stand-in for okserver 1.x (com.lzy.net:okserver, not on Maven Central): an in-process download
// queue over okhttp. Each task streams its GET response into targetFolder + fileName on a worker
// thread (three at a time) and reports progress, completion and failure on the main thread.
package com.lzy.okserver.download;

import android.os.Environment;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.request.GetRequest;
import com.lzy.okserver.listener.DownloadListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.Response;
import okhttp3.ResponseBody;

public class DownloadManager {
    public static final int NONE = 0;
    public static final int WAITING = 1;
    public static final int DOWNLOADING = 2;
    public static final int FINISH = 4;
    public static final int ERROR = 5;

    /** Least time between two progress reports. */
    private static final long PROGRESS_INTERVAL = 200;
    /** Events for report(); a failure is reported by its exception. */
    private static final Object PROGRESS = new Object();
    private static final Object FINISHED = new Object();

    private final Map<String, DownloadInfo> tasks = new LinkedHashMap<String, DownloadInfo>();
    private final AtomicInteger ids = new AtomicInteger();
    private final ExecutorService executor = Executors.newFixedThreadPool(3, runnable -> {
        Thread thread = new Thread(runnable, "download");
        thread.setDaemon(true);
        return thread;
    });
    private volatile String targetFolder;

    DownloadManager() {
    }

    /** Folder of the tasks added from now on. */
    public void setTargetFolder(String folder) {
        targetFolder = folder.endsWith(File.separator) ? folder : folder + File.separator;
    }

    /** The file is named by the response (Content-Disposition, else the URL's last segment). */
    public void addTask(String taskKey, GetRequest request, DownloadListener listener) {
        addTask(null, taskKey, request, listener);
    }

    /**
     * Queues the download under the key. A task of that key that is still running only gets the
     * new listener; a finished or failed one is downloaded again.
     */
    public void addTask(String fileName, String taskKey, GetRequest request, DownloadListener listener) {
        DownloadInfo info;
        synchronized (tasks) {
            DownloadInfo old = tasks.get(taskKey);
            if (old != null && (old.state == WAITING || old.state == DOWNLOADING)) {
                old.listener = listener;
                return;
            }
            info = new DownloadInfo(ids.incrementAndGet(), taskKey, request);
            info.fileName = fileName;
            info.targetFolder = targetFolder != null ? targetFolder
                    : Environment.getExternalStorageDirectory() + File.separator + "download" + File.separator;
            info.listener = listener;
            info.state = WAITING;
            tasks.put(taskKey, info);
        }
        executor.execute(() -> download(info));
    }

    /** Stops every task and forgets them; files already complete stay, partial ones go. */
    public void removeAllTask() {
        synchronized (tasks) {
            for (DownloadInfo info : tasks.values()) {
                info.cancelled = true;
            }
            tasks.clear();
        }
    }

    public List<DownloadInfo> getAllTask() {
        synchronized (tasks) {
            return new ArrayList<DownloadInfo>(tasks.values());
        }
    }

    private void download(DownloadInfo info) {
        if (info.cancelled) {
            return;
        }
        File file = null;
        try (Response response = info.request.execute()) {
            if (!response.isSuccessful()) {
                throw new IOException("HTTP " + response.code() + " " + response.message());
            }
            ResponseBody body = response.body();
            if (info.fileName == null) {
                info.fileName = nameOf(response);
            }
            info.totalLength = body.contentLength();
            info.state = DOWNLOADING;
            report(info, PROGRESS);
            File folder = new File(info.targetFolder);
            if (!folder.isDirectory() && !folder.mkdirs()) {
                throw new IOException("cannot create " + folder);
            }
            file = new File(folder, info.fileName);
            copy(info, body.byteStream(), file);
            if (info.cancelled) {
                file.delete();
                return;
            }
            info.state = FINISH;
            report(info, PROGRESS);
            report(info, FINISHED);
        } catch (final Exception e) {
            if (file != null) {
                file.delete();
            }
            if (!info.cancelled) {
                info.state = ERROR;
                report(info, e);
            }
        }
    }

    private static void copy(DownloadInfo info, InputStream in, File file) throws IOException {
        byte[] buffer = new byte[8192];
        long lastReport = System.currentTimeMillis();
        long lastLength = 0;
        try (OutputStream out = new FileOutputStream(file)) {
            int n;
            while (!info.cancelled && (n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
                info.downloadLength += n;
                long now = System.currentTimeMillis();
                if (now - lastReport >= PROGRESS_INTERVAL) {
                    info.networkSpeed = (info.downloadLength - lastLength) * 1000 / (now - lastReport);
                    lastReport = now;
                    lastLength = info.downloadLength;
                    report(info, PROGRESS);
                }
            }
        }
    }

    /** Tells the listener on the main thread: PROGRESS, FINISHED, or the failure. */
    private static void report(final DownloadInfo info, final Object event) {
        OkGo.getInstance().getDelivery().post(() -> {
            DownloadListener listener = info.listener;
            if (listener == null || info.cancelled) {
                return;
            }
            if (event == PROGRESS) {
                listener.onProgress(info);
            } else if (event == FINISHED) {
                listener.onFinish(info);
            } else {
                Exception e = (Exception) event;
                listener.onError(info, e.getMessage() != null ? e.getMessage() : e.toString(), e);
            }
        });
    }

    /** The name in Content-Disposition, else the URL's last path segment, else "download". */
    private static String nameOf(Response response) {
        String name = null;
        String disposition = response.header("Content-Disposition");
        int at = disposition != null ? disposition.indexOf("filename=") : -1;
        if (at >= 0) {
            name = disposition.substring(at + "filename=".length()).split(";")[0].trim();
            name = name.replaceAll("^[\"']|[\"']$", "");
        } else {
            List<String> segments = response.request().url().pathSegments();
            name = segments.get(segments.size() - 1);
        }
        name = new File(name).getName();
        return name.isEmpty() || name.equals("..") ? "download" : name;
    }
}
