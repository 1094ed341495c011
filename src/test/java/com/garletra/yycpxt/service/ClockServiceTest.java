/*
 * Checks the DataDisposeService clock that the screens read through getTime. It steps one second
 * per tick, calls its refresh listeners on each tick, asks the gateway for the server time on a
 * fixed tick, and refreshes an expired token. Each test first logs in through MainScreenTest.logIn
 * so that the service is running. Tests that depend on a resync call untilResync first, so later
 * tick counts start from a known resync. Request counts from the GatewayStandIn show that a tick
 * did its work, and short waits after them let the answer reach the service.
 */
package com.garletra.yycpxt.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.garletra.yycpxt.base.BaseApplication;
import com.garletra.yycpxt.bean.ConfigBean;
import com.garletra.yycpxt.net.UrlFields;
import com.garletra.yycpxt.utils.TimeUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import stubs.DeviceServices;
import stubs.DeviceStandIn;
import stubs.GatewayStandIn;

/** Job 7: the clock service as the screens bind it, with its resync and token refresh. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = DeviceServices.class)
public class ClockServiceTest {
    private GatewayStandIn gateway;
    private final DeviceStandIn device = new DeviceStandIn();
    private DataDisposeService service;

    @Before
    public void logIn() throws Exception {
        // A fresh gateway is built for each test with a token lifetime of 3600 seconds, so a test
        // that changes tokenSeconds or stops the gateway leaves nothing behind for the next one.
        gateway = new GatewayStandIn(0, Paths.get("stubs/gateway-data.json"), UrlFields.Auth_token, 3600).start();
        com.garletra.yycpxt.ui.activity.MainScreenTest.logIn(device, gateway);
        service = device.service(DataDisposeService.class);
    }

    @After
    public void stop() {
        device.quit();
        gateway.stop();
    }

    /**
     * Counts every logged request whose method field equals the given one; the tests compare
     * counts before and after ticks rather than absolute numbers.
     */
    private long requests(String method) {
        return gateway.requests().stream().filter(r -> r.get("method").equals(method)).count();
    }

    /** Moves the clock a second at a time up to the tick that asks for the server time, and lets the answer in. */
    private void untilResync() {
        // Any resync that happens during these 170 ticks is already counted in before, so the next
        // one comes within 180 single steps, inside the 200-step limit of the loop.
        device.advanceSeconds(170);
        device.waitSeconds(0.3);
        long before = requests(UrlFields.ServerTime);
        for (int i = 0; i < 200 && requests(UrlFields.ServerTime) == before; i++) {
            device.advanceSeconds(1);
            device.waitUntil(() -> requests(UrlFields.ServerTime) > before, 0.05);
        }
        // Exactly one request must have arrived; two would mean a single tick asked twice.
        assertEquals(before + 1, requests(UrlFields.ServerTime));
        device.waitSeconds(0.3);
    }

    private static long seconds(String time) throws Exception {
        // Parses the yyyy-MM-dd HH:mm:ss text that getTime returns into epoch seconds in the
        // default time zone, so that two readings can be subtracted.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CANADA).parse(time).getTime() / 1000;
    }

    /** Sets the gateway's clock so that, when the clock reaches clockAt, the server is that many seconds ahead. */
    private void serverAhead(String clockAt, long seconds) throws Exception {
        // For example, if clockAt parses to 1,000,000, the real clock reads 999,900 and seconds is
        // 40, the offset is 100 + 40 = 140.
        gateway.clockOffsetSeconds = seconds(clockAt) - System.currentTimeMillis() / 1000 + seconds;
    }

    @Test
    public void theClockStepsEachTickAndCallsItsListenersUntilDestroyed() {
        String time = service.getTime();
        device.advanceSeconds(5);
        // After 5 ticks the reading must equal the first reading moved on by exactly 5 seconds, as
        // computed by TimeUtils.getNowTime.
        assertEquals(TimeUtils.getNowTime(time, 5), service.getTime());

        AtomicInteger calls = new AtomicInteger();
        DataDisposeService.OnRefreshingListener listener = calls::incrementAndGet;
        service.setOnRefreshingListener(listener);
        // This second listener removes itself during its own first call, so the service must
        // tolerate a removal while it iterates, and the counting listener must still be called on
        // every tick.
        service.setOnRefreshingListener(new DataDisposeService.OnRefreshingListener() {
            @Override
            public void onRefreshing() {
                service.removeOnRefreshingListener(this);
            }
        });
        device.advanceSeconds(3);
        // Three ticks give the counting listener three calls.
        assertEquals(3, calls.get());
        service.removeOnRefreshingListener(listener);
        device.advanceSeconds(2);
        // Once the listener is removed, two more ticks add no calls.
        assertEquals(3, calls.get());

        device.quit();
        // Destroying the service must end the thread named time within 2 seconds.
        assertTrue(device.waitUntil(() -> Thread.getAllStackTraces().keySet().stream().noneMatch(t -> t.getName().equals("time")), 2));
    }

    @Test
    public void resyncsEvery180TicksAndOnlyMovesForwardPastFifteenSeconds() throws Exception {
        untilResync();
        long before = requests(UrlFields.ServerTime);
        String clock = service.getTime();
        // At the next resync, 180 ticks from now, the server will read 40 seconds ahead of the
        // device clock.
        serverAhead(TimeUtils.getNowTime(clock, 180), 40);
        device.advanceSeconds(179);
        device.waitSeconds(0.3);
        // For 179 ticks after a resync, no new server-time request goes out.
        assertEquals(before, requests(UrlFields.ServerTime));
        device.advanceSeconds(1);
        assertTrue(device.waitUntil(() -> requests(UrlFields.ServerTime) == before + 1, 2));
        device.waitSeconds(0.3);
        // moved is how far the clock jumped beyond the 180 ticks; the 39 to 45 window leaves room
        // for the real seconds that pass between setting the offset and the answer arriving.
        long moved = seconds(service.getTime()) - seconds(clock) - 180;
        assertTrue("moved " + moved, moved >= 39 && moved <= 45);

        clock = service.getTime();
        // The server is now only 8 seconds ahead, under the fifteen seconds named in the test, so
        // the clock must not move.
        serverAhead(TimeUtils.getNowTime(clock, 180), 8);
        device.advanceSeconds(180);
        assertTrue(device.waitUntil(() -> requests(UrlFields.ServerTime) == before + 2, 2));
        device.waitSeconds(0.3);
        assertEquals(TimeUtils.getNowTime(clock, 180), service.getTime());
    }

    @Test
    public void anExpiredTokenIsRefreshedAndTheNewOneSent() {
        untilResync();
        String old = ConfigBean.getConfigBean(BaseApplication.getContext()).getToken();
        // A tokenSeconds of 0 makes the gateway treat the current token as expired, so the next
        // resync leads to one refresh request.
        gateway.tokenSeconds = 0;
        device.advanceSeconds(180);
        assertTrue(device.waitUntil(() -> requests(UrlFields.Refreshtoken) == 1, 2));
        Map<String, String> refresh = gateway.requests().stream().filter(r -> r.get("method").equals(UrlFields.Refreshtoken)).findFirst().get();
        // The refresh request carries the old token as app_auth_code in its biz_content JSON.
        assertEquals("{\"app_auth_code\":\"" + old + "\"}", refresh.get("biz_content"));
        assertTrue(device.waitUntil(() -> !old.equals(ConfigBean.getConfigBean(BaseApplication.getContext()).getToken()), 2));
        String token = ConfigBean.getConfigBean(BaseApplication.getContext()).getToken();

        // Restoring the lifetime lets the gateway accept the new token.
        gateway.tokenSeconds = 3600;
        long lists = requests(UrlFields.DevicesList);
        // Ten ticks are enough for one device list reload, since the main screen reloads on every
        // tenth tick.
        device.advanceSeconds(10);
        assertTrue(device.waitUntil(() -> requests(UrlFields.DevicesList) > lists, 2));
        // The latest request, a device list reload, must carry the refreshed token in
        // app_auth_token.
        assertEquals(token, gateway.requests().get(gateway.requests().size() - 1).get("app_auth_token"));
        assertNotEquals(old, token);
    }
}
