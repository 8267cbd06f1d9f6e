package com.ixlanor.call.beans;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Horizontal colour bar: white, then the hues from red round to magenta. Touching or dragging
 * along it picks the colour under the finger, which is worked out from the x position along the
 * gradient. A round marker shows the picked position.
 */
public class CustomBar extends View {

    public interface OnColorChangeListener {
        /**
         * Called on every pick with the picked colour and the touch position in view pixels.
         */
        void onColorChanged(int color, int x, int y);
    }

    /** The gradient's colours, evenly spaced from left to right. */
    private static final int[] COLORS = new int[]{
            Color.WHITE,
            Color.RED,
            Color.YELLOW,
            Color.GREEN,
            Color.CYAN,
            Color.BLUE,
            Color.MAGENTA,
    };

    private Paint barPaint;
    private Paint markerPaint;
    private Paint markerStrokePaint;
    private RectF barRect = new RectF();
    private float density;
    /** Bar thickness in pixels. */
    private float barHeight;
    private float markerRadius;
    /** Picked position along the bar, 0 at the left end and 1 at the right end. */
    private float fraction = 0f;
    private int color = COLORS[0];
    private OnColorChangeListener listener;

    public CustomBar(Context context) {
        this(context, null);
    }

    public CustomBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        density = context.getResources().getDisplayMetrics().density;
        barHeight = 4 * density;
        markerRadius = 8 * density;

        barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        barPaint.setStyle(Paint.Style.FILL);

        markerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        markerPaint.setStyle(Paint.Style.FILL);
        markerPaint.setColor(color);

        markerStrokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        markerStrokePaint.setStyle(Paint.Style.STROKE);
        markerStrokePaint.setStrokeWidth(2 * density);
        markerStrokePaint.setColor(Color.GRAY);
    }

    /**
     * Sets the bar's thickness in dp.
     */
    public void setBarHeight(float dp) {
        barHeight = dp * density;
        requestLayout();
        invalidate();
    }

    public int getColor() {
        return color;
    }

    public void setOnColorChangeListener(OnColorChangeListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int desiredHeight = (int) Math.ceil(Math.max(barHeight, 2 * markerRadius))
                + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(desiredHeight, heightMeasureSpec));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        barPaint.setShader(new LinearGradient(barLeft(), 0, barRight(), 0,
                COLORS, null, Shader.TileMode.CLAMP));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float centerY = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        barRect.set(barLeft(), centerY - barHeight / 2, barRight(), centerY + barHeight / 2);
        canvas.drawRoundRect(barRect, barHeight / 2, barHeight / 2, barPaint);

        float markerX = barLeft() + fraction * (barRight() - barLeft());
        canvas.drawCircle(markerX, centerY, markerRadius, markerPaint);
        canvas.drawCircle(markerX, centerY, markerRadius, markerStrokePaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                float left = barLeft();
                float width = barRight() - left;
                float x = Math.max(left, Math.min(event.getX(), left + width));
                fraction = width > 0 ? (x - left) / width : 0f;
                color = colorAt(fraction);
                markerPaint.setColor(color);
                invalidate();
                if (listener != null) {
                    listener.onColorChanged(color, (int) x, (int) event.getY());
                }
                return true;
        }
        return super.onTouchEvent(event);
    }

    private float barLeft() {
        return getPaddingLeft() + markerRadius;
    }

    private float barRight() {
        return getWidth() - getPaddingRight() - markerRadius;
    }

    /**
     * The gradient's colour at the given fraction, interpolated channel by channel between the two
     * neighbouring colours. For example, 0.25 of the way along seven colours lies half-way between
     * red and yellow, giving 0xFFFF8000.
     */
    private int colorAt(float fraction) {
        int segments = COLORS.length - 1;
        float position = fraction * segments;
        int index = (int) position;
        if (index >= segments) {
            return COLORS[segments];
        }
        float t = position - index;
        int from = COLORS[index];
        int to = COLORS[index + 1];
        int a = Math.round(Color.alpha(from) + (Color.alpha(to) - Color.alpha(from)) * t);
        int r = Math.round(Color.red(from) + (Color.red(to) - Color.red(from)) * t);
        int g = Math.round(Color.green(from) + (Color.green(to) - Color.green(from)) * t);
        int b = Math.round(Color.blue(from) + (Color.blue(to) - Color.blue(from)) * t);
        return Color.argb(a, r, g, b);
    }
}
