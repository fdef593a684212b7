/*
 * Checks that writeText into nested folders under the sdcard path returns true, and that readText
 * gives the same text back, line break included.
 */
package app.file;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FileUtilsTest {

    @Test
    public void writtenTextReadsBackWithItsLineBreaks() {
        String sdcard = StoragePaths.getSdcardPath();
        String path = sdcard + "/king/notes/save.txt";

        // Guards the path built above against a double slash.
        assertFalse(sdcard.endsWith("/"));
        assertTrue(FileUtils.writeText(path, "level 3\nscore 120"));
        assertEquals("level 3\nscore 120", FileUtils.readText(path, "UTF-8"));
    }
}
