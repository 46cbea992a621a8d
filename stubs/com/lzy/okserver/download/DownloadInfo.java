// Stand-in for okserver 1.x (com.lzy.net:okserver, not on Maven Central): the state of one
// download task, read by listeners and the download list while the transfer runs.
package com.lzy.okserver.download;

import com.lzy.okgo.request.GetRequest;
import com.lzy.okserver.listener.DownloadListener;

public class DownloadInfo {
    private final int id;
    private final String taskKey;
    final GetRequest request;
    volatile DownloadListener listener;
    volatile String fileName;
    volatile String targetFolder;
    volatile int state = DownloadManager.NONE;
    volatile long totalLength = -1;
    volatile long downloadLength;
    volatile long networkSpeed;
    volatile boolean cancelled;

    DownloadInfo(int id, String taskKey, GetRequest request) {
        this.id = id;
        this.taskKey = taskKey;
        this.request = request;
    }

    /** Distinct for each task of the process (the download notifications use it). */
    public int getId() {
        return id;
    }

    /** The key the task was added under (the app uses the URL). */
    public String getTaskKey() {
        return taskKey;
    }

    public String getUrl() {
        return request.getUrl();
    }

    /** The folder, ending with a separator, so that folder + file name is the file's path. */
    public String getTargetFolder() {
        return targetFolder;
    }

    /** Null until the name is given or the response names the file. */
    public String getFileName() {
        return fileName;
    }

    public int getState() {
        return state;
    }

    /** -1 while the server has not told the length. */
    public long getTotalLength() {
        return totalLength;
    }

    public long getDownloadLength() {
        return downloadLength;
    }

    /** Bytes per second over the last progress interval. */
    public long getNetworkSpeed() {
        return networkSpeed;
    }

    /** From 0 to 1; 0 while the total length is unknown, 1 when finished. */
    public float getProgress() {
        if (state == DownloadManager.FINISH) {
            return 1f;
        }
        long total = totalLength;
        return total > 0 ? (float) downloadLength / total : 0f;
    }
}
