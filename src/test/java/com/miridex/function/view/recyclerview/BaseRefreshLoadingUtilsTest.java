/*
 * Checks, under Robolectric, how BaseRefreshLoadingUtils pages a two-item list. Pulling the header
 * asks the listener for page 1 with kind 1, and binding the footer row asks for the next page with
 * kind 2. While one kind is pending the other is refused, and netError undoes the failed request.
 * wire() connects the utils to the list, the adapter and the header before each test.
 */
package com.miridex.function.view.recyclerview;

import static org.junit.Assert.assertEquals;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calrilor.pullrefreshview.layout.BaseHeaderView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Job 10: refresh and load-more paging over a header and a footer adapter. */
@RunWith(RobolectricTestRunner.class)
public class BaseRefreshLoadingUtilsTest {
    /**
     * Each listener call is stored as "kind:page", in call order, so a test can compare the whole
     * sequence at once.
     */
    private final List<String> asked = new ArrayList<>();
    private final RecyclerView list = new RecyclerView(RuntimeEnvironment.getApplication());
    private final BaseHeaderView header = new BaseHeaderView(RuntimeEnvironment.getApplication());
    private final BaseRecyclerRefreshOrLoadingMoreAdapter<String> adapter =
            new BaseRecyclerRefreshOrLoadingMoreAdapter<String>(RuntimeEnvironment.getApplication(), new ArrayList<>(Arrays.asList("a", "b"))) {
                @Override
                protected RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
                    return new RecyclerView.ViewHolder(new TextView(context)) {
                    };
                }

                @Override
                protected void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
                    ((TextView) holder.itemView).setText(list.get(position));
                }
            };
    private BaseRefreshLoadingUtils utils;

    @Before
    public void wire() {
        utils = new BaseRefreshLoadingUtils(list, adapter, null, null);
        utils.setOnRefreshLoadingListener((refreshOrLoading, page) -> asked.add(refreshOrLoading + ":" + page));
        utils.initRefreshAndLoading(adapter, header);
    }

    /** Shows the footer row, as scrolling to the end does, and returns its text. */
    private String showFooter() {
        // The footer is the last row: with the items a and b the count is 3, so the footer sits at
        // position 2.
        int footer = adapter.getItemCount() - 1;
        // This goes through the adapter's own create and bind rather than the subclass item hooks,
        // because binding the footer is what asks for the next page here.
        RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(list, adapter.getItemViewType(footer));
        adapter.onBindViewHolder(holder, footer);
        return ((TextView) holder.itemView).getText().toString();
    }

    @Test
    public void refreshAndLoadMoreAskForPagesAndLockEachOtherOut() {
        assertEquals(3, adapter.getItemCount());
        assertEquals(LinearLayoutManager.VERTICAL, ((LinearLayoutManager) list.getLayoutManager()).getOrientation());
        header.startRefresh();
        assertEquals(List.of("1:1"), asked);
        // While the refresh is pending, the footer shows its loading text and asks for nothing
        // more.
        assertEquals("加载中……", showFooter());
        assertEquals(List.of("1:1"), asked);

        // Resetting both ends the refresh, so the next two footer bindings ask for pages 2 and 3
        // of kind 2.
        utils.initRefreshAndLoading();
        adapter.initLoading();
        showFooter();
        showFooter();
        assertEquals(List.of("1:1", "2:2", "2:3"), asked);
        // A pull while loading is refused: the header hides and no fourth request is made.
        header.startRefresh();
        assertEquals(View.GONE, header.getVisibility());
        assertEquals(3, asked.size());
    }

    @Test
    public void netErrorRecoversTheStateOfTheFailedRequest() {
        utils.initRefreshAndLoading();
        showFooter();
        utils.netError(BaseRefreshLoadingUtils.LOADING);
        // After a failed load, the footer asks for the same page 2 again rather than page 3.
        showFooter();
        assertEquals(List.of("2:2", "2:2"), asked);

        utils.initRefreshAndLoading();
        header.startRefresh();
        assertEquals(View.VISIBLE, header.getVisibility());
        // A failed refresh hides the header and sets page to 0. The footer then shows its failure
        // text without asking for another page.
        utils.netError(BaseRefreshLoadingUtils.REFRESH);
        assertEquals(View.GONE, header.getVisibility());
        assertEquals(0, utils.page);
        assertEquals("加载失败，请下拉刷新", showFooter());
        assertEquals(List.of("2:2", "2:2", "1:1"), asked);
    }
}
