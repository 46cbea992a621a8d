package app.ui.util;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.commons.io.IOUtils;

/**
 * Where page files live. The root is a writable folder of the app (files/pages); a file there
 * overrides the bundled asset of the same name. Bundled pages and their includes are under
 * assets/xml/; system and test pages under assets/sysui/ and assets/test/.
 */
public class AssetDirs {
    private static final String TAG = "AssetDirs";
    private static final String ASSET_URL = "file:///android_asset/";

    public static File getRootDir(Context context) {
        File root = new File(context.getFilesDir(), "pages");
        if (!root.exists()) {
            root.mkdirs();
        }
        return root;
    }

    /**
     * Local copies of assets are kept in the root folder itself.
     */
    public static File getAssetDir(Context context) {
        return getRootDir(context);
    }

    /**
     * The root folder's path with a trailing "/", so a file name can be appended directly.
     */
    public static String getRootPath(Context context) {
        return getRootDir(context).getAbsolutePath() + "/";
    }

    /**
     * The absolute path of the local file when it exists, otherwise the path of the bundled asset
     * (relative to assets/). readText accepts either.
     */
    public static String getFilePath(Context context, String name) {
        File local = localFile(context, name);
        if (local != null) {
            return local.getAbsolutePath();
        }
        String asset = findAsset(context, name);
        return asset != null ? asset : "xml/" + relativeName(name);
    }

    /**
     * The text of the local file, else of the bundled asset (assets/xml/name, then assets/name).
     * Gives "" when neither exists.
     */
    public static String readText(Context context, String name) {
        InputStream in = null;
        try {
            File local = localFile(context, name);
            if (local != null) {
                in = new FileInputStream(local);
            } else {
                String asset = findAsset(context, name);
                if (asset == null) {
                    Log.w(TAG, "file not found: " + name);
                    return "";
                }
                in = context.getAssets().open(asset);
            }
            return IOUtils.toString(in, "UTF-8");
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        } finally {
            IOUtils.closeQuietly(in);
        }
    }

    private static File localFile(Context context, String name) {
        if (name == null) {
            return null;
        }
        String trimmed = name.trim();
        File file = new File(trimmed);
        if (file.isAbsolute() && file.isFile()) {
            return file;
        }
        file = new File(getRootDir(context), relativeName(trimmed));
        return file.isFile() ? file : null;
    }

    private static String findAsset(Context context, String name) {
        if (name == null) {
            return null;
        }
        String relative = relativeName(name);
        String[] candidates = relative.startsWith("xml/")
                ? new String[]{relative}
                : new String[]{"xml/" + relative, relative};
        for (String candidate : candidates) {
            InputStream in = null;
            try {
                in = context.getAssets().open(candidate);
                return candidate;
            } catch (IOException e) {
                // try the next place
            } finally {
                IOUtils.closeQuietly(in);
            }
        }
        return null;
    }

    private static String relativeName(String name) {
        String relative = name.trim();
        if (relative.startsWith(ASSET_URL)) {
            relative = relative.substring(ASSET_URL.length());
        }
        while (relative.startsWith("/")) {
            relative = relative.substring(1);
        }
        return relative;
    }
}
