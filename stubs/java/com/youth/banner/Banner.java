// Stand-in for Banner 1.4.x (not served on any registry this build reaches): only the members the app calls.
package com.youth.banner;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.youth.banner.listener.OnBannerListener;
import com.youth.banner.loader.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * On start(), one ImageView per image is made through the ImageLoader. One is shown at a time,
 * moving to the next every delayTime ms; a click calls the OnBannerListener with its position.
 * A row of dots (current one white) is drawn at the indicator gravity.
 */
public class Banner extends FrameLayout {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<ImageView> pages = new ArrayList<>();
    private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private List<?> images = new ArrayList<>();
    private ImageLoader imageLoader;
    private OnBannerListener listener;
    private int delayTime = 2000;
    private int indicatorGravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
    private int current;
    private boolean started;

    private final Runnable next = new Runnable() {
        @Override
        public void run() {
            if (pages.size() > 1) {
                show((current + 1) % pages.size());
                handler.postDelayed(this, delayTime);
            }
        }
    };

    public Banner(Context context) {
        this(context, null);
    }

    /**
     * XML attributes are not read in this stub, unlike the real Banner, which takes settings such
     * as its delay time from them.
     */
    public Banner(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
    }

    public Banner setOnBannerListener(OnBannerListener listener) {
        this.listener = listener;
        return this;
    }

    public Banner setDelayTime(int delayTime) {
        this.delayTime = delayTime;
        return this;
    }

    public Banner setImageLoader(ImageLoader imageLoader) {
        this.imageLoader = imageLoader;
        return this;
    }

    public Banner setImages(List<?> images) {
        this.images = images == null ? new ArrayList<>() : images;
        return this;
    }

    /** A Gravity value; with no horizontal part the dots are centred. */
    public Banner setIndicatorGravity(int gravity) {
        if ((gravity & Gravity.HORIZONTAL_GRAVITY_MASK) == 0) gravity |= Gravity.CENTER_HORIZONTAL;
        if ((gravity & Gravity.VERTICAL_GRAVITY_MASK) == 0) gravity |= Gravity.BOTTOM;
        indicatorGravity = gravity;
        invalidate();
        return this;
    }

    public Banner start() {
        handler.removeCallbacks(next);
        removeAllViews();
        pages.clear();
        for (int i = 0; i < images.size(); i++) {
            final int position = i;
            ImageView view = new ImageView(getContext());
            view.setScaleType(ImageView.ScaleType.CENTER_CROP);
            if (imageLoader != null) imageLoader.displayImage(getContext(), images.get(i), view);
            view.setOnClickListener(v -> {
                if (listener != null) listener.onBannerClick(position);
            });
            pages.add(view);
            addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        started = true;
        show(0);
        handler.postDelayed(next, delayTime);
        return this;
    }

    /**
     * Pages change by toggling visibility, with no slide animation and no swipe gesture, unlike
     * the real Banner, whose pages sit in a ViewPager the user can drag.
     */
    private void show(int position) {
        current = position;
        for (int i = 0; i < pages.size(); i++) {
            pages.get(i).setVisibility(i == position ? View.VISIBLE : View.GONE);
        }
        invalidate();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (started) {
            handler.removeCallbacks(next);
            handler.postDelayed(next, delayTime);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        handler.removeCallbacks(next);
        super.onDetachedFromWindow();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        int count = pages.size();
        if (count < 2) return;
        float density = getResources().getDisplayMetrics().density;
        float radius = 3 * density;
        float gap = 8 * density;
        float margin = 10 * density;
        float rowWidth = (count - 1) * gap + count * 2 * radius;
        float x;
        switch (Gravity.getAbsoluteGravity(indicatorGravity, getLayoutDirection()) & Gravity.HORIZONTAL_GRAVITY_MASK) {
            case Gravity.LEFT: x = margin; break;
            case Gravity.RIGHT: x = getWidth() - margin - rowWidth; break;
            default: x = (getWidth() - rowWidth) / 2;
        }
        float y = (indicatorGravity & Gravity.VERTICAL_GRAVITY_MASK) == Gravity.TOP
                ? margin + radius : getHeight() - margin - radius;
        for (int i = 0; i < count; i++) {
            dotPaint.setColor(i == current ? 0xFFFFFFFF : 0x88FFFFFF);
            canvas.drawCircle(x + radius, y, radius, dotPaint);
            x += 2 * radius + gap;
        }
    }
}
