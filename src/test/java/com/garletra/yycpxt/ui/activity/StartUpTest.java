/*
 * Tests SplashActivity at launch. With no saved config, it shows a dialog where an address and
 * code are entered and exchanged with the gateway for a token. With a saved token, it checks the
 * server time and goes on to MainActivity. configure and CODE are shared with the screen tests,
 * which reach the main screen through the same dialog. Each test starts its own GatewayStandIn and
 * launches the app itself, so the saved config each launch finds is set per test.
 */
package com.garletra.yycpxt.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import com.garletra.yycpxt.R;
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
import java.util.Collections;

import stubs.DeviceServices;
import stubs.DeviceStandIn;
import stubs.GatewayStandIn;

/** Jobs 1 and 2: the first start with the config dialog, and a later start with the saved token. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = DeviceServices.class)
public class StartUpTest {
    /**
     * The code the gateway accepts in exchange for a token; other tests pass it through configure.
     */
    static final String CODE = "DEMO-2026";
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

    /** Types the address and code into the config dialog and taps OK. */
    static void configure(DeviceStandIn device, String address, String code) {
        device.type("et_ip", address);
        device.type("et_token", code);
        device.tap("tv_sure");
    }

    @Test
    public void firstStartLogsInThroughTheConfigDialog() {
        device.launch();
        assertTrue(device.top() instanceof SplashActivity);
        assertNotNull("config dialog", device.dialog());
        configure(device, gateway.address(), CODE);
        assertTrue(device.waitUntil(() -> device.top() instanceof MainActivity, 10));
        // A successful login points the app's base URL at the address that was typed in.
        assertEquals(gateway.address(), UrlFields.URL_BASE);
        // The very first request is the token request.
        assertEquals("smarttable.auth.token", gateway.requests().get(0).get("method"));
        ConfigBean saved = ConfigBean.getConfigBean(BaseApplication.getContext());
        assertEquals(gateway.address(), saved.getIp());
        // The address and a 32-character token are saved for later starts.
        assertEquals(32, saved.getToken().length());
    }

    @Test
    public void emptyFieldsAndBackLeaveTheDialogUp() {
        device.launch();
        // Pressing back does not dismiss the dialog.
        device.back();
        assertNotNull(device.dialog());
        device.type("et_ip", gateway.address());
        // With the code field left empty, the dialog refuses to send anything.
        device.tap("tv_sure");
        assertEquals("请填写相应数据", device.lastToast());
        assertNotNull(device.dialog());
        assertTrue(gateway.requests().isEmpty());
    }

    @Test
    public void refusedCodeOrUnreachableGatewayShowsTheDialogAgain() {
        device.launch();
        configure(device, gateway.address(), "NOT-A-CODE");
        assertTrue(device.waitUntil(() -> "登录失败！".equals(device.lastToast()), 10));
        assertNotNull(device.dialog());
        assertTrue(device.top() instanceof SplashActivity);

        // With the gateway stopped, the same dialog reports a timeout instead, within 15 seconds.
        gateway.stop();
        configure(device, gateway.address(), CODE);
        assertTrue(device.waitUntil(() -> "连接超时！".equals(device.lastToast()), 15));
        assertNotNull(device.dialog());
        assertTrue(device.top() instanceof SplashActivity);
    }

    @Test
    public void laterStartChecksTheServerTimeThenOpensTheMainScreenOnce() {
        device.launch();
        configure(device, gateway.address(), CODE);
        assertTrue(device.waitUntil(() -> device.top() instanceof MainActivity, 10));
        // Quitting keeps the saved token, so the second launch takes the later-start path.
        device.quit();
        int before = gateway.requests().size();

        device.launch();
        Activity splash = device.top();
        assertTrue(splash instanceof SplashActivity);
        assertTrue(device.waitUntil(() -> device.top() instanceof MainActivity, 10));
        // The first request of the second start is the server-time check.
        assertEquals("smarttable.auth.getservertime", gateway.requests().get(before).get("method"));
        assertEquals("时间校验成功", ((TextView) splash.findViewById(R.id.tv_show)).getText().toString());
        // The splash screen finishes once the main screen is open.
        assertTrue(splash.isDestroyed());
        // After 2.5 more seconds there is still only one activity, so the main screen was not
        // opened twice.
        device.waitSeconds(2.5);
        assertEquals(1, device.activities().size());
        assertEquals(0, Collections.frequency(device.toasts(), "登录失败！"));
    }

    @Test
    public void refusedTokenShowsTheDialog() {
        // Saves a config by hand with a token the gateway refuses, as a later start would find it.
        ConfigBean config = new ConfigBean();
        config.setIp(gateway.address());
        config.setToken("not-a-token");
        ConfigBean.saveConfigBean(BaseApplication.getContext(), config);
        device.launch();
        assertTrue(device.waitUntil(() -> "登录失败！".equals(device.lastToast()), 10));
        assertNotNull(device.dialog());
    }
}
