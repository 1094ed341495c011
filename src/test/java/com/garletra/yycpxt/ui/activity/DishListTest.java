/*
 * Exercises DishsListActivity, opened from a main-screen row: the category list on the left, the
 * title list and dish grid on the right, the search box, and tapping a dish to assign it to the
 * device. Each test logs in through MainScreenTest.logIn against a fresh GatewayStandIn. Most
 * tests then open the row for 7号桌 and read the lists by walking the RecyclerView children of the
 * top activity. Gateway settings such as answerDelayMs and tokenSeconds are changed mid-test to
 * force slow or refused replies. One test swaps in a second gateway built from a changed copy of
 * the data file.
 */
package com.garletra.yycpxt.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.ProgressDialog;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.garletra.yycpxt.R;
import com.garletra.yycpxt.net.UrlFields;

import io.reactivex.plugins.RxJavaPlugins;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubs.DeviceServices;
import stubs.DeviceStandIn;
import stubs.GatewayStandIn;

/** Jobs 5 and 6: the dish list of a device, and assigning a dish to it. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = DeviceServices.class)
public class DishListTest {
    /**
     * The dish names the grid shows, in order, when neither a category nor a title narrows it;
     * openSeventhTable waits for this many rows.
     */
    private static final List<String> ALL_DISHES = Arrays.asList("肉包子", "菜包子", "小米粥", "宫保鸡丁", "鱼香肉丝", "西红柿鸡蛋汤", "绿茶", "水杯");
    private GatewayStandIn gateway;
    private final DeviceStandIn device = new DeviceStandIn();

    @Before
    public void logIn() throws Exception {
        gateway = new GatewayStandIn(0, Paths.get("stubs/gateway-data.json"), UrlFields.Auth_token, 3600).start();
        MainScreenTest.logIn(device, gateway);
    }

    @After
    public void stop() {
        device.quit();
        gateway.stop();
    }

    /** Taps the device of the third row, 7号桌, and waits for its dishes. */
    private void openSeventhTable() {
        device.tap("ll_all", 3);
        assertTrue(device.top() instanceof DishsListActivity);
        // The dishes arrive asynchronously, so the test waits up to 5 seconds for all eight rows
        // before touching the lists.
        assertTrue(device.waitUntil(() -> names(R.id.rlv_right_detail).size() == ALL_DISHES.size(), 5));
    }

    private RecyclerView list(int id) {
        // The view is looked up on the top activity at each call, so after the screen changes this
        // reads the new screen's view with that id.
        return (RecyclerView) device.top().findViewById(id);
    }

    /** The names shown in a list, in order. */
    private List<String> names(int id) {
        List<String> names = new ArrayList<>();
        // Only the children currently laid out are read, so any row scrolled out of the list would
        // be missing.
        for (int i = 0; i < list(id).getChildCount(); i++)
            names.add(((TextView) list(id).getChildAt(i).findViewById(R.id.tv_dishs_name)).getText().toString());
        return names;
    }

    private void tapRow(int id, int row) {
        list(id).getChildAt(row).performClick();
        // step lets work posted by the click run before the test reads the lists.
        device.step();
    }

    private boolean selected(int id, int row) {
        // Either the name view or the row itself may carry the selected state, so both are
        // checked.
        return list(id).getChildAt(row).findViewById(R.id.tv_dishs_name).isSelected()
                || list(id).getChildAt(row).isSelected();
    }

    @Test
    public void dishListFillsNarrowsAndSearches() {
        openSeventhTable();
        assertEquals("7号桌(水杯)", ((TextView) device.find("title_name", 1)).getText().toString());
        assertEquals(Arrays.asList("全部", "早点", "热菜", "饮品"), names(R.id.rlv_left));
        assertEquals(Arrays.asList("全部", "主食", "粥品", "炒菜", "汤", "茶"), names(R.id.rlv_right_title));
        assertEquals(ALL_DISHES, names(R.id.rlv_right_detail));
        // The eighth dish shows its price with two decimals.
        assertEquals("￥:1000.00", ((TextView) list(R.id.rlv_right_detail).getChildAt(7).findViewById(R.id.tv_money)).getText().toString());
        // The dish grid lays out six columns.
        assertEquals(6, ((android.support.v7.widget.GridLayoutManager) list(R.id.rlv_right_detail).getLayoutManager()).getSpanCount());

        // Tapping left row 2 narrows the titles to that category's own, with 全部 kept first, and
        // narrows the dishes to those titles.
        tapRow(R.id.rlv_left, 2);
        assertTrue(selected(R.id.rlv_left, 2));
        assertFalse(selected(R.id.rlv_left, 0));
        assertEquals(Arrays.asList("全部", "炒菜", "汤"), names(R.id.rlv_right_title));
        assertEquals(Arrays.asList("宫保鸡丁", "鱼香肉丝", "西红柿鸡蛋汤"), names(R.id.rlv_right_detail));
        // Title row 2 narrows the grid further to one dish; title row 0 widens it back to the
        // whole category, and left row 0 widens it to every dish.
        tapRow(R.id.rlv_right_title, 2);
        assertTrue(selected(R.id.rlv_right_title, 2));
        assertEquals(Arrays.asList("西红柿鸡蛋汤"), names(R.id.rlv_right_detail));
        tapRow(R.id.rlv_right_title, 0);
        assertEquals(Arrays.asList("宫保鸡丁", "鱼香肉丝", "西红柿鸡蛋汤"), names(R.id.rlv_right_detail));
        tapRow(R.id.rlv_left, 0);
        assertEquals(ALL_DISHES, names(R.id.rlv_right_detail));

        // After the search, only the two names containing the typed text remain, the titles are
        // back to all six, and left row 0 is selected again.
        tapRow(R.id.rlv_left, 1);
        device.type("et_search", "包子");
        device.tap("tv_sure");
        assertEquals(Arrays.asList("肉包子", "菜包子"), names(R.id.rlv_right_detail));
        assertEquals(6, names(R.id.rlv_right_title).size());
        assertTrue(selected(R.id.rlv_left, 0));

        // After two ticks, the text on the right of the title shows the running clock, whose
        // yyyy-MM-dd reading begins with these digits.
        device.advanceSeconds(2);
        assertTrue(((TextView) device.find("title_right", 1)).getText().toString().startsWith("20"));
    }

    @Test
    public void assigningADishClosesTheScreenAndTheMainScreenShowsIt() {
        openSeventhTable();
        // A 300 ms answer delay keeps the request open long enough for the progress dialog to be
        // seen.
        gateway.answerDelayMs = 300;
        // Row 6 is 绿茶, the seventh entry of ALL_DISHES.
        tapRow(R.id.rlv_right_detail, 6);
        assertTrue(device.dialog() instanceof ProgressDialog);
        assertTrue(device.screen().contains("message: 修改中，请稍后……"));
        assertTrue(device.waitUntil(() -> device.top() instanceof MainActivity, 5));
        assertEquals("修改成功！", device.lastToast());
        assertTrue(device.waitUntil(() -> device.screen().contains("tv_dishname: 绿茶"), 1));
        // The regex keeps only the devicecode digits from the body of the first Setdevicedish
        // request, so the device behind row three must be sent as 07.
        assertEquals("07", gateway.requests().stream().filter(r -> r.get("method").equals(UrlFields.Setdevicedish))
                .findFirst().get().get("biz_content").replaceAll(".*\"devicecode\":\"(\\d+)\".*", "$1"));
    }

    @Test
    public void aReplyThatFailsPartWayLeavesTheListsEmpty() throws Exception {
        Path data = Files.createTempFile("gateway-data", ".json");
        // The copy drops every dishmark entry along with its value, which gives a dish list reply
        // that fails part way through being read.
        Files.write(data, new String(Files.readAllBytes(Paths.get("stubs/gateway-data.json")), StandardCharsets.UTF_8)
                .replace(", \"dishmark\": \"微辣\"", "").getBytes(StandardCharsets.UTF_8));
        GatewayStandIn partial = new GatewayStandIn(0, data, UrlFields.Auth_token, 3600).start();
        List<Throwable> crashes = new ArrayList<>();
        // Errors that RxJava cannot deliver go into this list instead of to the default handler,
        // so a failure while handling the reply shows up as an entry.
        RxJavaPlugins.setErrorHandler(crashes::add);
        try {
            // Opening the config dialog from the main screen and pointing it at the second gateway
            // restarts the app against that data.
            device.tap("title_right");
            StartUpTest.configure(device, partial.address(), StartUpTest.CODE);
            assertTrue(device.waitUntil(() -> device.top() instanceof MainActivity && device.screen().contains("tv_devicename: 7号桌"), 10));
            device.tap("ll_all", 3);
            assertTrue(device.waitUntil(() -> partial.requests().stream().anyMatch(r -> r.get("method").equals(UrlFields.DishsList)), 5));
            device.waitSeconds(0.5);
            // There is no undelivered error and the category list is empty: a failed reply fills
            // nothing, not half the lists.
            assertEquals(Arrays.asList(), crashes);
            assertEquals(0, list(R.id.rlv_left).getChildCount());
        } finally {
            // The global RxJava handler and the second gateway are undone even when an assertion
            // fails, so later tests do not inherit them.
            RxJavaPlugins.reset();
            partial.stop();
        }
    }

    @Test
    public void aRefusedChangeKeepsTheScreenAndSearchNeedsDishes() {
        openSeventhTable();
        // With an expired token, the gateway refuses the change.
        gateway.tokenSeconds = 0;
        tapRow(R.id.rlv_right_detail, 6);
        assertTrue(device.waitUntil(() -> "修改失败！".equals(device.lastToast()), 5));
        device.waitSeconds(0.2);
        assertTrue(device.top() instanceof DishsListActivity);
        // The screen stays open and the progress dialog is gone.
        assertEquals(null, device.dialog());

        device.back();
        // With the gateway stopped, the list reopens with no dishes, so the search button only
        // shows its toast.
        gateway.stop();
        device.tap("ll_all", 3);
        device.waitSeconds(0.5);
        device.tap("tv_sure");
        assertEquals("没有菜品可以查询", device.lastToast());
    }
}
