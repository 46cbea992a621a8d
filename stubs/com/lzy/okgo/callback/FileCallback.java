// Stand-in for OkGo 2.x (com.lzy.net:okgo, not on Maven Central): saves a response body to a file
// and reports on the main thread.
package com.lzy.okgo.callback;

import com.lzy.okgo.OkGo;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;

/**
 * Saves a successful response body to a file and posts onSuccess or onError to OkGo's main-thread
 * handler; unlike OkGo's FileCallback, it reports no download progress.
 */
public abstract class FileCallback implements Callback {
    private final String destFileDir;
    private final String destFileName;

    /**
     * With a null name the file is named after the last segment of the request URL.
     */
    public FileCallback(String destFileDir, String destFileName) {
        this.destFileDir = destFileDir;
        this.destFileName = destFileName;
    }

    public abstract void onSuccess(File file, Call call, Response response);

    /** response is null when no response arrived. */
    public void onError(Call call, Response response, Exception e) {
    }

    @Override
    public void onFailure(final Call call, final IOException e) {
        OkGo.getInstance().getDelivery().post(new Runnable() {
            @Override
            public void run() {
                onError(call, null, e);
            }
        });
    }

    @Override
    public void onResponse(final Call call, final Response response) {
        try {
            if (!response.isSuccessful()) {
                throw new IOException("HTTP " + response.code() + " " + response.message());
            }
            final File file = save(call, response);
            OkGo.getInstance().getDelivery().post(new Runnable() {
                @Override
                public void run() {
                    onSuccess(file, call, response);
                }
            });
        } catch (final IOException e) {
            OkGo.getInstance().getDelivery().post(new Runnable() {
                @Override
                public void run() {
                    onError(call, response, e);
                }
            });
        } finally {
            response.close();
        }
    }

    private File save(Call call, Response response) throws IOException {
        String name = destFileName;
        // Without a name, only the last path segment of the URL is used, while OkGo's own callback
        // looks at the Content-Disposition header first.
        if (name == null || name.isEmpty()) {
            List<String> segments = call.request().url().pathSegments();
            name = segments.isEmpty() ? "" : segments.get(segments.size() - 1);
            if (name.isEmpty()) {
                name = "download";
            }
        }
        File dir = new File(destFileDir);
        if (!dir.exists() && !dir.mkdirs()) {
            throw new IOException("cannot create " + dir);
        }
        File file = new File(dir, name);
        InputStream in = response.body().byteStream();
        OutputStream out = FileUtils.openOutputStream(file);
        try {
            IOUtils.copy(in, out);
        } finally {
            IOUtils.closeQuietly(out);
            IOUtils.closeQuietly(in);
        }
        return file;
    }
}
