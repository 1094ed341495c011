/*
 * Tests MainActivity after login. It checks the group columns and device rows, the clock in the
 * title, the reload of the device list on every tenth tick, the back-press exit, and the settings
 * dialog that restarts the app. logIn here is the shared entry point that the other screen and
 * service tests call to reach this screen. It must leave the app on MainActivity with rows drawn
 * and the DataDisposeService clock running. Some tests also call the app's own network service
 * directly with NetInputUtils request maps, to change gateway data behind the screen or to bind an
 * adapter outside the list.
 */
package com.garletra.yycpxt.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.garletra.yycpxt.R;
import com.garletra.yycpxt.base.BaseApplication;
import com.garletra.yycpxt.bean.ConfigBean;
import com.garletra.yycpxt.net.NetInputUtils;
import com.garletra.yycpxt.net.UrlFields;
import com.garletra.yycpxt.service.DataDisposeService;
import com.garletra.yycpxt.ui.adapter.MainAdapter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.nio.file.Paths;
import java.util.Map;

import stubs.DeviceServices;
import stubs.DeviceStandIn;
import stubs.GatewayStandIn;

/** Jobs 3 and 4: the main screen, and changing the settings from it. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = DeviceServices.class)
public class MainScreenTest {
    private GatewayStandIn gateway;
    private final DeviceStandIn device = new DeviceStandIn();

    @Before
    public void logIn() throws Exception {
        gateway = new GatewayStandIn(0, Paths.get("stubs/gateway-data.json"), UrlFields.Auth_token, 3600).start();
        logIn(device, gateway);
    }

    @After
    public void stop() {
        device.quit();
        gateway.stop();
    }

    /** First start through the config dialog, up to the main screen with its rows. */
    public static void logIn(DeviceStandIn device, GatewayStandIn gateway) {
        // Launching with no saved config shows the config dialog, which configure fills in and
        // submits.
        device.launch();
        StartUpTest.configure(device, gateway.address(), StartUpTest.CODE);
        assertTrue(device.waitUntil(() -> device.screen().contains("tv_devicename: 7号桌"), 10));
        // getTime stays null until the service's clock has started, and callers read it straight
        // after login.
        assertTrue(device.waitUntil(() -> device.service(DataDisposeService.class).getTime() != null, 5));
    }

    private long deviceListRequests() {
        // Filters the gateway's log by method, so other requests such as server-time checks do not
        // disturb the counts.
        return gateway.requests().stream().filter(r -> r.get("method").equals(UrlFields.DevicesList)).count();
    }

    private String text(String id, int nth) {
        return ((TextView) device.find(id, nth)).getText().toString();
    }

    @Test
    public void showsTheGroupsSideBySideWithTheClockAndReloadsEveryTenthTick() {
        int[] first = new int[2], second = new int[2];
        device.find("tv_groupname", 1).getLocationOnScreen(first);
        device.find("tv_groupname", 2).getLocationOnScreen(second);
        assertEquals("一楼", text("tv_groupname", 1));
        assertEquals("二楼", text("tv_groupname", 2));
        // The second group lies to the right of the first, on the same line.
        assertTrue(second[0] > first[0]);
        assertEquals(first[1], second[1]);
        assertEquals("肉包子", text("tv_dishname", 1));
        assertEquals("￥：3.00", text("tv_dishprice", 1));
        assertEquals("12", text("tv_inventorycount", 1));
        assertEquals("在线", text("tv_status", 1));
        assertEquals(0xff959595, ((TextView) device.find("tv_status", 1)).getCurrentTextColor());
        assertEquals("离线", text("tv_status", 2));
        assertEquals(0xffffffff, ((TextView) device.find("tv_status", 2)).getCurrentTextColor());
        // The offline device's name has a solid background colour, read here as a ColorDrawable.
        assertEquals(0xfffe0100, ((ColorDrawable) device.find("tv_devicename", 2).getBackground()).getColor());

        device.advanceSeconds(1);
        String clock = text("title_right", 1);
        assertTrue(clock.matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
        // Two more ticks must change the clock text.
        device.advanceSeconds(2);
        assertNotEquals(clock, text("title_right", 1));

        long aligned = deviceListRequests();
        // Steps one tick at a time until a device list request appears, so that counting starts
        // right on a reload tick.
        assertTrue(device.waitUntil(() -> {
            device.advanceSeconds(1);
            return device.waitUntil(() -> deviceListRequests() > aligned, 0.2);
        }, 10));
        device.waitSeconds(0.3);
        // The request is signed with the clock shown on screen and the saved token, and it assigns
        // the dish coded d0100367 to device 01 on the gateway without going through the screen.
        Map<String, String> change = NetInputUtils.getInputMap(UrlFields.Setdevicedish, text("title_right", 1),
                ConfigBean.getConfigBean(BaseApplication.getContext()).getToken(), "{\"devicedish\":[{\"devicecode\":\"01\",\"dishcode\":\"d0100367\"}]}");
        assertEquals("SUCCESS", BaseApplication.getContext().getApiNetService().setdevicedish(change).blockingFirst()
                .getPrivate_response().getDevicedish().get(0).getResultmsg());
        long before = deviceListRequests();
        // Nine ticks after a reload bring no request, and the old dish stays; the tenth tick
        // reloads and shows the change.
        device.advanceSeconds(9);
        device.waitSeconds(0.3);
        assertEquals(before, deviceListRequests());
        assertEquals("肉包子", text("tv_dishname", 1));
        device.advanceSeconds(1);
        assertTrue(device.waitUntil(() -> device.screen().contains("tv_dishname: 绿茶"), 5));
        assertEquals(before + 1, deviceListRequests());
    }

    @Test
    public void oneDeviceListRequestAtATimeAndAFailedReloadKeepsTheRows() {
        device.advanceSeconds(1);
        // With a 1.5 second answer delay, the first reload is still open when the next reload
        // ticks come.
        gateway.answerDelayMs = 1500;
        long before = deviceListRequests();
        // Twenty ticks span two reload ticks, yet only one request goes out while the first is
        // still waiting for its answer.
        device.advanceSeconds(20);
        assertTrue(device.waitUntil(() -> deviceListRequests() > before, 2));
        device.waitSeconds(0.5);
        assertEquals(before + 1, deviceListRequests());
        gateway.answerDelayMs = 0;
        // Once the delayed answer has arrived, the next ten ticks send a request again.
        device.waitSeconds(1.5);
        device.advanceSeconds(10);
        assertTrue(device.waitUntil(() -> deviceListRequests() == before + 2, 5));
        device.waitSeconds(0.3);

        // An expired token makes the reload fail, and the rows already shown must stay.
        gateway.tokenSeconds = 0;
        device.advanceSeconds(10);
        assertTrue(device.waitUntil(() -> deviceListRequests() == before + 3, 5));
        device.waitSeconds(0.3);
        assertEquals("7号桌", text("tv_devicename", 3));
        // An unreachable gateway likewise leaves the rows in place.
        gateway.stop();
        device.advanceSeconds(10);
        device.waitSeconds(0.5);
        assertEquals("7号桌", text("tv_devicename", 3));
    }

    @Test
    public void aGroupBoundBeforeTheGroupsLeftOfItShowsItsOwnDevices() {
        // Fetches the group list using the service clock and the saved token, then builds a new
        // adapter from it outside the screen.
        Map<String, String> list = NetInputUtils.getInputMap(UrlFields.DevicesList, device.service(DataDisposeService.class).getTime(),
                ConfigBean.getConfigBean(BaseApplication.getContext()).getToken(), "{}");
        MainAdapter adapter = new MainAdapter(device.top(),
                BaseApplication.getContext().getApiNetService().devicesList(list).blockingFirst().getPrivate_response().getGroup_list());
        RecyclerView.ViewHolder holder = adapter.onCreateViewHolder((RecyclerView) device.find("rlv_all", 1), 0);
        // Position 1 is bound without position 0 ever being bound, so the row must not depend on
        // earlier groups having been laid out.
        adapter.onBindViewHolder(holder, 1);
        assertEquals("二楼", ((TextView) holder.itemView.findViewById(R.id.tv_groupname)).getText().toString());
        assertEquals("7号桌", ((TextView) holder.itemView.findViewById(R.id.tv_devicename)).getText().toString());
    }

    @Test
    public void backTwiceWithinTwoSecondsLeaves() {
        device.back();
        assertEquals("再次点击退出", device.lastToast());
        // Waiting more than two seconds makes the next back press count as a first press again.
        device.waitSeconds(2.1);
        device.back();
        assertEquals(2, device.toasts().stream().filter("再次点击退出"::equals).count());
        assertTrue(device.top() instanceof MainActivity);
        // A second press within two seconds of the last one finishes the activity.
        device.back();
        assertTrue(device.activities().isEmpty());
    }

    @Test
    public void changingTheSettingsRestartsAndLogsInAgain() {
        DataDisposeService oldService = device.service(DataDisposeService.class);
        device.tap("title_right");
        // Tapping the title opens the settings dialog with the saved address already filled in.
        assertNotNull(device.dialog());
        assertEquals(gateway.address(), text("et_ip", 1));
        device.type("et_token", "TEST-CODE");
        device.tap("tv_sure");
        assertTrue(device.waitUntil(() -> device.top() instanceof MainActivity && device.screen().contains("tv_devicename: 7号桌"), 10));
        assertEquals(1, device.activities().size());
        // Saving restarts the app: there is one activity and a new service instance.
        assertNotSame(oldService, device.service(DataDisposeService.class));
        // At least one request must carry the new code in its biz_content.
        assertFalse(gateway.requests().stream().noneMatch(r -> r.get("biz_content").contains("TEST-CODE")));
    }
}
