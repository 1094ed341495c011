/*
 * Tests that DashedLineView draws a line of equal circles along its length, with size, gap, colour
 * and orientation taken from XML attributes or from defaults. circles lays a view out at a given
 * size and records each drawCircle call, so each expected list gives every dot's centre, radius
 * and colour.
 */
package com.miridex.function.view;

import static org.junit.Assert.assertEquals;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.miridex.function.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** Job 9: DashedLineView draws its dots from its XML attributes. */
@RunWith(RobolectricTestRunner.class)
public class DashedLineViewTest {

    /** The circles a view draws, as "x,y,r,colour". */
    private static List<String> circles(DashedLineView view, int width, int height) {
        view.layout(0, 0, width, height);
        List<String> circles = new ArrayList<>();
        // A Canvas subclass that only records circles; coordinates are cut to whole pixels and the
        // colour is kept as hex ARGB.
        view.draw(new Canvas() {
            @Override
            public void drawCircle(float cx, float cy, float radius, Paint paint) {
                circles.add((int) cx + "," + (int) cy + "," + (int) radius + "," + Integer.toHexString(paint.getColor()));
            }
        });
        return circles;
    }

    @Test
    public void drawsTheDotsItsAttributesAskFor() {
        AttributeSet attrs = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.boxSize, "10px").addAttribute(R.attr.interval, "10px").addAttribute(R.attr.itemColor, "#ff0000").build();
        // The view is vertical when no orientation is given: a 20 by 100 view gets five dots of
        // radius 5, centred at x 10 with centres 20 apart.
        assertEquals(List.of("10,10,5,ffff0000", "10,30,5,ffff0000", "10,50,5,ffff0000", "10,70,5,ffff0000", "10,90,5,ffff0000"),
                circles(new DashedLineView(RuntimeEnvironment.getApplication(), attrs), 20, 100));

        attrs = Robolectric.buildAttributeSet().addAttribute(R.attr.boxSize, "10px").addAttribute(R.attr.interval, "10px")
                .addAttribute(R.attr.orientation, "horizontal").build();
        // Horizontal on a 60 by 8 view gives three dots centred at y 4, and without itemColor the
        // colour is ff35c3dd.
        assertEquals(List.of("10,4,5,ff35c3dd", "30,4,5,ff35c3dd", "50,4,5,ff35c3dd"),
                circles(new DashedLineView(RuntimeEnvironment.getApplication(), attrs), 60, 8));
    }

    @Test
    public void builtFromCodeItKeepsItsDefaults() {
        DashedLineView view = new DashedLineView(RuntimeEnvironment.getApplication());
        // With no attributes at all, a 10 by 100 view gets four dots of radius 5, with centres 25
        // apart.
        assertEquals(List.of("5,10,5,ff35c3dd", "5,35,5,ff35c3dd", "5,60,5,ff35c3dd", "5,85,5,ff35c3dd"), circles(view, 10, 100));
        view.setItemColor(Color.BLUE);
        // setItemColor takes effect at the next draw.
        assertEquals("5,10,5,ff0000ff", circles(view, 10, 100).get(0));
    }
}
