package examples;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.core.OaidCore;
import app.sdk.OaidFacade;
import app.sdk.OaidSdk;
import app.sdk.SdkConfig;
import standin.AttributionServer;
import standin.OpenIdsService;

/** Plays a host app of the device-id and event-reporting library (app.sdk). */
@RunWith(RobolectricTestRunner.class)
public class OaidExample {

    @Test
    public void run() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The device's id service (stand-in) and the reporting server (stand-in) on this machine.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
                new Intent(OpenIdsService.ACTION).setPackage(OpenIdsService.PACKAGE),
                new ComponentName(OpenIdsService.PACKAGE, "OpenIdsService"), new OpenIdsService("oaid-example-1"));
        AttributionServer server = AttributionServer.start();
        // The reporting server's URL reaches the library only through this system property.
        System.setProperty(OaidCore.REPORT_URL_PROPERTY, server.url);

        OaidSdk.prepare();
        OaidSdk.init(SdkConfig.builder(app).setAppId("1001").setAppName("king").setChannel("ch1").build());
        OaidSdk.getOaid(oaid -> System.out.println("getOaid -> " + oaid));
        OaidSdk.report(OaidFacade.openEventBuilder().setType("cold").build());
        OaidSdk.report(OaidFacade.payEventBuilder().setSuccess(true).build()); // no money: invalid, not sent
        OaidSdk.report(OaidFacade.customEventBuilder().setEventName("level_clear").addParam("stage", "3").build());

        long end = System.currentTimeMillis() + 10000;
        // Pumps the main looper between checks, so work the library posts there can go ahead while
        // the server collects events.
        while (server.received().size() < 2 && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        for (Object event : server.received()) {
            System.out.println("server received: " + event);
        }
    }
}
