/*
 * Robolectric tests for edge cases in the Pool SDK framework's file and config handling. They
 * cover config read from an APK's zip comment with a cached preference fallback, parsing a map's
 * text form, downloading into external storage, and reading a short id file. PoolSdkConfig keeps
 * its config maps in static fields, so the config test clears them by reflection before and after
 * it runs. That keeps one test's entries from satisfying or spoiling another's assertions in the
 * same JVM. Each test builds its own inputs: a temporary APK, a local HTTP server, or files on the
 * shadow external storage.
 */
package com.sybevio.app.sdk.framework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Environment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.TreeMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import standin.LocalServer;

@RunWith(RobolectricTestRunner.class)
public class PoolSdkFilesTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Empties both static config maps through reflection. The cast assumes each field holds a
     * HashMap, and a renamed field fails with NoSuchFieldException.
     */
    private static void clearConfig() throws Exception {
        for (String name : new String[]{"configMap", "cpConfigMap"}) {
            Field map = PoolSdkConfig.class.getDeclaredField(name);
            map.setAccessible(true);
            ((HashMap<?, ?>) map.get(null)).clear();
        }
    }

    @Test
    public void marketWithAnEmptySecondPartStillTakesTheCachedOverrides() throws Exception {
        // The temporary APK holds only a manifest entry. What matters is its zip comment "m1^",
        // which per the assertions below gives m1 as the first part and nothing as the second.
        File apk = File.createTempFile("king", ".apk");
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk))) {
            zip.putNextEntry(new ZipEntry("AndroidManifest.xml"));
            zip.setComment("m1^");
        }
        // Points the app's sourceDir at the temporary file, so the config reader opens it as the
        // installed package.
        app.getApplicationInfo().sourceDir = apk.getPath();
        // This cached "c2" value in the pool_gk_config preferences is what channelparameter2 must
        // come from, since the comment's second part is empty.
        app.getSharedPreferences("pool_gk_config", 0).edit().putString("c2", "c2_cached").commit();
        // Cleared before reading, so entries left by an earlier test cannot make the assertions
        // pass.
        clearConfig();
        try {
            PoolSdkConfig.readPoolSdkConfigData(app);

            assertEquals("m1", PoolSdkConfig.getConfigByKey("channelparameter1"));
            assertEquals("c2_cached", PoolSdkConfig.getConfigByKey("channelparameter2"));
        } finally {
            clearConfig();
        }
    }

    @Test
    public void mapTextOfAnyLengthParses() {
        // Text for an empty object gives an empty map rather than failing.
        assertTrue(PoolUtils.parseJsonString2Map("{}").isEmpty());
        // TreeMap.toString produces "{level=5, name=hero, note=}", the map's own text form and not
        // JSON. The parse must return the same three entries, including note with an empty value.
        TreeMap<String, String> map = PoolUtils.parseJsonString2Map(new TreeMap<>(
                java.util.Map.of("level", "5", "name", "hero", "note", "")).toString());

        assertEquals("{level=5, name=hero, note=}", map.toString());
        assertEquals("hero", map.get("name"));
    }

    @Test
    public void downloadIsSavedAndAFailedSaveIsReported() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Port 0 lets the local server pick a free port. Every request under /files/ answers
        // "level data".
        int port = LocalServer.serve(0, "/files/", request -> "level data");
        String url = "http://127.0.0.1:" + port + "/files/maps/level1.bin";

        // 0 means success. The saved file lands under the external storage root at 9133 followed
        // by the URL's path, /files/maps/level1.bin.
        assertEquals(0, new FileUtils().downFile(url));
        File saved = new File(Environment.getExternalStorageDirectory(), "9133/files/maps/level1.bin");
        assertEquals("level data", new String(Files.readAllBytes(saved.toPath()), StandardCharsets.UTF_8));

        File blocked = new File(Environment.getExternalStorageDirectory(), "blocked");
        assertTrue(blocked.createNewFile()); // a file where the folder should be
        // Because "blocked" exists as a plain file, its folder cannot be made, and downFile
        // reports that as -1 instead of throwing.
        assertEquals(-1, new FileUtils().downFile(url, "blocked/", "level1.bin"));
    }

    @Test
    public void shortSdkIdFileIsComparedWithoutCrashing() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // The static cachedDeviceId is set to null so reportDeviceId reads the file instead of
        // returning an id from an earlier test. The finally block resets it again.
        Field cached = Installation.class.getDeclaredField("cachedDeviceId");
        cached.setAccessible(true);
        cached.set(null, null);
        File sdkFile = new File(Environment.getExternalStorageDirectory(), ".appsdk_public_sdk/INSTALLATION.ini");
        assertTrue(sdkFile.getParentFile().mkdirs());
        // A four-character id. The test expects it back exactly as written, with no exception.
        Files.write(sdkFile.toPath(), "0042".getBytes(StandardCharsets.UTF_8));
        try {
            assertEquals("0042", Installation.reportDeviceId(app));
        } finally {
            cached.set(null, null);
        }
    }
}
