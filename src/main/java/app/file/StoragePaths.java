/*
 * Returns the external storage root as an absolute path, trimmed and with one trailing separator
 * cut off, falling back to "/sdcard" when it is null or blank or the lookup throws.
 */
package app.file;

import android.os.Environment;

import java.io.File;

public final class StoragePaths {
    public static String getSdcardPath() {
        String sdcardPath = "/sdcard";
        try {
            File sdDirectory = Environment.getExternalStorageDirectory();
            sdcardPath = sdDirectory != null ? sdDirectory.getAbsolutePath() : null;
            sdcardPath = sdcardPath == null ? null : sdcardPath.trim();
            if (sdcardPath == null || sdcardPath.length() <= 0) {
                sdcardPath = "/sdcard";
            } else if (sdcardPath.endsWith(File.separator)) {
                sdcardPath = sdcardPath.substring(0, sdcardPath.length() - 1);
            }
        } catch (Throwable ignored) {
        }
        return sdcardPath;
    }
}
