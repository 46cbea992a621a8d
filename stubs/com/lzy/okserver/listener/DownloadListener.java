// Stand-in for okserver 1.x (com.lzy.net:okserver, not on Maven Central): what a download task
// reports. DownloadManager calls these on the main thread.
package com.lzy.okserver.listener;

import com.lzy.okserver.download.DownloadInfo;

public abstract class DownloadListener {

    /** Bytes arrived (also once when the transfer starts and once when it is complete). */
    public abstract void onProgress(DownloadInfo downloadInfo);

    /** The file is complete: the state is DownloadManager.FINISH. */
    public abstract void onFinish(DownloadInfo downloadInfo);

    /** The transfer failed; the partial file is removed. */
    public abstract void onError(DownloadInfo downloadInfo, String errorMsg, Exception e);
}
