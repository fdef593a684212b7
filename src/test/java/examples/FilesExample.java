/*
 * Writes a two-line save file under the sdcard path from StoragePaths, reads it back as UTF-8,
 * then reads a file that was never written. Each result is printed, so the return values of
 * writeText and readText show for both success and a missing file.
 */
package examples;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.file.FileUtils;
import app.file.StoragePaths;

/** Plays a game that keeps a text file through app.file. */
@RunWith(RobolectricTestRunner.class)
public class FilesExample {

    @Test
    public void run() {
        String sdcard = StoragePaths.getSdcardPath();
        String path = sdcard + "/king/save.txt";
        System.out.println("sdcard path -> " + sdcard);
        System.out.println("writeText -> " + FileUtils.writeText(path, "level 3\nscore 120"));
        System.out.println("readText -> " + FileUtils.readText(path, "UTF-8"));
        System.out.println("readText of a missing file -> " + FileUtils.readText(sdcard + "/none.txt", "UTF-8"));
    }
}
