package com.sybevio.app.sdk.framework;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class PoolSdkConfigTest {

    @Test
    public void readsPoolSdkXmlFromTheAppAssets() {
        PoolSdkConfig.readPoolSdkConfigData(RuntimeEnvironment.getApplication());

        assertEquals("king", PoolSdkConfig.getConfigByKey("gamesimplename"));
        assertEquals("http://localhost:18080/logincheck", PoolSdkConfig.getConfigByKey("logincheckurl"));
        assertEquals(Arrays.asList("http://localhost:18080/domain/game"), PoolSdkConfig.getDomainArrayByKey("game"));
        assertEquals("", PoolSdkConfig.getConfigByKey("no_such_key"));
    }
}
