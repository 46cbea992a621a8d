/*
 * Shows the shared download queue as a list and keeps it current. onCreate builds a ListView
 * backed by TaskAdapter over the tasks list, optionally queues the URL passed in the intent, and
 * fills the list once. While the activity is resumed, refresher re-reads every task from the
 * download manager each REFRESH_INTERVAL ms. The new task's listener also refreshes on progress,
 * finish and error. tasks is the one list that the adapter, the click handler and refresh share,
 * and only refresh replaces its contents. Tapping a row hands a finished file to another app to
 * view.
 */
package com.telnevel.plugin.jsplugin.imagdownloader;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.format.Formatter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lzy.okgo.OkGo;
import com.lzy.okserver.download.DownloadInfo;
import com.lzy.okserver.download.DownloadManager;
import com.lzy.okserver.download.DownloadService;
import com.lzy.okserver.listener.DownloadListener;
import com.telnevel.plugin.jsplugin.ImagDownloader;
import com.telnevel.plugin.jsplugin.imagdownloader.utils.MimeTypeUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The download list: every task of the download queue with its state and progress, refreshed
 * while shown. Started with the extra ImagDownloader.DOWNLOAD_URL, it first adds that URL. A tap
 * on a finished download opens the file.
 */
public class DownloadActivity extends Activity {
    /**
     * Milliseconds between list refreshes; 500 gives two redraws a second while the list is shown.
     */
    private static final long REFRESH_INTERVAL = 500;

    /**
     * Bound to the main looper, so refresher and the adapter update it triggers run on the UI
     * thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<DownloadInfo> tasks = new ArrayList<DownloadInfo>();
    private final TaskAdapter adapter = new TaskAdapter();
    /**
     * Reposts itself after each run, so the single post in onResume starts a loop that lasts until
     * onPause removes it.
     */
    private final Runnable refresher = new Runnable() {
        @Override
        public void run() {
            refresh();
            handler.postDelayed(this, REFRESH_INTERVAL);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ListView list = new ListView(this);
        list.setAdapter(adapter);
        // position indexes tasks, which holds the same rows the adapter last reported.
        list.setOnItemClickListener((parent, view, position, id) -> open(tasks.get(position)));
        setContentView(list);

        String url = getIntent().getStringExtra(ImagDownloader.DOWNLOAD_URL);
        // A missing or blank extra queues nothing; the trimmed URL is passed both as addTask's
        // first argument and as the GET request.
        if (url != null && url.trim().length() > 0) {
            DownloadService.getDownloadManager().addTask(url.trim(), OkGo.get(url.trim()), new DownloadListener() {
                @Override
                public void onProgress(DownloadInfo downloadInfo) {
                    refresh();
                }

                @Override
                public void onFinish(DownloadInfo downloadInfo) {
                    refresh();
                }

                @Override
                public void onError(DownloadInfo downloadInfo, String errorMsg, Exception e) {
                    refresh();
                    // Besides refreshing, the error shows as a short toast with the message the
                    // download manager reported.
                    Toast.makeText(DownloadActivity.this, getString(R.string.download_error) + ": " + errorMsg,
                            Toast.LENGTH_SHORT).show();
                }
            });
        }
        // Fills the list at once instead of waiting for the first refresher tick.
        refresh();
    }

    @Override
    protected void onResume() {
        super.onResume();
        handler.post(refresher);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops the loop so nothing polls while the list is hidden.
        handler.removeCallbacks(refresher);
    }

    private void refresh() {
        tasks.clear();
        // Rebuilds the list from scratch each time, so removed tasks drop out and new ones appear
        // in the order getAllTask returns them.
        tasks.addAll(DownloadService.getDownloadManager().getAllTask());
        adapter.notifyDataSetChanged();
    }

    private void open(DownloadInfo info) {
        // Taps on unfinished or failed tasks do nothing.
        if (info.getState() != DownloadManager.FINISH) {
            return;
        }
        // The file's path is rebuilt from the task's target folder and file name.
        File file = new File(info.getTargetFolder(), info.getFileName());
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(file), MimeTypeUtils.getMIMEType(file));
        try {
            startActivity(intent);
        } catch (RuntimeException e) {
            // no app opens this type (or file: URIs are refused)
            Toast.makeText(this, file.getName(), Toast.LENGTH_SHORT).show();
        }
    }

    /** "Downloading 45% (1.2 MB / 2.6 MB)", "Download complete" or "Download failed". */
    private String describe(DownloadInfo info) {
        switch (info.getState()) {
            case DownloadManager.FINISH:
                return getString(R.string.download_complete);
            case DownloadManager.ERROR:
                return getString(R.string.download_error);
            default:
                // Every state other than finished or error counts as downloading; progress is a
                // fraction, so 0.453 becomes 45%.
                String text = getString(R.string.downloading) + " " + Math.round(info.getProgress() * 100) + "%";
                // A zero or unknown total hides the byte counts, leaving only the percentage.
                if (info.getTotalLength() > 0) {
                    text += " (" + Formatter.formatFileSize(this, info.getDownloadLength()) + " / "
                            + Formatter.formatFileSize(this, info.getTotalLength()) + ")";
                }
                return text;
        }
    }

    private class TaskAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return tasks.size();
        }

        @Override
        public DownloadInfo getItem(int position) {
            return tasks.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The task's own id serves as the row id.
            return tasks.get(position).getId();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reuses a recycled row when one is given; otherwise inflates the platform two-line
            // item.
            View row = convertView != null ? convertView
                    : getLayoutInflater().inflate(android.R.layout.simple_list_item_2, parent, false);
            DownloadInfo info = tasks.get(position);
            ((TextView) row.findViewById(android.R.id.text1)).setText(
                    info.getFileName() != null ? info.getFileName() : info.getUrl());
            ((TextView) row.findViewById(android.R.id.text2)).setText(describe(info));
            return row;
        }
    }
}
