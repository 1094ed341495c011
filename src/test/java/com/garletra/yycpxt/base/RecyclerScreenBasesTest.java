/*
 * Robolectric tests for the lazy-loading fragment base and the list screen base. Lazy counts calls
 * to netLazyLoading and is added to a plain host activity with a chosen firstNet; ListScreen
 * builds a three-row list inside initRecycleView with the default divider. The checks cover when
 * loads run relative to view creation and visibility, and that the list, its adapter, vertical
 * layout and divider lines are set up by the time setContentView returns.
 */
package com.garletra.yycpxt.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garletra.yycpxt.R;
import com.miridex.function.view.recyclerview.BaseRecyclerAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

/** Jobs 11 and 12: the lazy-loading fragment base and the RecyclerView screen base. */
@RunWith(RobolectricTestRunner.class)
public class RecyclerScreenBasesTest {

    public static class Lazy extends BaseRecycleViewLazyFragment {
        int loads;

        @Override
        public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
            // Any layout serves; only the view's lifetime matters for load counting.
            return inflater.inflate(R.layout.activity_main, container, false);
        }

        @Override
        protected void initRecycleView() {
        }

        @Override
        protected void netLazyLoading() {
            loads++;
        }
    }

    public static class ListScreen extends BaseRecycleViewUtilsActivity {
        RecyclerView seenInInit;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_main);
        }

        @Override
        protected void initView() {
        }

        @Override
        protected void initRecycleView() {
            // Records the list seen inside initRecycleView, to prove rlv_all is already bound
            // there.
            seenInInit = rlv_all;
            setRecycle(new BaseRecyclerAdapter<String>(this, Arrays.asList("a", "b", "c")) {
                @Override
                public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                    TextView row = new TextView(context);
                    // Each row is 40 px tall, which sets where the dividers fall.
                    row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 40));
                    return new RecyclerView.ViewHolder(row) {
                    };
                }

                @Override
                public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                    ((TextView) holder.itemView).setText(list.get(position));
                }
            }, null, getItemDefaultDecoration());
        }
    }

    private static Lazy add(FragmentActivity host, Lazy fragment, int firstNet) {
        // Set before adding so the fragment sees it when its view is created.
        fragment.firstNet = firstNet;
        // commitNow runs the fragment up to its view at once, so loads can be checked on the next
        // line.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return fragment;
    }

    @Test
    public void theLazyFragmentLoadsOncePerViewCreation() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // firstNet 101 loads once on creation; becoming visible afterwards adds no second load.
        Lazy now = add(host, new Lazy(), 101);
        assertEquals(1, now.loads);
        now.setUserVisibleHint(true);
        assertEquals(1, now.loads);

        Lazy lazy = add(host, new Lazy(), 0);
        // firstNet 0 waits; two visibility calls give one load, not two.
        assertEquals(0, lazy.loads);
        lazy.setUserVisibleHint(true);
        lazy.setUserVisibleHint(true);
        assertEquals(1, lazy.loads);

        Lazy visibleFirst = new Lazy();
        visibleFirst.setUserVisibleHint(true);
        // Being marked visible before any view exists loads nothing; the load runs when add
        // creates the view.
        assertEquals(0, visibleFirst.loads);
        add(host, visibleFirst, 0);
        assertEquals(1, visibleFirst.loads);

        host.getSupportFragmentManager().beginTransaction().detach(now).commitNow();
        host.getSupportFragmentManager().beginTransaction().attach(now).commitNow();
        // Detach and attach rebuild the view, which counts as a fresh creation and loads again.
        assertEquals(2, now.loads);
    }

    @Test
    public void theListScreenSetsUpItsListInsideSetContentView() {
        ListScreen screen = Robolectric.buildActivity(ListScreen.class).setup().get();
        assertSame(screen.findViewById(R.id.rlv_all), screen.seenInInit);
        assertNull(screen.pl_header);
        RecyclerView list = screen.rlv_all;
        // The refresh helper must point at the same RecyclerView as the screen.
        assertSame(list, screen.refreshLoadingUtils.rlv_all);
        assertEquals(3, list.getAdapter().getItemCount());
        assertEquals(LinearLayoutManager.VERTICAL, ((LinearLayoutManager) list.getLayoutManager()).getOrientation());

        list.measure(View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 100, 300);
        StringBuilder dividers = new StringBuilder();
        // A Canvas that records only rectangles drawn in the divider colour, as top-bottom pairs.
        list.draw(new Canvas() {
            @Override
            public void drawRect(float left, float top, float right, float bottom, Paint paint) {
                if (paint.getColor() == RuntimeEnvironment.getApplication().getResources().getColor(R.color.color_e0e0e0))
                    dividers.append((int) top).append('-').append((int) bottom).append(' ');
            }
        });
        // Rows sit at 0-40, 41-81 and 82-122; lines fill the 1 px gaps after the first two, and
        // the last row gets none.
        assertEquals("40-41 81-82 ", dividers.toString());
    }
}
