/*
 * Saves an image named by a URL into a folder on external storage named after the current app
 * code, asks the media scanner to index the copy, and reports the outcome to optional script
 * callbacks. saveFile reads onSuccess and onError from an options map and makes sure the folder
 * exists. It then sends http and https URLs to a background DownloadTask, which fetches through
 * Glide and copies, and copies any other URL from local storage on the calling thread. Success
 * callbacks receive the saved file's path and error callbacks receive the exception message, both
 * run against the current ImagPage. deleteRecursively is a separate helper that removes a file or
 * a whole directory tree.
 */
package app.ui.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.util.Log;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.Target;
import com.telnevel.main.model.StaticManager;
import com.telnevel.main.ui.ImagPage;

import org.mozilla.javascript.Function;

import java.io.File;
import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ExecutionException;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.FilenameUtils;

public class FileSaver {

    private static void copyLocalFile(Function onSuccess, Function onError, File toDir, String srcImgUrl) {
        Activity activity = AppHolder.getInstance().getTopActivity();
        ImagPage imagPage = ImagPage.getCurrentPage();

        String imgPath =  ViewUtils.resolveImageUrl(activity, srcImgUrl);
        Uri uri = Uri.parse(imgPath);
        // When the parse gives null, nothing is copied and neither callback fires.
        if(uri != null) {
            File fromFile = new File(uri.getPath());
            String filename = fromFile.getName();
            File toFile = new File(toDir, filename);

            try {
                FileUtils.copyFile(fromFile, toFile);

                // Without this broadcast, gallery apps would not list the new file until a later
                // scan.
                Intent scanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(toFile));
                activity.sendBroadcast(scanIntent);

                if(onSuccess != null) {
                    EventDispatcher.invokeCallback(imagPage, onSuccess, new Object[]{toFile.getPath()});
                }
            } catch (IOException e) {
                e.printStackTrace();

                if(onError != null) {
                    EventDispatcher.invokeCallback(imagPage, onError, new Object[]{e.getMessage()});
                }
            }
        }
    }

    /**
     * Works depth-first: the children go before their parent, because a directory that still has
     * entries cannot be deleted.
     */
    public static void deleteRecursively(File file){
        if(file.exists()){
            if(file.isFile()){
                file.delete();
            }else if(file.isDirectory()){
                File files[] = file.listFiles();
                // listFiles can return null on an I/O error, and the loop then deletes no
                // children.
                for(int i=0; files != null && i< files.length; i++){
                    deleteRecursively(files[i]);
                }
            }
            // For a directory, this removes it once it is empty; for a plain file, it repeats the
            // earlier delete.
            file.delete();
        }else{
            Log.e("deleteFile", "delete file no exists " + file.getAbsolutePath());
        }
    }

    public static void saveFile(Object options, String url) {
        Activity activity = AppHolder.getInstance().getTopActivity();

        Function onSuccess = null;
        Function onError = null;

        // Any options that are not a Map, null included, leave both callbacks null, so the outcome
        // is reported to no one.
        if(options instanceof Map) {
            Map optionMap = (Map) options;
            onSuccess = EventDispatcher.getJsCallback(optionMap, "onSuccess");
            onError = EventDispatcher.getJsCallback(optionMap, "onError");
        }

        // mkdir creates only the last level, and its result is not checked before the copy runs.
        File toDir = new File(Environment.getExternalStorageDirectory() + File.separator + StaticManager.getCurrentAppCode(activity));
        if (!toDir.exists()){
            toDir.mkdir();
        }

        if (url.toLowerCase().startsWith("http://") || url.toLowerCase().startsWith("https://")) {
            new DownloadTask(onSuccess, onError).execute(activity, url, toDir);
        }else {
            copyLocalFile(onSuccess, onError, toDir, url);
        }
    }

    /**
     * doInBackground runs on a worker thread and returns the saved File or null; onPostExecute
     * runs on the main thread and does the scan and the success callback. Error callbacks fire
     * from the worker thread inside downloadFile.
     */
    private static class DownloadTask extends AsyncTask {
        private Function successCallback;
        private Function errorCallback;

        DownloadTask(Function onSuccess, Function onError) {
            successCallback = onSuccess;
            errorCallback = onError;
        }

        private void notifyResult(boolean needCallback, Function cb, String param) {
            if (needCallback)
                EventDispatcher.invokeCallback(ImagPage.getCurrentPage(), cb, new Object[]{param});
        }

        protected File downloadFile(Object... params) {
            File file = null;
            try {
                File srcFile = Glide.with((Context) params[0]).load(params[1]).downloadOnly(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL).get();
                String filename = FilenameUtils.getName((String) params[1]);

                file = new File((File) params[2], filename);

                FileUtils.copyFile(srcFile, file);
            } catch (InterruptedException e) {
                e.printStackTrace();
                notifyResult(errorCallback != null, errorCallback, e.getMessage());
            } catch (ExecutionException e) {
                e.printStackTrace();
                notifyResult(errorCallback != null, errorCallback, e.getMessage());
            } catch (IOException e) {
                e.printStackTrace();
                notifyResult(errorCallback != null, errorCallback, e.getMessage());
                // file was already set before the copy failed, so it is reset here and
                // onPostExecute sees null as failure.
                file = null;
            }

            return file;
        }

        protected void notifyMediaScanner(File file) {
            // The download or the copy failed; the error callback already ran
            if (file == null) {
                return;
            }
            Intent scanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file));
            AppHolder.getInstance().getTopActivity().sendBroadcast(scanIntent);

            notifyResult((file != null && successCallback != null), successCallback, file.getPath());
        }

        @Override
        protected Object doInBackground(Object[] params) {
            return downloadFile(params);
        }

        @Override
        protected void onPostExecute(Object file) {
            notifyMediaScanner((File) file);
        }
    }
}
