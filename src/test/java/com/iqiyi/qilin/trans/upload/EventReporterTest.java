/*
 * Tests the tracking SDK's EventReporter end to end against the local tracking server that
 * TransTestHost.settings starts. Each test builds its settings, starts the reporter on the
 * Robolectric application, and then reads one of three things: what reached the server (uploads
 * picked by event, ping-back records picked by this test's token), what the SDK stored in
 * ConfigStore, or what it wrote to its logs. SDK state is process-wide, so after each test
 * settle() waits up to 5 s for the AsyncTask pool to have no active task. The cases cover the
 * upload address and log files, fetching and storing the cloud config, event encoding and
 * ping-back contents. They also cover failures: a web-page reply, an address without its protocol,
 * an unregistered app and an undecodable stored config.
 */
package com.iqiyi.qilin.trans.upload;

import static com.iqiyi.qilin.trans.TransTestHost.APP_ID;
import static com.iqiyi.qilin.trans.TransTestHost.await;
import static com.iqiyi.qilin.trans.TransTestHost.confPing;
import static com.iqiyi.qilin.trans.TransTestHost.eventPing;
import static com.iqiyi.qilin.trans.TransTestHost.settings;
import static com.iqiyi.qilin.trans.TransTestHost.settle;
import static com.iqiyi.qilin.trans.TransTestHost.upload;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.bun.miitmdid.core.MdidSdkHelper;
import com.iqiyi.qilin.trans.TransTestHost;
import com.iqiyi.qilin.trans.TransParam;
import com.iqiyi.qilin.trans.device.DeviceInfo;
import com.iqiyi.qilin.trans.log.Constants;
import com.iqiyi.qilin.trans.log.TransConfig;
import com.iqiyi.qilin.trans.log.TransType;
import com.iqiyi.qilin.trans.network.crypto.CloudCrypto;
import com.iqiyi.qilin.trans.prefs.ConfigStore;
import com.raldeto.king.AppRun;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.nio.file.Files;

import standin.PayPageServer;
import standin.TrackingServer;

@RunWith(RobolectricTestRunner.class)
public class EventReporterTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Without this wait, a request still in flight could land in the next test's server reads or
     * ConfigStore checks.
     */
    @After
    public void settleRequests() throws Exception {
        settle();
    }

    @Test
    public void settingsPointTheSdkAndItsLogs() throws Exception {
        TransConfig config = settings(true);
        // The upload address becomes the default upload domain plus "/host", which the server
        // reports as the path /trans/upload/host.
        config.setDomain(Constants.DEFAULT_UPLOAD_DOMAIN + "/host");
        File secondary = new File(app.getCacheDir(), "host-trans.log");
        EventReporter.getInstance().start(app, config);
        // Turns on debug logging with a second log file at secondary's path; the test then expects
        // both that file and qllog/qllog.log under the files directory to fill.
        TransLogger.getInstance().setLogLevel(TransParam.LogLevel.LOG_DEBUG, true, secondary.getPath(), true);

        EventReporter.getInstance().report("open_menu", new JSONObject(), true);

        TrackingServer.Received r = upload("open_menu");
        assertEquals("/trans/upload/host", r.path);
        assertEquals(TransTestHost.token, r.sid);
        File primary = new File(new File(app.getFilesDir(), "qllog"), "qllog.log");
        // Logs are written in the background, so the file lengths are polled instead of read at
        // once; " D " marks a debug-level line.
        assertTrue(await(() -> primary.length() > 0 && secondary.length() > 0));
        assertTrue(new String(Files.readAllBytes(secondary.toPath()), "UTF-8").contains(" D "));
    }

    @Test
    public void cloudConfigIsFetchedStoredAndReadBack() throws Exception {
        EventReporter.getInstance().start(app, settings(true));

        // Error code "0" in the cloud-config ping-back marks a fetch that worked; the failing
        // cases below report "1703" instead.
        assertEquals("0", confPing().getString("ec"));
        assertTrue(await(() -> !ConfigStore.getInstance().getCloudConf().isEmpty()));
        // The stored config is encrypted with the session id (APP_ID, set through setSessionId),
        // so decrypting with APP_ID must give JSON whose u.ul ends with the channel path
        // /upload/ch7.
        JSONObject stored = new JSONObject(CloudCrypto.decrypt(ConfigStore.getInstance().getCloudConf(), APP_ID));
        assertTrue(stored.getJSONObject("u").getString("ul").endsWith("/upload/ch7"));
        // The stored "pn=<package>" value is sent back with later uploads as "edp", as checked
        // below.
        assertEquals("pn=" + app.getPackageName(), ConfigStore.getInstance().getUploadPenetrate());

        EventReporter.getInstance().report("level_up", new JSONObject(), false);
        TrackingServer.Received r = upload("level_up");
        // Once the config is stored, uploads follow its address, so the path changes from the
        // default /trans/upload to /trans/upload/ch7.
        assertEquals("/trans/upload/ch7", r.path);
        assertEquals("pn=" + app.getPackageName(), r.value("edp"));
    }

    @Test
    public void eventsUploadEncodedAndTheReplyIsKept() throws Exception {
        EventReporter.getInstance().start(app, settings(true));

        // Starting the reporter sends active_app by itself, with uu "1", while a later event such
        // as buy carries uu "0".
        TrackingServer.Received active = upload("active_app");
        assertEquals("1", active.value("uu"));
        // The activation reply is kept: the activation flag becomes "1" and an sdp value is
        // stored, and that value then travels with later uploads.
        assertTrue(await(() -> "1".equals(ConfigStore.getInstance().getActivateApp())
                && !ConfigStore.getInstance().getSdp().isEmpty()));
        String sdp = ConfigStore.getInstance().getSdp();

        JSONObject params = new JSONObject().put("total_time", "12").put("item", "sword");
        EventReporter.getInstance().report("buy", params, false);
        TrackingServer.Received buy = upload("buy");
        // For params {total_time: 12, item: sword}, total_time is sent as u_total_time=12, and the
        // remaining keys go URL-encoded as u_extra, here {"item":"sword"}.
        assertEquals("12", buy.value("u_total_time"));
        assertEquals("{\"item\":\"sword\"}", java.net.URLDecoder.decode(buy.value("u_extra"), "UTF-8"));
        assertEquals(sdp, buy.value("sdp"));
        assertEquals("0", buy.value("uu"));
    }

    @Test
    public void pingBackCarriesTheBuiltBody() throws Exception {
        TransConfig config = settings(true);
        EventReporter.getInstance().start(app, config);

        JSONObject record = eventPing("active_app");
        // The ping-back record identifies the app: qlid is the session id APP_ID, pn the package
        // name, and dfp ConfigStore's session id.
        assertEquals(APP_ID, record.getString("qlid"));
        assertEquals(app.getPackageName(), record.getString("pn"));
        assertEquals(ConfigStore.getInstance().getSessionId(), record.getString("dfp"));
        assertEquals("0", record.getString("ec"));

        config.setPingBackBody("{}"); // a base body without its record: the ping-back brings its own
        // Calls the ping-back uploader directly with code "1703" and event "tap"; passing this
        // test's token lets eventPing match the record by its sid.
        PingBackUploader.getInstance().uploadTrans(TransType.TRANS_TYPE_EVENT, "1703", "parse error", "", "tap",
                "rid-1", TransTestHost.token);
        assertEquals("1703", eventPing("tap").getString("ec"));
    }

    @Test
    public void activationAnsweredWithAWebPageIsNotTakenAsDone() throws Exception {
        TransConfig config = settings(true);
        // Uploads go to a server that answers with a web page; that reply must count as a failure
        // (1703), and the activation flag must stay empty.
        config.setDomain(PayPageServer.start().url + "alipay");
        EventReporter.getInstance().start(app, config);

        assertEquals("1703", eventPing("active_app").getString("ec"));
        assertEquals("", ConfigStore.getInstance().getActivateApp());
    }

    @Test
    public void configAddressWithoutItsProtocolIsTriedOnce() throws Exception {
        // Debug logging lets the SDK's error lines reach ShadowLog under the QiLinTransLog tag.
        TransLogger.getInstance().setLogLevel(TransParam.LogLevel.LOG_DEBUG, false, "", false);
        TransConfig config = settings(true);
        Constants.defaultUrl = Constants.defaultUrl.replace("http://", "");
        EventReporter.getInstance().start(app, config);

        assertNotNull(AppRun.waitForLog("QiLinTransLog", "get cloud conf request error"));
        Thread.sleep(500);
        assertEquals(1, ShadowLog.getLogsForTag("QiLinTransLog").stream()
                .filter(line -> line.msg.startsWith("get cloud conf request error")).count());
    }

    @Test
    public void oaidComesFromTheDeviceIdLibrary() throws Exception {
        String oaid = "5c1f07e2-93ab-4d1e-8f60-2b7a9c4e1d35";
        // The device-id library returns this OAID until the finally block resets it to null for
        // later tests.
        MdidSdkHelper.setOaid(oaid);
        try {
            EventReporter.getInstance().start(app, settings(true));
            // The OAID is read in the background, so it is polled before the stored copy in
            // ConfigStore is checked.
            assertTrue(await(() -> oaid.equals(DeviceInfo.getOaid())));
            assertEquals(oaid, ConfigStore.getInstance().getOaid());
        } finally {
            MdidSdkHelper.setOaid(null);
        }
    }

    @Test
    public void refusedUploadIsReportedAsNetworkError() throws Exception {
        TransLogger.getInstance().setLogLevel(TransParam.LogLevel.LOG_DEBUG, false, "", false);
        // settings(false) registers a different token with the server, so this app's requests are
        // refused.
        EventReporter.getInstance().start(app, settings(false));

        // The stand-in refuses the unregistered app's ping-backs too: the SDK's own log tells the failures.
        assertNotNull(AppRun.waitForLog("QiLinTransLog", "get cloud conf request error"));
        assertNotNull(AppRun.waitForLog("QiLinTransLog", "upload transType active_app failed with network error"));
        // A failed activation leaves the activation flag empty.
        assertEquals("", ConfigStore.getInstance().getActivateApp());
    }

    @Test
    public void undecodableStoredConfigFallsBackToDefaults() throws Exception {
        // settings starts the server and points the default addresses at it before the stored
        // config is planted.
        TransConfig config = settings(true);
        JSONObject old = new JSONObject("{\"us\":0,\"u\":{\"ul\":\"http://localhost:1/none\"}}");
        ConfigStore.getInstance().setAppContext(app);
        // The config is encrypted under a different id than APP_ID, so it cannot be decoded with
        // this app's id; if used, its upload address would point to localhost:1.
        ConfigStore.getInstance().setCloudConf(CloudCrypto.encrypt(old.toString(), "an-earlier-app-id"));

        EventReporter.getInstance().report("tap", new JSONObject(), true);

        // The upload reaching the default /trans/upload path shows that the undecodable config was
        // set aside for defaults.
        assertEquals("/trans/upload", upload("tap").path);
    }
}
