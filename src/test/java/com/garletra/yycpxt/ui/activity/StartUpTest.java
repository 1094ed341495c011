package com.garletra.yycpxt.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.garletra.yycpxt.base.BaseApplication;
import com.garletra.yycpxt.bean.ConfigBean;
import com.garletra.yycpxt.net.UrlFields;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.nio.file.Paths;

import stubs.DeviceServices;
import stubs.DeviceStandIn;
import stubs.GatewayStandIn;

/** Jobs 1 and 2: the first start with the config dialog, and a later start with the saved token. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = DeviceServices.class)
public class StartUpTest {
    private GatewayStandIn gateway;
    private final DeviceStandIn device = new DeviceStandIn();

    @Before
    public void startGateway() throws Exception {
        gateway = new GatewayStandIn(0, Paths.get("stubs/gateway-data.json"), UrlFields.Auth_token, 3600).start();
    }

    @After
    public void stop() {
        device.quit();
        gateway.stop();
    }

    @Test
    public void firstStartLogsInThroughTheConfigDialog() {
        device.launch();
        assertTrue(device.top() instanceof SplashActivity);
        assertNotNull("config dialog", device.dialog());
        device.type("et_ip", gateway.address());
        device.type("et_token", "DEMO-2026");
        device.tap("tv_sure");
        assertTrue(device.waitUntil(() -> device.top() instanceof MainActivity, 10));
        ConfigBean saved = ConfigBean.getConfigBean(BaseApplication.getContext());
        assertEquals(gateway.address(), saved.getIp());
        assertEquals(32, saved.getToken().length());
        assertTrue(device.waitUntil(() -> device.screen().contains("tv_devicename: 7号桌"), 15));
        System.out.println(String.join("\n", device.screen()));
    }
}
