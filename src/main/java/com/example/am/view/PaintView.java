/*
 * Signature view that keeps its strokes in an off-screen ARGB bitmap, created in onSizeChanged.
 * onTouchEvent draws each touch segment straight into that bitmap through cacheCanvas, and onDraw
 * only copies the bitmap to the screen. Until the view has a nonzero size there is no bitmap, so
 * touches are ignored. clear erases the bitmap to transparent, and saveBitmap flattens it onto
 * white for export.
 */
package com.example.am.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Signature pad: finger strokes are drawn with the public {@link #paint} into a transparent
 * bitmap, so a changed stroke width or xfermode applies to the next strokes only.
 */
public class PaintView extends View {

    public Paint paint;

    private Bitmap cacheBitmap;
    private Canvas cacheCanvas;
    private final Path path = new Path();
    /**
     * The last touch point, used as the control point of the next curve segment.
     */
    private float lastX;
    private float lastY;
    /**
     * The midpoint between the last two touch points, where the next segment starts.
     */
    private float lastMidX;
    private float lastMidY;

    public PaintView(final Context context) {
        // The shorter constructors chain to the three-argument one, which is the only place the
        // paint is set up.
        this(context, null);
    }

    public PaintView(final Context context, final AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PaintView(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
        paint.setColor(Color.BLACK);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeJoin(Paint.Join.ROUND);
        // Round caps and joins make the short segments and the tap dot join into one smooth,
        // rounded line.
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeWidth(10f);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // createBitmap rejects zero dimensions, so returning here keeps any existing bitmap and
        // canvas.
        if (w <= 0 || h <= 0) {
            return;
        }
        // Keeps what was drawn when the view is resized.
        Bitmap old = cacheBitmap;
        cacheBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        cacheCanvas = new Canvas(cacheBitmap);
        if (old != null) {
            // Old strokes are copied to the top-left corner, so when the view shrinks, strokes
            // beyond the new size are cut off.
            cacheCanvas.drawBitmap(old, 0, 0, null);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (cacheBitmap != null) {
            canvas.drawBitmap(cacheBitmap, 0, 0, null);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (cacheCanvas == null) {
            // Before the first size pass there is nothing to draw into, and returning false means
            // the view does not take the gesture.
            return false;
        }
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Stops a scrolling parent from taking over the gesture in the middle of a stroke;
                // the block is lifted on up or cancel.
                disallowParentIntercept(true);
                lastX = x;
                lastY = y;
                lastMidX = x;
                lastMidY = y;
                // A tap alone leaves a dot.
                path.reset();
                path.moveTo(x, y);
                // A 0.1 px line gives the round cap something to draw; for example, a tap at (50,
                // 80) draws from (50, 80) to (50.1, 80.1).
                path.lineTo(x + 0.1f, y + 0.1f);
                cacheCanvas.drawPath(path, paint);
                break;
            case MotionEvent.ACTION_MOVE:
                // Each segment runs from the previous midpoint to the new one, curving through
                // the previous touch point.
                float midX = (lastX + x) / 2;
                float midY = (lastY + y) / 2;
                path.reset();
                path.moveTo(lastMidX, lastMidY);
                // Example: with the last point and last midpoint both at (0, 0), a new point at
                // (10, 20) gives the midpoint (5, 10). The curve then runs from (0, 0) to (5, 10),
                // with (0, 0) as its control point.
                path.quadTo(lastX, lastY, midX, midY);
                cacheCanvas.drawPath(path, paint);
                lastX = x;
                lastY = y;
                lastMidX = midX;
                lastMidY = midY;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                path.reset();
                path.moveTo(lastMidX, lastMidY);
                // A straight line from the last midpoint to the final point covers the half
                // segment that the curves never reach.
                path.lineTo(x, y);
                cacheCanvas.drawPath(path, paint);
                path.reset();
                disallowParentIntercept(false);
                break;
            default:
                break;
        }
        // Each handled event redraws the view, because the strokes went into the bitmap and not
        // onto the screen.
        invalidate();
        return true;
    }

    private void disallowParentIntercept(boolean disallow) {
        if (getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(disallow);
        }
    }

    /**
     * Clears the pad.
     */
    public void clear() {
        path.reset();
        if (cacheBitmap != null) {
            // Erasing in place keeps the bitmap's size and keeps cacheCanvas bound to it.
            cacheBitmap.eraseColor(Color.TRANSPARENT);
        }
        invalidate();
    }

    /**
     * Returns a new bitmap of the view's size with the strokes on a white background.
     */
    public Bitmap saveBitmap() {
        // Using at least 1 px keeps createBitmap from failing before layout; the result is then a
        // single white pixel.
        int width = Math.max(1, getWidth());
        int height = Math.max(1, getHeight());
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // The page is filled with white first because cacheBitmap is transparent wherever nothing
        // was drawn.
        canvas.drawColor(Color.WHITE);
        if (cacheBitmap != null) {
            canvas.drawBitmap(cacheBitmap, 0, 0, null);
        }
        return bitmap;
    }
}
