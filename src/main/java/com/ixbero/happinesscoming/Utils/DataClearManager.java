/*
 * Measures and empties the internal cache directory, plus the external one when external storage
 * is mounted, by walking both trees recursively; sizes are summed in bytes and turned into a short
 * K/M/G string.
 */
package com.ixbero.happinesscoming.Utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Measures and clears the app's cache directories (internal and external).
 */
public class DataClearManager {

    /** The total size of the cache directories, formatted, e.g. "0K", "12.5K", "1.2M". */
    public static String getTotalCacheSize(Context context) {
        long size = getFolderSize(context.getCacheDir());
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            size += getFolderSize(context.getExternalCacheDir());
        }
        return getFormatSize(size);
    }

    /** Deletes everything inside the cache directories. */
    public static void clearAllCache(Context context) {
        deleteDir(context.getCacheDir());
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            deleteDir(context.getExternalCacheDir());
        }
    }

    private static void deleteDir(File dir) {
        // listFiles gives null for a plain file or an unreadable directory, which ends the
        // recursion; the directory passed in is emptied but not itself removed.
        File[] children = dir == null ? null : dir.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            deleteDir(child);
            // Runs after the recursive call because a directory can only be deleted once it is
            // empty.
            child.delete();
        }
    }

    private static long getFolderSize(File file) {
        if (file == null) {
            return 0;
        }
        File[] children = file.listFiles();
        if (children == null) {
            return file.length();
        }
        long size = 0;
        for (File child : children) {
            size += getFolderSize(child);
        }
        return size;
    }

    private static String getFormatSize(double size) {
        double kiloByte = size / 1024;
        // Below 1024 bytes gives "0K"; 1536 bytes gives 1.5 and "1.5K", and 3145728 bytes gives
        // "3M".
        if (kiloByte < 1) {
            return "0K";
        }
        double megaByte = kiloByte / 1024;
        if (megaByte < 1) {
            return format(kiloByte) + "K";
        }
        double gigaByte = megaByte / 1024;
        if (gigaByte < 1) {
            return format(megaByte) + "M";
        }
        return format(gigaByte) + "G";
    }

    private static String format(double value) {
        // Two decimals rounded half up, trailing zeros dropped, and toPlainString keeps 100.00 as
        // "100" instead of "1E+2".
        return new BigDecimal(value).setScale(2, RoundingMode.HALF_UP).stripTrailingZeros().toPlainString();
    }
}
