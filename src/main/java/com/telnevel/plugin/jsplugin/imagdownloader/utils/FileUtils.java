package com.telnevel.plugin.jsplugin.imagdownloader.utils;

import app.ui.util.FileSaver;

import java.io.File;

/**
 * File helpers of the downloader.
 */
public class FileUtils {

    private FileUtils() {
    }

    /** Deletes the file, or the folder with everything in it. */
    public static void deleteAll(File file) {
        FileSaver.deleteRecursively(file);
    }

    /**
     * A name for a new file in dir: name itself when free, else name with "(1)", "(2)", ... before
     * its extension.
     */
    public static String getDownloadFileName(String dir, String name) {
        if (dir == null || !new File(dir, name).exists()) {
            return name;
        }
        int dot = name.lastIndexOf('.');
        String base = dot > 0 ? name.substring(0, dot) : name;
        String extension = dot > 0 ? name.substring(dot) : "";
        for (int i = 1; ; i++) {
            String candidate = base + "(" + i + ")" + extension;
            if (!new File(dir, candidate).exists()) {
                return candidate;
            }
        }
    }
}
