/*
 * Draws a dotted line of filled circles along the view's centre line, vertical by default or
 * horizontal when orientation is 0. onSizeChanged works out how many dots fit the current length.
 * onDraw then places them at a fixed pitch. Dot size, spacing, orientation and colour come from
 * XML attributes in the attribute-taking constructors; setItemColor can change the colour
 * afterwards.
 */
package com.miridex.function.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.miridex.function.R;

public class DashedLineView extends View {
    /**
     * Values matched against the orientation attribute; any value other than vertical draws
     * horizontally.
     */
    public static final int horizontal = 0;
    public static final int vertical = 1;

    private Paint paint;
    private int boxSize = 10;//宽度默认10px
    private int interval = 15;//两个点的间距默认15px
    private int orientation;
    /**
     * Holds 1 until onSizeChanged recomputes it from the view's length.
     */
    private int circleNumber = 1;//总共的条数

    private int itemColor;

    public DashedLineView(Context context) {
        super(context, null);
        initView();
    }

    public DashedLineView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * initView must run first, because initAttrs sets the colour on the paint that initView
     * creates.
     */
    public DashedLineView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
        initAttrs(context, attrs);
    }

    /**
     * Changes the shared paint directly and invalidates so the next onDraw uses the new colour.
     */
    public void setItemColor(int color) {
        this.itemColor = color;
        paint.setColor(itemColor);
        invalidate();
    }

    private void initView() {
        paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);
        paint.setColor(Color.parseColor("#35c3dd"));
        paint.setStrokeWidth(1);
        orientation = vertical;
    }

    private void initAttrs(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.DashedLineView);

        boxSize = (int) typedArray.getDimension(R.styleable.DashedLineView_boxSize, 10);
        interval = (int) typedArray.getDimension(R.styleable.DashedLineView_interval, 10);
        orientation = typedArray.getInt(R.styleable.DashedLineView_orientation, vertical);
        itemColor = typedArray.getColor(R.styleable.DashedLineView_itemColor, Color.parseColor("#35c3dd"));

        typedArray.recycle();

        paint.setColor(itemColor);
    }


    @Override
    protected void onDraw(Canvas canvas) {
        if (orientation == vertical) {
            int x = getWidth() / 2;
            for (int i = 0; i < circleNumber; i++) {
                // The first centre sits boxSize from the start and each next one is boxSize +
                // interval further on; radius boxSize / 2 makes each dot boxSize wide.
                canvas.drawCircle(x, boxSize + (boxSize + interval) * i, boxSize / 2, paint);
            }
        } else {
            int y = getHeight() / 2;
            for (int i = 0; i < circleNumber; i++) {
                canvas.drawCircle(boxSize + (boxSize + interval) * i, y, boxSize / 2, paint);
            }
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (orientation == vertical) {
            // Example with h = 100, boxSize = 10 and interval = 10: 100 / 20 gives 5, and 100 -
            // 100 - 10 is negative, so 5 dots are drawn, centred at 10, 30, 50, 70 and 90.
            circleNumber = h / (interval + boxSize);
            if (h - (interval + boxSize) * circleNumber - boxSize >= 0) {
                circleNumber = circleNumber + 1;
            }
        } else {
            circleNumber = w / (interval + boxSize);
            if (w - (interval + boxSize) * circleNumber - boxSize >= 0) {
                circleNumber = circleNumber + 1;
            }
        }
    }
}
