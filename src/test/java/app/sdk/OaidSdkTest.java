/*
 * Tests OaidSdk against an AttributionServer whose URL is passed in through the
 * OaidCore.REPORT_URL_PROPERTY system property. Reported events reach the server as JSON carrying
 * the config and the device id. Events reported while the SDK is stopped are not sent. Incomplete
 * configs and invalid events are refused, and getOaid tries its id sources in turn. Before each
 * test the ads id is cleared and the property is set, then OaidSdk.prepare runs; waitFor pumps the
 * main looper until the server or callback has a result.
 */
package app.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import app.core.OaidCore;
import app.id.ads.AdsIdHelper;
import standin.AttributionServer;
import standin.OpenIdsService;

@RunWith(RobolectricTestRunner.class)
public class OaidSdkTest {

    private Application app;
    private AttributionServer server;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Cleared so that an id set by one test, as getOaidAsksTheSourcesInTurn does, cannot leak
        // into another.
        AdsIdHelper.setId(null);
        server = AttributionServer.start();
        System.setProperty(OaidCore.REPORT_URL_PROPERTY, server.url);
        OaidSdk.prepare();
    }

    private SdkConfig config() {
        // Sets all three of app id, name and channel; incompleteConfigIsRefused shows that leaving
        // out the channel is rejected.
        return SdkConfig.builder(app).setAppId("1001").setAppName("king").setChannel("ch1").build();
    }

    /** A device without the two bound id services. */
    private void noIdServices() {
        // Makes both the open-ids action and the device-id component unbindable, so neither bound
        // service can supply an id.
        shadowOf(app).declareActionUnbindable("com.uodis.opendevice.OPENIDS_SERVICE");
        shadowOf(app).declareComponentUnbindable(
                new ComponentName("com.zui.deviceidservice", "com.zui.deviceidservice.DeviceidService"));
    }

    static void waitFor(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    @Test
    public void reportSendsEventWithConfigAndDeviceId() throws Exception {
        // Binding the open-ids intent yields an OpenIdsService that answers "oaid-42", which the
        // event then carries.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
                new Intent(OpenIdsService.ACTION).setPackage(OpenIdsService.PACKAGE),
                new ComponentName(OpenIdsService.PACKAGE, "OpenIdsService"), new OpenIdsService("oaid-42"));
        OaidSdk.init(config());
        OaidSdk.report(OaidFacade.customEventBuilder().setEventName("level_clear").addParam("stage", "3").build());
        waitFor(() -> !server.received().isEmpty());

        JSONObject event = server.received().get(0);
        assertEquals("level_clear", event.getString("event"));
        // With config 1001, king and ch1 and that id, the joined string is
        // "1001|king|ch1|oaid-42".
        assertEquals("1001|king|ch1|oaid-42", event.getString("app_id") + "|" + event.getString("app_name")
                + "|" + event.getString("channel") + "|" + event.getString("oaid"));
        assertEquals("3", event.getJSONObject("params").getString("stage"));
        assertTrue(event.getLong("time") > 0);
    }

    @Test
    public void stoppedSdkSendsNothingUntilRestart() throws Exception {
        noIdServices();
        OaidSdk.init(config());
        OaidSdk.stop();
        // This role event is reported while stopped and never arrives; the single event received
        // is the upgrade one.
        OaidSdk.report(OaidFacade.roleEventBuilder().build());
        OaidSdk.restart();
        OaidSdk.report(OaidFacade.upgradeEventBuilder().setLevel(12).build());
        waitFor(() -> !server.received().isEmpty());

        assertEquals(1, server.received().size());
        // The int level 12 arrives in params as the string "12".
        assertEquals("12", server.received().get(0).getJSONObject("params").getString("level"));
    }

    @Test
    public void incompleteConfigIsRefused() {
        IllegalArgumentException refused = assertThrows(IllegalArgumentException.class,
                () -> OaidSdk.init(SdkConfig.builder(app).setAppId("1001").setAppName("king").build()));
        assertTrue(refused.getMessage().contains("channel"));
    }

    @Test
    public void invalidEventIsNotSent() throws Exception {
        noIdServices();
        OaidSdk.init(config());
        // A money value of 0 on a successful payment makes the event invalid, so only the second
        // event, 6f, is sent, and it reads "6.0".
        OaidSdk.report(OaidFacade.payEventBuilder().setSuccess(true).setMoney(0f).build());
        OaidSdk.report(OaidFacade.payEventBuilder().setSuccess(true).setMoney(6f).build());
        waitFor(() -> !server.received().isEmpty());

        assertEquals(1, server.received().size());
        assertEquals("6.0", server.received().get(0).getJSONObject("params").getString("money"));
    }

    @Test
    public void getOaidAsksTheSourcesInTurn() throws Exception {
        noIdServices();
        AdsIdHelper.setId("ads-7");
        OaidSdk.init(config());
        // The sentinel tells "no callback yet" apart from a callback that delivered null.
        AtomicReference<String> got = new AtomicReference<>("none yet");
        OaidSdk.getOaid(got::set);
        waitFor(() -> !"none yet".equals(got.get()));

        // With both bound services unavailable, the id comes from AdsIdHelper.
        assertEquals("ads-7", got.get());
    }

    @Test
    public void noIdSourceGivesNull() throws Exception {
        noIdServices();
        OaidSdk.init(config());
        AtomicReference<String> got = new AtomicReference<>("none yet");
        OaidSdk.getOaid(got::set);
        waitFor(() -> !"none yet".equals(got.get()));

        // With no source available, the callback still fires, and delivers null.
        assertNull(got.get());
    }
}
