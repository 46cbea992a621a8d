package com.telnevel.plugin.jsplugin.imagdownloader.utils;

import android.webkit.MimeTypeMap;

import java.io.File;
import java.net.URLConnection;
import java.util.Locale;

/**
 * MIME types of downloaded files, for opening them and for their notification icon.
 */
public class MimeTypeUtils {

    private static final String ANY = "*/*";

    private MimeTypeUtils() {
    }

    /** The type for the name's extension; any type when it is not known. */
    public static String getMIMEType(String fileName) {
        if (fileName == null) {
            return ANY;
        }
        int dot = fileName.lastIndexOf('.');
        String type = null;
        // A trailing dot gives no extension, so "file." skips the table, while "Photo.JPG" looks
        // up "jpg"; Locale.ROOT keeps the lowercasing independent of the device language.
        if (dot >= 0 && dot < fileName.length() - 1) {
            String extension = fileName.substring(dot + 1).toLowerCase(Locale.ROOT);
            type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
            if (type == null && extension.equals("apk")) {
                type = "application/vnd.android.package-archive";
            }
        }
        if (type == null) {
            type = URLConnection.guessContentTypeFromName(fileName);
        }
        return type != null ? type : ANY;
    }

    public static String getMIMEType(File file) {
        return getMIMEType(file.getName());
    }

    /** A system icon for the kind of file. */
    public static int getResIdByMimeType(String mimeType) {
        String type = mimeType != null ? mimeType : ANY;
        if (type.startsWith("image/")) {
            return android.R.drawable.ic_menu_gallery;
        } else if (type.startsWith("video/")) {
            return android.R.drawable.ic_media_play;
        } else if (type.startsWith("audio/")) {
            return android.R.drawable.ic_lock_silent_mode_off;
        } else if (type.equals("application/vnd.android.package-archive")) {
            return android.R.drawable.sym_def_app_icon;
        } else if (type.startsWith("text/")) {
            return android.R.drawable.ic_menu_edit;
        }
        return android.R.drawable.stat_sys_download_done;
    }
}
