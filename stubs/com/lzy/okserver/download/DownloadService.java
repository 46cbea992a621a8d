// Stand-in for okserver 1.x (com.lzy.net:okserver, not on Maven Central): the access point of the
// app's one download queue.
package com.lzy.okserver.download;

public class DownloadService {

    private static final DownloadManager MANAGER = new DownloadManager();

    private DownloadService() {
    }

    public static DownloadManager getDownloadManager() {
        return MANAGER;
    }
}
